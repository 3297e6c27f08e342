/*
 * Base network task that, on construction, sets instance id 0x000022ba and registers itself with
 * QueueManagement under that id. A registration failure is only printed, and the object is still
 * built. The dialog, page-jump and auth-success hooks do nothing unless overridden.
 */
package com.evtanix.middleware.session;

import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.QueueManagement;

public abstract class AuthNetWorkClientTask extends NetWorkClientTask {
	public AuthNetWorkClientTask() {
		super();
		try {
			this.instanceId = 0x000022ba;
			QueueManagement.register(this, instanceId);
		} catch (QueueFullException e) {
			e.printStackTrace();
		} catch (com.evtanix.exception.Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param str
	 */
	public void showDialogInfo(String str) {
	}

	/**
	 * PHONE跳转指定功能页
	 * 
	 * @param pageId
	 */
	public void AuthGotoPageForNet(int pageId) {

	}

	/**
	 * 认证成功回调
	 */
	public void onAuthSuccess() {
	}
}
