/*
 * Loads the node configuration and keeps the resulting nodes in a table keyed by id. loadNodeRes
 * fetches a stream from the config manager, and loadFromBuffer reads the version, the palette and
 * then the nodes through EQNodeFactory. loadContentRes fills a separate table of content index
 * records. getNode and the fixed-id accessors read only from nodeTable, so they return null until
 * a load has stored nodes. The nested EQNodeRechange keeps a list of node ids to remove from menus
 * and swaps entries between two index-aligned id tables when the display mode changes.
 */
package com.evtanix.app.node;

import com.evtanix.app.AppEntryHolder;
import com.evtanix.common.io.EQDataInputStream;
import com.evtanix.util.LogObject;
import com.evtanix.util.config.ClassType;
import com.evtanix.util.data.IntHashtable;
import com.evtanix.util.data.IntVector;

import java.io.IOException;

public class EQNodeManager implements ClassType,LogObject{

	/**
	 * Error codes returned by the load methods; success is 1 from loadNodeRes and 0 from
	 * loadContentRes.
	 */
	public static final int ERROR_NM_FILE = -1;
	public static final int ERROR_NM_NODE = -2;
	public static final int ERROR_NM_APP = -3;
	public static final int ERROR_NM_EXCEPTION = -4;
	
	private static final int NODETABLE_SIZE_DEFAULT = 300;
	// 所有节点的版本号
	private String version;

	// 文件上面的调色板数据
	private IntVector palette;

	// key为节点的id value为节点对象
	private IntHashtable nodeTable;

	// 所有节点计数
	private int nodeCount;
	
	/**
	 * Public map from content id to its EQContentBase.EQContenResIdx, filled by loadContentRes;
	 * ids of zero or below are never stored.
	 */
	public IntHashtable contentResIdxTable;

	public EQNodeManager() {
		init();
	}

	/**
	 * Sets version to the literal "00" and replaces both tables with empty ones, so previously
	 * loaded nodes and content indexes are dropped; palette goes back to null.
	 */
	public void init() {
		this.version = "00";
		this.nodeTable = null;
		this.palette = null;
		this.nodeTable = new IntHashtable(NODETABLE_SIZE_DEFAULT);
		this.contentResIdxTable = new IntHashtable(20);
	}

	/**
	 * Both resources are loaded; an error from node resource 1 is returned ahead of the content-index result.
	 */
	public int loadAllNodeRes() {
		int nodeRet = loadNodeRes(1);
		int contentRet = loadContentRes(5);
		// Because contentRet is 0 on success, a full success returns 0 rather than 1.
		return nodeRet != 1 ? nodeRet : contentRet;
	}

