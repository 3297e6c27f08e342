/*
 * Buys 100 shares through TradeSteps and checks the positions page. The new holding shows 100
 * shares held and 0 to sell at 10.50, and tapping another holding opens selling with 500
 * available.
 */
package com.evtanix.android.weituo.component;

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
public class ChicangTest {

	@Test
	public void showsHoldingsAndFundsAndSellsATappedHolding() throws Exception {
		AppHost host = TradeSteps.login();
		try {
			TradeSteps.buy(host, null, "100", "合同编号：1，已全部成交");

			host.click("菜单");
			host.click("持仓");
			// bought today: held, not yet to sell
			assertTrue(host.screen(), host.waitForText("浦发银行\n1050.00\n0.00\n0.00%\n100\n0\n10.50\n10.50", 5000));
			// 98950.00 is 100000.00 less 100 × 10.50, and 142550.00 is that cash plus the 43600.00
			// market value.
			assertTrue(host.screen(), host.screen().contains("142550.00\n" + host.string(R.string.chicang_shouyi_good) + "\n1300.00\n"
					+ host.string(R.string.left_money) + "\n98950.00\n" + host.string(R.string.zongshizhi) + "\n43600.00"));
			host.click("平安银行");
			assertTrue(host.screen(), host.waitForText("可卖500股", 5000));
		} finally {
			host.stop();
		}
	}
}
