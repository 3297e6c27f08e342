/*
 * Holds the code, name and market of a viewed stock and the tab index to show. The one constructor
 * overwrites every default.
 */
package com.evtanix.app.event.struct;

public class EQLookedStockInfo {
	
	public String mStockCode;
	public String mStockName;
	public String mMarket = "";
	public int mDisplayTabIndex = -1;
	
	public EQLookedStockInfo(String stockCode, String stockName, String market, int displayTabIndex){
		mStockCode = stockCode;
		mStockName = stockName;
		mMarket = market;
		mDisplayTabIndex = displayTabIndex;
	}
	
}
