package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertTrue;

import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

/** Steps the tests of buying, selling, cancelling and queries share. */
final class TradeSteps {
	private TradeSteps() {
	}

	/** Starts the app and logs in to 10000001, which lands on the buy page. */
	static AppHost login() throws Exception {
		// windows shown as on a device, so that the code field drops down its list
		System.setProperty("robolectric.areWindowsMarkedVisible", "true");
		AppHost host = AppHost.launchToMain();
		assertTrue(host.login("10000001", "111111", null));
		return host;
	}

	/** On the buy page: picks 浦发银行 from the code field's list, buys shares at the price (null: as quoted) and confirms. */
	static void buy(AppHost host, String price, String shares, String result) {
		host.type(R.id.auto_stockcode, "600000");
		host.click("浦发银行");
		assertTrue(host.screen(), host.waitForText("可买9500股", 5000));
		if (price != null) {
			host.type(R.id.stockprice, price);
		}
		host.type(R.id.stockvolume, shares);
		host.click(host.string(R.string.wt_menu_mairu));
		host.click("确认买入");
		assertTrue(host.screen(), host.waitForText(result, 5000));
		host.click(host.string(R.string.label_ok_key));
	}
}
