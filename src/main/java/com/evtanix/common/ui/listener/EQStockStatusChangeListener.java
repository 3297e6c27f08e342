/*
 * One callback fires when the stock becomes self stock, another when it stops being self stock.
 */
package com.evtanix.common.ui.listener;

public interface EQStockStatusChangeListener {

	public void onChangeToSelfStock();
	
	public void onChangeToNotSelfStock();
	
	/**
	 * 监听器的id,用来区分多个监听器
	 */
	public String getStockCode();
}
