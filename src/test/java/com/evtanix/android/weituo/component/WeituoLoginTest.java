package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evtanix.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class WeituoLoginTest {

	@Test
	public void wrongPasswordShowsTheServersMessageThenTheRightOneLogsIn() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.waitForText("模拟证券-上海营业部", 10000));
			assertFalse(host.login("10000001", "999999", null));
			assertTrue(host.screen(), host.screen().contains("交易密码错误"));
			host.click(host.string(com.evtanix.weituo.android.R.string.button_ok));
			assertTrue(host.login("10000001", "111111", null));
			System.out.println(host.screen());
		} finally {
			host.stop();
		}
	}
}
