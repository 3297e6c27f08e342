/*
 * Holds a controller's display state in mState, starting at STATE_IDLE; the constants are the
 * values compared against it, as in PageQueue's foreground checks.
 */
package com.evtanix.android.ui;

/**********
 * UIController的显示状态，0-空闲，1-初始化完成，2-背景，3-前台，4-已移除，5-激活
 * 
 **********/
public class UIDisplayState
{

	public int mState = 0;

	public static final int STATE_IDLE = 0;

	public static final int STATE_STATE_INITIALIZED = 1;

	public static final int STATE_STATE_BACKGROUND = 2;

	public static final int STATE_STATE_FOREGROUND = 3;

	public static final int STATE_STATE_REMOVED = 4;
	
	public static final int STATE_STATE_ACTIVITY = 5;

}
