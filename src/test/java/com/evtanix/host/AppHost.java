package com.evtanix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import com.evtanix.stub.HttpServer;
import com.evtanix.stub.TradeServer;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.weituo.android.AndroidLogoActivity;
import com.evtanix.weituo.android.R;

/**
 * Robolectric as this app's host, doing what the system and the launcher do and no more: it
 * launches AndroidLogoActivity as the launcher would, creates the activities and services the app
 * starts or binds, delivers its due alarms and runs the main looper. The start command and the
 * tests of jobs use it.
 */
public class AppHost {
	private static final long TICK_MS = 20;

	public final TradeServer tradeServer;
	public final HttpServer http;
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private final Map<String, Service> services = new HashMap<>();
	/** Intents the app sent to other apps (calls, web pages, installs). */
	public final List<Intent> outside = new ArrayList<>();

	private AppHost(TradeServer tradeServer, HttpServer http) {
		this.tradeServer = tradeServer;
		this.http = http;
	}

	/** Starts the replacement servers, then the app from the launcher. */
	public static AppHost launch() throws Exception {
		AppHost host = new AppHost(TradeServer.start(), HttpServer.start());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(host.app, AndroidLogoActivity.class);
		host.startActivity(launcher);
		return host;
	}

	/** Launches the app and takes a new user through the disclaimer and the mobile binding to the main tabs. */
	public static AppHost launchToMain() throws Exception {
		AppHost host = launch();
		String agree = host.app.getString(R.string.mzsm_agree);
		host.waitForText(agree, 20000);
		host.click(agree);
		host.runUntil(() -> host.current() instanceof LoginAndRegisterActivity, 20000);
		host.followLink("file:///android_asset/login/client.html?action=request13800000001^123456");
		host.click(host.app.getString(R.string.button_ok));
		host.runUntil(() -> host.current() instanceof Hexin, 20000);
		return host;
	}

