package com.evtanix.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evtanix.weituo.android.R;

/**
 * The start command (README): starts the replacement servers, launches the app as the launcher
 * does, accepts the disclaimer and prints what the screen shows at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost host = AppHost.launch();
		try {
			String agree = RuntimeEnvironment.getApplication().getString(R.string.mzsm_agree);
			host.waitForText(agree, 20000);
			show("splash", host);
			host.click(agree);
			host.runUntil(() -> host.current() instanceof com.evtanix.plat.android.Hexin, 20000);
			host.run(3000);
			show("main", host);
		} finally {
			host.stop();
		}
	}

	private static void show(String step, AppHost host) {
		System.out.println("==== " + step + ": " + (host.current() == null ? "no activity" : host.current().getClass().getSimpleName()));
		System.out.print(host.screen());
	}
}
