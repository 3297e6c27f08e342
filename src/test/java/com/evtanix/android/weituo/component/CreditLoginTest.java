/*
 * Drives the app through a login at the credit branch. It picks that branch, sees one account
 * refused and another accepted, then places a financing buy through CreditHome.order and reads the
 * asset and debt page. Logging out must clear both login flags that the runtime data manager
 * holds. Each click acts on the screen the previous step left, so the steps only work in this
 * order.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtanix.app.RuntimeDataManager;
import com.evtanix.host.AppHost;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

/**
 * The tall h2400dp qualifier is needed because every step after login clicks credit menu items by
 * their text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class CreditLoginTest {

	/** At a margin branch the login is the credit login: the credit home in its 退出委托 mode, on the account's credit account. */
	@Test
	public void aLoginAtAMarginBranchOpensTheCreditHomeUntilItsLogout() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.waitForText("模拟证券-上海营业部", 10000));
			host.click("模拟证券-上海营业部");
			host.click("模拟证券-信用营业部");
			// This account is not a margin customer of the chosen branch, so login returns false.
			// The refusal text stays on screen until the OK button dismisses it, and only then can
			// the second login start.
			assertFalse(host.login("10000005", "369258", null));
			assertTrue(host.screen(), host.screen().contains("不是本营业部的融资融券客户"));
			host.click(host.string(R.string.button_ok));
			assertTrue(host.login("10000004", "147258", null));
			assertTrue(host.screen(), host.waitForText("退出委托", 10000));
			// This reference is polled again after logout in the runUntil predicate, so it must
			// stay the manager object itself rather than flags copied out of it.
			RuntimeDataManager state = MiddlewareProxy.getmRuntimeDataManager();
			assertTrue(state.isRzrqLoginState());
			// 1000 shares at the current price. The next page's 10500.00 is the debt this buy
			// creates.
			assertTrue(CreditHome.order(host, "融资买入", "600000", null, "1000").contains("已成"));
			host.click("资产负债");
			assertTrue(host.screen(), host.waitForText("总负债", 5000));
			// the debt of the financing buy, and the limit of 10000004's credit account
			assertTrue(host.screen(), host.screen().contains("10500.00") && host.screen().contains("400000.00"));
			host.click("返回");
			host.click("退出委托");
			host.click("是");
			// Logout clears the trading flag and the credit flag, so both are polled for up to ten
			// seconds rather than checked once after the dialog.
			assertTrue(host.runUntil(() -> !state.isLoginState() && !state.isRzrqLoginState(), 10000));
			assertTrue(host.screen(), host.waitForText(host.string(R.string.wt_login), 5000));
		} finally {
			host.stop();
		}
	}
}