	/**
	 * On the trading login page, picks nothing (the first branch the server lists for the bound
	 * mobile is selected), types the account and passwords and taps login; returns whether the
	 * app is then logged in to trading.
	 */
	public boolean login(String account, String tradePwd, String commPwd) {
		runUntil(() -> {
			android.widget.Spinner branches = current().findViewById(R.id.weituo_sp_yyb);
			return branches != null && branches.getCount() > 0;
		}, 10000);
		type(R.id.weituo_edit_account, account);
		type(R.id.weituo_edit_trade_password, tradePwd);
		if (commPwd != null) {
			type(R.id.weituo_edit_com_password, commPwd);
		}
		List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
		click(string(R.string.wt_login));
		// logged in, or a new message dialog (not the waiting dialog) tells why not
		return runUntil(() -> MiddlewareProxy.getmRuntimeDataManager().isLoginState()
				|| ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.AlertDialog
						&& d.isShowing() && !before.contains(d)), 20000)
				&& MiddlewareProxy.getmRuntimeDataManager().isLoginState();
	}

	/**
	 * Points the app's saved dynamic server address (its setting for the quote session, kept in
	 * _sp_dynamic_server_address) at the replacement server, logs in to trading and opens the fund
	 * risk test, the page that opens the quote session.
	 */
	public void openQuoteSession() {
		app.getSharedPreferences("_sp_dynamic_server_address", Context.MODE_PRIVATE).edit()
				.putString("unknown_server", "name=local\nip=127.0.0.1\ntcp_port=" + tradeServer.port + "\nnet=0").commit();
		if (!login("10000001", "111111", null)) {
			throw new AssertionError("login failed:\n" + screen());
		}
		click("菜单");
		click("开放式基金");
		click("风险测评");
	}

	public String string(int id) {
		return app.getString(id);
	}

	public void stop() {
		for (ActivityController<? extends Activity> c : activities) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		for (Service s : services.values()) {
			s.onDestroy();
		}
		tradeServer.close();
		http.close();
	}

	/** Runs the app until the condition holds or the time is up; returns the condition. */
	public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(TICK_MS);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Runs the app for a while. */
	public void run(long ms) {
		runUntil(() -> false, ms);
	}

	/** Waits until the screen shows the text. */
	public boolean waitForText(String text, long timeoutMs) {
		return runUntil(() -> screen().contains(text), timeoutMs);
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			startService(intent);
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (intent.getComponent() == null) {
				outside.add(intent);
			} else {
				startActivity(intent);
			}
		}
		boolean finished = false;
		for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
			Activity a = c.get();
			if (a.isFinishing() && !a.isDestroyed()) {
				c.pause().stop().destroy();
				finished = true;
			}
		}
		if (finished && current() != null) {
			// the activity below comes back to the front
			for (ActivityController<? extends Activity> c : activities) {
				if (c.get() == current()) {
					c.restart().resume();
					if (c.get().getWindow().getDecorView().isAttachedToWindow()) {
						c.windowFocusChanged(true);
					}
				}
			}
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.triggerAtTime <= System.currentTimeMillis()) {
				alarms.fireAlarm(alarm);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fires every alarm the app has set, as if its time had come. */
	public void fireAllAlarms() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			alarms.fireAlarm(alarm);
		}
		step();
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			for (ActivityController<? extends Activity> c : activities) {
				Activity a = c.get();
				if (a.getClass() == cls && !a.isFinishing() && !a.isDestroyed()) {
					c.newIntent(intent);
					return;
				}
			}
			for (ActivityController<? extends Activity> c : activities) {
				Activity a = c.get();
				if (!a.isFinishing() && !a.isDestroyed()) {
					c.pause().stop();
				}
			}
			activities.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void startService(Intent intent) {
		Service service = service(intent);
		if (service != null) {
			service.onStartCommand(intent, 0, services.size());
		}
	}

	/** Another app binds a service of this one: the system creates it if need be and hands over its binder. */
	public IBinder bind(Intent intent) {
		return service(intent).onBind(intent);
	}

	@SuppressWarnings("unchecked")
	private Service service(Intent intent) {
		ComponentName name = intent.getComponent();
		if (name == null) {
			return null;
		}
		Service service = services.get(name.getClassName());
		if (service == null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name.getClassName());
				service = Robolectric.buildService(cls, intent).create().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name.getClassName(), service);
			shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(intent));
		}
		return service;
	}

	/** The activity in front. */
	public Activity current() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return a;
			}
		}
		return null;
	}

	/** The texts that the screen shows: the front activity, then each dialog on it. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		List<View> windows = windows();
		for (int i = 0; i < windows.size(); i++) {
			sb.append(i > 0 ? "[dialog]\n" : "");
			texts(windows.get(i), sb);
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			} else if (hint != null && hint.length() > 0) {
				sb.append('(').append(hint).append(")\n");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}

	/** Clicks the shown view whose text is the given one (dialog buttons first). */
	public void click(String text) {
		// a user waits for what to tap to show up
		View[] found = new View[1];
		runUntil(() -> (found[0] = shown(text)) != null, 10000);
		View v = found[0];
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on the screen:\n" + screen());
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof android.widget.AbsSpinner)) {
				// a row of a list: the list reports the tap on the row
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				step();
				return;
			}
			v = (View) v.getParent();
		}
		v.performClick();
		step();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && tappable(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The shown view with this text that a user can tap, the top window first. */
	private View shown(String text) {
		View v = null;
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0 && v == null; i--) {
			v = find(windows.get(i), text);
		}
		return v;
	}

	/** The front activity's window, then the dialogs, popups and toasts shown over it, the top one last. */
	private List<View> windows() {
		List<View> all = android.view.WindowManagerGlobal.getInstance().getWindowViews();
		int front = current() == null ? 0 : all.indexOf(current().getWindow().getDecorView());
		List<View> shown = new ArrayList<>();
		for (View w : all.subList(Math.max(front, 0), all.size())) {
			if (w.getVisibility() == View.VISIBLE) {
				shown.add(w);
			}
		}
		return shown;
	}

	/** A text the user can tap: it or a view holding it takes clicks, or it is a row of a list. */
	private static boolean tappable(View v) {
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable() || v.getParent() instanceof AdapterView) {
				return true;
			}
		}
		return false;
	}

	/** Presses the back key. */
	public void back() {
		current().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		current().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		step();
	}

	/** Follows a link of the web page shown, as a tap on it does. */
	public void followLink(String url) {
		WebView web = find(current().getWindow().getDecorView(), WebView.class);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		step();
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = find(((ViewGroup) v).getChildAt(i), cls);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Types into the view with this id in the front activity, as a user would. */
	public void type(int id, String text) {
		TextView t = (TextView) shown(id);
		t.requestFocus();
		t.setText(text);
		step();
	}

	/** Taps the shown view with this id. */
	public void press(int id) {
		shown(id).performClick();
		step();
	}

	/** The shown view with this id, the top window first (pages below the front one keep views with the same ids). */
	private View shown(int id) {
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = withId(windows.get(i), id);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no view " + id + " on the screen:\n" + screen());
	}

	private static View withId(View v, int id) {
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withId(((ViewGroup) v).getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
