/*
 * Drives a full buy and two sell attempts through the trading screens after TradeSteps.login(),
 * checking each notice the app shows along the way. The buy of 100 shares of 600000 at 10.50 has
 * to become contract 1 before the sells run, because the successful sell is expected as contract
 * 2. The Interpolator shadow makes animations end at once, so shown windows stop redrawing.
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
public class TransactionTest {

	@Test
	public void buysAndSellsAfterTheQuoteAndTheConfirmation() throws Exception {
		AppHost host = TradeSteps.login();
		try {
			String buy = host.string(R.string.wt_menu_mairu);
			host.type(R.id.auto_stockcode, "999999");
			// An unknown code such as 999999 brings up the search notice instead of a quote.
			assertTrue(host.screen(), host.waitForText(host.string(R.string.transaction_search_notice), 5000));
			host.type(R.id.auto_stockcode, "6000");
			host.click("600000");
			assertTrue(host.screen(), host.waitForText("可买9500股", 5000));
			// 9.45 and 11.55 lie 10% either side of 10.50, the price typed later.
			assertTrue(host.screen().contains("浦发银行\n跌停9.45\n涨停11.55"));
			// a lone dot in the emptied price field is refused with a notice
			host.type(R.id.stockprice, "");
			host.type(R.id.stockprice, ".");
			assertTrue(host.screen(), host.waitForText(host.string(R.string.weituo_price_notice1), 5000));
			host.type(R.id.stockprice, "10.50");
			host.click(buy);
			// Tapping buy with an empty volume field only raises this notice, which must be
			// dismissed before the volume is typed.
			assertTrue(host.waitForText(host.string(R.string.buy_volume_notice), 5000));
			host.click(host.string(R.string.label_ok_key));
			host.type(R.id.stockvolume, "100");
			host.click(buy);
			assertTrue(host.screen(), host.waitForText("买入 浦发银行（600000）\n价格：10.50\n数量：100股", 5000));
			// the confirmation shows only its own buttons, which work
			String confirm = host.screen().substring(host.screen().lastIndexOf("[dialog]"));
			assertFalse(confirm, confirm.contains(host.string(R.string.button_ok)));
			host.click("确认买入");
			assertTrue(host.screen(), host.waitForText("合同编号：1，已全部成交", 5000));
			host.click(host.string(R.string.label_ok_key));

			String sell = host.string(R.string.wt_menu_maichu);
			host.click(sell);
			// 1200 runs first and is over the 1000 shares available, so it is refused; 200 then
			// fits and is filled as contract 2.
			for (String shares : new String[] { "1200", "200" }) {
				host.type(R.id.auto_stockcode, "600036");
				host.click("招商银行");
				assertTrue(host.screen(), host.waitForText("可卖1000股", 5000));
				host.type(R.id.stockvolume, shares);
				host.click(sell);
				host.click("确认卖出");
				assertTrue(host.screen(), host.waitForText(shares.equals("200") ? "合同编号：2，已全部成交" : "可卖股份不足", 5000));
				host.click(host.string(R.string.label_ok_key));
			}
		} finally {
			host.stop();
		}
	}
}
