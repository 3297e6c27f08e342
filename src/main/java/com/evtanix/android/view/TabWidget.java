/*
 * Horizontal bar whose children are the tabs added by addSubtab, each with an icon and a title. A
 * child's index is its tab index, and selectedIndex tracks the tab marked selected.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.weituo.android.R;

/**
 * 底部tab栏。A tap tells the listener (old index, new index) and then selects the tab;
 * requestTabFocus only selects.
 */
public class TabWidget extends LinearLayout implements View.OnClickListener {

	private HXTabClickListener tabClickListener;
	/**
	 * -1 means no tab is selected yet, so the first selection deselects nothing.
	 */
	private int selectedIndex = -1;

	public TabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHXTabClickListener(HXTabClickListener listener) {
		tabClickListener = listener;
	}

	public void addSubtab(String title, Drawable image) {
		// Inflated without attaching so the layout params fit this parent, then added as the last
		// child.
		View tab = LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator, this, false);
		((ImageView) tab.findViewById(R.id.icon)).setImageDrawable(image);
		((TextView) tab.findViewById(R.id.title)).setText(title);
		tab.setOnClickListener(this);
		addView(tab);
	}

	public void requestTabFocus(int index) {
		if (selectedIndex >= 0) {
			getChildAt(selectedIndex).setSelected(false);
		}
		selectedIndex = index;
		// index must be a valid child index, otherwise getChildAt returns null and this line
		// throws.
		getChildAt(index).setSelected(true);
	}

	@Override
	public void onClick(View v) {
		int nextIndex = indexOfChild(v);
		if (tabClickListener != null) {
			// The listener sees the old index before the change: going from tab 0 to tab 2 calls
			// onClick(0, 2), and a tap before any selection passes -1.
			tabClickListener.onClick(selectedIndex, nextIndex);
		}
		requestTabFocus(nextIndex);
	}

	public interface HXTabClickListener {
		void onClick(int currentIndex, int nextIndex);
	}
}
