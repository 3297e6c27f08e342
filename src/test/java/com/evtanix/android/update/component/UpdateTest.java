/*
 * Publishes a 12000-byte APK on the fake HTTP server, then takes the app through the agreement
 * screen and the login link and accepts the update prompt. The test then inspects the first intent
 * the app sends outside itself. It checks the action, the package-archive MIME type and the bytes
 * of the file the intent points at. It also requires a range request starting at byte 0 in the
 * HTTP log.
 */
package com.evtanix.android.update.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import com.evtanix.host.AppHost;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.weituo.android.R;

/** A newer version on the update server is offered after connecting, downloaded to the SD card and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Test
	public void newVersionIsOfferedDownloadedAndInstalled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost host = AppHost.launch();
		try {
			byte[] apk = new byte[12000];
			// Each byte is i * 7 cut to 8 bits, a pattern that dropped or reordered bytes would
			// break.
			for (int i = 0; i < apk.length; i++) {
				apk[i] = (byte) (i * 7);
			}
			host.http.publishApp("G010.00.01.1.01", "weituo-G010.00.01.1.01.apk", apk);
			String agree = host.string(R.string.mzsm_agree);
			host.waitForText(agree, 20000);
			host.click(agree);
			host.runUntil(() -> host.current() instanceof LoginAndRegisterActivity, 20000);
			// The login page's link is followed directly, as if the page had fired it.
			host.followLink("file:///android_asset/login/client.html?action=request13800000001^123456");
			host.click(host.string(R.string.button_ok));

			assertTrue(host.waitForText(host.string(R.string.update_friendly_label), 10000));
			host.click(host.string(R.string.btn_update_friendly_yes));
			assertTrue(host.waitForText("已下载", 5000));
			// host.outside collects the intents the app sends beyond itself; the first one must be
			// the installer's.
			assertTrue(host.runUntil(() -> !host.outside.isEmpty(), 10000));
			Intent install = host.outside.get(0);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// Reading the saved file checks what was actually stored, not only what the server
			// sent.
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
			assertTrue(host.http.log.contains("GET eq.site.example/eqadmin/tmp/weituoupdate/weituo-G010.00.01.1.01.apk bytes=0-"));
			// After handing the APK to the installer, the app leaves Hexin.
			assertTrue(host.runUntil(() -> !(host.current() instanceof Hexin), 2000));
		} finally {
			host.stop();
		}
	}
}
