/*
 * Holds one page node's settings as read by EQNodeFactory and decodes flags packed into its type
 * and styleId. Type bits give the page kind, request index, real-time, encryption, toolbar and
 * queue style, while styleId bits give display options. Child components live in subComponentList;
 * createComponentNode builds each one, and callers address them by position or by id. Fields are
 * protected and written directly by the factory in this package, so they hold read values only
 * after serializePageNode has run.
 */
package com.evtanix.app.node;

import com.evtanix.util.data.List;

public class EQPageNode extends EQBaseNode {

	/**
	 * Values returned by getQueueType.
	 */
	public final static int Queue_unknown = 0x0065;
	public final static int Queue_page = 0x0066;
	public final static int Queue_frame = 0x0067;

	// ----
	// 简单的页面类型
	public final static int node_unknown = 1; // 未知
	public final static int node_table = 2; // 表格
	public final static int node_text = 3; // 文本
	public final static int node_ctrl = 4; // 元件
	public final static int node_curve = 5; // 曲线
	public final static int node_frame = 6; // 框架
	public final static int node_navigation = 7; // 功能导航
	public final static int node_title = 8; // 标题导航
	public final static int node_queue = 9; // 框架导航
	public final static int node_dialog = 0x000a; // 弹出框
	public final static int node_browser = 0x000b; // 浏览器
	public final static int node_page_navi = 0x000c;
	
	// queue的显示样式
	public final static int Line_Queue = 11;// - - - - 直线形的queue
	public final static int Tab_Queue = 12;// - - - tab形queue
	public final static int Stair_Queue = 13;//navi 类型queue

	// 页面对应的菜单id
	protected int menuId = 0;
	// 页面类型
	private final static int CF_Page_TypeMask = 0x03F00000;

	/**
	 * Values of type & CF_Page_TypeMask; EQNodeFactory.createNode uses the same values when
	 * deciding to build an EQPageNode.
	 */
	private final static int CF_Page_Table = 0x00000000;
	private final static int CF_Page_Text = 0x00800000;
	private final static int CF_Page_Ctrl = 0x02800000;
	private final static int CF_Page_Curve = 0x01000000;
	private final static int CF_Page_Frame = 0x01900000;
	private final static int CF_Page_Navigation = 0x01B00000;
	private final static int CF_Page_TitleNavi = 0x01C00000;
	private final static int CF_Page_Queue = 0x01A00000;
	private final static int CF_Page_Dialog = 0x01D00000;
	private final static int CF_Page_Browser = 0x01E00000;
	private final static int CF_Page_Page_navi = 0x01F00000;

	// 页面对应的queueid
	protected int queueId = 0;
	// 页面标题id
	protected int titleId = 0;

	protected int styleId = 0;
	//协议ID号
	protected int protocalId = 0;
	// 页面布局id
	protected int layoutId = 0;
	// 页面名称
	protected String name;
	// 页面标题
	protected String title;
	// 页面标题后的字符串，可用于股票信息查询
	protected String bacTitle;
	/**
	 * EQComponentNode children in stream order; null when the page has no components, which
	 * getCtrlCount reports as 0.
	 */
	protected List subComponentList;
	// 页面压栈深度
	protected int stackLevel;
	// 焦点控件，本地维护
	protected int focusIndex;

	// 扩展类型
	protected int typeEx;

	public EQPageNode(int type) {
		super(type);
	}

	/**
	 * 获取页面的类型，是eq定义的页面类型的一个
	 * 
	 * @return 页面类型
	 */
	public int getPageType() {
		int nTypePage = (this.type & CF_Page_TypeMask);
		int pageType = node_unknown;
		// Any masked value not listed, such as the 0x01800000 used for menus, stays node_unknown.
		// Example: type 0x01B00005 masks to 0x01B00000 and gives node_navigation.
		switch (nTypePage) {
		case CF_Page_Table:
			pageType = node_table;
			break;
		case CF_Page_Text:
			pageType = node_text;
			break;
		case CF_Page_Ctrl:
			pageType = node_ctrl;
			break;
		case CF_Page_Curve:
			pageType = node_curve;
			break;
		case CF_Page_Frame:
			pageType = node_frame;
			break;
		case CF_Page_Navigation:
			pageType = node_navigation;
			break;
		case CF_Page_TitleNavi:
			pageType = node_title;
			break;
		case CF_Page_Dialog:
			pageType = node_dialog;
			break;
		case CF_Page_Queue:
			pageType = node_queue;
			break;
		case CF_Page_Browser:
			pageType = node_browser;
			break;
		case CF_Page_Page_navi:
			pageType = node_page_navi;
			break;
		}

		return pageType;
	}

