/*
 * Callback with one no-argument method signalling a push update request.
 */
package com.evtanix.android.ui.listener;

/**
 * 请求push更新监听
 */
public interface PushUpdateListener
{
	public void notityPushUpdate();
}