	/**
	 * 指定一种类型的数据，加载文件
	 * 
	 * @param resType
	 *            资源类型
	 * @return
	 */
	public int loadNodeRes(int resType) {
		int ret;
		// 从数据源获取数据源读对象
		EQDataInputStream is = AppEntryHolder.getEQAppFrame()
				.getConfigManager().getDataInputStream(resType);
		if (is == null) {
			return ERROR_NM_APP; // 创建数据源读对象发生异常
		}

		// The stream is closed after parsing whether or not it succeeded; a failure to close is
		// only printed and does not change ret.
		ret = loadFromBuffer(resType, is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public int loadContentRes(int resType) {
		int ret = 0;
		// 从数据源获取数据源读对象
		if (contentResIdxTable == null) {
			return ERROR_NM_APP;
		}
		EQDataInputStream is = AppEntryHolder.getEQAppFrame()
				.getConfigManager().getDataInputStream(resType);
		if (is == null) {
			return ERROR_NM_APP; // 创建数据源读对象发生异常
		}
		// Each record is a short id, an int position and an int length, and records are read until
		// fewer than size bytes remain.
		int size = EQContentBase.EQContenResIdx.miniSize();
		int id = 0;
		EQContentBase.EQContenResIdx resIdx = null;
		try {
			while (true) {
				if (is.available() < size) {	
					// ret stays 0 at a normal end; an IOException returns an error code. The finally
					// block closes the stream on either path.
					return ret;
				} else {
					id = is.readShort();
					int position = is.readInt();
					int len = is.readInt();
					if (id > 0) {
						resIdx = new EQContentBase.EQContenResIdx(id,position,len);
						contentResIdxTable.put(id,resIdx);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			ret = EQNodeManager.ERROR_NM_EXCEPTION;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	

	/**
	 * 获取所有节点的版本信息
	 * 
	 * @return
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * 获取顶部tabbar 菜单对象
	 * 
	 * @return
	 */
	public EQMenuNode getTabBarNode() {
		EQMenuNode node = null;
		// Node 3999 counts as the tab bar only when it is a menu whose isTabBarMenu() is true;
		// otherwise the result is null.
		EQBaseNode temp = getNode(3999);
		if (temp instanceof EQMenuNode) {
			node = (EQMenuNode) temp;
			if (!node.isTabBarMenu()) {
				node = null;
			}
		}

		return node;
	}

	/**
	 * 根据指定的节点id，去配置对象中查询节点对象
	 * 
	 * @param nodeId
	 *            节点id
	 * 
	 * @return 节点对象
	 */
	public EQBaseNode getNode(int nodeId) {
		EQBaseNode node = null;
		// Returns null for an empty table, an absent id, or a stored value that is not an
		// EQBaseNode.
		if (nodeTable != null && nodeTable.size() > 0) {
			Object o = nodeTable.get(nodeId);
			if (o instanceof EQBaseNode) {
				node = (EQBaseNode) o;
			}
		}
		return node;
	}

	/**
	 * 从数据源生产node对象
	 * 
	 * @param dis
	 *            数据源读对象
	 * @return 1 成功，否则为错误码
	 */
	protected int loadFromBuffer(int resType, EQDataInputStream dis) {
		int ret = EQNodeManager.ERROR_NM_FILE; // 文件解析失败
		try {
			// At least 10 bytes must remain before the version string is read. Each later section
			// repeats its own length check and returns ERROR_NM_FILE when data runs short.
			if (dis == null || dis.available() < 8 + 2)
				return ret;

			this.version = dis.readUTF(); // 文件版本号
			if (dis.available() < 2) {
				return ret;
			}
			int paletteNum = dis.readShort(); // 文件调色板数量
			if (dis.available() < paletteNum * 4) {
				return ret;
			}
			// Colors are appended to any palette from an earlier load, since only init() clears
			// it.
			if (this.palette == null) {
				this.palette = new IntVector();
			}
			for (int n = 0; n < paletteNum; n++) {
				int color = dis.readInt(); // 取得调色板内容
				this.palette.addElement(color);// 将调色板添加到vector
			}

			if (dis.available() < 2) {
				return ret;
			}

			int count = dis.readShort(); // 读所有节点总数
			int index = 0;
			EQBaseNode node = null;
			int id = -1;
			EQNodeFactory nodeFactory = EQNodeFactory.getInstance(); // 取得factory对象
			// index advances only after a node is produced, so it ends as the number of nodes
			// read; nodes with id 0 are counted but not stored. Example: with count 5 and the
			// third record failing, index ends at 2, nodeCount is 2, and the method still returns
			// 1.
			for (index = 0; index < count;) {
				if (dis.available() <= 0) {
					break;
				} else {
					node = nodeFactory.produceNode(dis); // 通过factory对象来生成node
					if (node == null) { // 创建为空，break;
						break;
					}

					id = node.getId(); // 取得创建对象的id
					if (id > 0) {
						nodeTable.put(id, node);// 将创建的node对象添加到nodeTable中
					}
				}
				index++;
			}
			// With a non-negative count this equals index; a negative count skips the loop and
			// stores the negative count itself.
			this.nodeCount = Math.min(count, index);// 加载结束后所有节点计数

			ret = 1; // 初始化成功
		} catch (IOException e) {
			e.printStackTrace();
			ret = EQNodeManager.ERROR_NM_EXCEPTION; // 生成node发生异常
		}
		return ret;
	}

	/**
	 * 取得所有节点的计数
	 * 
	 * @return 节点的总数
	 */
	public int getNodeCount() {
		return this.nodeCount;
	}

	/**
	 * 释放资源
	 * 
	 * @return
	 */
	protected int releaseNodeRes(int resType) {
		return 1;
	}

	/**
	 * 获取耕地板块id列表
	 * 
	 * @return
	 */
	protected EQMenuNode getDomainNode() {
		EQMenuNode node = null;
		EQBaseNode temp = getNode(3997);
		if (temp instanceof EQMenuNode) {
			node = (EQMenuNode) temp;
		}

		return node;
	}

	/**
	 * 获取需要加密的id列表
	 * 
	 * @return
	 */
	protected EQMenuNode getEncrptyListNode() {
		EQMenuNode node = null;
		EQBaseNode temp = getNode(3996);
		if (temp instanceof EQMenuNode) {
			node = (EQMenuNode) temp;
		}

		return node;
	}

	/**
	 * 获取实时ＩＤ列表
	 * 
	 * @return
	 */
	protected EQMenuNode getRealdataPageList() {
		EQMenuNode node = null;
		EQBaseNode temp = getNode(3995);
		if (temp instanceof EQMenuNode) {
			node = (EQMenuNode) temp;
		}

		return node;
	}

	/**
	 * True when any menu item of node 3995 reports nId in its list; false when that node is absent
	 * or not a menu.
	 */
	public boolean IsInRealPageList(int nId) {
		EQMenuNode node = getRealdataPageList();
		if (node != null) {
			int nCount = node.getMenuItemCount();
			for (int i = 0; i < nCount; i++) {
				EQMenuItemNode item = node.getMenuItemNode(i);
				if (item != null) {
					if (item.isInList(nId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same scan as IsInRealPageList, but over node 3996.
	 */
	public boolean IsNeedEncrpty(int nId) {
		EQMenuNode node = getEncrptyListNode();
		if (node != null) {
			int nCount = node.getMenuItemCount();
			for (int i = 0; i < nCount; i++) {
				EQMenuItemNode item = node.getMenuItemNode(i);
				if (item != null) {
					if (item.isInList(nId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public int getClassType() {
		return 4003;
	}

	/**
	 * Keeps removeNodeList of ids to hide from menus, plus two tables in which position i of
	 * nomarlTableNodeList and position i of iphoneTableNodeList are paired ids.
	 */
	public static class EQNodeRechange {

		private IntVector removeNodeList; // 从界面组件的菜单移除列表
		private IntVector iphoneTableNodeList; // Iphone 风格数据配置表
		private IntVector nomarlTableNodeList; // 普通风格数据配置表
		private boolean iphoneModel; //false == nomarl Model（普通风格）  true== iphone Model（iphone风格）

		public EQNodeRechange() {
			init();
		}

		/**
		 * 初始化函数
		 */
	 
		public void init() {
			removeNodeList = new IntVector();
			iphoneTableNodeList = new IntVector();
			nomarlTableNodeList = new IntVector();
			iphoneModel = false;
		}

		/**
		 * 读取上一次的设置
		 */
		public int loadLastSet() {

			return 0;
		}

		/**
		 * Runs only when iphoneModel is currently false. Every occurrence of each iphone-table id
		 * is removed from removeNodeList, then all normal-table ids are appended without a
		 * duplicate check, so an id already present can appear twice. The mode starts false, so
		 * setUseNomarlModel does nothing until this has run.
		 */
		public void setUseIphoneModel() {
			if (!iphoneModel) {
				iphoneModel = true;
				if (removeNodeList == null) {
					removeNodeList = new IntVector();
				}
				 
				int count = 0;
				if (iphoneTableNodeList != null) {
					count = iphoneTableNodeList.size();
				}
				int i;
				int temp;
				int j;
				for (i = 0; i < count; i++) {
					temp = iphoneTableNodeList.elementAt(i);
					for (j = removeNodeList.size() - 1; j >= 0; j--) {
						if (removeNodeList.elementAt(j) == temp) {
							removeNodeList.removeElementAt(j);
						}
					}
				}
				if (nomarlTableNodeList != null) {
					count = nomarlTableNodeList.size();
				} else {
					count = 0;
				}
				for (i = 0; i < count; i++) {
					removeNodeList.addElement(nomarlTableNodeList.elementAt(i));
				}
 
			}
		}

		/**
		 * Mirror of setUseIphoneModel: removes the normal-table ids from removeNodeList and
		 * appends the iphone-table ids.
		 */
		public void setUseNomarlModel() {

			if (iphoneModel) {
				iphoneModel = false;

				if (removeNodeList == null) {
					removeNodeList = new IntVector();
				}
				

				int count = 0;
				if (nomarlTableNodeList != null) {
					count = nomarlTableNodeList.size();
				}
				int i;
				int temp;
				int j;
				for (i = 0; i < count; i++) {
					temp = nomarlTableNodeList.elementAt(i);
					for (j = removeNodeList.size() - 1; j >= 0; j--) {
						if (removeNodeList.elementAt(j) == temp) {
							removeNodeList.removeElementAt(j);
						}
					}
				}
				if (iphoneTableNodeList != null) {
					count = iphoneTableNodeList.size();
				} else {
					count = 0;
				}
				for (i = 0; i < count; i++) {
					removeNodeList.addElement(iphoneTableNodeList.elementAt(i));
				}
 	
			}
		}

		/**
		 * 将 界面节点压入菜单移除列表
		 * 
		 * @param node
		 */
		public void pushIn(int node) {
			// Adds the id only if it is not yet listed, so repeated pushes keep a single entry.
			boolean isRemoveNode = isRemoveNode(node);
			if (!isRemoveNode) {
				if (removeNodeList == null) {
					removeNodeList = new IntVector();
				}
				removeNodeList.addElement(node);
			}
		}

		/**
		 * 弹出节点
		 * 
		 * @param nodeId
		 */
		public void popOut(int nodeId) {
			
			 if (removeNodeList != null) {
				int i = removeNodeList.size();
				int j = i - 1;
				// Scans from the end and removes only the last matching entry, so each duplicate
				// left by a mode switch needs its own call.
				while (j >= 0) {
					if (nodeId == removeNodeList.elementAt(j)) {
						removeNodeList.removeElementAt(j);
						break;
					} else {
						j--;
					}
				}
			}
		}
		
		public IntVector getRemoveNodeList(){
			// Returns the field itself, so any change made by the caller alters this object's
			// list.
			return removeNodeList;
		}

		/**
		 * 判断 节点是否 已经在菜单移除列表中
		 * 
		 * @param node
		 * @return
		 */
		public boolean isRemoveNode(int node) {
			int i = 0;
			boolean flag = false;
			int size = removeNodeList != null ? removeNodeList.size() : 0;
			while (i < size) {
				if (node == removeNodeList.elementAt(i)) {
					flag = true;
					break;
				}
				i++;
			}
			return flag;
		}
		
		/**
		 * 在普通风格 里面获取 使用 iphone 风格的 ID
		 * @param node 普通风格的 ID
		 * @return 返回 0 为 不进行id替换，不需要window层 node替换显示
		 */
		public int getIphoneModelNodeID(int node){
			if(iphoneTableNodeList != null && nomarlTableNodeList != null){
				int count = nomarlTableNodeList.size();
				for(int i = 0; i < count; i++){
					// Relies on the two tables being index-aligned: the iphone table must be at
					// least as long as the normal one for elementAt(i) to exist. A return of 0
					// means no match.
					if (node == nomarlTableNodeList.elementAt(i)) {
						return iphoneTableNodeList.elementAt(i);
					}
				}
			}
			return 0;
		}
		
		/**
		 * 在iphone风格 里面获取 使用 普通 风格的 ID
		 * @param node iphone风格的 ID
		 * @return 返回 0 为 不进行id替换，不需要window层 node替换显示
		 */
		public int getNomarlModelNodeID(int node){
			if(iphoneTableNodeList != null && nomarlTableNodeList != null){
				int count = iphoneTableNodeList.size();
				for(int i = 0; i < count; i++){
					if (node == iphoneTableNodeList.elementAt(i)) {
						return nomarlTableNodeList.elementAt(i);
					}
				}
			}
			return 0;
		}

	}

    public String getName()
    {
            return "EQNodeManager";
    }
	
}
