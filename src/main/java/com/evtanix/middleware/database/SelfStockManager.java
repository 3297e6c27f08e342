/*
 * Keeps a list of listeners and, when notifySelfStockChange is called, invokes each one's
 * selfStockChange in the order they were added. Nothing in this class triggers a notification, so
 * whoever changes the self stocks has to call it.
 */
package com.evtanix.middleware.database;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 自选股改动管理器。<br>
 * 包括对侦听者的添加、删除以及管理。
 */
public class SelfStockManager {
	
	/**
	 * Duplicates are allowed, so a listener added twice is notified twice, and remove drops only
	 * its first occurrence.
	 */
	private ArrayList<SelfStockChangeListener> selfStockListenerList = new ArrayList<SelfStockChangeListener>();

	/**
	 * 添加侦听者
	 * @param listener
	 */
	public void addSelfStockChangeListener(SelfStockChangeListener listener) {
		selfStockListenerList.add(listener);
	}
	
	/**
	 * 移除侦听者
	 * @param listener
	 */
	public void removeSelfStockChangeListener(SelfStockChangeListener listener) {
		selfStockListenerList.remove(listener);
	}
	
	/**
	 * 通知改变
	 */
	public void notifySelfStockChange() {
		if (selfStockListenerList.size() > 0) {
			Iterator<SelfStockChangeListener> iterator = selfStockListenerList.iterator();
			// Listeners must not add or remove listeners during this loop, because the ArrayList
			// iterator then throws ConcurrentModificationException.
			while (iterator.hasNext()) {
				SelfStockChangeListener listener = iterator.next();
				listener.selfStockChange();
			}
		}
	}

}
