/*
 * Keeps menu items in the order they were added, under one shared title and icon, and finds them
 * by id.
 */
package com.evtanix.common.ui.component;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * 以list形式保存一组menu
 */
public class EQMenuList extends EQMenu {
	protected ArrayList<EQMenuItem> mList = new ArrayList<EQMenuItem>();
	public EQMenuList(String pTitle,String pIcon){
		super(pTitle,pIcon);
	}
	public void addMenu(EQMenuItem pItem){
		mList.add(pItem);
	}
	public Iterator<EQMenuItem> getMenuIterator(){
		return mList.iterator();
	}
	/**
	 * Scans in insertion order and returns the first item with that id, so with duplicate ids the
	 * earliest one wins; returns null when nothing matches.
	 */
	public EQMenuItem getMenuItem(int pId){
		EQMenuItem l_item = null;
		for(EQMenuItem i:mList){
			if(i.mId==pId){
				l_item = i;
				break;
			}
		}
		return l_item;
	}
}
