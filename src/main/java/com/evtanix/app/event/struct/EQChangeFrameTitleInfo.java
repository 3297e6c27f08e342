/*
 * Names the frame queue and frame whose title should change, and a code for where the title comes
 * from.
 */
package com.evtanix.app.event.struct;

public class EQChangeFrameTitleInfo {
	
	public static int GET_TITLE_FROM_SR = 1;//从服务器端返回获取标题
	
	private int mUsedFrameQueueId = 0;
	private int mUsedFrameId = 0;
	private int mGetTitleFrom;
	
	public EQChangeFrameTitleInfo(int usedFrameQueue, int usedFrame, int getTitleFrom)
	{
		mUsedFrameQueueId = usedFrameQueue;
		mUsedFrameId = usedFrame;
		mGetTitleFrom = getTitleFrom;
	}

	public int getUsedFrameQueueId() {
		return mUsedFrameQueueId;
	}

	public int getUsedFrameId() {
		return mUsedFrameId;
	}
	
	/**
	 * Returns true only when mGetTitleFrom equals GET_TITLE_FROM_SR. For example, 1 gives true and
	 * 0 gives false.
	 */
	public boolean isGetTitleFromSP()
	{
		boolean flag = false;
		
		if (mGetTitleFrom == GET_TITLE_FROM_SR)
			flag = true;
		
		return flag;
	}
}
