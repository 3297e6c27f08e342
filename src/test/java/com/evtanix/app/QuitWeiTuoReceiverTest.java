/*
 * Logs in and opens the trading menu, which sets an alarm. Checks that the alarm falls due in 30
 * minutes. Firing it must leave the app logged out and on the login page, id 2602.
 */
package com.evtanix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evtanix.host.AppHost;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

/** Opening the trading menu arms the auto-logout (30 minutes by default); when it is due the app is back on the login page. */
@RunWith(RobolectricTestRunner.class)
public class QuitWeiTuoReceiverTest {

	@Test
	public void idleTradingLogsOutToTheLoginPage() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.login("10000001", "111111", null));
			host.click("菜单");
			assertTrue(host.waitForText("委托交易", 10000));
			AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
			// Adding 30000 ms before dividing by 60000 rounds to the nearest minute: 1,799,950 ms
			// left plus 30000 gives 1,829,950, which divides to 30.
			long minutes = (shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis() + 30000) / 60000;
			assertEquals(30, minutes);
			// Fires alarms regardless of their time, so the test need not wait out the 30 minutes.
			host.fireAllAlarms();
			assertTrue(host.waitForText(host.string(R.string.wt_login), 10000));
			assertFalse(MiddlewareProxy.getmRuntimeDataManager().isLoginState());
			assertEquals(2602, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
		} finally {
			host.stop();
		}
	}
}
