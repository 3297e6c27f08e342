package com.evtanix.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the replacement servers, launches the app as the launcher
 * does, takes a new user through the disclaimer and the mobile binding, and prints what the screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			host.run(2000);
			System.out.println("==== " + host.current().getClass().getSimpleName());
			System.out.print(host.screen());
		} finally {
			host.stop();
		}
	}
}
