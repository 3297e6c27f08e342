/*
 * Logs in, opens the trading menu and checks that two of its rows open their pages, returning to
 * the menu with the back key between them. The last row logs out and lands on page 2602. Pages are
 * identified by the id of the focus page held by MiddlewareProxy's UI manager.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtanix.host.AppHost;
import com.evtanix.middleware.MiddlewareProxy;

/** The trading menu (2680) opens the screens it lists; a tall screen shows all of its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WeituoHostTest {

	@Test
	public void menuItemsOpenTheirScreensTheFundItemAfterTheServerAgreesAndExitLogsOut() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.login("10000001", "111111", null));
			host.click("菜单");
			assertTrue(host.waitForText("委托交易", 10000));
			host.click("持仓");
			// Waits on the page id rather than on text, since the page may open only after a
			// server reply.
			assertTrue(host.runUntil(() -> focusPage() == 2605, 10000));
			back(host);
			host.click("开放式基金");
			assertTrue(host.runUntil(() -> focusPage() == 2631, 10000));
			back(host);
			host.click("退出交易");
			// 2602 is also the page the auto-logout test expects once trading has logged out.
			assertTrue(host.runUntil(() -> focusPage() == 2602, 10000));
			assertFalse(MiddlewareProxy.getmRuntimeDataManager().isLoginState());
		} finally {
			host.stop();
		}
	}

	private static void back(AppHost host) {
		// Hands the key straight to the front activity's onKeyDown, with no key-up event, unlike
		// AppHost.back().
		host.current().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Each back must land on the menu page 2680 again, or the next click would find the wrong
		// rows.
		assertTrue(host.runUntil(() -> focusPage() == 2680, 10000));
	}

	private static int focusPage() {
		return MiddlewareProxy.getUiManager().getCurFocusPage().getId();
	}
}
