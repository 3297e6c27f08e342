/*
 * Displays one transfer result row by copying a model's three texts and colors into the child text
 * views it finds after inflation. setModel must be called after onFinishInflate, because the view
 * fields are null until then.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.weituo.android.R;

public class WeiTuoTransferResultItemView extends RelativeLayout {
	private TextView type;
	private TextView transferMoney;
	private TextView status;

	public WeiTuoTransferResultItemView(Context context) {
		this(context, null);
	}

	public WeiTuoTransferResultItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeiTuoTransferResultItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		type = (TextView) findViewById(R.id.type);
		status = (TextView) findViewById(R.id.status);
		transferMoney = (TextView) findViewById(R.id.transfer_money);
	}

	/**
	 * A null model leaves the row showing whatever it held before, which matters when ListView
	 * recycles this view. Colors go straight to setTextColor as ARGB ints, so a color slot left at
	 * 0 draws transparent text.
	 */
	public void setModel(WeiTuoTransferResult.WeiTuoTransferResultItemModel model) {
		if (model != null) {
			type.setText(model.getType());
			type.setTextColor(model.getTypeColor());
			status.setText(model.getStatus());
			status.setTextColor(model.getStatusColor());
			transferMoney.setText(model.getMoneyValue());
			transferMoney.setTextColor(model.getMoneyValueColor());
		}
	}

}
