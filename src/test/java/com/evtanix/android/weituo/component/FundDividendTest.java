/*
 * Switches the bond fund's dividend mode from reinvestment to cash and confirms that the dividend
 * list shows the new mode. It then filters the fund information list by code. Both parts run on
 * one logged-in session, and the list check after the change relies on the confirm toast having
 * arrived first.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

/** A held fund's dividend mode is changed; the fund information list finds a fund by its code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FundDividendTest {

	@Test
	public void dividendModeChangesAndFundInfoSearchesByCode() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.login("10000001", "111111", null));
			host.click("菜单");
			host.click("开放式基金");
			host.click("分红设置");
			// The holding row reads code, name, shares and mode, joined by line breaks as the
			// screen text lays them out. Before the change the mode is 红利再投资.
			assertTrue(host.waitForText("000002\n模拟稳健债券\n3000.00\n红利再投资", 10000));
			host.click("请选择基金");
			host.click("模拟稳健债券");
			assertTrue(host.waitForText("现金分红", 10000));
			host.click("修改");
			assertTrue(host.waitForText("分红设置确认", 10000));
			host.click(host.string(R.string.button_ok));
			// The change is confirmed only by a toast ending in the new mode. The poll waits for
			// that toast before the list is reopened.
			assertTrue(host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("已改为现金分红。"), 10000));
			host.click(host.string(R.string.button_text_back));
			host.click("分红设置");
			assertTrue(host.waitForText("000002\n模拟稳健债券\n3000.00\n现金分红", 10000));
			host.click(host.string(R.string.button_text_back));
			host.click("基金信息");
			assertTrue(host.waitForText("模拟成长混合", 10000));
			assertTrue(host.screen(), host.screen().contains("基金净值"));
			// The search field is emptied before each code, so each filter starts from a blank
			// field.
			host.type(R.id.et, "");
			host.type(R.id.et, "000003");
			// Filtering happens later, so this polls until the mixed fund leaves the list.
			assertTrue(host.runUntil(() -> !host.screen().contains("模拟成长混合"), 10000));
			// Code 000003 leaves only the money fund, shown with its net value on the next line.
			assertTrue(host.screen().contains("模拟货币A\n1.0000"));
			host.type(R.id.et, "");
			host.type(R.id.et, "009999");
			// A code no fund has raises a toast. The earlier match must be gone from the list.
			assertTrue(host.runUntil(() -> "没有查询到符合条件的基金".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
			assertFalse(host.screen().contains("模拟货币A"));
		} finally {
			host.stop();
		}
	}
}
