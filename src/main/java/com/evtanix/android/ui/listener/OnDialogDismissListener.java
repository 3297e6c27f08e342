/*
 * Callback receiving the caller page's id when a dialog is dismissed.
 */
package com.evtanix.android.ui.listener;

/**
 * 对话框回调接口<br>
 * 当前窗口或对话框消失时回调
 */
public interface OnDialogDismissListener {

	public void onDismiss(int callerPageId);

}
