/*
 * Runs the trading login page through its failures and one success. An empty account is refused,
 * then a wrong trading password, then, after choosing a branch that asks for a communication
 * password, a wrong communication password. The right one finally logs in.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

@RunWith(RobolectricTestRunner.class)
public class WeituoLoginTest {

	/** The branches of the bound mobile are listed; an empty account, a wrong password and a branch asking for the communication password. */
	@Test
	public void loginChecksTheFieldsAndThePasswordsTheBranchAsksFor() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.waitForText("模拟证券-上海营业部", 10000));
			// Tapping login with the account still empty raises the empty-account notice without a
			// server call.
			host.click(host.string(R.string.wt_login));
			assertTrue(host.waitForText(host.string(R.string.wt_notice_account_empty), 5000));
			host.click(host.string(R.string.button_ok));
			assertFalse(host.login("10000001", "999999", null));
			assertTrue(host.screen(), host.screen().contains("交易密码错误"));
			host.click(host.string(R.string.button_ok));
			// The first tap opens the branch spinner, the second picks the other branch from its
			// list.
			host.click("模拟证券-上海营业部");
			host.click("模拟证券-深圳营业部");
			// That branch's notice shows that it asks for the communication password.
			assertTrue(host.waitForText(host.string(R.string.wt_login_tx_notice), 5000));
			// The same trading password with a wrong communication password must fail on the
			// latter.
			assertFalse(host.login("10000002", "123456", "000000"));
			assertTrue(host.screen(), host.screen().contains("通讯密码错误"));
			host.click(host.string(R.string.button_ok));
			assertTrue(host.login("10000002", "123456", "654321"));
		} finally {
			host.stop();
		}
	}
}
