/*
 * Sends one request through MiddlewareProxy under an id taken from QueueManagement. When a table
 * reply arrives, it reads column 4 on a new thread and passes those values to
 * MiddlewareProxy.syncSelfstock. The queue registration is removed after that attempt, even when
 * it fails, or when the app exits.
 */
package com.evtanix.android.service;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.ui.listener.OnAppExitListener;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

public class SelfListSyncManager implements NetWorkClinet,OnAppExitListener {
	/**
	 * Lets the anonymous Thread remove this manager from the queue, because this inside run()
	 * would mean the thread.
	 */
	private SelfListSyncManager instance = this;

	public SelfListSyncManager() {

	}

	@Override
	public void receive(StuffBaseStruct bean) {

		if (bean instanceof StuffTableStruct) {
			// Syncing runs off the caller's thread; replies that are not tables are ignored and
			// keep the queue registration.
			new Thread() {
				@Override
				public void run() {
					final StuffTableStruct struct = (StuffTableStruct) bean;
					// 4 为股票代码列
					String[] idArray = struct.getData(4);

					try {
						MiddlewareProxy.syncSelfstock(idArray);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						QueueManagement.remove(instance);
					}
				}

			}.start();
		}
	}

	@Override
	public void request() {
		sync();
	}

	private void sync() {
		MiddlewareProxy.request(2228,
				1254, getInstanceId(),
				"onlycode=1", true, true);
	}

	/**
	 * Returns -1 when the queue is full, and the request is then sent with that id.
	 */
	public int getInstanceId() {
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void onAppExit() {
		QueueManagement.remove(instance);
	}

}
