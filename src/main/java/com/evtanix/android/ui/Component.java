/*
 * Contract for views that a Page finds in its view tree. Page drives them through lifecycle,
 * lock/unlock and runtime-parameter callbacks from dispatchEvent and dispatchParam.
 */
package com.evtanix.android.ui;

import com.evtanix.app.event.param.EQParam;

public interface Component
{

	public int OnNotifyProcess(String data);
	public void onPageFinishInflate();
	/**
	 * page到达前台发送的消息
	 * Component在收到这个消息后,主动立即去申请数据
	 */
	public void onForeground();
	
	/**
	 * page划出前台发送的消息
	 * Component在收到这个消息后,在这个消息中做下清理工作
	 */
	public void onBackground();
	
	/**
	 * page 即将被删除发送的消息
	 * Component在收到这个消息后,请立即做好收尾工作
	 */
	public void onRemove();
	
	public void lock();
	
	public void unlock();
	
	public void parseRuntimeParam(EQParam eqParam);
	
	public void onActivity();
}
