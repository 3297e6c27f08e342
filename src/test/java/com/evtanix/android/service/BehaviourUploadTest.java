package com.evtanix.android.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import com.evtanix.host.AppHost;

/**
 * Once the quote session (the saved dynamic server address) is logged in, the app connects to the
 * behaviour server that session names and uploads what the user does there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BehaviourUploadTest {

	@Test
	public void uploadsTheUsersKeysToTheBehaviourServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost host = AppHost.launchToMain();
		try {
			// the risk test opens the quote session, whose login gives the user mt_1 and the behaviour server
			host.openQuoteSession();
			assertTrue(host.runUntil(() -> host.tradeServer.log.contains("cbas session of mt_1"), 20000));
			// the session's passport is backed up in the app's own folder, not on shared storage
			assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "hexin/passport/passport.dat").exists());
			assertFalse(new File(Environment.getExternalStorageDirectory(), "hexin/passport/passport.dat").exists());
			host.back();
			assertTrue(host.runUntil(() -> host.tradeServer.log.stream()
					.anyMatch(l -> l.matches("behaviour mt_1 \\d+\t4\\.2642\t5\t")), 15000));
		} finally {
			host.stop();
		}
	}
}
