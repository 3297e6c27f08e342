/*
 * Branch-settings row that implements Checkable by keeping its own checked flag and mirroring it
 * into a CheckedTextView that uses the btn_check drawable. A ListView can therefore tick it, and
 * the row also shows a WeituoUserInfo's branch name.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.util.business.WeituoUserInfo;
import com.evtanix.weituo.android.R;

public class SalesSettingListItem extends LinearLayout implements Checkable {

	private Object model;
	private boolean checked = false;
	private CheckedTextView checkedTextView;
	private Drawable mCheckMarkDrawable;

	public SalesSettingListItem(Context context) {
		super(context);
	}

	public SalesSettingListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 返回选中状态
	 */
	@Override
	public boolean isChecked() {
		return checked;
	}

	/**
	 * 设置选中状态
	 */
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		stateChanged();
	}

	/**
	 * checkedTextView is bound only in onFinishInflate(), so setChecked() and toggle() must be
	 * called only on an inflated row.
	 */
	private void stateChanged() {
		checkedTextView.setChecked(isChecked());
	}

	@Override
	protected void onFinishInflate() {
		mCheckMarkDrawable = getContext().getResources().getDrawable(
				R.drawable.btn_check);
		checkedTextView = (CheckedTextView) findViewById(R.id.view_sales_check);
		checkedTextView.setCheckMarkDrawable(mCheckMarkDrawable);
		super.onFinishInflate();
	}

	public void setWeituoUserInfoModel(WeituoUserInfo userInfo) {
		// A null userInfo is ignored, so the previous model and label stay.
		if (userInfo != null) {
			model = userInfo;
			TextView view = (TextView) findViewById(R.id.sales_item_text);
			view.setText(((WeituoUserInfo) model).yybname);
		}

	}

	@Override
	public void toggle() {
		checked = !checked;
		stateChanged();

	}
}
