/*
 * Callback with one no-argument method, called when the app exits.
 */
package com.evtanix.android.ui.listener;

/**
 * 退出App监听接口
 */
public interface OnAppExitListener {

	public void onAppExit();

}
