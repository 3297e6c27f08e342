/*
 * Keeps the splash-screen logos. startUpgradeOnService fetches an XML list over HTTP, downloads
 * each entry newer than the highest local version, and inserts it with its image through
 * EQLogosProvider. readBitmap picks the image to show today, and deleteExpiredBitmap removes rows
 * whose end date has passed; dates are compared as yyyyMMdd strings from getToday. downloadCount
 * tracks downloads that have started but not ended, which fileDowloadFinish reports on.
 */
package com.evtanix.plat.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evtanix.android.service.update.EQDownloadManager;
import com.evtanix.android.service.update.EQSiteFileFetch;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.XMLParseResult;
import com.evtanix.util.config.EQConstants;
import com.evtanix.util.config.FileConfig;
import com.evtanix.weituo.android.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 启动画面logo管理：通过 EQLogosProvider 读取当前有效的logo、删除过期logo，
 * 并从 R.string.operation_logo_url 的logo列表下载比本地版本新的logo。
 * 列表为 XML，每个 item 带 version、startDate、endDate（yyyyMMdd）、filename、url 属性。
 */
public class EQLogosManager {

	private static EQLogosManager logosManager = null;

	// 尚未结束的下载个数
	private int downloadCount = 0;

	public static EQLogosManager getInstance() {
		if (logosManager == null) {
			logosManager = new EQLogosManager();
		}
		return logosManager;
	}

	private static String getToday() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/**
	 * @return 今天有效、版本最高的logo图片数据，没有则返回null
	 */
	public byte[] readBitmap(Context context) {
		byte[] bitmap = null;
		String today = getToday();
		// Selects rows whose begin and end include today, highest version first, and returns only
		// the first row's image; if versions 2 and 5 are both valid today, version 5 wins.
		Cursor cursor = context.getContentResolver().query(EQLogosProvider.CONTENT_URI,
				new String[] { EQLogoDBHelper.BITMAP },
				EQLogoDBHelper.BEGIN + "<=? AND " + EQLogoDBHelper.END + ">=?", new String[] { today, today },
				EQLogoDBHelper.VERSION + " DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				bitmap = cursor.getBlob(0);
			}
			cursor.close();
		}
		return bitmap;
	}

	/**
	 * @return 本地logo的最高版本，没有logo时为"0"
	 */
	public String readLogoMaxVersion() {
		String version = "0";
		Cursor cursor = HexinApplication.hexinApplication.getContentResolver().query(EQLogosProvider.CONTENT_URI,
				new String[] { "max(" + EQLogoDBHelper.VERSION + ")" }, null, null, null);
		if (cursor != null) {
			// MAX over an empty table yields one row holding NULL, which is why isNull is checked
			// before the value is read.
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				version = cursor.getString(0);
			}
			cursor.close();
		}
		return version;
	}

	public void deleteExpiredBitmap(Context context) {
		// Removes rows whose end is earlier than today as a string; a logo that ends today is
		// kept.
		context.getContentResolver().delete(EQLogosProvider.CONTENT_URI, EQLogoDBHelper.END + "<?",
				new String[] { getToday() });
	}

	/**
	 * 取logo列表并开始下载新版本的logo，下载完成的logo存入logos表
	 */
	public void startUpgradeOnService(Context context) {
		XMLParseResult result = new XMLParseResult();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(context.getString(R.string.operation_logo_url))
					.openConnection();
			// Runs the request on the calling thread, and an I/O failure is only printed; the
			// method stops at the check below when result.vector is null.
			HexinUtils.stuffXml(connection.getInputStream(), result);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (result.vector == null) {
			return;
		}
		// The local maximum is read once, before any download; with a local 3 and list versions 2,
		// 4 and 5, only 4 and 5 are fetched.
		int maxVersion = Integer.parseInt(readLogoMaxVersion());
		for (HashMap<String, String> item : result.vector) {
			String version = item.get(EQConstants.LOGDUPDATE_TAG_VERSION);
			if (Integer.parseInt(version) > maxVersion) {
				ContentValues values = new ContentValues();
				values.put(EQLogoDBHelper.NAME, item.get(EQConstants.LOGDUPDATE_TAG_FILENAME));
				values.put(EQLogoDBHelper.VERSION, version);
				values.put(EQLogoDBHelper.BEGIN, item.get(EQConstants.LOGDUPDATE_TAG_STARTDATE));
				values.put(EQLogoDBHelper.END, item.get(EQConstants.LOGDUPDATE_TAG_ENDDATE));
				download(context, item.get(EQConstants.LOGDUPDATE_TAG_LINK), values);
			}
		}
	}

	private void download(final Context context, String url, final ContentValues values) {
		synchronized (this) {
			// Counted before the download starts, so fileDowloadFinish stays false until a
			// callback ends this download.
			downloadCount++;
		}
		final String fileName = values.getAsString(EQLogoDBHelper.NAME);
		EQSiteInfoBean siteInfoBean = new EQSiteInfoBean(url, context.getFilesDir().getPath(), fileName, 0);
		EQDownloadManager.getInstance().downloadFile(siteInfoBean, new EQSiteFileFetch.OnNotifyDownloadListener() {

			@Override
			public void onNotifyProgress(String name, boolean bFirst, long currentPosition, long endPosition) {
			}

			@Override
			public void onNotifyStoped() {
			}

			@Override
			public void onNotifyfinish(String filePath, String name) {
				// Reads the downloaded file into the blob column, inserts the row, then deletes
				// the file from the app's files directory.
				values.put(EQLogoDBHelper.BITMAP, FileConfig.getFileBuffer(context, fileName));
				context.getContentResolver().insert(EQLogosProvider.CONTENT_URI, values);
				context.deleteFile(fileName);
				downloadEnd();
			}

			@Override
			public void onNotifyDownLoadError(String msg) {
				// A failed download only lowers the count; no row is inserted.
				downloadEnd();
			}
		});
	}

	private synchronized void downloadEnd() {
		downloadCount--;
	}

	/**
	 * @return 所有logo下载都已结束（完成或出错）
	 */
	public synchronized boolean fileDowloadFinish() {
		return downloadCount == 0;
	}
}
