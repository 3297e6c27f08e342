/*
 * Lazily created single instance whose speed task does nothing.
 */
package com.evtanix.app;

import android.content.Context;

/**
 * 网络测速记录。本客户端的行为统计没有测速记录项，所以测速任务不做事。
 */
public class PingSpeedRecordMode {

	private static PingSpeedRecordMode instance = null;

	public static PingSpeedRecordMode getInstance() {
		if (instance == null) {
			instance = new PingSpeedRecordMode();
		}
		return instance;
	}

	/**
	 * Empty body; the context is not used.
	 */
	public void startSpeedRecordTask(Context context) {
	}
}
