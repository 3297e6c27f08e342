/*
 * Places a buy at 10.00 that rests unfilled, cancels it from the cancel page and checks that the
 * order list empties and the available money is whole again.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtanix.host.AppHost;
import com.evtanix.host.InterpolatorShadow;
import com.evtanix.weituo.android.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = InterpolatorShadow.class)
public class WithDrawalsTest {

	@Test
	public void cancelsARestingBuyAndItsCashIsFreeAgain() throws Exception {
		AppHost host = TradeSteps.login();
		try {
			// 10.00 is low enough that the order waits, so it stays open to be cancelled.
			TradeSteps.buy(host, "10.00", "100", "合同编号：1，等待成交");

			host.click("菜单");
			host.click("撤单");
			assertTrue(host.screen(), host.waitForText("已报", 5000));
			host.click("浦发银行");
			assertTrue(host.screen(), host.waitForText("买入 浦发银行 100股，价格10.00，合同编号1。", 5000));
			host.click("撤单");
			assertTrue(host.screen(), host.waitForText("合同编号1的委托已撤销。", 5000));
			host.click(host.string(R.string.button_ok));
			// Gives the list time to refresh after the cancel before checking that no order is
			// shown as reported.
			host.run(500);
			assertFalse(host.screen(), host.screen().contains("已报"));
			// The refresh button then finds nothing left to cancel.
			host.click(host.string(R.string.trade_captial_update));
			assertTrue(host.screen(), host.waitForText("没有可以撤销的委托", 5000));

			host.click("撤单");
			host.click("持仓");
			// 100 shares at 10.00 would tie up 1000.00; the balance shows 100000.00, so nothing is
			// held any more.
			assertTrue(host.screen(), host.waitForText(host.string(R.string.left_money) + "\n100000.00", 5000));
		} finally {
			host.stop();
		}
	}
}
