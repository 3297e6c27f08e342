/*
 * Opens the credit home through CreditHome.open and first reads the collateral list and one
 * collateral's order page. It then moves 300 shares of one stock into the credit account and 100
 * back out, using move for each direction. Moving out relies on the shares moved in just before.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class MarginCollateralTest {

	/** Moves shares on the shown collateral page and confirms. */
	private static void move(AppHost host, String code, String qty, String op) {
		// typeCode types five digits and then all six, so the lookup runs once, when the code is
		// complete.
		CreditHome.typeCode(host, R.id.stockcode_et, code);
		// The page must show the stock's name and the ordinary account the shares come from before
		// a quantity is typed.
		assertTrue(host.screen(), host.waitForText("平安银行", 5000) && host.screen().contains("普通账户：10000001"));
		host.type(R.id.ghsl_et, qty);
		host.press(R.id.btn_cx);
		// The confirm title and the success title both start with op, so one helper covers the
		// transfer in and the transfer out.
		assertTrue(host.screen(), host.waitForText(op + "确认", 5000));
		host.click("确定");
		assertTrue(host.screen(), host.waitForText(op + "成功", 5000));
		host.click("确定");
	}

	@Test
	public void collateralIsListedAndMovesInAndOutOfTheCreditAccount() throws Exception {
		AppHost host = CreditHome.open();
		try {
			host.click("担保品查询");
			assertTrue(host.screen(), host.waitForText("70.00%", 5000) && host.screen().contains("招商银行"));
			host.click("平安银行");
			assertTrue(host.screen(), host.waitForText("可买", 5000) && host.screen().contains("平安银行"));
			assertTrue(host.screen(), host.screen().contains("担保品买入"));
			host.click("返回");
			// Two backs leave the order page and then the collateral list, returning to the credit
			// home.
			host.click("返回");
			host.click("担保品转入");
			move(host, "000001", "300", "担保品转入");
			host.click("转出");
			assertTrue(host.screen(), host.waitForText("平安银行", 5000));
			// 100 of the 300 shares moved in just before go back out, so this step depends on the
			// transfer in.
			move(host, "000001", "100", "担保品转出");
		} finally {
			host.stop();
		}
	}
}