	/**
	 * 获取页面标题
	 * 
	 * @return 页面标题
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * 获取导航栏id
	 * 
	 * @return
	 */
	public int getNavigationbarId() {
		// Low 16 bits of type; for example, 0x01B00005 gives 5.
		return (this.type & 0xFFFF);
	}

	/**
	 * 获取页面菜单的id
	 * 
	 * @return
	 */
	public int getMenuId() {
		return this.menuId;
	}

	
	/**
	 * 获取页面布局模板id
	 * 
	 * @return
	 */
	public int getLayoutId(){
	    return this.layoutId;
	}
	
	/**
	 * 获取页面queue的id
	 * 
	 * @return
	 */
	public int getQueueId() {
		return this.queueId;
	}
	
	/**
	 * 获取页面标题的id
	 * 
	 * @return
	 */
	public int getTitleId() {
		return this.titleId;
	}
	
	public int getStyleId(){
		return styleId;
	}
	/**
	 * 获取页面中全部控件的个数
	 * 
	 * @return
	 */
	public int getCtrlCount() {
		return this.subComponentList != null ? this.subComponentList.size() : 0;
	}

	/**
	 * 获取焦点控件的下标
	 * 
	 * @return
	 */
	public int getFocusIndex() {
		return this.focusIndex;
	}	

	/**
	 * 获取页面的请求下标
	 * 
	 * @return -1时不需做发包接收，否则为类型低8位
	 */
	public int getPageRequestIndex() {
		int pageRequestIndex = -1;
		if (isNeedRequest()) {
			// The low 8 bits are taken only when bit 0x04000000 is set. Type 0x04000023 gives 35;
			// without that bit the result is -1.
			int queueId = this.type & 0xFF;
			pageRequestIndex = queueId;
		}
		return pageRequestIndex;
	}	

	/**
	 * 获取页面处理类型
	 * 
	 * @return
	 */
	public int getReceiveClass() {
		return 0;// temp page
	}

	/**
	 * 判断页面是否是实时数据
	 * 
	 * @return
	 */
	public boolean isRealData() {
		return ((type & 0x00040000) == 0x00040000);
	}

	/**
	 * 判断页面是否需要发包
	 * 
	 * @return
	 */
	public boolean isNeedRequest() {
		return ((type & 0x04000000) == 0x04000000);
	}

	/**
	 * 判断页面是否需要加密
	 * 
	 * @return
	 */
	public boolean isNeedEncrpty() {
		return ((type & 0x10000000) == 0x10000000);
	}

	public boolean isShowTip(){
		return false;
	}

	// 是否显示工具栏
	public boolean isShowToolBar() {
		boolean isShowToolBar;
		int nodeType = getPageType(); // 获取页面的类型
		if (nodeType == EQPageNode.node_frame) {
			// Only frame pages can show a toolbar, and bit 0x00010000 controls it.
			isShowToolBar = ((type & 0x00010000) == 0x00010000);
		} else {
			isShowToolBar = false;
		}
		return isShowToolBar;
	}

	// 获取queue 组件路数个,有类型type库中取出
	public int getQueueType() {
		int queueType = Queue_unknown;
		// Both queue methods examine further type bits only when getType() returns 4. Other nodes
		// get Queue_unknown here and Line_Queue from getQueueShowType.
		if (4 == this.getType()) {
			// Bits 0x0F00 equal to 0x0100 mean a frame queue; any other value there gives a page
			// queue.
			if ((this.type & 0x0F00) == 0x0100) {
				queueType = Queue_frame;
			} else {
				queueType = Queue_page;
			}
		}
		return queueType;
	}

	/**
	 * 根据ｉｎｄｅｘ 下标 获取业务点击 ｉｄ
	 * 
	 * @param index
	 * @return
	 */
	public int getComponentId(int index) {
		EQComponentNode component = this.getComponentNode(index);
		return component != null ? component.getId() : 0;
	}
	
