/*
 * First-time forced-update prompt view, built like the forced-update prompt. It binds the content
 * text and two buttons after inflation and shows a tip from a value-type-26 runtime parameter,
 * posted through the handler. Update starts the app upgrade directly and then runs an exit action.
 * Cancel runs a back action rather than exiting the app. It has no logging or network callbacks,
 * and its lifecycle methods are empty.
 */
package com.evtanix.android.update.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQExitappAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

/**
 * 强制更新提示窗口（首次）
 */
public class UpdateForceFirst extends LinearLayout implements Component,
		View.OnClickListener {

	/**
	 * 提示
	 */
	private TextView tv;
	/**
	 * 更新按钮
	 */
	private Button btnUpdate;
	/**
	 * 取消按钮
	 */
	private Button btnCancel;

	/**
	 * 提示语
	 */
	private String tip = "";
	/**
	 * Set only in the two-argument constructor used by XML inflation; parseRuntimeParam posts
	 * through it.
	 */
	private Handler handler;

	public UpdateForceFirst(Context context) {
		super(context);
	}

	public UpdateForceFirst(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}

	public UpdateForceFirst(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tv = (TextView) findViewById(R.id.content);
		btnUpdate = (Button) findViewById(R.id.btn_ok);
		btnCancel = (Button) findViewById(R.id.btn_cancel);

		btnUpdate.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public int OnNotifyProcess(String notify) {
		return 0;
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void parseRuntimeParam(EQParam param) {
		// Other value types are ignored; a null or empty value replaces tip without changing the
		// shown text.
		if (param != null && param.getValueType() == 26) {
			tip = (String) param.getValue();
			if (tip != null && !tip.equals("")) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						tv.setText(tip);
					}
				});
			}
		}
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_ok:
			// The upgrade is started before the exit action runs.
			AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().upgradeApp();
			EQExitappAction exitappAction = new EQExitappAction(1);
			MiddlewareProxy.executorAction(exitappAction);
			break;
		case R.id.btn_cancel:
			// Cancel runs a back action instead of exiting the app.
			EQBackAction backAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(backAction);
			break;
		default:
			break;
		}

	}
}
