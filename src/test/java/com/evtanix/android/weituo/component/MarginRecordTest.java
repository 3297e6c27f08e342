/*
 * Places a financing buy that fills and a priced collateral buy that stays open. It then checks
 * that the deal list shows only the filled order while the order list and the collateral cancel
 * list show the open one. Finally it cancels the open order from the general cancel list.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.evtanix.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class MarginRecordTest {

	@Test
	public void ordersAndDealsAreListedAndAnOpenOrderIsCancelled() throws Exception {
		AppHost host = CreditHome.open();
		try {
			assertTrue(CreditHome.order(host, "融资买入", "600000", null, "100").contains("已成"));
			// A fixed 11.00 price leaves this order at 已报 instead of filling. That is why it does
			// not appear among the deals and can be cancelled later.
			assertTrue(CreditHome.order(host, "担保品买入", "000001", "11.00", "200").contains("已报"));
			host.click("当日成交");
			assertTrue(host.screen(), host.waitForText("浦发银行", 5000) && !host.screen().contains("平安银行"));
			host.click("返回");
			host.click("当日委托");
			assertTrue(host.screen(), host.waitForText("平安银行", 5000) && host.screen().contains("已报"));
			host.click("返回");
			host.click("担保品撤单");
			assertTrue(host.screen(), host.waitForText("平安银行", 5000));
			host.click("返回");
			host.click("委托撤单");
			// Only the open order can be cancelled, so the filled financing buy must be missing
			// from the list.
			assertTrue(host.screen(), host.waitForText("平安银行", 5000) && !host.screen().contains("浦发银行"));
			host.click("平安银行");
			assertTrue(host.screen(), host.waitForText("您是否确认撤销这笔委托", 5000));
			host.click("确定");
			assertTrue(host.screen(), host.waitForText("没有委托", 5000));
			// The toast text is also the failure message, so a wrong toast shows up in the test
			// output.
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("已撤单"));
		} finally {
			host.stop();
		}
	}
}
