/*
 * Subscribes to a new fund from the subscribable list and purchases a money fund by code, all in
 * one session. It then checks that today's orders list both at the 已报 status. The order helper
 * handles each confirm dialog and waits for its toast.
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

/** Subscribing from the list of subscribable funds and purchasing by code; both show in today's orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FundPurchaseTest {

	@Test
	public void subscribeAndPurchaseShowInTodaysOrders() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.login("10000001", "111111", null));
			host.click("菜单");
			host.click("开放式基金");
			host.click("可认购基金");
			assertTrue(host.waitForText("模拟新兴产业", 10000));
			host.click("模拟新兴产业");
			assertTrue(host.waitForText("认购期", 10000));
			// The subscription amount goes in before order taps the 认购 button.
			host.type(R.id.rengou_jine_et, "2000");
			order(host, "认购");
			host.click(host.string(R.string.button_text_back));
			host.click("基金申购");
			// The purchase page shows cash lowered by the 2000 subscription above. This check
			// fails if that subscription was not submitted.
			assertTrue(host.waitForText("98000.00", 10000));
			host.type(R.id.found_code_et, "000003");
			assertTrue(host.waitForText("模拟货币A", 10000));
			host.type(R.id.rengou_jine_et, "500");
			order(host, "申购");
			host.click(host.string(R.string.button_text_back));
			host.click("当日委托");
			// Both orders are still 已报, with amounts 500.00 and 2000.00 matching what was typed.
			assertTrue(host.waitForText("申购\n已报\n500.00", 10000));
			assertTrue(host.screen(), host.screen().contains("认购\n已报\n2000.00"));
		} finally {
			host.stop();
		}
	}

	/**
	 * Taps op and waits for the dialog titled op plus 确认; for example, "申购" waits for "申购确认". It
	 * then confirms and polls up to ten seconds for a toast starting with op plus 委托已提交. A null
	 * toast becomes "null" and keeps the poll going.
	 */
	private static void order(AppHost host, String op) {
		host.click(op);
		assertTrue(host.waitForText(op + "确认", 10000));
		host.click(host.string(R.string.button_ok));
		assertTrue(host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(op + "委托已提交"), 10000));
	}
}
