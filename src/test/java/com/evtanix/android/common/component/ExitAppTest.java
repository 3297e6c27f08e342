/*
 * Runs the app under Robolectric through AppHost, with a fake HTTP server. The test publishes a
 * 7-pixel-wide PNG and confirms the exit dialog. It then polls with runUntil for three things in
 * order: the activity change, the download in the HTTP log, and a bitmap stored by EQLogosManager.
 * Finally a lifecycle callback captures the splash background width when the logo activity
 * resumes.
 */
package com.evtanix.android.common.component;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evtanix.host.AppHost;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.database.EQLogosManager;
import com.evtanix.weituo.android.AndroidLogoActivity;
import com.evtanix.weituo.android.R;

/** Back at the tab's root asks to exit; leaving the app fetches a new splash logo that the next start shows. */
@RunWith(RobolectricTestRunner.class)
public class ExitAppTest {
	@Test
	public void exitThenNewLogoAtNextStart() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			// The width of 7 is what marks this image when it appears later as the splash
			// background.
			BufferedImage logo = new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(logo, "png", png);
			// Today's date uses the same yyyyMMdd form as the 20991231 passed next to it.
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			host.http.publishLogo(2, today, "20991231", "logo2.png", png.toByteArray());

			host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(host.waitForText(host.string(R.string.exit_dialog_info), 2000));
			host.click(host.string(R.string.button_ok));
			// The current activity is no longer Hexin once the exit has been confirmed.
			assertTrue(host.runUntil(() -> !(host.current() instanceof Hexin), 5000));
			assertTrue(host.runUntil(() -> host.http.log.contains("GET logo.example/logo2.png"), 10000));
			Application app = RuntimeEnvironment.getApplication();
			// The test waits for a stored bitmap, so the relaunch below has a logo on disk to
			// show.
			assertTrue(host.runUntil(() -> EQLogosManager.getInstance().readBitmap(app) != null, 5000));

			// the next start, from the launcher: the splash shows the new logo
			AtomicInteger splashWidth = new AtomicInteger();
			// The callback is registered before the launch so that it sees the resumed
			// AndroidLogoActivity. It records the width of the frame layout's background bitmap,
			// and the cast throws if that background is not a BitmapDrawable.
			app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityResumed(Activity a) {
					if (a instanceof AndroidLogoActivity) {
						splashWidth.set(((BitmapDrawable) a.findViewById(R.id.frame_layout).getBackground()).getBitmap().getWidth());
					}
				}
				public void onActivityCreated(Activity a, Bundle b) {}
				public void onActivityStarted(Activity a) {}
				public void onActivityPaused(Activity a) {}
				public void onActivityStopped(Activity a) {}
				public void onActivitySaveInstanceState(Activity a, Bundle b) {}
				public void onActivityDestroyed(Activity a) {}
			});
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
			// Application context, not from an activity.
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(app, AndroidLogoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.startActivity(launcher);
			// A width of 7 proves that the splash shows the published image and not some other
			// logo.
			assertTrue(host.runUntil(() -> splashWidth.get() == 7, 2000));
		} finally {
			// The host is stopped in finally so that a failed assertion still shuts it down.
			host.stop();
		}
	}
}
