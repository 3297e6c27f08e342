/*
 * Menu-item reference node whose behaviour is decoded from bit fields of its type. The top nibble
 * picks the command kind, bits 16-23 give a related item index when the top nibble is 0xF, and the
 * low 16 bits give the link id. getCommandType decodes its value on the first call and caches it.
 * isInList tests an id against a list of single ids and inclusive ranges, whose separators come
 * from config keys 102 and 103.
 */
package com.evtanix.app.node;

import com.evtanix.app.AppEntryHolder;
import com.evtanix.util.HexinUtils;

/**
 * 
 * 
 * 这是一个菜单项的引用节点，这个节点只是一个引用节点，所以没有任何的内容信息。 由于菜单项各类型的命令是固定的，所以设计的时候， type对应4个字节。
 * 0x 0 0 0 0对应的8个字符进行划分，其中左4个字符的最高位用标示命令类型， 后2个字符用于标示命令编号，而低4个字符表示id，跟其它节点一致。
 * 
 */
public class EQMenuItemNode extends EQComponentNode {
    public static final int EQCommand_unknown = 1;
    public static final int EQCommand_common = 2;
    public static final int EQCommand_index = 3;
    public static final int EQCommand_ctrl = 4;
    public static final int EQCommand_goto = 5;
    public static final int EQCommand_key = 6;
    public static final int EQCommand_stack = 7;
    public static final int EQCommand_stacklist = 8;
    public static final int EQCommand_submenu = 9;
    public static final int EQCommand_actionevent = 10;
    public static final int EQCommand_rulecmd = 11;

    /**
     * Holds -1 until getCommandType first runs, then the cached decoded kind.
     */
    private int commandType;
    private String picName;
    private int pageListId;
    /**
     * Left at 0 unless the top nibble of type is 0xF.
     */
    private int relatedItemIndex;
    private String idList;
    private int dataId;


    public EQMenuItemNode(int type) {
        super(type);
        // Example: type 0xF0030005 gives relatedItemIndex 3.
        if ((type & 0xF0000000) == 0xF0000000) {
            relatedItemIndex = (type & 0xFF0000) >> 16;
        }

        commandType = -1;
    }


    public void setPicName(String picName) {
        this.picName = picName;
    }


    public void setPageListId(int id) {
        this.pageListId = id;
    }


    public void setPageListScr(String pageListScr) {
        this.idList = pageListScr;
    }


    /**
     * Decoded once from the top nibble and then cached. The two decimal cases equal 0x90000000
     * (rule command) and 0xF0000000 (submenu). Nibbles 0 and A to E give EQCommand_unknown.
     */
    public int getCommandType() {
        if (commandType < 0) {
            commandType = EQCommand_unknown;
            final int MASK = 0xF0000000;
            switch (type & MASK) {
                case 0x10000000:
                    commandType = EQCommand_goto;
                    break;
                case 0x20000000:
                    commandType = EQCommand_index;
                    break;
                case 0x30000000:
                    commandType = EQCommand_common;
                    break;
                case 0x40000000:
                    commandType = EQCommand_ctrl;
                    break;
                case 0x50000000:
                    commandType = EQCommand_key;
                    break;
                case 0x60000000:
                    commandType = EQCommand_stack;
                    break;
                case 0x70000000:
                    commandType = EQCommand_stacklist;
                    break;
                case 0x80000000:
                    commandType = EQCommand_actionevent;
                    break;
                case -1879048192:
                    commandType = EQCommand_rulecmd;
                    break;
                case -268435456:
                    commandType = EQCommand_submenu;
                    break;
                default:
                    break;
            }
        }

        return commandType;
    }


    public int getRelatedItemIndex() {
        return relatedItemIndex;
    }


    /**
     * Low 16 bits: type 0x20010007 gives 7.
     */
    public int getLinkId() {
        int id = 0xFFFF & type;
        return id;
    }


    /**
     * Masks bits 16-20 without shifting, so type 0x00030000 yields 0x30000, not 3.
     */
    public int getCommandKeyId() {
        int id = 0x1F0000 & type;
        return id;
    }


    public int getPageListId() {
        return pageListId;
    }


    public String getPicName() {
        return picName;
    }


    public boolean isInList(int chooseId) {
        return isInStringList(chooseId, idList);
    }


    // 4006 新菜单项节点
    @Override
    public int getClassType() {
        return 4006;
    }


    /**
     * Returns false for an empty list or when either separator is missing. With entry separator S
     * and range separator R, the list 4S10R20 matches 4 and every id from 10 to 20 inclusive, so
     * chooseId 15 gives true. A range part that splits into one piece gets an upper bound of 0.
     * Non-numeric entries throw NumberFormatException.
     */
    private boolean isInStringList(int chooseId, String list) {
        boolean isInList = false;

        if (list == null || list.length() == 0) {
            return isInList;
        }
        if (AppEntryHolder.getEQAppFrame() == null
                || AppEntryHolder.getEQAppFrame().getConfigManager() == null) {
            return isInList;
        }
        String json = AppEntryHolder.getEQAppFrame().getConfigManager().getStringConfig("102");
        String json1 = AppEntryHolder.getEQAppFrame().getConfigManager().getStringConfig("103");

        if (json == null || json1 == null || json.length() == 0 || json1.length() == 0) {
            return isInList;
        }

        String[] valueStrArray = HexinUtils.split(list, json);
        int valueArrayNum = valueStrArray != null ? valueStrArray.length : 0;

        for (int i = 0; i < valueArrayNum; i++) {
            String tmp = valueStrArray[i];

            if (tmp.indexOf(json1) >= 0) {
                String[] valueStrArraySplit = HexinUtils.split(tmp, json1);
                if (valueStrArraySplit != null) {
                    int p1 = 0;
                    int p2 = 0;
                    if (valueStrArraySplit.length > 0) {
                        p1 = Integer.parseInt(valueStrArraySplit[0]);
                    }
                    if (valueStrArraySplit.length > 1) {
                        p2 = Integer.parseInt(valueStrArraySplit[1]);
                    }
                    if (chooseId >= p1 && chooseId <= p2) {
                        isInList = true;
                        break;
                    }
                }
            }
            else {
                int index = Integer.parseInt(tmp);
                if (chooseId == index) {
                    isInList = true;
                    break;
                }
            }

        }

        return isInList;
    }


    /**
     * 设置菜单项dataid
     * 
     * @param dataId
     */
    public void setMenuItemDataId(int dataId) {
        this.dataId = dataId;
    }


    /**
     * 获取菜单的dataid
     * 
     * @return
     */
    public int getMenuItemDataId() {
        return dataId;
    }
}
