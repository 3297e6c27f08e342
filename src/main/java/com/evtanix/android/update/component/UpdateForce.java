/*
 * Forced-update prompt view. After inflation it binds the content text and the update and cancel
 * buttons to its own click handler. A runtime parameter of value type 26 carries the tip text,
 * which is posted to the view through the handler. Update accepts the upgrade through the
 * FileListManager, and cancel exits the whole app through the app frame. The Component lifecycle
 * and network callbacks are empty. Two private helpers build statistics log strings and send them
 * with MiddlewareProxy.request.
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
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.weituo.android.R;

/**
 * 强制更新提示窗口
 */
public class UpdateForce extends LinearLayout implements Component,
		View.OnClickListener, NetWorkClinet {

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
	 * 窗口id
	 */
	public final static int DIALOGID = 2050;
	/**
	 * 提示语
	 */
	private String tip = "";
	/**
	 * Created only by the two-argument constructor, which XML inflation uses; the other
	 * constructors leave it null, and parseRuntimeParam posts through it.
	 */
	private Handler handler;

	public UpdateForce(Context context) {
		super(context);
	}

	public UpdateForce(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}

	public UpdateForce(Context context, AttributeSet attrs, int defStyle) {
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

	/**
	 * 发送窗口打开的统计日志
	 */
	private void requestOnDialogAppear() {

		// Example: update id 37 gives "log=UPDATE_OPEN:updateid=37,forceupdate=1".
		String content = "log=" + "UPDATE_OPEN"+":updateid="
				+AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().getUpdateId() 
				+",forceupdate=1";
		
		try {
			// A QueueFullException only skips the send; the queue entry for this view is removed
			// either way.
			MiddlewareProxy.request(2019, 1005, QueueManagement.getId(this), content, true, true);
		} catch (QueueFullException e) {
			
		}
		QueueManagement.remove(this);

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
		// Parameters of any other value type are ignored. A null or empty value still overwrites
		// tip but leaves the shown text unchanged.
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
			// Update only accepts the upgrade here; the dialog itself stays open.
			AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().acceptUpgrade();
			break;
		case R.id.btn_cancel:
			// Cancel ends the whole app instead of just closing the prompt.
			AppEntryHolder.getEQAppFrame().exitApp();
			break;
		default:
			break;
		}

	}

	/**
	 * 发送点击更新的统计日志
	 */
	private void requestButtonUpdateClicked() {
		
		// Example: update id 37 gives "log=UPDATE_DO:updateid=37", with no forceupdate field; this
		// uses the shorter request overload.
		String content = "log=" + "UPDATE_DO"+":updateid="+
				AutoUpdateManager.getAutoUpdateManagerInstance().
				getFileListManager().getUpdateId();
		
		try {
			MiddlewareProxy.request(2019, 1005, QueueManagement.getId(this), content);
		} catch (QueueFullException e) {
			
		}
		QueueManagement.remove(this);
	}

	@Override
	public void receive(StuffBaseStruct struct) {
	}

	@Override
	public void request() {

	}
}
