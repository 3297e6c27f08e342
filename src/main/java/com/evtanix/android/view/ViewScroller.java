package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.ui.listener.OnViewChangedListener;

/**
 * 页队列的左右切换控件。Children sit side by side, each as wide as this view; the current one is
 * scrolled into sight.
 */
public class ViewScroller extends ViewGroup {

	private OnViewChangedListener viewChangeListener;
	private int currentIndex;

	public ViewScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewChangeListener(OnViewChangedListener listener) {
		viewChangeListener = listener;
	}

	/**
	 * Start page, shown without telling the listener.
	 */
	public void initWorkspace(int index) {
		currentIndex = index;
		requestLayout();
	}

	public void setCurrentView(int index) {
		currentIndex = index;
		scrollTo(index * getWidth(), 0);
		if (viewChangeListener != null) {
			viewChangeListener.onViewChange(index);
		}
	}

	/**
	 * After a screen change: shows the given page if it is a valid index, else re-snaps to the
	 * current page (callers may pass a page id).
	 */
	public void onScreenChange(int index) {
		if (index >= 0 && index < getChildCount()) {
			setCurrentView(index);
		} else {
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		scrollTo(currentIndex * width, 0);
	}
}
