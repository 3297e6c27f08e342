/*
 * Names the page to switch to, with an optional stock for that page. getStockInfo returns null
 * until setStockInfo is called.
 */
package com.evtanix.app.event.struct;

public class ScreenChangeStackInfo {
	private int mToPageId;	
	private EQBasicStockInfo mStockInfo;
	
	public ScreenChangeStackInfo(int toPageId)
	{
		mToPageId = toPageId;
	}
	
	public void setStockInfo(EQBasicStockInfo stockInfo)
	{
		mStockInfo = stockInfo;
	}
	
	public EQBasicStockInfo getStockInfo()
	{
		return mStockInfo;
	}

	public int getToPageId() {
		return mToPageId;
	}
}
