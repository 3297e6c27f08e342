package com.evtanix.util;

import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.logcat.LogcatTools;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 日志工具: passes tags through to android.util.Log, but only while logging is on. Both
 * switches start off and are toggled by the secret words typed into the stock search box.
 */
public class Log {

	private static volatile boolean logOpen = false;
	private static volatile boolean speedLogOpen = false;

	public static boolean isLogOpen() {
		return logOpen;
	}

	public static void turnLogEnable() {
		logOpen = !logOpen;
	}

	public static void turnSpeedLogEnable() {
		speedLogOpen = !speedLogOpen;
	}

	public static void v(String tag, String msg) {
		if (logOpen) {
			android.util.Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (logOpen) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (logOpen) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (logOpen) {
			android.util.Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (logOpen) {
			android.util.Log.e(tag, msg, tr);
		}
	}

	/**
	 * 通讯日志, level is 'i', 'd' or 'e'; written under LogcatTools.SEND_LOG.
	 */
	public static void commLogRecord(String msg, char level) {
		if (level == 'e') {
			e(LogcatTools.SEND_LOG, msg);
		} else if (level == 'd') {
			d(LogcatTools.SEND_LOG, msg);
		} else {
			i(LogcatTools.SEND_LOG, msg);
		}
	}

	/**
	 * 速度日志: step is the stage of a request, from ACTION_DOWN (0) to COMPONENT_SHOW_ENTILY (10).
	 */
	public static void speedRecord(int frameId, int pageId, int instanceId, int step, String label) {
		if (speedLogOpen) {
			android.util.Log.i("speed", label + " step=" + step + " frameid=" + frameId + " pageid="
					+ pageId + " instanceid=" + instanceId + " time=" + System.currentTimeMillis());
		}
	}

	public static void showDebugDialog(String msg) {
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (logOpen && uiManager != null) {
			uiManager.showDialog(msg);
		}
	}
}
