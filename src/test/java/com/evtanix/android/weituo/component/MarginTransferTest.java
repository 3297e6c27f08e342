/*
 * In the credit transfer screen, moves 1000 from the bank in and 500 back out, checking the bank
 * balance, the available cash and the transfer record. It then changes the credit password, first
 * with a wrong old one. Each dialog is checked and dismissed with expect, so the next typed field
 * belongs to the page underneath.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class MarginTransferTest {

	/**
	 * Waits up to five seconds for the text and then taps 确定, so it fits both confirm dialogs and
	 * result dialogs.
	 */
	private static void expect(AppHost host, String text) {
		assertTrue(host.screen(), host.waitForText(text, 5000));
		host.click("确定");
	}

	@Test
	public void moneyMovesBetweenBankAndCreditAccountAndTheCreditPasswordChanges() throws Exception {
		AppHost host = CreditHome.open();
		try {
			host.click("信用银证转账");
			assertTrue(host.screen(), host.waitForText("转账银行:工商银行", 5000));
			host.type(R.id.bank_password, "888888");
			// a lone dot is no amount
			host.type(R.id.transfer_money, ".");
			host.press(R.id.button_transfer);
			// The exact toast text is compared, so any change to its wording breaks this test.
			assertEquals("转账金额不能为0", ShadowToast.getTextOfLatestToast());
			host.type(R.id.transfer_money, "1000");
			host.press(R.id.button_transfer);
			expect(host, "您是否确认转账");
			expect(host, "银行转证券1000.00元成功");
			host.type(R.id.bank_password1, "888888");
			host.press(R.id.button_query);
			// This is the bank balance after the 1000 moved into the credit account.
			expect(host, "工商银行余额：299000.00元");
			host.click("转出资金");
			// The out-transfer page shows the cash that can move, 51000.00, which includes the
			// 1000 just moved in.
			assertTrue(host.screen(), host.waitForText("可转资金：51000.00", 5000));
			host.type(R.id.fund_password, "333333");
			host.type(R.id.transfer_money, "500");
			host.press(R.id.button_transfer);
			expect(host, "您是否确认转账");
			expect(host, "证券转银行500.00元成功");
			host.click("转账记录");
			// The record list must show the out-transfer direction and the earlier 1000.00 amount.
			assertTrue(host.screen(), host.waitForText("证券转银行", 5000) && host.screen().contains("1000.00"));
			host.click("返回");

			host.click("修改信用密码");
			host.type(R.id.old_pass_et, "000000");
			host.type(R.id.new_pass_et, "654321");
			host.type(R.id.new_pass_again_et, "654321");
			host.press(R.id.confirm_button);
			// The wrong old password is refused, so all three fields are typed again with the real
			// old one.
			expect(host, "原密码错误");
			host.type(R.id.old_pass_et, "111111");
			host.type(R.id.new_pass_et, "654321");
			host.type(R.id.new_pass_again_et, "654321");
			host.press(R.id.confirm_button);
			expect(host, "信用交易密码修改成功");
		} finally {
			host.stop();
		}
	}
}
