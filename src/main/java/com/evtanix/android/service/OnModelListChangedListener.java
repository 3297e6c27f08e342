/*
 * Callback with one method that tells a listener to refresh its list.
 */
package com.evtanix.android.service;

public interface OnModelListChangedListener {
	/**
	   	*刷新列表
	   	*/
	void onModelListChanged();
}
