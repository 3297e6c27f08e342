/*
 * From the trading login page's options menu, sets the logout timeout and turns auto reconnect
 * off, checking the saved preferences. It opens the about page and its link, then expands an item
 * in the trading help. menu copies what a menu key press does, and back sends a back key press,
 * with a short run after each so the screen settles. With no @Config, this test uses the default
 * screen.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import com.evtanix.host.AppHost;
import com.evtanix.util.config.SPConfig;

/** System settings, about and trading help, reached from the trading login page's menu. */
@RunWith(RobolectricTestRunner.class)
public class SystemConfigTest {
	@Test
	public void settingsAboutAndHelp() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			menu(host, "系统设置");
			assertTrue(host.waitForText("登录交易30分钟后自动退出交易帐号", 5000));
			host.click("交易帐号登录时长");
			host.click("15分钟");
			assertTrue(host.waitForText("登录交易15分钟后自动退出交易帐号", 2000));
			// The timeout is read from its preference file. The default of 30 is returned only if
			// nothing was stored, so 15 proves the choice was written.
			assertEquals(15, SPConfig.getIntSPValue(host.current(), "_sp_quitweituo_timeout", "quitweituo_timeout", 30));
			host.click("交易自动重连");
			// Auto reconnect starts on, so after one tap the stored value must be false. The
			// default of true would hide a missing write.
			assertFalse(SPConfig.getBooleanSPValue(host.current(), "_sp_config_transaction", "is_trans_auto_keep_alive", true));

			host.click("关于");
			assertTrue(host.waitForText("客服电话：400-000-0000", 5000));
			host.click("网址：www.product.example");
			// Tapping the link sends an Intent outside the app. The last one recorded is the one
			// this tap produced.
			Intent web = host.outside.get(host.outside.size() - 1);
			assertEquals("http://www.product.example", web.getDataString());

			back(host);
			// Two back presses leave the about page and the settings, returning to the login page
			// whose menu has the help item.
			back(host);
			menu(host, "交易帮助");
			assertTrue(host.waitForText("如何登录交易？", 5000));
			String item = "先在“添加券商”中选择券商和营业部，再输入资金账号和交易密码，点击“登录”。部分营业部还需要通讯密码或动态口令。";
			// A collapsed item shows the first 35 characters of the answer followed by an ellipsis
			// and the expand marker.
			assertTrue(host.screen().contains(item.substring(0, 35) + "…[展开]"));
			host.click("如何登录交易？");
			// Tapping the question shows the whole answer followed by the collapse marker.
			assertTrue(host.waitForText(item + "[收起]", 2000));
		} finally {
			host.stop();
		}
	}

	/** Opens the options menu as the menu key does and taps the item with this title. */
	private static void menu(AppHost host, String title) {
		// Builds a fresh RoboMenu and runs the activity's create and prepare callbacks on it, then
		// selects the item whose title matches as an options-panel selection. contentEquals lets a
		// String be compared with a CharSequence title. If no title matches, this throws
		// AssertionError.
		Activity a = host.current();
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(item.getTitle())) {
				a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				host.run(200);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	private static void back(AppHost host) {
		// Only a key-down event is sent; the 200 ms run lets the screen change take place.
		host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(200);
	}
}
