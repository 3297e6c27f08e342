/*
 * Holds the title and icon strings that every menu entry and menu list share.
 */
package com.evtanix.common.ui.component;

public class EQMenu {
	protected String mTitle;	
	protected String mIcon;
	public EQMenu(String pTitle,String pIcon){
		mTitle = pTitle;
		mIcon = pIcon;
	}	
	public String getIcon(){
		return mIcon;
	}
	public String getTitle(){
		return mTitle;
	}
}
