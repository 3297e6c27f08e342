/*
 * Changes the trading password of 10000001 and then its communication password through the menu.
 * The first three attempts at the trading password hit, in order, a repeat that does not match, a
 * wrong former password and a valid change. Afterwards the old password must fail and the new one
 * must log in. The last check reads the stub trade server's stored account directly.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

/** A screen tall enough that the trading menu shows every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WeiTuoRevisePasswordTest {

	/**
	 * Types former, new and repeated password, then taps the confirm button shared by both forms.
	 */
	private static void fill(AppHost host, String former, String fresh, String repeat) {
		host.type(R.id.formerpassword, former);
		host.type(R.id.newpassword, fresh);
		host.type(R.id.repeatpassword, repeat);
		host.click("确认修改");
	}

	@Test
	public void changeTheTradingPasswordThenLogInWithIt() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.login("10000001", "111111", null));
			host.click("菜单");
			host.click("修改密码");
			assertTrue(host.waitForText("确认修改", 10000));
			// The repeat differs from the new password by one digit; the notice is checked at
			// once, without waiting, so it is raised on the page before any server reply.
			fill(host, "111111", "135135", "135136");
			assertTrue(host.screen(), host.screen().contains(host.string(R.string.revise_notice_remind4)));
			host.click("确定");
			fill(host, "000000", "135135", "135135");
			assertTrue(host.screen(), host.waitForText("原密码错误", 10000));
			host.click("确定");
			fill(host, "111111", "135135", "135135");
			assertTrue(host.screen(), host.waitForText("交易密码已修改", 10000));
			host.click("确定");
			// The failed login leaves an error dialog up, which is dismissed before logging in
			// again.
			assertFalse(host.login("10000001", "111111", null));
			host.click("确定");
			assertTrue(host.login("10000001", "135135", null));

			host.click("菜单");
			host.click("修改密码");
			// Switches the same page to its communication password form.
			host.click("通讯密码");
			assertTrue(host.waitForText("(原通讯密码)", 10000));
			fill(host, "222222", "246246", "246246");
			assertTrue(host.screen(), host.waitForText("通讯密码已修改", 10000));
			// The server must hold the new value, not just show the message.
			assertEquals("246246", host.tradeServer.accounts.get("10000001").commPwd);
		} finally {
			host.stop();
		}
	}
}
