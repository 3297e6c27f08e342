package com.evtanix.plat.android;

/**
 * 存储页面状态
 */
public interface ISavePageState {
	
	
	/**
	 * 存储当前页面的状态.
	 */
	public void savePageState();
	

}
