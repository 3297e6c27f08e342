/*
 * Download progress dialog body. After inflation it binds its label and cancel button and
 * registers itself as the friendly-upgrade listener on the update manager's FileListManager.
 * Progress callbacks turn the byte counts into a percentage label. When the download finishes, it
 * unregisters, starts the app upgrade and runs an exit action. Cancel closes the download, refuses
 * the upgrade, unregisters and goes back.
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
import com.evtanix.android.service.FileListManager;
import com.evtanix.android.service.update.EQDownloadManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQExitappAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

/**
 * 显示下载进度
 */

public class DownloadProgress extends LinearLayout implements View.OnClickListener,
		FileListManager.OnFriendlyUpgradeListener {

	/**
	 * 提示
	 */
	private TextView label;
	/**
	 * 取消按钮
	 */
	private Button btnCancel;
	/**
	 * 窗口id
	 */
	public static final int DIALOGID = 2053;
	/**
	 * 用于在主线程更新提示
	 */
	private Handler handler = new Handler();

	public DownloadProgress(Context context) {
		super(context);
	}

	public DownloadProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownloadProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		label = (TextView) findViewById(R.id.download_progress_notice);
		btnCancel = (Button) findViewById(R.id.btn_download_no);

		btnCancel.setOnClickListener(this);

		// Registered only after label is bound, because progress callbacks write to it.
		FileListManager fm = AutoUpdateManager.getAutoUpdateManagerInstance()
				.getFileListManager();
		if (fm != null) {
			fm.setOnFriendlyUpgradeListener(this);
		}

	}

	@Override
	public void onDownloadProgress(String filepath, long finished, long total) {
		// Example: 512 of 2048 bytes gives 25.0, shown as 25. A total of 0 yields Infinity or NaN,
		// which the int cast turns into Integer.MAX_VALUE or 0.
		double progress = ((double) (finished) / (double) (total)) * 100;
		final String text = "已下载" + (int) progress + "%，请稍后...";
		// The text is set through the handler, so it runs on the thread that created this view.
		handler.post(new Runnable() {

			@Override
			public void run() {
				label.setText(text);
			}
		});

	}

	@Override
	public void onDownloadfinish(String file, String path) {
		FileListManager fm = AutoUpdateManager.getAutoUpdateManagerInstance()
				.getFileListManager();
		if (fm != null) {
			// Unregistering first stops any further callbacks to this view before the upgrade
			// starts and the app exits.
			fm.setOnFriendlyUpgradeListener(null);
			fm.upgradeApp();
		}
		EQExitappAction exitappAction = new EQExitappAction(1);
		MiddlewareProxy.executorAction(exitappAction);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.btn_download_no:
			EQDownloadManager downloadManager = EQDownloadManager.getInstance();
			// Cancel order: close the download file, record the refusal, unregister, then run a
			// back action.
			downloadManager.closeDownloadFile();
			FileListManager fm = AutoUpdateManager
					.getAutoUpdateManagerInstance().getFileListManager();
			if (fm != null) {
				fm.refusedUpgrade();
				fm.setOnFriendlyUpgradeListener(null);
			}
			EQBackAction backAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(backAction);
			break;
		}

	}
}
