/*
 * Describes one menu entry: its id, command type, link id, data id and a handle-type bit set, all
 * read back through getters and bit tests.
 */
package com.evtanix.common.ui.component;

public class EQMenuItem extends EQMenu{
	
	/**
	 * 切换模块
	 */
	public final static int COMMANDTYPE_GOTO_FRAME = 0x05;
	/**
	 * 均线指标菜单
	 */
	public final static int COMMANDTYPE_CTRL_TECH = 0x04;
	/**
	 * active stock popup 4 buysale options: add, delete ...
	 */
	public final static int COMMANDTYPE_FAST_BUY_SALE = 0x03;
	/**
	 * change active stock list while selecting other active stock
	 */
	public final static int COMMANDTYPE_CHANGE_STOCKCODE = 0x02;
	/**
	 * 增加删除自选股
	 */
	public final static int COMMANDTYPE_ADD_DELETE_STOCK = 0x06;
	
	/**
	 * 复权
	 */
	public final static int COMMANDTYPE_CTRL_QUAN = 0x0a;
	
	/**
	 * 日线周线等Kline Period菜单
	 */
	public final static int COMMANDTYPE_CTRL_PERIOD = 0x0b;
	
	/**
	 * 框架级处理标识
	 */
	public final static int HANDLE_TYPE_FARMEWORK = 0x01;
	
	/**
	 * 组件级处理标识
	 */
	public final static int HANDLE_TYPE_COMPONENT = 0x02;
	
	protected int mId;	
	protected int mCommendType;
	protected int mLinkId;
	protected int mDataId;
	/**
	 * Bit set where 0x01 marks framework handling and bits 0x10, 0x20, 0x40 and 0x80 carry the
	 * show flags tested below; for example 0x21 makes isFrameworkHandle and isShowIfRoom true and
	 * the other tests false.
	 */
	protected int mHandleType;
	public EQMenuItem(int pId,String pTitle,String pIcon,int pCommandType,int pLinkId,int pDataId,int pHandleType)	{
		super(pTitle, pIcon);
		this.mId = pId;
		mCommendType = pCommandType;
		mLinkId = pLinkId;
		mDataId = pDataId;
		mHandleType = pHandleType;
	}	
	
	
	public int getId(){
		return mId;
	}	
	public int getCommandType(){
		return mCommendType;
	}	
	public int getLinkId(){
		return mLinkId;
	}	
	public int getDataId(){
		return mDataId;
	}
	/**
	 * True only when bit 0x01 is set; other bits are ignored, so 0x03 still counts as framework
	 * handling.
	 */
	public boolean isFrameworkHandle(){
		return (mHandleType&HANDLE_TYPE_FARMEWORK)==HANDLE_TYPE_FARMEWORK;
	}
	/**
	 * Each show test checks only its own bit, so several can be true at once; 0x30, for example,
	 * makes both isShowAlways and isShowIfRoom true.
	 */
	public boolean isShowAlways() {
		return (mHandleType & 0x10) == 0x10;
	}
	public boolean isShowIfRoom() {
		return (mHandleType & 0x20) == 0x20;
	}
	public boolean isShowNever() {
		return (mHandleType & 0x40) == 0x40;
	}
	public boolean isShowWithText() {
		return (mHandleType & 0x80) == 0x80;
	}
}
