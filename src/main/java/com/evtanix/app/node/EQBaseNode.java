/*
 * Holds a node's raw type word and id, and decodes bit fields from that word. getType masks bits
 * 20–25 (0x3F00000) and maps each known pattern to one of the EQNode_ constants, falling back to
 * EQNode_unknown. isView tests bit 27. Nothing here assigns id, so it stays 0 unless a subclass
 * sets it.
 */
package com.evtanix.app.node;

import com.evtanix.util.config.ClassType;

/**
 * <p>Title: 基类节点</p>
 */

public class EQBaseNode implements ClassType
{
    /**节点元素: 数据信息节点 */
    public static final int EQNode_frame = 2;
    /**节点元素: 页面 */
    public static final int EQNode_page = 3;
    /**节点元素: 队列 */
    public static final int EQNode_queue = 4;
    /**节点元素: 项导航队列 */
    public static final int EQNode_navigation = 5;
    /**节点元素: 标题 */
    public static final int EQNode_title = 6;
    /**节点元素: 菜单条 */
    public static final int EQNode_memu = 7;
    /**节点元素: 对话框 */
    public static final int EQNode_dialog = 8;
    /**节点元素: 未知 */
    public static final int EQNode_unknown = 1;

    /**最小节点长度 */
    public static final int NODEBUFMINISIZE = 8;
    protected int id = 0;
    /**
     * Raw word exactly as passed to the constructor; getType and isView each read their own bit
     * field from it, so the whole word must be kept.
     */
    protected int type;

    public EQBaseNode(int nodeType)
    {
        type = nodeType;
    }

    /**
     * 获取节点元素ID号
     * @return int
     */
    public int getId()
    {
        return id;
    }

    /**
     * 根据控件类型位(0x3F00000)换算节点元素类型
     * @return int
     */
    public int getType()
    {
        int nodeType = EQBaseNode.EQNode_unknown;
        // Example: type 0x1900123 masks to 0x1900000 and gives EQNode_frame. 0x2000000 matches no
        // case and keeps EQNode_unknown. Bits outside 0x3F00000 never affect the result.
        switch (this.type & 0x3F00000)
        {
        case 0x0000000:
        case 0x0800000:
        case 0x1000000:
        case 0x1E00000:
        case 0x1F00000:
        case 0x2800000:
            nodeType = EQBaseNode.EQNode_page;
            break;
        case 0x1800000:
            nodeType = EQBaseNode.EQNode_memu;
            break;
        case 0x1900000:
            nodeType = EQBaseNode.EQNode_frame;
            break;
        case 0x1A00000:
            nodeType = EQBaseNode.EQNode_queue;
            break;
        case 0x1B00000:
            nodeType = EQBaseNode.EQNode_navigation;
            break;
        case 0x1C00000:
            nodeType = EQBaseNode.EQNode_title;
            break;
        case 0x1D00000:
            nodeType = EQBaseNode.EQNode_dialog;
            break;
        }
        return nodeType;
    }

    /**
     * 节点是否显示
     * @return boolean
     */
    public boolean isView()
    {
        // Bit 0x8000000 clear means visible, so 0x1900000 is shown but 0x9900000 is hidden,
        // although both give EQNode_frame.
        return ((this.type & 0x8000000) == 0);
    }

    /**
     * 计算包含节点基本信息的最小字节长度
     * @return int
     */
    protected int miniSize()
    {
        return NODEBUFMINISIZE;
    }
    
    /**
     *获取类型 
     * @return int
     */
    public int getClassType(){
     // Fixed code that separates this class from the other ClassType implementers shown, which
     // return 4004 and 4007.
     return 4000;
    }
}
