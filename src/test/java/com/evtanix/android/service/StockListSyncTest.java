package com.evtanix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtanix.host.AppHost;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * After the quote session (the saved dynamic server address) is logged in, the app takes its
 * user's self-stock list (62 seconds on), then fetches, market by market, what the stock list
 * gained since its version, starting with market 17 (90 seconds on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StockListSyncTest {

	@Test
	public void syncsTheSelfStocksAndTheStocksListedSinceItsVersion() throws Exception {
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
		} finally {
			host.stop();
		}
	}
}
