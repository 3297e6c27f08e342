package com.evtanix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.evtanix.android.remoteconnect.aidl.IShutdownService;
import com.evtanix.android.remoteconnect.aidl.RequestJsonBuilder;
import com.evtanix.android.remoteconnect.aidl.mIservice;

/**
 * Stands in for the quote app that works with this trading app, another app that can't be had:
 * its mIservice hands an order over as JSON (caller, type "1", message [market, code, 0 buy or
 * 1 sell, name]), and it closes the trading app through that app's ShutdownService (closeDLWT).
 */
public class QuoteApp extends mIservice.Stub {
	public static final String PACKAGE = "com.evtanix.plat.android.gpad";

	private volatile String order;

	/** Installs the quote app on the device: its order service answers the trading app's bind. */
	public static QuoteApp install(Application app) {
		QuoteApp quoteApp = new QuoteApp();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(mIservice.class.getName()).setPackage(PACKAGE),
				new ComponentName(PACKAGE, PACKAGE + ".OrderService"), quoteApp);
		return quoteApp;
	}

	/** Hands an order over; the trading app reads it when its trading screens open. */
	public void order(String market, String code, String name, boolean buy) {
		StringBuffer json = new StringBuffer();
		RequestJsonBuilder.buildJson(json, PACKAGE, "1", new String[] { market, code, buy ? "0" : "1", name });
		order = json.toString();
	}

	@Override
	public String getRemoteJson() {
		return order;
	}

	@Override
	public void setRemoteJson(String json) {
		order = json;
	}

	/** Asks the trading app, through the binder of its ShutdownService, to close its screens. */
	public static boolean closeTrading(IBinder shutdownService) throws RemoteException {
		return IShutdownService.Stub.asInterface(shutdownService).closeDLWT();
	}
}
