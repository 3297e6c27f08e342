/*
 * Checks the two lists of credit targets: the short-sale list leaves out a stock that the
 * financing list has. It filters the financing list by code and opens one target's order page.
 * After a financing buy, it finds that buy in the cash flow and an open contract in the live
 * contract flow.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class MarginTargetsTest {

	@Test
	public void targetsAreListedSearchedAndOpenTheirOrderPageAndFlowsShowTheContract() throws Exception {
		AppHost host = CreditHome.open();
		try {
			host.click("融券标的证券");
			assertTrue(host.screen(), host.waitForText("中国平安", 5000));
			// The short-sale target list must not contain this stock, while the financing list
			// below does.
			assertFalse(host.screen(), host.screen().contains("贵州茅台"));
			host.click("返回");
			host.click("融资标的证券");
			assertTrue(host.screen(), host.waitForText("贵州茅台", 5000));
			// Filtering the list by a full code must leave out stocks that do not match.
			CreditHome.typeCode(host, R.id.auto_query, "000002");
			assertTrue(host.screen(), host.waitForText("万科A", 5000));
			assertFalse(host.screen(), host.screen().contains("贵州茅台"));
			host.click("万科A\n000002");
			assertTrue(host.screen(), host.waitForText("可买", 5000) && host.screen().contains("万科A"));
			host.click("返回");
			// Two backs leave the order page and the target list, returning to the credit home
			// before the next order.
			host.click("返回");
			assertTrue(CreditHome.order(host, "融资买入", "600000", null, "100").contains("已成"));
			host.click("资金流水");
			assertTrue(host.screen(), host.waitForText("融资买入", 5000));
			host.click("返回");
			host.click("实时合约流水");
			// 1050.00 is the open contract for 100 shares, one tenth of the 10500.00 debt that
			// other tests see for 1000 shares.
			assertTrue(host.screen(), host.waitForText("未平仓", 5000) && host.screen().contains("1050.00"));
		} finally {
			host.stop();
		}
	}
}
