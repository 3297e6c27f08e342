/*
 * Carries a menu id and an optional data id. The one-argument constructor leaves the data id at 0.
 */
package com.evtanix.app.event.struct;

public class EQMenuEventInfo {
	private int mMenuId;
	private int mDataId = 0;
	
	public EQMenuEventInfo(int menuId){
		mMenuId = menuId;
	}
	
	public EQMenuEventInfo(int menuId, int dataId){
		mMenuId = menuId;
		mDataId = dataId;
	}
	
	public int getMenuId(){
		return mMenuId;
	}
	
	public int getDataId(){
		return mDataId;
	}

}
