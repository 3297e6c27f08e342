/*
 * ListView subclass for the branch settings list that only forwards the three standard
 * constructors and adds no behaviour of its own.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 营业部 列表
 * 
 */
public class SalesSettingList extends ListView {

	public SalesSettingList(Context context) {
		super(context);
	}

	public SalesSettingList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SalesSettingList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
