/*
 * Holds a list of stock names and a list of stock codes, presumably matched by position, and a
 * current index into them. Until the setters are called the lists are null and the index is 0. The
 * class itself does not check that the lists have equal length or that the index is in range.
 */
package com.evtanix.app.event.struct;

import com.evtanix.util.data.List;

public class TitleLabelListStruct {
	
	private List  stockNameList;
	private List  stockCodeList;
	private int stockListIndex;


	public List getStockNameList() {
		return stockNameList;
	}


	public void setStockNameList(List stockNameList) {
		this.stockNameList = stockNameList;
	}


	public List getStockCodeList() {
		return stockCodeList;
	}


	public void setStockCodeList(List stockCodeList) {
		this.stockCodeList = stockCodeList;
	}


	public int getStockListIndex() {
		return stockListIndex;
	}


	public void setStockListIndex(int stockListIndex) {
		this.stockListIndex = stockListIndex;
	}
	
	


}
