/*
 * A title bar whose back button runs EQBackAction(1) through MiddlewareProxy. The button is looked
 * up and wired in onFinishInflate, once the children exist. The other Component callbacks do
 * nothing.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

/**
 * 自定义RzrqChangePasswordPageNavi
 * 
 */
public class RzrqChangePasswordPageNavi extends LinearLayout implements
		Component, View.OnClickListener {
	private Button mBackBtn = null;// 返回键

	public RzrqChangePasswordPageNavi(Context context) {
		super(context);
	}

	public RzrqChangePasswordPageNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		mBackBtn = (Button) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public int OnNotifyProcess(String url) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(EQParam eqparam) {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		if (v == mBackBtn) {
			EQBackAction backAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(backAction);
		}
	}
}
