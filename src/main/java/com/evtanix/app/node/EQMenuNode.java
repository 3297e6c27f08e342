/*
 * Base node for menus. The menu style is decoded from bits 16-19 of type and cached, and the
 * is*Menu predicates compare against it. Items live in menuItemList and are read by index as
 * EQMenuItemNode. createMenuItemNode builds items whose own type drives their command decoding.
 * This class only reads text, focusIndex, styleId and menuItemList; they keep their Java defaults
 * unless assigned elsewhere.
 */
package com.evtanix.app.node;

import com.evtanix.util.data.List;

/**
 * 各种菜单的基本节点， 菜单的显示是根据自身的 类型进行确定的。 type格式 | 节点渲染点 | 节点类型 | 节点编号 |
 * 4/8bit 4bit 16bit
 * 
 */
public class EQMenuNode extends EQBaseNode {
    public static final int EQMENU_UNKNOW = 0;
    public static final int EQMENU_DROPDOWN = 1;
    public static final int EQMENU_WHEEL = 2;
    public static final int EQMENU_BUTTON = 3;
    public static final int EQMENU_POP = 4;
    public static final int EQMENU_PAGE = 5;
    public static final int EQMENU_SOFTKEY = 6;
    public static final int EQMENU_TABBAR = 8;
    public static final int EQMENU_WHEELLIST = 7;
    public static final int EQMENU_SOFTLEFT = 10;
    public static final int EQMENU_CONTEXT = 11;
    public static final int EQMENU_TOOLBAR = 12;
    public static final int EQMENU_STACK = 13;
    public static final int EQMENU_NORMAL = 15;

    protected String text;
    protected int focusIndex;
    protected int styleId;
    protected List menuItemList;
    /**
     * -1 means not yet decoded; getMenuType replaces it on the first call.
     */
    private int menuType = -1;


    /**
     * 构造函数
     * 
     * @param type
     */
    public EQMenuNode(int type) {
        super(type);
    }


    public String getText() {
        return text;
    }


    public boolean isDropDownMenu() {
        return getMenuType() == EQMENU_DROPDOWN;
    }


    /**
     * Both the plain wheel value 2 and the wheel-list value 7 count as wheel menus.
     */
    public boolean isWhellMenu() {
        int menuType = getMenuType();
        return menuType == EQMENU_WHEEL || menuType == EQMENU_WHEELLIST;
    }


    public boolean isButtonMenu() {
        return getMenuType() == EQMENU_BUTTON;
    }


    public boolean isPopMenu() {
        return getMenuType() == EQMENU_POP;
    }


    public boolean isPageMenu() {
        return getMenuType() == EQMENU_PAGE;
    }


    public boolean isSoftKeyMenu() {
        return getMenuType() == EQMENU_SOFTKEY;
    }


    public boolean isTabBarMenu() {
        return getMenuType() == EQMENU_TABBAR;
    }


    public boolean isContextMenu() {
        return getMenuType() == EQMENU_CONTEXT;
    }


    public boolean isToolBarMenu() {
        return getMenuType() == EQMENU_TOOLBAR;
    }


    /**
     * Decoded once and then cached. Example: type 0x00070012 masks to 0x00070000, giving
     * EQMENU_WHEELLIST. Nibbles 0, 9 and E give EQMENU_UNKNOW. EQMENU_SOFTLEFT, EQMENU_STACK and
     * EQMENU_NORMAL have no is*Menu predicate.
     */
    public int getMenuType() {
        if (menuType < 0) {
            menuType = EQMENU_UNKNOW;
            final int mask = 0x000F0000;

            // 菜单类型位于type的16~19位
            switch (type & mask) {
                case 0x00010000:
                    menuType = EQMENU_DROPDOWN;
                    break;
                case 0x00030000:
                    menuType = EQMENU_BUTTON;
                    break;
                case 0x00050000:
                    menuType = EQMENU_PAGE;
                    break;
                case 0x00040000:
                    menuType = EQMENU_POP;
                    break;
                case 0x00060000:
                    menuType = EQMENU_SOFTKEY;
                    break;
                case 0x00080000:
                    menuType = EQMENU_TABBAR;
                    break;
                case 0x00020000:
                    menuType = EQMENU_WHEEL;
                    break;
                case 0x00070000:
                    menuType = EQMENU_WHEELLIST;
                    break;
                case 0x000A0000:
                    menuType = EQMENU_SOFTLEFT;
                    break;
                case 0x000B0000:
                    menuType = EQMENU_CONTEXT;
                    break;
                case 0x000C0000:
                    menuType = EQMENU_TOOLBAR;
                    break;
                case 0x000D0000:
                    menuType = EQMENU_STACK;
                    break;
                case 0x000F0000:
                    menuType = EQMENU_NORMAL;
                    break;
                default:
                    break;
            }
        }

        return menuType;
    }


    /**
     * 获取菜单项的个数
     * 
     * @return
     */
    public int getMenuItemCount() {
        // 0 when no item list exists.
        return menuItemList != null ? menuItemList.size() : 0;
    }


    /**
     * 根据当前数据，获取默认焦点
     * 
     * @return
     */
    public int getDefaultFocus() {
        return focusIndex;
    }


    /**
     * 获取指定位置的itemId
     * 
     * @param index
     * @return
     */
    public int getMenuItemId(int index) {
        // Returns 0 when there is no list or the entry is not a menu item, so that result cannot
        // be told apart from an item whose id is 0.
        if (menuItemList != null) {
            Object item = menuItemList.getAt(index);
            if (item instanceof EQMenuItemNode) {
                EQMenuItemNode itemNode = (EQMenuItemNode) item;
                return itemNode.getId();
            }
        }

        return 0;
    }


    /**
     * 根据菜单项位置获取item
     * 
     * @param index
     * @return
     */
    public EQMenuItemNode getMenuItemNode(int index) {
        EQMenuItemNode ret = null;
        if (menuItemList != null) {
            // Reads with get rather than getAt. A null entry gives null, and a non-null entry that
            // is not an EQMenuItemNode throws ClassCastException.
            Object tmp = menuItemList.get(index);
            if (tmp != null) {
                ret = (EQMenuItemNode) tmp;
            }
        }

        return ret;
    }


    /**
     * 菜单节点的最小个数为8
     */
    @Override
    protected int miniSize() {
        return 8;
    }


    /**
     * 创建一个menuitem
     * 
     * @param subtype
     * @param id
     * @return
     */
    protected EQMenuItemNode createMenuItemNode(int subtype, int id) {
        // subtype becomes the item's type, so its top nibble sets the command kind and its low 16
        // bits the link id. id is set separately and need not match those bits.
        EQMenuItemNode item = new EQMenuItemNode(subtype);
        item.setId(id);
        return item;
    }


    /**
     * 获取样式id
     * 
     * @return
     */
    public int getStyleId() {
        return styleId;
    }


    // 4002 菜单节点
    @Override
    public int getClassType() {
        // Class code for menu nodes; EQMenuItemNode reports 4006.
        return 4002;
    }


    @Override
    public String toString() {
        return "EQMenuNode";
    }
}
