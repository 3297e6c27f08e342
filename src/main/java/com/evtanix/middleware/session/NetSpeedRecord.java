/*
 * Times one request frame. recordSend starts a round expecting reqCount replies, and each
 * recordReceived counts a reply and stamps its time. getPeriod reports the span from send to last
 * reply in milliseconds, clamped to 1..60000.
 */
package com.evtanix.middleware.session;

/**
 * 网络速度监测记录类
 *
 */
public class NetSpeedRecord {
	public static final byte UNKNOW_TIME = 0;	//未知耗时值
	
	private int mFrameId = 0;
	
	private int mReqCount = 0;
	private int mRecvCount = 0;
	
	private long mSendTime = -1;
	private long mReceiveTime = -1;
	private long mMaxTime = 60*1000;
	
	public NetSpeedRecord(int frameId, int reqCount){
		recordSend(frameId, reqCount);
	}
	
	public void recordSend(int frameId, int reqCount){
		mReqCount = reqCount;
		mFrameId = frameId;
		mSendTime = System.currentTimeMillis();
		
		mRecvCount = 0;
		mReceiveTime = -1;
	}
	
	public void recordReceived(){
		mRecvCount ++;
		mReceiveTime = System.currentTimeMillis();
	}
	
	public boolean isFullRequest(){
		if( mRecvCount == mReqCount )
			return true;
		return false;
	}
	
	public boolean isTimeOut(){
		long tempPeriod = System.currentTimeMillis() - mSendTime;
		if(tempPeriod > mMaxTime)
			return true;
		return false;
	}
	
	public void resetRecord(){
		// Forces a finished state: the receive time lands past the limit, so getPeriod clamps to
		// 60000, and recvCount equals reqCount, so isFullRequest returns true.
		mReceiveTime = mSendTime+mMaxTime+mRecvCount;
		mRecvCount = mReqCount;
	}
	
	public int getPeriod(){
		int period = (int) (mReceiveTime - mSendTime);
		// Example: sent at 1000 with the last reply at 1250 gives 250. With no reply, the receive
		// time stays -1, the difference is negative and the result is 60000.
		if(period > 60*1000 || period < 1){
			period = 60*1000;
		}
		return period;
	}
	
	public int getFrameId(){
		return mFrameId;
	}
}
