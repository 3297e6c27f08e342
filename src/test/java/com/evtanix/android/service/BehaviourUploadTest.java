package com.evtanix.android.service;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.evtanix.host.AppHost;

/**
 * Once the quote session (the saved dynamic server address) is logged in, the app connects to the
 * behaviour server that session names and uploads what the user does there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BehaviourUploadTest {

	@Test
	public void uploadsTheUsersKeysToTheBehaviourServer() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences("_sp_dynamic_server_address", Context.MODE_PRIVATE).edit()
					.putString("unknown_server", "name=local\nip=127.0.0.1\ntcp_port=" + host.tradeServer.port + "\nnet=0").commit();
			assertTrue(host.login("10000001", "111111", null));
			host.click("菜单");
			host.click("开放式基金");
			// the risk test opens the quote session, whose login gives the user mt_1 and the behaviour server
			host.click("风险测评");
			assertTrue(host.runUntil(() -> host.tradeServer.log.contains("cbas session of mt_1"), 20000));
			host.back();
			assertTrue(host.runUntil(() -> host.tradeServer.log.stream()
					.anyMatch(l -> l.matches("behaviour mt_1 \\d+\t4\\.2642\t5\t")), 15000));
		} finally {
			host.stop();
		}
	}
}
