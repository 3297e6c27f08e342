/*
 * Ends a logged-in trading session when the alarm fires. It sends the logout request, clears the
 * login state and the saved auto-relogin data, and moves a trading page back to page 2602.
 */
package com.evtanix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtanix.android.ui.Page;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.business.TransAutoReloginManager;

/**
 * 交易超时闹钟（HexinApplication.setWeituoAlarm）到时：退出交易，
 * 当前在交易页面时回到交易登录页2602。
 */
public class QuitWeiTuoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		// Nothing is done when the runtime data is missing or no one is logged in, so alarms after
		// the first do nothing.
		if (runtimeDataManager == null || !runtimeDataManager.isLoginState()) {
			return;
		}
		MiddlewareProxy.request(2680, 1817, -1, "reqctrl=2021", true, true);//退出交易
		runtimeDataManager.setLoginState(false);
		// 退出交易后不再自动重登
		TransAutoReloginManager.getInstance(context).setLastTransLoginData(null);
		TransAutoReloginManager.getInstance(context).setLastTransLoginTime(0);
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		Page page = uiManager != null ? uiManager.getCurFocusPage() : null;
		if (page != null) {
			int frameId = page.getId();
			// Frames 2601 to 2699 count as trading pages, except 2616: frame 2650 goes to 2602,
			// while 2616 stays.
			if ((frameId >= 2601 && frameId <= 2615) || (frameId >= 2617 && frameId <= 2699)) {
				uiManager.gotoFrame(new EQGotoFrameAction(0, 2602));
			}
		}
	}
}