	public EQComponentNode getComponentNodeById(int id){
		EQComponentNode component = null;
		EQComponentNode temp = null;
		int subCount = this.getCtrlCount();
		for (int i = 0; i < subCount; i++) {// 遍历子组件，查找指定id
			// Linear scan returning the first child with that id, or null.
			temp = (EQComponentNode) this.subComponentList.getAt(i);
			if(temp != null && temp.getId() == id){
				component = temp;
				break;
			}
		}	
		return component;
	}
	

	/**
	 * 根据index下标获取指定子控件
	 * 
	 * @param index
	 *            下标
	 * @return
	 */
	public EQComponentNode getComponentNode(int index) {
		EQComponentNode component = null;
		// Out-of-range indexes, including negatives and any index on a page without children, give
		// null.
		if (index >= 0 && index < this.getCtrlCount()) {
			component = (EQComponentNode) this.subComponentList.getAt(index);
		}
		return component;
	}

	@Override
	/**
	 * 获取此节点对象在内存中的大小
	 */
	protected int miniSize() {
		// EQNodeFactory.produceNode rejects a page record when fewer than this many bytes were
		// available at its start.
		return 22;
	}

	/**
	 * 根据指定的类型和itemId，创建子控件
	 * 
	 * @param type
	 *            类型
	 * @param itemId
	 *            id
	 * @return
	 */
	protected EQComponentNode createComponentNode(int type, int subCtrlType, int itemId) {
		EQComponentNode node = null;
		// Only top byte 0x01 makes an EQSubPageNode. Every other type gives a plain
		// EQComponentNode, so this never returns null.
		int superType = (type & 0xFF000000);
		switch (superType) {
		case 0x01000000:
			// 子页面链接：低16位为链接id，高16位为queueid
			EQSubPageNode subNode = new EQSubPageNode(type);
			int linkId = subCtrlType & 0xffff;
			subNode.setLinkId(linkId);
		
			// Example: subCtrlType 0x00050012 gives linkId 18 and queueId 5. The shift is signed,
			// so a value with the top bit set, such as 0x80010000, yields a negative queueId.
			int queueId = (subCtrlType & 0xffff0000) >> 16;
			subNode.seQueueId(queueId);
			node = subNode;
			break;

		default:
			node = new EQComponentNode(type);
			break;
		}

		if (node != null) {
			node.setId(itemId);
		}
		return node;
	}

	/**
	 * 获取版块名称
	 * 
	 * @return
	 */
	public String getBacTitle() {
		return this.bacTitle;
	}

	/**
	 * 获取压栈深度
	 * 
	 * @return
	 */
	public int getStackLevel() {
		return this.stackLevel;
	}
	
	public int getProtocalId(){
		// When no protocol id was read, the node id is used and stored back, so later calls return
		// it directly.
		if(this.protocalId==0)this.protocalId=this.id;
		return this.protocalId;
	}
	
	
	public int getQueueShowType(){
		int result=EQPageNode.Line_Queue;
		if (4 == this.getType()) {
			// 0x0000, and any value other than 0x0010 and 0x0020, keeps Line_Queue.
			switch(type & 0x00F0)
			{
			case 0x0000:
				result=EQPageNode.Line_Queue;
				break;
			case 0x0010:
				result=EQPageNode.Tab_Queue;
				break;
			case 0x0020:
				result=EQPageNode.Stair_Queue;
				break;
			}
		}			
		return result;
	}
	
	public boolean isShowIndexBar(){
		// styleId bits: 1 shows the index bar, 2 the ad view, and 8 makes the page ignore the menu
		// key; bit 4 is read by isBackAble.
		return (styleId&1)==1;
	}
	
	public boolean isShowAdView(){
		return (styleId&2)==2;
	}
	
	public  boolean isNotResponseMenuKey(){
		return (styleId&0x8)==0x8;
	}
	
	public  boolean isBackAble(){
		boolean result=true;
		// The net result is true when styleId bit 4 is clear and false when it is set.
		if((styleId&4)==4){
			result=true;
		}else{
			result =false;
		}
		return !result;
	}
	
	
	public int getClassType() {
		return 4001;
	}

	@Override
	public String toString() {
		return "EQPageNode";
	}

}
