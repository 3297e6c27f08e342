/*
 * Purchases a bond fund by code, cancels that purchase from the cancel list, and then checks three
 * places: today's orders, the cash shown on the purchase page, and the deal history. It all runs
 * in one logged-in session. Submitting and cancelling report through toasts, which arrive later,
 * so their text is polled with runUntil.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

/** In the fund navigator a purchase is cancelled, which gives the cash back; the history lists today's deal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FundCancelTest {

	@Test
	public void cancelledPurchaseShowsInTodaysOrdersAndHistoryListsTheDeal() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.login("10000001", "111111", null));
			host.click("菜单");
			host.click("开放式基金");
			host.click("快捷交易");
			host.click("基金申购");
			host.type(R.id.found_code_et, "000002");
			assertTrue(host.waitForText("模拟稳健债券", 10000));
			host.type(R.id.rengou_jine_et, "1500");
			host.click("申购");
			host.click(host.string(R.string.button_ok));
			// If no toast has been shown, its text can be null. String.valueOf turns that into
			// "null", so startsWith returns false and polling goes on instead of throwing.
			assertTrue(host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("申购委托已提交"), 10000));
			host.click("基金撤单");
			assertTrue(host.waitForText("模拟稳健债券", 10000));
			host.click("模拟稳健债券");
			host.click(host.string(R.string.button_ok));
			assertTrue(host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("已撤单。"), 10000));
			// After the single pending purchase is cancelled, the cancel list shows its empty
			// message.
			assertTrue(host.screen(), host.waitForText("没有撤单信息", 10000));
			host.click("当日委托");
			// The order row shows the type, the 已撤 status and the 1500.00 amount, in screen order
			// and separated by line breaks.
			assertTrue(host.waitForText("申购\n已撤\n1500.00", 10000));
			host.click("基金申购");
			// The purchase page shows the full cash again, because the cancelled 1500 no longer
			// holds any money.
			assertTrue(host.waitForText("100000.00", 10000));
			host.click(host.string(R.string.button_text_back));
			host.click("历史成交");
			host.click("查询");
			assertTrue(host.waitForText("模拟稳健债券\n000002", 10000));
			// History must hold only the bond fund's deal, with no row for the mixed fund.
			assertTrue(host.screen(), !host.screen().contains("模拟成长混合"));
		} finally {
			host.stop();
		}
	}
}
