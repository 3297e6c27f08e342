package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.evtanix.android.remoteconnect.aidl.ShutdownService;
import com.evtanix.host.AppHost;
import com.evtanix.stub.QuoteApp;
import com.evtanix.weituo.android.R;

/** What the system and other apps tell the app: network up, SMS sent, battery low, an order, close. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {
	@Test
	public void networkSmsBatteryOrderAndRemoteClose() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		QuoteApp quoteApp = QuoteApp.install(app);
		AppHost host = AppHost.launch();
		try {
			String agree = host.string(R.string.mzsm_agree);
			assertTrue(host.waitForText(agree, 20000));
			// the network comes up before the app has started its connection: it connects now
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			assertTrue(host.runUntil(() -> !host.tradeServer.log.isEmpty(), 5000));

			host.click(agree);
			host.runUntil(() -> host.current() instanceof LoginAndRegisterActivity, 20000);
			host.followLink("file:///android_asset/login/client.html?action=sms^receiver=10690000^content=BD^type=ChinaMobile^nextpage=file:///android_asset/login/reg.html");
			// the radio reports the message sent
			shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(app, Activity.RESULT_OK, null);
			host.run(200);
			assertEquals("信息已发送", ShadowToast.getTextOfLatestToast());
			host.followLink("file:///android_asset/login/client.html?action=request13800000001^123456");
			host.click(host.string(R.string.button_ok));
			assertTrue(host.runUntil(() -> host.current() instanceof Hexin, 20000));

			// the battery runs low: the app stops real-time data (trading pages have none) and runs on
			app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
			host.run(200);

			// the quote app hands a buy order over; the trading screens open with it after login
			quoteApp.order("1", "600000", "浦发银行", true);
			assertTrue(host.waitForText("模拟证券-上海营业部", 10000));
			assertTrue(host.login("10000001", "111111", null));
			assertTrue(host.waitForText("浦发银行", 5000));
			assertTrue(host.screen().contains("600000"));
			assertEquals(null, quoteApp.getRemoteJson());

			Hexin hexin = (Hexin) host.current();
			QuoteApp.closeTrading(host.bind(new Intent(app, ShutdownService.class)));
			assertTrue(host.runUntil(() -> hexin.isDestroyed(), 2000));
		} finally {
			host.stop();
		}
	}
}
