/*
 * Title bar that builds its content from a layout chosen by XML attributes and sets the title text
 * in it.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.weituo.android.R;

/**
 * 简单导航栏: inflates the layout inflatedLayoutId into itself and shows the title in view textId.
 */
public class SimpleNaviBar extends LinearLayout {

	private TextView titleView;

	public SimpleNaviBar(Context context) {
		// With null attributes, both defaults apply.
		this(context, null);
	}

	public SimpleNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleNaviBar);
		// Indices follow R.styleable.SimpleNaviBar: inflatedLayoutId, textId.
		int layoutId = a.getResourceId(0, R.layout.view_page_simple_navi_bar);
		int textId = a.getResourceId(1, R.id.navi_title);
		// Recycled before inflating, since only the two ids are needed.
		a.recycle();
		LayoutInflater.from(context).inflate(layoutId, this);
		// The textId view must be a TextView in the inflated layout; if it is absent, titleView is
		// null and setTitle fails.
		titleView = (TextView) findViewById(textId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
