package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertTrue;



import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

/**
 * Takes the app from its start to the credit home page (RzrqFirstPage): the trading login of a
 * margin customer, then the credit login that the trading menu's 融资融券 item asks for. Tests of
 * the margin jobs run on a tall screen, so that the whole credit menu is on it.
 */
final class CreditHome {
	private CreditHome() {
	}

	static AppHost open() throws Exception {
		AppHost host = AppHost.launchToMain();
		assertTrue(host.screen(), host.login("10000001", "111111", null));
		assertTrue(host.screen(), host.waitForText("菜单", 10000));
		host.click("菜单");
		host.click("融资融券");
		host.type(R.id.account_et, "60000001");
		host.type(R.id.tranction_password_et, "111111");
		host.click("确定");
		assertTrue(host.screen(), host.waitForText("信用交易", 10000));
		return host;
	}

	/** A code box looks the code up when it grows to six digits. */
	static void typeCode(AppHost host, int id, String code) {
		host.type(id, code.substring(0, 5));
		host.type(id, code);
	}

	/** Places a credit order from the credit home page (at the current price if price is null) and comes back; returns what it answered. */
	static String order(AppHost host, String item, String code, String price, String qty) {
		host.click(item);
		typeCode(host, R.id.auto_stockcode, code);
		assertTrue(host.screen(), host.waitForText("涨停", 5000));
		if (price != null) {
			host.type(R.id.stockprice, price);
		}
		host.type(R.id.stockvolume, qty);
		String screen = submit(host, R.id.btn_buy, "操作类别：" + item);
		host.click("确定");
		host.click("返回");
		return screen;
	}

	/** Taps the button, then the confirm dialog's OK; returns what the screen shows then. */
	static String submit(AppHost host, int button, String confirmTitle) {
		host.press(button);
		assertTrue(host.screen(), host.waitForText(confirmTitle, 5000));
		host.click("确定");
		host.run(1000);
		return host.screen();
	}
}
