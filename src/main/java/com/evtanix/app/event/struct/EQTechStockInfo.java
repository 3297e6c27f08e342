/*
 * Extends the basic stock data with a tech id, or a page navi and controller id, and records which
 * of the two was set last. Receivers check isType with TECHINFO_TYPE_CHANGE_TECH or
 * TECHINFO_TYPE_CHANGE_PAGENAVI.
 */
package com.evtanix.app.event.struct;

public class EQTechStockInfo extends EQBasicStockInfo {
	
	public static int TECHINFO_TYPE_CHANGE_TECH = 1;
	public static int TECHINFO_TYPE_CHANGE_PAGENAVI = 2;

	private int mTechId = 0;
	private int mPageNaviId = 0;
	private int mControllerId = 0;
	private int mInfoType;

	public EQTechStockInfo(EQTechStockInfo srcStockInfo)
	{
		// Only the tech id is copied here. The info type stays 0, so on the copy isType returns
		// false for both kinds until setTech or setPageNavi is called.
		super(srcStockInfo);
		
		mTechId = srcStockInfo.mTechId;
	}
	
	public EQTechStockInfo(String stockName, String stockCode)
	{
		super(stockName, stockCode);
	}
	
	public EQTechStockInfo(String stockName, String stockCode, int marketType)
	{
		super(stockName, stockCode, marketType);
	}
	
	public EQTechStockInfo(String stockName, String stockCode, String market)
	{
		super(stockName, stockCode, market);
	}
	
	/**
	 * Setting the tech switches the info type, so the later of setTech and setPageNavi decides
	 * what isType reports.
	 */
	public void setTech(int techId){
		mInfoType = TECHINFO_TYPE_CHANGE_TECH;
		mTechId = techId;
	}
	
	public int getTech(){
		return mTechId;
	}
	
	public boolean isType(int type){
		return mInfoType == type;
	}
	
	public void setPageNavi(int pageNaviId, int controllerId){
		this.mPageNaviId = pageNaviId;
		this.mControllerId = controllerId;
		mInfoType = TECHINFO_TYPE_CHANGE_PAGENAVI;
	}
	
	public int getPageNaviId(){
		return mPageNaviId;
	}
	
	public int getControllerId(){
		return mControllerId;
	}
	
}
