/*
 * Launching shows the disclaimer, and pressing its reject button must leave no current activity
 * within five seconds.
 */
package com.evtanix.weituo.android;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evtanix.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerTest {

	@Test
	public void refusingTheDisclaimerEndsTheApp() throws Exception {
		AppHost host = AppHost.launch();
		try {
			String reject = host.string(R.string.mzsm_reject);
			// The 20-second wait allows for start-up before the disclaimer appears.
			assertTrue(host.waitForText(reject, 20000));
			host.click(reject);
			assertTrue(host.runUntil(() -> host.current() == null, 5000));
		} finally {
			host.stop();
		}
	}
}
