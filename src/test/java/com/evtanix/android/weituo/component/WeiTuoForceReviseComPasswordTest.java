/*
 * A login with account 10000003 is first routed to the communication password form. Changing that
 * password there lets the same trading password log in afterwards with no communication password
 * typed.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

@RunWith(RobolectricTestRunner.class)
public class WeiTuoForceReviseComPasswordTest {

	@Test
	public void theLoginAsksForANewCommunicationPasswordFirst() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.waitForText("模拟证券-上海营业部", 10000));
			host.type(R.id.weituo_edit_account, "10000003");
			host.type(R.id.weituo_edit_trade_password, "112233");
			host.click(host.string(R.string.wt_login));
			// AppHost.screen() shows an empty field's hint in parentheses, so this waits for the
			// empty former-password field.
			assertTrue(host.screen(), host.waitForText("(原通讯密码)", 10000));
			host.type(R.id.formerpassword, "445566");
			host.type(R.id.newpassword, "556677");
			host.type(R.id.repeatpassword, "556677");
			host.click("确认修改");
			assertTrue(host.screen(), host.waitForText("通讯密码已修改", 10000));
			host.click("确定");
			// A null communication password leaves that field untyped.
			assertTrue(host.login("10000003", "112233", null));
		} finally {
			host.stop();
		}
	}
}
