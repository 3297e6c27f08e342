/*
 * Checks that the log upload reached through the debug menu arrives at the stub HTTP server as a
 * ZIP carrying the app version. Also checks that an exception left uncaught on a worker thread is
 * posted as a crash report with its type, message and the same version.
 */
package com.evtanix.logcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import com.evtanix.host.AppHost;
import com.evtanix.stub.HttpServer;
import com.evtanix.weituo.android.R;

/** The log upload of the stock box's debug menu, and the report of a crash, reach their servers. */
@RunWith(RobolectricTestRunner.class)
public class ReportUploadTest {
	@Test
	public void logUploadAndCrashReport() throws Exception {
		// Robolectric reports external storage as unmounted unless set, so this is done before the
		// app launches.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost host = AppHost.launchToMain();
		try {
			assertTrue(host.waitForText("模拟证券-上海营业部", 10000));
			assertTrue(host.login("10000001", "111111", null));
			// Typing this text into the stock code box opens the debug menu that offers the log
			// upload.
			host.type(R.id.auto_stockcode, "HEXIN");
			host.click("上传日志");
			assertTrue(host.runUntil(() -> !host.http.logUploads.isEmpty(), 5000));
			HttpServer.Upload upload = host.http.logUploads.get(0);
			assertEquals("G010.00.01.1.00", upload.query.get("appver"));
			// Every ZIP archive starts with the bytes "PK".
			assertEquals("PK", new String(upload.data, 0, 2, "ISO-8859-1"));

			// The exception is left uncaught on its own thread, so it ends only that thread and
			// not the test.
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("工作线程出错");
			});
			worker.start();
			// join waits until the thread has died; the main looper is then run until the report
			// has reached the server.
			worker.join();
			assertTrue(host.runUntil(() -> !host.http.crashReports.isEmpty(), 5000));
			Map<String, String> report = host.http.crashReports.get(0);
			assertEquals("IllegalStateException", report.get("EXCEPTION_TYPE"));
			assertTrue(report.get("EXCEPTION_INFO").contains("工作线程出错"));
			assertEquals("G010.00.01.1.00", report.get("APP_VERSION"));
		} finally {
			host.stop();
		}
	}
}
