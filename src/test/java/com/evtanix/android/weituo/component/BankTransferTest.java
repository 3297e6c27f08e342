/*
 * Logs in, reads 100000.00 as the position cash, and opens the bank transfer page. There a bank
 * password of 666666 is refused and 888888 shows the bank balance of 50000.00. The test moves 1000
 * in and 300 out, checking each confirmation and the cash that follows. Finally it finds both
 * transfers in the record list and sees the new cash on the positions page.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

/** A screen tall enough that the trading menu shows every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BankTransferTest {

	@Test
	public void transferInAndOutThenSeeTheRecordsAndTheCashOfThePositions() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.login("10000001", "111111", null));
			host.click("菜单");
			host.click("持仓");
			// This starting cash is the base that the two transfers below change.
			assertTrue(host.waitForText("100000.00", 10000));
			host.click(host.string(R.string.wt_menu_yzzz));
			assertTrue(host.waitForText("工商银行", 10000));

			host.type(R.id.bank_password1, "666666");
			host.type(R.id.money_password, "111111");
			host.click("查询余额");
			// A dialog must be dismissed before the page takes input again.
			assertTrue(host.screen(), host.waitForText("银行密码错误", 10000));
			host.click("确定");
			host.type(R.id.bank_password1, "888888");
			host.click("查询余额");
			assertTrue(host.screen(), host.waitForText("50000.00", 10000));

			host.type(R.id.bank_password, "888888");
			host.type(R.id.deal_password, "111111");
			host.type(R.id.transfer_money, "1000");
			host.click("转入证券");
			assertTrue(host.screen(), host.waitForText("从工商银行转入证券账户 1000.00 元", 10000));
			host.click("确定");
			assertTrue(host.screen(), host.waitForText("转账成功", 10000));
			host.click("确定");

			host.click("银证转出");
			// 101000.00 is 100000.00 plus the 1000 moved in.
			assertTrue(host.screen(), host.waitForText("101000.00", 10000));
			host.type(R.id.bank_password, "888888");
			host.type(R.id.money_password, "111111");
			host.type(R.id.transfer_money, "300");
			host.click("转出到银行");
			assertTrue(host.screen(), host.waitForText("从证券账户转到工商银行 300.00 元", 10000));
			host.click("确定");
			// 101000.00 minus 300 leaves 100700.00.
			assertTrue(host.screen(), host.waitForText("100700.00", 10000));
			host.click("确定");

			host.click("转账查询");
			assertTrue(host.screen(), host.waitForText("证券转银行", 10000));
			assertTrue(host.screen(), host.screen().contains("1000.00\n成功"));

			// Back is sent straight to the current activity's onKeyDown to leave the transfer
			// pages.
			host.current().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			host.click("菜单");
			host.click("持仓");
			// The positions page must show the cash after both transfers.
			assertTrue(host.screen(), host.waitForText("100700.00", 10000));
		} finally {
			host.stop();
		}
	}
}
