/*
 * A parameter that also names where it applies: a frame queue, frame, page navi, page queue, page
 * and control, each held as an int id. Negative FOR_ALL constants stand for every target of that
 * level, and the constructor sets them through setUsedForAll. After that, callers can narrow the
 * target by writing the public id fields.
 */
package com.evtanix.app.event.param;

public class EQRunTimeParam extends EQParam{

	public static int FOR_ALL_PAGE = -1;
	public static int FOR_ALL_CTRL = -2;
	public static int FOR_ALL_FRAME = -3;
	public static int FOR_ALL_PAGENAVI = -4;
	public static int FOR_ALL_PAGEQUEUE = -5;
	
	//! 指定queue中的page使用param
	public int mUsedFrameQueueId  = 0;
	
	//! 制定Frame使用param id小于0时，frame中所有page使用param
	public int mUsedFrameId = 0;
	
	//! 指定PageNavi窗体(id<0时，时所有窗体)使用param
	public int mUsedPageNaviId = 0;
	
	/**
	 * Stays 0 unless a caller sets it. setUsedForAll does not touch it.
	 */
	public int mUsedPageQueueId = 0;
	
	//! 一个pagenavi中指定page使用param
	public int mUsedPageId = 0;
	
	//! 针对Fragment中某一个控件使用param，id小于0时，针对Fragment本身
	public int mUsedCtrlId = 0;
	
	public EQRunTimeParam(int valueType, Object value) {
		super(valueType, value);
		
		// Makes a new parameter target every frame, page, control and page navi. Both queue ids
		// are left at 0.
		setUsedForAll();
	}
	
	//! 默认全部使用
	public void setUsedForAll(){
		mUsedFrameId = FOR_ALL_FRAME;
		mUsedPageId = FOR_ALL_PAGE;
		mUsedCtrlId = FOR_ALL_CTRL;
		mUsedPageNaviId = FOR_ALL_PAGENAVI;
	}

	@Override
	public int getClassType() {
		return 18;
	}


}
