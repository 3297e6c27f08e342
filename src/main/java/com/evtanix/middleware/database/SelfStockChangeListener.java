/*
 * Callback that SelfStockManager invokes, with no arguments, from notifySelfStockChange.
 */
package com.evtanix.middleware.database;

/**
 * 自选股改动侦听接口。
 */
public interface SelfStockChangeListener {
	
	public void selfStockChange();

}
