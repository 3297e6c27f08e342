/*
 * Redeems 1000 shares of the held mixed fund and converts 500 of them into the bond fund. The
 * holdings list must then show lower available shares while the total stays the same. Both orders
 * go through the order helper, which confirms the dialog and waits for the submit toast. The
 * conversion page fills its fields through server requests, so the test waits on the trade
 * server's log before it types the second code.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

/** Redeeming from the holdings and converting into a fund of the same company freeze the shares. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FundRedeemTest {

	@Test
	public void redeemAndConvertLowerTheAvailableShares() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.login("10000001", "111111", null));
			host.click("菜单");
			host.click("开放式基金");
			host.click("基金持仓");
			assertTrue(host.waitForText("模拟成长混合", 10000));
			host.click("模拟成长混合");
			// The detail page loads later, so the available-amount label is read through text
			// until it shows 5000.00.
			assertTrue(host.runUntil(() -> "5000.00".equals(text(host, R.id.available_amount_value)), 10000));
			host.type(R.id.shuhui_fene_content_et, "1000");
			order(host, "赎回");
			host.click(host.string(R.string.button_text_back));
			host.click("基金转换");
			// The transfer-out code field stays disabled until the page has loaded, and typing
			// earlier would be lost.
			assertTrue(host.runUntil(() -> host.current().findViewById(R.id.zhuanchu_code_et).isEnabled(), 10000));
			host.type(R.id.zhuanchu_code_et, "000001");
			// Waits until the trade server has logged the request started by the out-code, then
			// runs 500 ms more so the in-code lookup does not overlap it.
			assertTrue(host.runUntil(() -> host.tradeServer.log.stream().anyMatch(l -> l.startsWith("request 2604/2029/2027")), 10000));
			host.run(500);
			host.type(R.id.zhuanru_code_et, "000002");
			assertTrue(host.waitForText("前端收费", 10000));
			host.type(R.id.zhuanhuan_fene_et, "500");
			order(host, "转换");
			host.click(host.string(R.string.button_text_back));
			host.click("基金持仓");
			// The total stays 5000.00 while available drops to 3500.00, because 5000 − 1000
			// redeemed − 500 converted = 3500.
			assertTrue(host.waitForText("模拟成长混合\n000001\n5000.00\n3500.00", 10000));
		} finally {
			host.stop();
		}
	}

	/**
	 * Reads a TextView in the current activity. It fails if the id is missing or belongs to
	 * another view type.
	 */
	private static String text(AppHost host, int id) {
		return ((TextView) host.current().findViewById(id)).getText().toString();
	}

	/**
	 * Same steps as FundPurchaseTest's helper: tap op, confirm the dialog titled op plus 确认, then
	 * poll for the op plus 委托已提交 toast.
	 */
	private static void order(AppHost host, String op) {
		host.click(op);
		assertTrue(host.waitForText(op + "确认", 10000));
		host.click(host.string(R.string.button_ok));
		assertTrue(host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(op + "委托已提交"), 10000));
	}
}
