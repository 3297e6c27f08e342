/*
 * A launch to the main tabs must land on Hexin, showing the trading login and its account field.
 * By then the stub trading server has already logged a connection, before any login.
 */
package com.evtanix.weituo.android;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evtanix.host.AppHost;
import com.evtanix.plat.android.Hexin;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheTradingLoginOnTheMainTabs() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.waitForText(host.string(R.string.wt_login), 10000));
			assertTrue(host.current() instanceof Hexin);
			String screen = host.screen();
			assertTrue(screen, screen.contains("交易") && screen.contains(host.string(R.string.wt_login_account)));
			// Only the connection is checked, so no request needs to have reached the server yet.
			assertTrue(host.tradeServer.log.stream().anyMatch(l -> l.startsWith("connection from")));
		} finally {
			host.stop();
		}
	}
}
