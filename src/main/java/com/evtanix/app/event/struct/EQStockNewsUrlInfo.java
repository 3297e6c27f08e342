/*
 * Pairs a URL with an optional stock. With the one-argument constructor, getStockInfo returns
 * null.
 */
package com.evtanix.app.event.struct;

public class EQStockNewsUrlInfo {

	public EQStockNewsUrlInfo(String url){
		mUrl = url;
	}
	
	public EQStockNewsUrlInfo(String url, EQBasicStockInfo stockInfo){
		mUrl = url;
		mStockInfo = stockInfo;
	}

	private EQBasicStockInfo mStockInfo;
	
	private String mUrl;

	public String getUrl() {
		return mUrl;
	}

	public EQBasicStockInfo getStockInfo() {
		return mStockInfo;
	}

}
