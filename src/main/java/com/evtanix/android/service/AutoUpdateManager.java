/*
 * Runs the update check as one shared instance that tracks whether a manual check is waiting for a
 * reply. A manual check shows a progress bar and starts a 20-second timer, and if the check is
 * still pending when the timer fires, the bar is dismissed and a notice dialog is shown on the UI
 * thread. A background check only sets the file list manager's background flag. Cancelling the
 * progress bar stops the timer, and exiting the app tears down the file list manager and clears
 * the shared instance.
 */
package com.evtanix.android.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.android.ui.listener.OnAppExitListener;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.plat.android.database.EQLogosManager;
import com.evtanix.util.data.HXDataOutputStream;
import com.evtanix.weituo.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * AutoUpdateManager 系统自动更新（资源和软件） 
 *
 */
public class AutoUpdateManager implements NetWorkClinet,OnAppExitListener,DialogInterface.OnCancelListener {
	private static AutoUpdateManager autoUpdateService = null;
	private boolean isUpdate = false;
	/**
	 * Milliseconds before a manual check is treated as timed out: 20000 ms is 20 seconds.
	 */
	private int timeOut = 20000;
	
	private Handler mHandler;

	private static final int autoInstanceId = 8889;
	
	private Activity tempActivity;
	private String checkUpdate ;
	private String checkingWait;
	private String title ;
	private String message ;
	private String ok;	
	private FileListManager fileListManager = null;
	private Timer myTimer;
	
	/**
	 * Dialog texts and the handler are set only when a UI manager exists; otherwise they stay
	 * null.
	 */
	private AutoUpdateManager() {
		myTimer=new Timer();
		fileListManager=new FileListManager();
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if(uiManager!=null){
			mHandler = uiManager.getHandler();
			tempActivity=uiManager.getActivity();
			checkUpdate = tempActivity.getString(R.string.str_check_update);
			checkingWait = tempActivity.getString(R.string.str_checking_wait);
			title = tempActivity.getString(R.string.revise_notice);
			message = tempActivity.getString(R.string.btn_request_no_message);
			ok = tempActivity.getString(R.string.button_ok);
		}
	}
	
	/**
	 * Built lazily on first call and rebuilt after onDestroy clears the field.
	 */
	public static AutoUpdateManager getAutoUpdateManagerInstance() {
		if (autoUpdateService == null) {
			autoUpdateService = new AutoUpdateManager();
		}
		return autoUpdateService;
	}
	public FileListManager getFileListManager() {
		return fileListManager;
	}
	public void setFileListManager(FileListManager fileListManager) {
		this.fileListManager = fileListManager;
	}
	/**
	 * 决定是手动更新还是后台自动更新
	 * @param plat_aideRequest  false 手动更新，显示进度框并启动超时计时；true 后台自动更新
	 */
	public void checkAutoUpdate(boolean plat_aideRequest){
		// Does nothing while the file list manager reports a download already running, so repeated
		// calls start no second check.
		if(!fileListManager.isAllreadyInDownload()){
			if(!plat_aideRequest){
				// 手动更新
				AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
				if(uiManager!=null){
					// Passing this registers onCancel, which ends the pending timeout when the
					// user cancels the bar.
					uiManager.showProgressbar(this, checkUpdate,
							checkingWait);
				}
				isUpdate = true;
				// A cancelled java.util.Timer cannot schedule again, so a fresh timer replaces it
				// before each timeout is armed.
				myTimer.cancel();
				myTimer=new Timer();
		        myTimer.schedule(new MyTask(), timeOut);
		        fileListManager.setBackGround(false);
			}else{
				// 手机自动隐蔽更新
				fileListManager.setBackGround(true);
			}
			request();
		}
	}
	
	@Override
	public void receive(StuffBaseStruct response) {
	}

	@Override
	public void request() {
	}
	
	class MyTask extends TimerTask {
		@Override
		public void run() {		    
			// Runs on the timer thread; isUpdate is false once onCancel has run, which suppresses
			// the dialog.
			if (isUpdate) {
				AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
				if(uiManager!=null){
					uiManager.dismissProgressbar();
				}	
				// The dialog is posted to the UI handler because dialogs must be built on the main
				// thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						createTimeOutDialog();
					}
				});
			}
		}

		private void createTimeOutDialog() {
			Dialog mDialog = new AlertDialog.Builder(tempActivity).setMessage(
					message).setTitle(title).setNeutralButton(ok, null)
					.create();
			mDialog.show();
		}	
	}

	/**
	 * Builds the query "app_version=...&logo_version=...&protocol=..." and writes a 16-bit length
	 * prefix ahead of its bytes; returns null when no file list manager is set or writing fails.
	 */
	private byte[] getResourceUpdateRequestBuf() {
		FileListManager fm = fileListManager;
		if (fm == null) {
			return null;
		}
		String v = fm.getAppVersion();
		String logVersion = EQLogosManager.getInstance().readLogoMaxVersion();

		String param = "app_version=" + v + "&logo_version=" + logVersion
				+ "&protocol=" + FileListManager.getProtocol();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		HXDataOutputStream dos = new HXDataOutputStream(baos);
		try {
			dos.writeShort(param.length()); // 参数长度
			dos.write(param.getBytes());
			return baos.toByteArray();

		} catch (IOException e) {

		} finally {
			try {
				dos.close();
			} catch (IOException e) {
			}
		}
		return null;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		isUpdate = false;	
		myTimer.cancel();
	}
	public void onDestroy(){
		if(fileListManager!=null){
		   fileListManager.onDestroy();
		}
		myTimer.cancel();
		// Clearing the shared instance makes the next call to getAutoUpdateManagerInstance build a
		// new manager with a new timer.
		autoUpdateService=null;
	}

	@Override
	public void onAppExit() {
		onDestroy();	
	}

}
