/*
 * Finances a buy of 1000 shares and pays 4000 of its debt in cash, checking the debt on the repay
 * page and on the debt list. It then short-sells 100 shares, buys the same 100 as collateral, and
 * returns them directly. Each step depends on the one before, because the debt, the cash and the
 * held shares carry over.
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class MarginRepayTest {

	@Test
	public void aFinancingBuyIsADebtThatRepayingCashReducesAndShortSoldSecuritiesAreReturned() throws Exception {
		AppHost host = CreditHome.open();
		try {
			assertTrue(CreditHome.order(host, "融资买入", "600000", null, "1000").contains("已成"));
			host.click("融资负债");
			assertTrue(host.screen(), host.waitForText("10500.00", 5000));
			host.click("返回");
			host.click("直接还款");
			// Before repaying, the page shows the 10500.00 debt and 50000.00 of available cash.
			assertTrue(host.screen(), host.waitForText("10500.00", 5000) && host.screen().contains("50000.00"));
			host.type(R.id.et_zjhk, "4000");
			host.press(R.id.btn_zjhk);
			assertTrue(host.screen(), host.waitForText("直接还款确认", 5000));
			host.click("确定");
			// After repaying, 10500 − 4000 = 6500 is owed and 50000 − 4000 = 46000 is left in
			// cash.
			assertTrue(host.screen(), host.waitForText("6500.00", 5000) && host.screen().contains("46000.00"));
			assertTrue(ShadowToast.getTextOfLatestToast().contains("还款成功"));
			host.click("返回");
			host.click("融资负债");
			assertTrue(host.screen(), host.waitForText("6500.00", 5000));
			host.click("返回");

			assertTrue(CreditHome.order(host, "融券卖出", "601318", null, "100").contains("已成"));
			// Buying the short-sold stock as collateral gives the account the 100 shares that the
			// direct return needs.
			assertTrue(CreditHome.order(host, "担保品买入", "601318", null, "100").contains("已成"));
			host.click("直接还券");
			assertTrue(host.screen(), host.waitForText("中国平安", 5000));
			CreditHome.typeCode(host, R.id.et_zjhq_zqdm, "601318");
			// Typing the code fills in the quantity owed, 100 shares.
			assertTrue(host.screen(), host.waitForText("100", 5000));
			host.press(R.id.btn_zjhq);
			assertTrue(host.screen(), host.waitForText("直接还券确认", 5000));
			host.click("确定");
			// No screen text marks the end of the return, so this waits a fixed second before
			// reading the toast.
			host.run(1000);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("还券成功"));
		} finally {
			host.stop();
		}
	}
}
