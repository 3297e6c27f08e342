/*
 * Callback receiving a string id when browser loading finishes.
 */
package com.evtanix.android.ui.listener;

/**
 * 浏览器加载结束（主要是进度条完成）事件监听接口
 */
public interface onBrowserLoadFinished {

	abstract void onLoadFinished(String id);
}
