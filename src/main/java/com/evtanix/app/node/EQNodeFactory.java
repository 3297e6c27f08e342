/*
 * Turns a binary node stream into page and menu node objects. produceNode reads a type int and an
 * id short, createNode picks the class from mask bits in the type, and the matching serialize
 * method fills the fields in stream order. Reading is strictly sequential, so fields must be read
 * in exactly the order they were written. A failed check returns null or false and leaves the
 * stream part-way through a record. One lazily created instance is shared through getInstance.
 */
package com.evtanix.app.node;

import com.evtanix.common.io.EQDataInputStream;
import com.evtanix.util.LogObject;
import com.evtanix.util.data.List;

import java.io.IOException;

public class EQNodeFactory implements LogObject{

	// 单例的对象实例
	private static EQNodeFactory INSTANCE = null;
	
	private EQNodeFactory() {
	}

	public static EQNodeFactory getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EQNodeFactory();
		}
		return INSTANCE;
	}

	/**
	 * 创建指定类型的node
	 * 
	 * @param type
	 * @return
	 */
	public EQBaseNode createNode(int type) {
		EQBaseNode node = null;
		// When bit 0x08000000 is set, the type always maps to a plain EQBaseNode; otherwise bits
		// 0x03F00000 choose the class. Example: 0x01B00005 has that bit clear and masks to
		// 0x01B00000, so an EQPageNode is built.
		int superType = (type & 0x08000000);
		switch (superType) {
		case 0:
			// 页面类型掩码
			superType = (type & 0x03F00000);
			switch (superType) {
			case 0x0000000:
			case 0x0800000:
			case 0x1000000:
			case 0x1900000:
			case 0x1A00000:
			case 0x1B00000:
			case 0x1C00000:
			case 0x1D00000:
			case 0x1E00000:
			case 0x1F00000:
			case 0x2800000:
				node = new EQPageNode(type);
				break;
			// 0x01800000 is the only page-mask value that yields a menu node; any unlisted masked
			// value falls through to EQBaseNode.
			case 0x1800000:
				node = new EQMenuNode(type);
				break;

			default:
				node = new EQBaseNode(type);
				break;
			}
			break;

		default:
			node = new EQBaseNode(type);
			break;
		}

		return node;
	}

	/**
	 * 根据指定的源数据流，生产指定的node对象
	 * @param is 源数据流
	 * @return
	 */
	public EQBaseNode produceNode(EQDataInputStream is) {
		if (is == null) {
			return null;
		}
		EQBaseNode node = null;
		try {
			// bufSize is taken before the header is read, so the later miniSize check compares
			// against the whole remaining record, including the 6 header bytes.
			int bufSize = is.available();
			if (bufSize < 8)
				return null; // 长度不够

			boolean ret = false; // 返回值
			int type = is.readInt(); // 节点类型
			int id = is.readShort(); // 节点id
			// The id is read as a signed short, so raw values from 0x8000 upward come out negative
			// and are rejected here.
			if (id < 0) // 数据错误
				return null;
			node = createNode(type);// 创建节点对象
			if (node == null || bufSize < node.miniSize()) {
				return null;
			}
			node.id = id;

			// Only pages and menus are filled in. Any other node leaves ret false and produces
			// null, which EQNodeManager.loadFromBuffer treats as the end of the node list.
			if (node instanceof EQPageNode) {// 创建的是页面对象
				ret = serializePageNode(is, (EQPageNode) node);
			} else if (node instanceof EQMenuNode) {// 创建的是菜单对象
				ret = serializeMenuNode(is, (EQMenuNode) node);
			}

			if (ret) {
				return node;
			}
		} catch (IOException e) {
			// A read error is printed and null is returned, the same as a format failure.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 初始化页面节点对象
	 * 
	 * @param is
	 * @param node
	 * @return boolean true 初始化成功 false 初始化失败
	 * @throws IOException
	 */
	private boolean serializePageNode(EQDataInputStream is, EQPageNode node)
			throws IOException {
		boolean ret = false;
		if (is == null || node == null)
			return ret;

		int nodeType = node.getType();
		int componentNum = -1;
		// Only these getType() values are parsed; any other value reads nothing further and
		// returns false.
		switch (nodeType) {
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:

			node.typeEx = is.readInt();
			node.queueId = is.readShort();
			node.layoutId = is.readShort();
			node.menuId = is.readShort();
			node.titleId = is.readShort();
			node.styleId = is.readShort();
			node.protocalId = is.readShort();
			node.title = is.readUTF();
			node.bacTitle = is.readUTF();
			node.stackLevel = is.readShort();
			// ex_len is only tested for being positive. When it is zero or negative, the component
			// block is skipped and the method returns false even though the header fields were
			// consumed.
			int ex_len = is.readShort();

			if (ex_len > 0) {
				if (is.available() < 2) {
					return ret;
				}
				// Both counts are signed bytes, so a count above 127 reads as negative and the
				// loop below runs zero times.
				componentNum = is.readByte();
				node.focusIndex = is.readByte();
				if (componentNum > 0 && node.subComponentList == null) {
					node.subComponentList = new List();
				}
				int type = 0;
				EQComponentNode componentNode = null;
				int componentId = 0;
				int styleId = 0;
				int layoutId = 0;
				String text = null;
				String paramList = null;
				String stringDataId = null;
				int property = 0;
				int specProperty = 0;
				int subCtrlType = 0;

				for (int i = 0; i < componentNum; i++) {
					type = is.readInt();
					subCtrlType = is.readInt();
					componentId = is.readShort();
					styleId = is.readShort();
					layoutId = is.readShort();
					text = is.readUTF();
					paramList = is.readUTF();
					stringDataId = is.readUTF();
					property = is.readInt();

					componentNode = node.createComponentNode(type, subCtrlType, componentId);
					if (componentNode != null) {
						componentNode.setIndex(i);
						componentNode.setStyleId(styleId);
						componentNode.setLayoutId(layoutId);
						componentNode.setText(text);
						componentNode.setParamList(paramList);
						componentNode.setStringDataId(stringDataId);
						componentNode.setProperty(property);
						// The optional spec-property int and menu-id short are present only when
						// the created component reports them, so these checks decide how many
						// bytes each component record takes.
						if (componentNode.hasSpecProperty()) {
							specProperty = is.readInt();
							componentNode.setSpecProperty(specProperty);
						}

						if (componentNode.hasMenuLink()) {
							int menuId = is.readShort();
							componentNode.setMenuId(menuId);
						}
						node.subComponentList.add(componentNode);
					}
				}

				ret = true;
			}

			break;

		default:
			break;
		}

		return ret;
	}

	/**
	 * 初始化菜单节点对象
	 * 
	 * @param is
	 * @param node
	 * @return boolean true 初始化成功 false 初始化失败
	 * @throws IOException
	 */
	private boolean serializeMenuNode(EQDataInputStream is, EQMenuNode node)
			throws IOException {
		boolean ret = false;
		if (is == null || node == null)
			return ret;

		int nodeType = node.getType();
		int menuItemNum = -1;
		switch (nodeType) {
		case 7:

			node.text = is.readUTF();
			node.styleId = is.readShort();

			int ex_len = is.readShort();
			if (ex_len > 0) {
				if (is.available() < 2) {
					return ret;
				}

				menuItemNum = is.readByte();
				node.focusIndex = is.readByte(); // 焦点行

				// At least 14 bytes per item must be available up front. A negative count passes
				// this check, skips the loop and still returns true.
				if (is.available() < menuItemNum * 14) {
					return ret;
				}
				if (menuItemNum > 0 && node.menuItemList == null) {
					node.menuItemList = new List();
				}

				int id = 0;
				int type = 0;
				int styleId = 0;
				int pageListId = 0;
				int menuItemDataId = 0;
				String text = null;
				String picNameOrScrId = null;
				EQMenuItemNode menuItemNode = null;

				for (int i = 0; i < menuItemNum; i++) {
					id = is.readShort();
					type = is.readInt();
					styleId = is.readShort();
					pageListId = is.readShort();
					// Unlike the other ids, this one is read unsigned, giving 0 to 65535.
					menuItemDataId = is.readUnsignedShort();
					text = is.readUTF();
					picNameOrScrId = is.readUTF();
					menuItemNode = node.createMenuItemNode(type, id);
					if (menuItemNode != null) {
						menuItemNode.setIndex(i);
						menuItemNode.setText(text);
						menuItemNode.setStyleId(styleId);
						menuItemNode.setPageListId(pageListId);
						// 命令类型为页面列表时，第二个字符串为列表内容，否则为图片名
						if(menuItemNode.getCommandType() == 8){
							menuItemNode.setPageListScr(picNameOrScrId);
						} else {
							menuItemNode.setPicName(picNameOrScrId);
						}
						menuItemNode.setMenuItemDataId(menuItemDataId);
						node.menuItemList.add(menuItemNode);
					}
				}

				ret = true;
			}

			break;

		default:
			break;
		}

		return ret;
	}
	
	public String getName() {
		return "EQNodeFactory";
	}
}
