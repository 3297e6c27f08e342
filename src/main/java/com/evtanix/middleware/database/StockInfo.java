/*
 * Holds one hx_stocklist row's code, name, pinyin, market and star as strings with no setters. Its
 * constructor and getters are protected, so DatabaseService, in the same package, builds it and
 * caches the last one.
 */
package com.evtanix.middleware.database;

/**
 * 股票相关信息的封装类
 */
public class StockInfo {
	
	/**
	 * 代码
	 */
	private String code;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 拼音
	 */
	private String pinYin;
	/**
	 * 证券类型
	 */
	private String market;
	/**
	 * 星级
	 */
	private String star;
	
	
	protected StockInfo(String code, String name, String pinYin,
			String market, String star) {
		super();
		this.code = code;
		this.name = name;
		this.pinYin = pinYin;
		this.market = market;
		this.star = star;
	}
	
	protected String getCode() {
		return code;
	}
	
	protected String getName() {
		return name;
	}
	
	protected String getPinYin() {
		return pinYin;
	}
	
	protected String getMarket() {
		return market;
	}
	
	protected String getStar() {
		return star;
	}
	
}
