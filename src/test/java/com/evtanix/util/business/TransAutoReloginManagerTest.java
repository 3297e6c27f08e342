package com.evtanix.util.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtanix.host.AppHost;
import com.evtanix.middleware.MiddlewareProxy;

/** After the trading connection drops, the app reconnects on the next request and logs in again without asking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TransAutoReloginManagerTest {

	@Test
	public void aDroppedConnectionIsLoggedInAgainSilently() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.login("10000001", "111111", null));
			host.click("菜单");
			assertTrue(host.waitForText("委托交易", 10000));
			host.tradeServer.dropConnections();
			host.run(500);
			host.click("开放式基金");
			assertTrue(host.runUntil(() -> count(host, "request 2602/65280") == 2, 10000));
			assertEquals(2, count(host, "connection from"));
			// requests queued while disconnected go out one per later request (CommunicationManager.sendReqeustInBuffer)
			host.click("开放式基金");
			assertTrue(host.runUntil(() -> MiddlewareProxy.getUiManager().getCurFocusPage().getId() == 2631, 10000));
			assertTrue(MiddlewareProxy.getmRuntimeDataManager().isLoginState());
		} finally {
			host.stop();
		}
	}

	private static long count(AppHost host, String prefix) {
		return host.tradeServer.log.stream().filter(l -> l.startsWith(prefix)).count();
	}
}
