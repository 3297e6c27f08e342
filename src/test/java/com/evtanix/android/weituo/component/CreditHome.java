package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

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
		typeInDialog(R.id.account_et, "60000001");
		typeInDialog(R.id.tranction_password_et, "111111");
		host.click("确定");
		assertTrue(host.screen(), host.waitForText("信用交易", 10000));
		return host;
	}

	static void typeInDialog(int id, String text) {
		TextView t = ShadowDialog.getLatestDialog().findViewById(id);
		t.requestFocus();
		t.setText(text);
	}

	/** Types into the shown view with this id (pages below the front one keep views with the same ids). */
	static void type(AppHost host, int id, String text) {
		TextView t = shown(host.current().getWindow().getDecorView(), id);
		t.requestFocus();
		t.setText(text);
		host.run(100);
	}

	/** Taps the shown view with this id. */
	static void press(AppHost host, int id) {
		shown(host.current().getWindow().getDecorView(), id).performClick();
		host.run(100);
	}

	/** Taps the shown list row that shows this text. */
	static void clickRow(AppHost host, String text) {
		View v = shownText(host.current().getWindow().getDecorView(), text);
		assertTrue(host.screen(), v != null);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		int position = list.getPositionForView(v);
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		host.run(500);
	}

	private static View shownText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = shownText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static TextView shown(View v, int id) {
		if (v.getId() == id && v.isShown()) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = shown(((ViewGroup) v).getChildAt(i), id);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** A code box looks the code up when it grows to six digits. */
	static void typeCode(AppHost host, int id, String code) {
		type(host, id, code.substring(0, 5));
		type(host, id, code);
	}

	/** Places a credit order from the credit home page (at the current price if price is null) and comes back; returns what it answered. */
	static String order(AppHost host, String item, String code, String price, String qty) {
		host.click(item);
		typeCode(host, R.id.auto_stockcode, code);
		assertTrue(host.screen(), host.waitForText("涨停", 5000));
		if (price != null) {
			type(host, R.id.stockprice, price);
		}
		type(host, R.id.stockvolume, qty);
		String screen = submit(host, R.id.btn_buy, "操作类别：" + item);
		host.click("确定");
		host.click("返回");
		return screen;
	}

	/** Taps the button, then the confirm dialog's OK; returns what the screen shows then. */
	static String submit(AppHost host, int button, String confirmTitle) {
		press(host, button);
		assertTrue(host.screen(), host.waitForText(confirmTitle, 5000));
		host.click("确定");
		host.run(1000);
		return host.screen();
	}
}
