/*
 * Places one order of each credit kind that fills, in an order where each later one depends on the
 * earlier ones. It then checks two rejections on the collateral sell page: a bare dot in the price
 * field, and a quantity above what can be sold.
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
public class MarginTradingTest {

	@Test
	public void eachKindOfCreditOrderIsConfirmedAndTrades() throws Exception {
		AppHost host = CreditHome.open();
		try {
			assertTrue(CreditHome.order(host, "融资买入", "600000", null, "1000").contains("已成"));
			assertTrue(CreditHome.order(host, "融券卖出", "601318", null, "100").contains("已成"));
			// 500 of the 1000 financed shares are sold to repay, so this order needs the financing
			// buy above.
			assertTrue(CreditHome.order(host, "卖券还款", "600000", null, "500").contains("已成"));
			// Returns the 100 shares short-sold above, so it must follow that sale.
			assertTrue(CreditHome.order(host, "买券还券", "601318", null, "100").contains("已成"));
			assertTrue(CreditHome.order(host, "担保品买入", "600028", null, "100").contains("已成"));
			host.click("担保品卖出");
			CreditHome.typeCode(host, R.id.auto_stockcode, "600036");
			assertTrue(host.screen(), host.waitForText("可卖2000股", 5000));
			// a lone dot in the emptied price field is refused with a notice
			host.type(R.id.stockprice, "");
			host.type(R.id.stockprice, ".");
			assertTrue(host.screen(), host.waitForText(host.string(R.string.weituo_price_notice1), 5000));
			host.type(R.id.stockprice, "36.80");
			host.type(R.id.stockvolume, "3000");
			// 3000 is more than the 2000 sellable shares, so the press gets the shortage notice
			// instead of a confirm dialog.
			host.press(R.id.btn_buy);
			assertTrue(host.screen(), host.waitForText("可卖数量不足", 5000));
		} finally {
			host.stop();
		}
	}
}
