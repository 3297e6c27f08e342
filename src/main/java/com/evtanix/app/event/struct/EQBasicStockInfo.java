/*
 * Holds a stock's name, code, price, market and market type, plus mWtAmount, and these are set
 * through constructor overloads or by writing the public fields.
 */
package com.evtanix.app.event.struct;

public class EQBasicStockInfo {
	
	/**
	 * Copies five fields one by one, but not mWtAmount, so the copy's mWtAmount is null.
	 */
	public EQBasicStockInfo(EQBasicStockInfo srcStockInfo){
		mStockName = srcStockInfo.mStockName;
		mStockCode = srcStockInfo.mStockCode;
		mPrice = srcStockInfo.mPrice;
		mMarket = srcStockInfo.mMarket;
		mMarketType = srcStockInfo.mMarketType;
	}
	
	public EQBasicStockInfo(String stockName, String stockCode){
		mStockName = stockName;
		mStockCode = stockCode;
	}
	
	public EQBasicStockInfo(String stockName, String stockCode, int marketType){
		mStockName = stockName;
		mStockCode = stockCode;
		mMarketType = marketType;
	}
	
	public EQBasicStockInfo(String stockName, String stockCode, String market){
		mStockName = stockName;
		mStockCode = stockCode;
		mMarket = market;
	}
	
	/**
	 * Field initializers run before a constructor body, so the int overload's marketType replaces
	 * this 0. The other overloads keep 0.
	 */
	public int mMarketType = 0;
	
	public String mStockName;
	public String mStockCode;
	public String mPrice;
	public String mMarket;
	public String mWtAmount;
}
