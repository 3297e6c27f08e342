/*
 * Creates one financing debt and one short-sale debt with CreditHome.order, then checks the totals
 * on the asset and debt page. It then opens each debt list and repays each debt in full from its
 * row through repayFromRow. Each repayment ends back on its debt list, so the next query or tab
 * click acts there.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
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
public class MarginDebtQueryTest {

	/** From a debt row to its repay page (卖券还款 or 买券还券), where the whole debt is repaid. */
	private static void repayFromRow(AppHost host, String name, String qty, String op) {
		host.click(name);
		// The sell-to-repay page shows 可卖 and the buy-to-return page shows 可买. Any op other than
		// 卖券还款 waits for 可买.
		assertTrue(host.screen(), host.waitForText(op.equals("卖券还款") ? "可卖" : "可买", 5000));
		host.type(R.id.stockvolume, qty);
		// CreditHome.submit confirms the dialog titled with the op and returns the screen, which
		// must report the order filled.
		assertTrue(CreditHome.submit(host, R.id.btn_buy, "操作类别：" + op).contains("已成"));
		// The result dialog is dismissed before returning to the debt list.
		host.click("确定");
		host.click("返回");
	}

	@Test
	public void assetsAndDebtsAreShownAndEachDebtLeadsToItsRepayment() throws Exception {
		AppHost host = CreditHome.open();
		try {
			assertTrue(CreditHome.order(host, "融资买入", "600000", null, "1000").contains("已成"));
			assertTrue(CreditHome.order(host, "融券卖出", "601318", null, "100").contains("已成"));
			host.click("资产负债");
			assertTrue(host.screen(), host.waitForText("总负债", 5000));
			// 10500.00 is the debt of the 1000-share financing buy, and it appears next to
			// 15730.00 on the same page.
			assertTrue(host.screen(), host.screen().contains("15730.00") && host.screen().contains("10500.00"));
			host.click("资金股票");
			assertTrue(host.screen(), host.waitForText("浦发银行", 5000) && host.screen().contains("招商银行"));
			host.click("融资负债");
			assertTrue(host.screen(), host.waitForText("浦发银行", 5000));
			repayFromRow(host, "浦发银行", "1000", "卖券还款");
			// All 1000 financed shares were sold to repay, so querying again finds no financing
			// debt and raises the no-data toast.
			host.press(R.id.btn_cx);
			assertEquals(host.string(R.string.no_data_return), ShadowToast.getTextOfLatestToast());
			host.click("融券负债");
			assertTrue(host.screen(), host.waitForText("中国平安", 5000));
			// The 100 short-sold shares are bought back and returned, which clears the second
			// debt.
			repayFromRow(host, "中国平安", "100", "买券还券");
		} finally {
			host.stop();
		}
	}
}
