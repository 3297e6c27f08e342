/*
 * Logs in through TradeSteps, buys 100 shares at the quoted price, and then checks today's orders
 * and today's deals. It queries the deal history for two date ranges, one with deals and one
 * without. InterpolatorShadow and the small w360dp-h640dp screen are set in this class's
 * configuration.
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

/** Today's orders and deals after a buy, then the deal history between two dates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = InterpolatorShadow.class)
public class TodayWeituoTest {

	@Test
	public void listsTheBuyInTodaysOrdersAndDealsAndPastDealsByDate() throws Exception {
		AppHost host = TradeSteps.login();
		try {
			// A null price buys at the quote, and the dialog must report that contract 1 filled
			// completely.
			TradeSteps.buy(host, null, "100", "合同编号：1，已全部成交");

			host.click("菜单");
			host.click("当日委托");
			// The order row shows two prices, two quantities, the direction and 已成, separated by
			// line breaks as the screen text lays them out.
			assertTrue(host.screen(), host.waitForText("10.50\n10.50\n100\n100\n买入\n已成\n", 5000));
			host.back();
			host.click("当日成交");
			// 1050.00 is the deal amount, 100 shares × 10.50.
			assertTrue(host.screen(), host.waitForText("10.50\n100\n买入\n1050.00\n", 5000));
			host.back();
			host.click("历史成交");
			host.type(R.id.history_begin, "20250301");
			host.type(R.id.history_end, "20250315");
			host.click(host.string(R.string.wt_menu_chaxun));
			assertTrue(host.screen(), host.waitForText("招商银行\n20250303\n35.20\n1000\n买入\n35200.00", 5000));
			assertTrue(host.screen().contains("浦发银行\n20250312\n10.80\n300\n卖出\n3240.00"));
			// The second range contains no deals, so the page shows its empty message instead of
			// rows.
			host.type(R.id.history_begin, "20250316");
			host.type(R.id.history_end, "20250331");
			host.click(host.string(R.string.wt_menu_chaxun));
			assertTrue(host.screen(), host.waitForText("这段时间没有成交。", 5000));
		} finally {
			host.stop();
		}
	}
}
