/*
 * Callback reporting a page queue's id with its old and new focus page ids.
 */
package com.evtanix.android.ui.listener;

/**
 * PageQueue焦点页面变化监听接口
 */
public interface OnPageQueueFocusPageChangeListener {

	public void pageQueueFocusPageChange(int pageQueueId, int oldPageId, int newPageId);
}
