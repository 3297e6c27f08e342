package com.evtanix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtanix.host.AppHost;
import com.evtanix.host.InterpolatorShadow;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

/**
 * After the quote session (the saved dynamic server address) is logged in, the app takes its
 * user's self-stock list (62 seconds on), then fetches, market by market, what the stock list
 * gained or lost since its version, starting with market 17 (90 seconds on): 601988 is listed and
 * 600519, a stock that hexin.db ships, delisted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = InterpolatorShadow.class)
public class StockListSyncTest {

	@Test
	public void syncsTheSelfStocksAndTheStocksListedSinceItsVersion() throws Exception {
		// windows shown as on a device, so that the code field drops down its list
		System.setProperty("robolectric.areWindowsMarkedVisible", "true");
		AppHost host = AppHost.launchToMain();
		try {
			// the risk test opens the quote session
			host.openQuoteSession();
			assertEquals(1, MiddlewareProxy.getVersion("17"));
			assertFalse(MiddlewareProxy.isSelfStock("600036"));
			assertTrue(host.runUntil(() -> MiddlewareProxy.isSelfStock("600036") && MiddlewareProxy.isSelfStock("000858"), 90000));
			assertTrue(host.runUntil(() -> host.tradeServer.log.stream().anyMatch(l -> l.startsWith("request 9000/8000")), 60000));
			assertTrue(host.runUntil(() -> MiddlewareProxy.getVersion("17") == 2, 5000));
			assertEquals("中国银行", MiddlewareProxy.getStockName("601988"));
			assertNull(MiddlewareProxy.getStockName("600519"));
			// the buy page's code field finds a shipped stock by its code, and no longer the delisted one
			host.click(host.string(R.string.button_text_back));
			host.click(host.string(R.string.button_text_back));
			host.click(host.string(R.string.wt_menu_mairu));
			host.type(R.id.auto_stockcode, "600519");
			assertTrue(host.screen(), host.waitForText(host.string(R.string.transaction_search_notice), 5000));
			host.type(R.id.auto_stockcode, "600036");
			host.click("招商银行");
			assertTrue(host.screen(), host.waitForText("涨停", 5000));
		} finally {
			host.stop();
		}
	}
}
