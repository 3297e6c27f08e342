/*
 * Drives the app's self-upgrade flow: it reads a JSON version file from app storage into a list of
 * file entries and compares that version with the one stored in the file database. Depending on
 * the result, it asks the UI layer to open upgrade frames. Accepting an upgrade clears the
 * database queue, stores the new list through AutoUpdateDBController, and hands each add or modify
 * entry to EQDownloadManager, with this object as the download listener. Download callbacks set an
 * in-download flag, open a frame when a download starts with progress, forward progress to an
 * optional listener and pass completion to the database controller. The expected call order is
 * parseFileListFile, then cmpShowDialog, then acceptUpgrade or refusedUpgrade. Every method that
 * uses sql or the storage paths needs init to have found a UI manager.
 */
package com.evtanix.android.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.evtanix.android.service.update.EQDownloadManager;
import com.evtanix.android.service.update.EQFileStruct;
import com.evtanix.android.service.update.EQSiteFileFetch;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.Log;
import com.evtanix.util.config.FileConfig;
import com.evtanix.weituo.android.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListManager implements EQSiteFileFetch.OnNotifyDownloadListener {

	private static final String TAG = "FileListManager";

	/**
	 * 升级包下载进度与完成回调
	 */
	public static interface OnFriendlyUpgradeListener {
		/**
		 * This class never calls it directly; the listener is handed to the database controller
		 * together with the file list when a download finishes.
		 */
		public void onDownloadfinish(String filename, String filepath);

		/**
		 * Called from onNotifyProgress with the file name, step and count whenever the callback is
		 * not a start with a positive step.
		 */
		public void onDownloadProgress(String filename, long current, long total);
	}

	/**
	 * Subfolder of the SD card directory that is searched for the last downloaded package.
	 */
	public final static String FOLDER = "10jqka";

	public final static String FILE_STATE_DOWNLOADING = "1";
	public final static String FILE_STATE_READY = "0";
	/**
	 * Only entries whose option matches add or modify, ignoring case, are passed to the download
	 * manager by downloadFiles.
	 */
	public final static String FILE_OPTION_ADD = "add";
	public final static String FILE_OPTION_MODIFY = "modify";

	/**
	 * 删除软件
	 */
	public final static String FILE_OPTION_DEL = "del";
	public final static String FILE_TYPE_IMG = "img";
	public final static String FILE_TYPE_APP = "exe";
	public final static String FILE_TYPE_SQL = "sql";
	public final static String FILE_TYPE_TXT = "txt";
	/**
	 * Only FILE_PURPOSE_UPGRADE makes showUpdateDialog open the upgrade prompt; entries with other
	 * purposes open nothing there.
	 */
	public final static String FILE_PURPOSE_UPGRADE = "upgrade";
	public final static String FILE_PURPOSE_UPGRADE_UNTRA = "upgrade_untra";
	public final static String FILE_PURPOSE_UPGRADE_F = "upgrade_f";

	/**
	 * FilelistDBHelper.onCreate also writes this value into the seeded version row.
	 */
	public final static String currentProtocol = "1";// 当前协议版本

	private EQFileStruct mFileStruct;

	/**
	 * Taken from the selected list entry by parseFileListFile; a null value makes that method
	 * report no list.
	 */
	protected String downLoadurl = null;
	/**
	 * Index of the entry whose version, URL, name and purpose are used; this class never changes
	 * it from 0, so the first parsed entry always wins.
	 */
	private int autoUpdateIndex = 0;

	private Context context;
	private AutoUpdateDBController sql;
	private String filesPath;
	private String cachePath;
	/**
	 * Overwritten with a fixed value on every JSON parse, so a value set earlier with setUpdateId
	 * does not survive a parse.
	 */
	private String updateId = "";
	private String userPurpose = "";
	private boolean needUpgradeApp;
	/**
	 * While true, a missing SD card is not reported to the user with a dialog.
	 */
	private boolean isBackGround = true;
	/**
	 * Set by any progress callback and cleared only by onNotifyStoped; while it is set,
	 * parseFileListFile reports no list.
	 */
	private boolean allreadyInDownLoad;

	public boolean isBackGround() {
		return isBackGround;
	}

	public void setBackGround(boolean isBackGround) {
		this.isBackGround = isBackGround;
	}

	/**
	 * Trading window used by isInTradePeriod: weekdays from 9:00 up to and including 15:29.
	 */
	private int tradeStartHour = 9;
	private int tradeClosedHour = 15;
	private int tradeClosedMinute = 30;

	/**
	 * Entries are appended by each parse, emptied by a parse error, and replaced by the database
	 * controller's returned list in acceptUpgrade.
	 */
	protected Vector<EQFileStruct> fileList = new Vector<EQFileStruct>();
	protected String newProtocol = currentProtocol;
	/**
	 * Dotted version string compared segment by segment in compareVersion; replaced at init by the
	 * database value when one exists.
	 */
	protected String currentVersion = "G010.00.01.1.00";
	protected String newVersion = "0";
	protected String appVersion = "0";

	protected OnFriendlyUpgradeListener onFriendlyUpgradeListener;

	public FileListManager() {
		init();
	}

	/**
	 * Does nothing when no UI manager exists, which leaves context, the paths and sql null.
	 */
	protected void init() {
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null) {
			context = uiManager.getActivity();
			filesPath = context.getFilesDir().getPath();
			cachePath = context.getCacheDir().getPath();
			sql = new AutoUpdateDBController();
			String fileVersion = sql.getAPPVersionInFileDB();
			if (fileVersion != null) {
				currentVersion = fileVersion;
			}
			appVersion = "G010.00.01";
		}
	}

	public String getUpdateId() {
		return updateId;
	}

	public void setUpdateId(String updateId) {
		this.updateId = updateId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public String getUserPurpose() {
		return userPurpose;
	}

	public void setUserPurpose(String purpose) {
		this.userPurpose = purpose;
	}

	/**
	 * 判断上次是不是有需要升级的软件没下载完
	 * 
	 * @return
	 */
	private boolean isUpdateFileDownLoadFinished() {
		return sql.isUpdateFileDownLoadFinished();
	}

	/**
	 * 判断上次下载的apk是否存在
	 * 
	 * @return
	 */
	private boolean isDownLoadFileExists() {
		boolean result = false;
		String fileName = sql.getDownLoadFileName();
		File file = HexinUtils.getSdcardDirectory();
		if (file == null) {
			if (!isBackGround)
				showNeedSdcardDialog();
		} else {
			file = new File(file.getPath() + File.separator + FOLDER
					+ File.separator + fileName);
			if (file.exists() == true) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 弹出需要SD卡的提示框
	 */
	private void showNeedSdcardDialog() {
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null) {
			Activity activity = (Activity) uiManager.getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setMessage(
							activity.getResources().getString(
									R.string.needSdcard))
					.setTitle(
							activity.getResources().getString(R.string.notice))
					.setNeutralButton(R.string.label_ok_key, null);

			Dialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Returns true only when the local version file exists, parsing left at least one entry, no
	 * download is running, and entry 0 has both a version and a URL. Each call appends another
	 * parsed entry, so entry 0 stays the first one parsed.
	 */
	public boolean parseFileListFile() {
		boolean haveFileList = false;
		if (checkFileListFileExists() == true) {
			loadFilelistFromFile("gphoneappversion.txt");
			if (fileList != null && fileList.size() > 0) {
				if (!allreadyInDownLoad) {
					newVersion = fileList.get(autoUpdateIndex).getApp_ver();
					downLoadurl = fileList.get(autoUpdateIndex).getUrl();
					if (newVersion != null && downLoadurl != null) {
						haveFileList = true;
					}
				}
			}
		}
		return haveFileList;
	}

	/**
	 * Opens the upgrade prompt only when the server version is strictly newer than the local one.
	 */
	public void cmpShowDialog() {
		boolean flag = compareVersion(currentVersion, newVersion);
		if (flag) {
			showUpdateDialog();
		}
	}

	/**
	 * 版本比较
	 * 
	 * @param localVer
	 * @param serverVer
	 * @return
	 */
	private boolean compareVersion(String localVer, String serverVer) {
		// Both strings must have the same number of dot-separated parts; the first differing part
		// decides. Example: "G010.00.01.1.00" against "G010.00.02.1.00" gives 5 parts each, the
		// third differs, and 1 < 2 gives true. Equal strings, a different part count, or "01"
		// against "1" (numerically equal) give false. A non-numeric differing part such as "G010"
		// against "G011" throws NumberFormatException, which is caught and gives false.
		boolean flag = false;
		String[] localTmps = localVer.split("\\.");
		String[] serverTmps = serverVer.split("\\.");

		try {
			if (localTmps.length == serverTmps.length) {

				for (int k = 0; k < localTmps.length; k++) {
					if (!localTmps[k].equals(serverTmps[k])) {
						int c1 = Integer.valueOf(localTmps[k]);
						int d1 = Integer.valueOf(serverTmps[k]);
						if (c1 < d1) {
							flag = true;
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			return flag;
		}

		return flag;
	}

	/**
	 * 检查是否和上次服务器返回的下载文件名是否一致
	 * 
	 * @return
	 */
	private boolean checkFileNameConsistent() {
		String newFileName = fileList.get(autoUpdateIndex).getFilename();
		String currentFileName = sql.getFileNameInFileDB();
		return newFileName.equals(currentFileName);
	}

	/**
	 * 检查否和上次服务器返回的升级目的是否一致
	 * 
	 * @return
	 */
	private boolean checkPurposeConsistent() {
		String newPurpose = fileList.get(autoUpdateIndex).getPurpose();
		String currentPurpose = sql.getPurposeInFileDB();
		return newPurpose.equals(currentPurpose);
	}

	/**
	 * 弹出升级小提示对话框
	 */
	private void showUpdateDialog() {
		// Sets mFileStruct to the selected entry and sends its tip text as the frame's parameter.
		if (fileList == null || fileList.isEmpty())
			return;
		mFileStruct = fileList.get(autoUpdateIndex);
		if (mFileStruct.getPurpose().equals(FILE_PURPOSE_UPGRADE)) {
			if (mFileStruct != null) {
				EQGotoFrameAction showUpdateFriendlyAction = new EQGotoFrameAction(
						0, 2052);
				EQParam upParam = new EQParam(26, mFileStruct.getTip());
				showUpdateFriendlyAction.setRuningInUIThread(false); // 是否在界面线程中执行界面切换，非必须
				showUpdateFriendlyAction.setParam(upParam);
				MiddlewareProxy.executorAction(showUpdateFriendlyAction);
			}
		}
	}

	/**
	 * 判断是否处在交易时间段
	 * 
	 * @return
	 */
	public boolean isInTradePeriod() {
		// Uses the device's default time zone through Calendar.getInstance. Example: Monday 15:29
		// gives true, 15:30 gives false, 8:59 gives false, and Saturday gives false at any hour.
		boolean result;
		Calendar ca = Calendar.getInstance();
		int minute = ca.get(Calendar.MINUTE);
		int hour;
		hour = ca.get(Calendar.HOUR_OF_DAY);
		int week = ca.get(Calendar.DAY_OF_WEEK);
		if ((week != Calendar.SATURDAY) && (week != Calendar.SUNDAY)
				&& hour >= tradeStartHour && (hour <= tradeClosedHour)
				&& ((hour != tradeClosedHour) || (minute <= tradeClosedMinute - 1)))
			result = true;
		else
			result = false;
		return result;
	}

	/**
	 * 弹出升级安装对话框
	 */
	private void showInstallUpdateDialog() {
		String purpose = sql.getPurposeInFileDB();
		if (purpose.equals(FILE_PURPOSE_UPGRADE)) {
			EQGotoFrameAction showUpdateInstallAction = new EQGotoFrameAction(
					0, 2057);
			// 是否在界面线程中执行界面切换，非必须
			showUpdateInstallAction.setRuningInUIThread(false);
			MiddlewareProxy.executorAction(showUpdateInstallAction);
		} else if (purpose.equals(FILE_PURPOSE_UPGRADE_F)) {
			EQGotoFrameAction showUpdateInstallAction = new EQGotoFrameAction(
					0, 2814);
			// 是否在界面线程中执行界面切换，非必须
			showUpdateInstallAction.setRuningInUIThread(false);
			MiddlewareProxy.executorAction(showUpdateInstallAction);
		} else if (purpose.equals(FILE_PURPOSE_UPGRADE_UNTRA)) {
			if (isInTradePeriod()) {
				EQGotoFrameAction showUpdateInstallAction = new EQGotoFrameAction(
						0, 2057);
				// 是否在界面线程中执行界面切换，非必须
				showUpdateInstallAction.setRuningInUIThread(false);
				MiddlewareProxy.executorAction(showUpdateInstallAction);
			} else {
				EQGotoFrameAction showUpdateInstallAction = new EQGotoFrameAction(
						0, 2814);
				// 是否在界面线程中执行界面切换，非必须
				showUpdateInstallAction.setRuningInUIThread(false);
				MiddlewareProxy.executorAction(showUpdateInstallAction);
			}

		}
	}

	/**
	 * 检查本地是否有文件列表存在
	 * 
	 * @return
	 */
	private boolean checkFileListFileExists() {
		// Looks for the version file in the app's internal files directory.
		File fileList = new File(filesPath + File.separator
				+ "gphoneappversion.txt");
		return fileList.exists();
	}

	/**
	 * A null stream returns without touching the list. Lines are joined with no separator, which
	 * is fine for JSON. The JSON must hold an "appversion" string and a "urls" array. The result
	 * is one entry with option add, purpose upgrade and type exe. Any null, JSON or IO error
	 * empties the whole list, not just this entry. An empty "urls" array makes getString(0) throw,
	 * so the list is cleared.
	 */
	protected void parserFileListFromJson(InputStream in) {
		if (in == null) {
			return;
		}
		StringBuilder sBuilder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			String line = reader.readLine();
			while (line != null) {
				sBuilder.append(line);
				line = reader.readLine();
			}
			Log.i(TAG, sBuilder.toString());

			EQFileStruct fileStruct = new EQFileStruct();
			updateId = "210";
			fileStruct.setOption(FileListManager.FILE_OPTION_ADD);
			fileStruct.setPurpose(FILE_PURPOSE_UPGRADE);
			fileStruct.setType(FILE_TYPE_APP);

			JSONObject json = new JSONObject(sBuilder.toString());

			String appversion = json.getString("appversion");
			fileStruct.setApp_ver(appversion);
			Log.i(TAG, "appversion=" + appversion);

			JSONArray array = json.getJSONArray("urls");

			// Picks one mirror uniformly. With 3 URLs, Math.random()*3 lies in [0,3), and
			// truncation gives 0, 1 or 2.
			int randomIndex = (int) (Math.random() * array.length());

			String url = array.getString(randomIndex);
			Log.i(TAG, "url=" + url);
			fileStruct.setUrl(url);
			String filename = analysisURL(url);
			fileStruct.setFilename(filename);
			Log.i(TAG, "Filename=" + fileStruct.getFilename());
			fileList.add(fileStruct);
		} catch (NullPointerException e) {
			e.printStackTrace();
			fileList.removeAllElements();
		} catch (JSONException e) {
			e.printStackTrace();
			fileList.removeAllElements();
		} catch (IOException e) {
			e.printStackTrace();
			fileList.removeAllElements();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the text after the last slash: ".../a/b.apk" gives "b.apk", a trailing slash gives
	 * "", and a URL with no slash gives null.
	 */
	private String analysisURL(String URL) {
		String fimeName = null;
		int index = URL.lastIndexOf("/");
		if (index != -1) {
			fimeName = URL.substring(index + 1);
		}
		return fimeName;
	}

	/**
	 * Also dismisses any progress bar; it does nothing when no UI manager exists.
	 */
	public void showDialog(String msg) {
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null) {
			uiManager.showDialog("提示", msg);
			uiManager.dismissProgressbar();
		}
	}

	/**
	 * 接受升级（ 保存升级数据到数据库中，开始下载提示框并下载文件）
	 */
	public void acceptUpgrade() {
		// The order matters. Any open download is closed before the database queue is cleared and
		// refilled. Then the list returned by the controller is the one downloaded, since
		// downloadFiles reads each entry's path. Setting currentVersion to newVersion keeps a
		// later cmpShowDialog from prompting again.
		if (fileList != null && fileList.size() > 0) {
			EQDownloadManager manager = EQDownloadManager.getInstance();
			manager.closeDownloadFile();
			currentVersion = newVersion;
			sql.deleteAllFileDate();// 删除原升级包
			// 将当前包文件加入数据库升级队列
			this.fileList = sql.insertFileListAndGetNewFilelist(fileList,
					cachePath);
			// 开始下载文件
			downloadFiles(fileList, this);
		}
	}

	/**
	 * 拒绝升级
	 */
	public void refusedUpgrade() {
		sql.deleteAllFileDate();// 删除当前包要升级的数据
		// Example: "0" against "G010.00.02.1.00" splits into 1 and 5 parts, so compareVersion
		// returns false and no prompt appears.
		currentVersion = "0"; // //拒绝升级则放弃此次任务，设主版本号为‘0’以免再次启动下载引导升级
	}

	public void upgradeApp() {
		sql.upgradeApp();
	}

	@Override
	public void onNotifyfinish(String path, String fileName) {
		// Completion handling, including any call to the friendly-upgrade listener, is delegated
		// to the database controller along with the current list.
		sql.onNotifyfinish(path, fileName, onFriendlyUpgradeListener, fileList);
	}

	@Override
	public void onNotifyProgress(String name, boolean start, long step,
			long count) {
		// A start callback with step 0 does not open the frame and is forwarded as progress
		// instead.
		allreadyInDownLoad = true;
		long downloadFinishedSize = step;
		if (start && downloadFinishedSize > 0) {
			EQGotoFrameAction showUpdateFriendlyAction = new EQGotoFrameAction(
					0, 2053);
			showUpdateFriendlyAction.setRuningInUIThread(false); // 是否在界面线程中执行界面切换，非必须
			MiddlewareProxy.executorAction(showUpdateFriendlyAction);
		} else {// 当前状态是更新进度
			if (onFriendlyUpgradeListener != null)
				onFriendlyUpgradeListener.onDownloadProgress(name, step, count);
		}

	}

	/**
	 * 开始下载
	 * 
	 * @param file
	 * @param listener
	 */
	public void downloadFiles(Vector<EQFileStruct> file,
			EQSiteFileFetch.OnNotifyDownloadListener listener) {
		// Builds one site bean per entry from its path, URL and file name. Only add or modify
		// entries are queued, all with the same listener.
		EQFileStruct temp = null;
		for (int i = 0; i < file.size(); i++) {
			temp = file.elementAt(i);
			EQSiteInfoBean bean = new EQSiteInfoBean();
			bean.setFilePath(temp.getPath());
			bean.setSiteURL(temp.getUrl());
			bean.setFileName(temp.getFilename());

			if (FileListManager.FILE_OPTION_ADD
					.equalsIgnoreCase(temp.getOption())
					|| FileListManager.FILE_OPTION_MODIFY.equalsIgnoreCase(temp
							.getOption())) {
				EQDownloadManager.getInstance().downloadFile(bean, listener);
			} else if (FileListManager.FILE_OPTION_DEL.equalsIgnoreCase(temp
					.getOption())) {

			}
		}
	}

	public void setOnFriendlyUpgradeListener(
			OnFriendlyUpgradeListener listener) {
		this.onFriendlyUpgradeListener = listener;
	}

	/**
	 * Stops the shared download manager and closes the database; sql must have been created by
	 * init.
	 */
	public void onDestroy() {
		EQDownloadManager.onDestroy();
		sql.close();
	}

	protected void loadFilelistFromFile(String filename) {
		// Unlike init, this does not check for a null UI manager.
		Context context = MiddlewareProxy.getUiManager().getActivity();
		parserFileListFromJson(FileConfig.openFileInputStream(context, filename));
	}

	public static String getProtocol() {
		return currentProtocol;
	}

	@Override
	public void onNotifyStoped() {
		// Clearing the flag lets the next parseFileListFile report a list again.
		allreadyInDownLoad = false;
	}

	public boolean isAllreadyInDownload() {
		return allreadyInDownLoad;
	}

	@Override
	public void	 onNotifyDownLoadError(String msg) {
		showDialog(msg);
	}
}
