/*
 * Stores server response bytes as files in the app cache directory and turns them back into parsed
 * data structures. Save methods build a file name from a prefix plus a function number, stock
 * code, period or trimmed user id. saveCacheFile writes an 8-byte millisecond timestamp followed
 * by the raw bytes; loadCacheFile reads that timestamp, can reject files not written today, then
 * parses the rest through MiniDataHead and ReceiveDataProcess. Table, intraday and K-line saves
 * first call checkFileMax to trim their prefix, then add one to the matching counter if the write
 * succeeded. The user info file is written and read as plain bytes with no timestamp, so it does
 * not go through loadCacheFile.
 */
package com.evtanix.middleware.cache;

import android.content.Context;

import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.ReceiveDataProcess;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.MiniDataHead;
import com.evtanix.util.Log;
import com.evtanix.util.business.FileManager;
import com.evtanix.util.config.FileConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * 移动端数据缓存
 * 
 */
public class MobileDataCache {

	private static final int MAX_COUNT = 100;

	private static final int CLEAR_COUNT = 10;

	private static final String FILE_TABLE = "TABLE_";

	private static final String FILE_FENSHI = "FENSHI_";

	private static final String FILE_KLINE = "KLINE_";

	private static final String LANDSCAPE = "LANDSCAPE_";

	private static final String PORTRAIT = "PORTRAIT_";

	private static final String FILE_SELFSTOCK = "SELFSTOCK.dat";

	private static final String FILE_TECHSYNC_CACHE = "techsync_cache.dat";

	private static final String FILE_USER_INFO_CACHE = "user_info_cache.xml";

	private static final String FILE_WEITUO_USER_ACCOUNT_CACHE = "weituo_user_account_cache.dat";

	/**
	 * Running counts of files per prefix (TABLE_, FENSHI_, KLINE_). They start from a scan of the
	 * cache directory and afterwards are only adjusted by the save methods and checkFileMax, which
	 * compares them against MAX_COUNT.
	 */
	private int tableCount;

	private int fenshiCount;

	private int klineCount;

	/**
	 * The FileManager argument is not used; the Context comes from the UI manager's activity.
	 * Math.max clamps a negative count from getFileCountInCacheDir to 0, so the trimming check in
	 * checkFileMax starts from a non-negative value.
	 */
	public MobileDataCache(FileManager config) {
		Context context = MiddlewareProxy.getUiManager().getActivity();
		fenshiCount = Math.max(FileConfig.getFileCountInCacheDir(context,
				FILE_FENSHI), 0);
		klineCount = Math.max(FileConfig.getFileCountInCacheDir(context,
				FILE_KLINE), 0);
		tableCount = Math.max(FileConfig.getFileCountInCacheDir(context,
				FILE_TABLE), 0);
	}

	/**
	 * 获取表格缓存文件
	 * 
	 * @param functionID
	 *            功能号
	 * @param stockCode
	 *            股票代码
	 */
	public StuffTableStruct getTableCache(int functionID,
			String stockCode) {
		// A null code or negative function number returns null without touching the disk. For
		// function 1205 and code "600000" the file read is "TABLE_1205_600000", and it is only
		// returned if it was saved today.
		if (stockCode != null && functionID >= 0) {
			String fileName = FILE_TABLE + functionID + "_" + stockCode;
			StuffBaseStruct stuff = loadCacheFile(fileName, true);
			if (stuff instanceof StuffTableStruct) {
				StuffTableStruct tableStuff = (StuffTableStruct) stuff;
				return tableStuff;
			}
		}
		return null;
	}

	/**
	 * 保存表格缓存文件
	 * 
	 * @param functionID
	 *            功能号
	 * @param stockCode
	 *            股票代码
	 * @param pData
	 *            文件数据
	 */
	public void saveTableCache(int functionID, String stockCode,
			byte[] pData) {
		if (stockCode != null && functionID >= 0 && pData != null) {
			// Trimming runs before the write, so the new file is never among the ones removed. The
			// counter grows only when saveCacheFile reports success; a file name that already
			// exists is overwritten and still adds one.
			tableCount = checkFileMax(FILE_TABLE, tableCount);
			String fileName = FILE_TABLE + functionID + "_" + stockCode;
			boolean ret = saveCacheFile(fileName, pData);
			tableCount = tableCount + (ret ? 1 : 0);
		}
	}

	/**
	 * 获取分时缓存文件
	 * 
	 * @param stockCode
	 *            股票代码
	 */
	public StuffCurveStruct getFenshiCache(String stockCode) {
		if (stockCode == null) {
			return null;
		}
		String fileName = FILE_FENSHI + stockCode;
		// Passing true means intraday data saved on any earlier calendar day is ignored and null
		// is returned.
		StuffBaseStruct stuff = loadCacheFile(fileName, true);
		if (stuff instanceof StuffCurveStruct) {
			StuffCurveStruct curveStuff = (StuffCurveStruct) stuff;
			return curveStuff;
		}
		return null;
	}

	/**
	 * 保存分时缓存文件
	 * 
	 * @param stockCode
	 *            股票代码
	 * @param pData
	 *            文件数据
	 */
	public void saveFenshiCache(String stockCode, byte[] pData) {
		if (stockCode != null && pData != null) {
			fenshiCount = checkFileMax(FILE_FENSHI, fenshiCount);
			String fileName = FILE_FENSHI + stockCode;
			boolean ret = saveCacheFile(fileName, pData);
			fenshiCount = fenshiCount + (ret ? 1 : 0);
		}
	}

	/**
	 * 获取K线缓存文件
	 * 
	 * @param stockCode
	 *            股票代码
	 * @param stockPeriod
	 *            股票周期
	 * @param isLandscape
	 *            K线分辨率类型
	 */
	public StuffCurveStruct getKlineCache(String stockCode,
			int stockPeriod, boolean isLandscape) {
		if (stockCode == null) {
			return null;
		}

		String fileName;
		// The orientation segment keeps landscape and portrait data apart: code "600000", period
		// 5, landscape gives "KLINE_LANDSCAPE_600000_5", portrait gives "KLINE_PORTRAIT_600000_5".
		if (isLandscape) {
			fileName = FILE_KLINE + LANDSCAPE + stockCode + "_" + stockPeriod;
		} else {
			fileName = FILE_KLINE + PORTRAIT + stockCode + "_" + stockPeriod;
		}

		// K-line files are loaded with false, so a cache from a previous day is still returned.
		StuffBaseStruct stuff = loadCacheFile(fileName, false);
		if (stuff instanceof StuffCurveStruct) {
			StuffCurveStruct curveStuff = (StuffCurveStruct) stuff;
			return curveStuff;
		}
		return null;
	}

	/**
	 * 判断K线缓存文件是否存在
	 * 
	 * @param context
	 *            执行上下文环境
	 * @param stockCode
	 *            股票代码
	 * @param stockPeriod
	 *            股票周期
	 * @return 0 横缓存存在，1 竖缓存存在，-1 不存在
	 */
	public int existKlineCache(Context context, String stockCode,
			int stockPeriod) {

		String HFileName = FILE_KLINE + LANDSCAPE + stockCode + "_"
				+ stockPeriod;
		String ZFileName = FILE_KLINE + PORTRAIT + stockCode + "_"
				+ stockPeriod;
		// The landscape file wins: when it exists, the portrait file for the same code and period
		// is deleted and 0 is returned. 1 means only the portrait file exists, -1 means neither
		// does.
		if (FileConfig.isExistFile(context, HFileName)) {
			// 横缓存存在
			FileConfig.deleteFile(context, ZFileName);
			return 0;
		} else if (FileConfig.isExistFile(context, ZFileName)) {
			// 竖缓存存在
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * 保存K线缓存文件
	 * 
	 * @param context
	 *            执行上下文环境
	 * @param stockCode
	 *            股票代码
	 * @param stockPeriod
	 *            股票周期
	 * @param pData
	 *            数据文件
	 * @param isLandscape
	 *            K线分辨率类型
	 */
	public void saveKlineCache(Context context, String stockCode,
			int stockPeriod, byte[] pData, boolean isLandscape) {
		if (stockCode != null && pData != null) {
			klineCount = checkFileMax(FILE_KLINE, klineCount);
			String fileName;
			if (isLandscape) {
				fileName = FILE_KLINE + LANDSCAPE + stockCode + "_"
						+ stockPeriod;
			} else {
				fileName = FILE_KLINE + PORTRAIT + stockCode + "_"
						+ stockPeriod;
			}
			// Deleting any existing file first means the write always starts from a fresh file.
			if (FileConfig.isExistFile(context, fileName)) {
				FileConfig.deleteFile(context, fileName);
			}
			boolean ret = saveCacheFile(fileName, pData);
			klineCount = klineCount + (ret ? 1 : 0);
		}
	}

	/**
	 * 获取自选股缓存文件
	 */
	public StuffTableStruct getSelfStockCache() {
		// The self-stock file has one fixed name, holds no user id and must date from today to be
		// returned.
		StuffBaseStruct tableStuff = loadCacheFile(FILE_SELFSTOCK, true);
		if (tableStuff instanceof StuffTableStruct) {
			return (StuffTableStruct) tableStuff;
		}
		return null;
	}

	/**
	 * 保存自选股缓存文件
	 * 
	 * @param pData
	 */
	public void saveSelfStockCache(byte[] pData) {
		if (pData != null) {
			saveCacheFile(FILE_SELFSTOCK, pData);
		}
	}

	/**
	 * 保存技术同步缓存文件
	 * 
	 * @param pData
	 */
	public void saveTechSyncCache(byte[] pData) {
		if (pData != null) {
			String fileName;
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			if (userInfo != null) {
				String userid = userInfo.getUserid();
				String userName = userInfo.getUserName();
				// The file name is the trimmed user id plus "_techsync_cache.dat", e.g.
				// "1001_techsync_cache.dat". A blank id or a null user name skips the save
				// silently; only a null UserInfo reaches the debug dialog.
				if (userid != null && !"".equals(userid.trim())) {
					if (userName != null) {
						fileName = userid.trim()
								+ "_"
								+ FILE_TECHSYNC_CACHE;
						saveCacheFile(fileName, pData);
					}
				}
			} else {
				Log.showDebugDialog("userInfo != null");
			}
			
		}
	}

	/**
	 * 删除技术同步缓存文件
	 */
	public void deleteTechSyncCache() {
		String fileName;
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			String userid = userInfo.getUserid();
			String userName = userInfo.getUserName();
			if (userid != null && !"".equals(userid.trim()) && userName != null) {
				// User names starting with "mt_" are skipped here, so their tech-sync file is not
				// deleted, although saveTechSyncCache and getTechSyncCache do not check for that
				// prefix.
				if(!userName.startsWith("mt_")){
					fileName = userid.trim()
							+ "_"
							+ FILE_TECHSYNC_CACHE;
					AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
					if(uiManager!=null){
						Context context = uiManager.getActivity();
						// The file is removed directly from the cache directory by name, without
						// going through FileConfig.
						File file = context.getCacheDir();

						file = new File(file, fileName);
						if (file != null && file.exists()) {
							file.delete();
						}
					}
				}
			}
				
		} else {
			Log.showDebugDialog("userInfo != null");
		}
		
	}

	/**
	 * 获取技术同步缓存文件
	 */
	public StuffResourceStruct getTechSyncCache() {
		String fileName;
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			String userid = userInfo.getUserid();
			String userName = userInfo.getUserName();
			if (userid != null && !"".equals(userid.trim())) {
				if(userName != null){
					fileName = userid.trim() + "_" + FILE_TECHSYNC_CACHE;
					// Loaded with false, so a tech-sync file from any day is accepted, but only a
					// StuffResourceStruct result is returned.
					StuffBaseStruct resourceStuff = loadCacheFile(fileName, false);
					if (resourceStuff instanceof StuffResourceStruct) {
						return (StuffResourceStruct) resourceStuff;
					}
				}
			}
				
		} else {
			Log.showDebugDialog("userInfo != null");
		}
		
		return null;
	}

	/**
	 * 获取委托用户帐户缓存文件
	 */
	public StuffResourceStruct getWeituoUserAccountCache() {
		String fileName;
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			String userid = userInfo.getUserid();
			String userName = userInfo.getUserName();
			if (userid != null && !"".equals(userid.trim()) && userName != null) {
				// Account data is neither read nor written for user names starting with "mt_",
				// matching the check in saveWeituoUserAccountCache.
				if(!userName.startsWith("mt_")){
					fileName = userid.trim() + "_" + FILE_WEITUO_USER_ACCOUNT_CACHE;
					StuffBaseStruct resourceStuff = loadCacheFile(fileName,
							false);
					if (resourceStuff instanceof StuffResourceStruct) {
						return (StuffResourceStruct) resourceStuff;
					}
				}
			}
				
		} else {
			Log.showDebugDialog("userInfo != null");
		}
		
		return null;
	}

	/**
	 * 保存委托用户帐户缓存文件
	 * 
	 * @param pData
	 */
	public void saveWeituoUserAccountCache(byte[] pData) {
		if (pData != null) {
			String fileName;
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			if (userInfo != null) {
				String userid = userInfo.getUserid();
				String userName = userInfo.getUserName();
				if (userid != null && !"".equals(userid.trim())) {
					if (userName != null && !userName.startsWith("mt_")) {
						fileName = userid.trim()
								+ "_"
								+ FILE_WEITUO_USER_ACCOUNT_CACHE;
						saveCacheFile(fileName, pData);
					}
				}
			} else {
				Log.showDebugDialog("userInfo != null");
			}
			
		}
	}
	
	/**
	 * Writes the bytes with no timestamp header, which is why getUserInfoCache reads the file back
	 * raw. Write and close failures are swallowed, so a failed save leaves no signal for the
	 * caller.
	 */
	public void saveUserInfoCache(byte[] pData) {
		if (pData != null) {
			OutputStream output = FileConfig.openCacheFileOutputStream(
					MiddlewareProxy.getUiManager().getActivity(),
					FILE_USER_INFO_CACHE);
			if (output != null) {
				DataOutputStream dataout = new DataOutputStream(output);
				try {
					dataout.write(pData);
					dataout.flush();
				} catch (IOException ex) {
				} finally {
					try {
						dataout.close();
					} catch (IOException e) {
					}
				}
			}
			
		}
	}
	
	/**
	 * Copies the whole file in 1024-byte chunks into memory. Returns null when the file cannot be
	 * opened or a read throws.
	 */
	public byte[] getUserInfoCache() {
		byte[] pData = null;
		InputStream in = FileConfig.openCacheFileInputStream(MiddlewareProxy
				.getUiManager().getActivity(), FILE_USER_INFO_CACHE);
		int bufLen = 0;
		byte[] byteBuffer = new byte[1024];
		if (in != null) {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			try {
				while ((bufLen = in.read(byteBuffer)) != -1) {
					bytestream.write(byteBuffer, 0, bufLen);
				}
				bytestream.close();
				in.close();
				return bytestream.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return pData;
	}

	/**
	 * 判断文件数量是否超过最大限制，如果超过最大限制则删除规定数量的文件
	 * 
	 * @param beginStr
	 *            文件以什么字符开头
	 * @param count
	 *            当前文件数量
	 */
	private static int checkFileMax(String beginStr, int count) {
		// Once a prefix holds MAX_COUNT (100) files, FileConfig.deleteOldCacheFile is asked to
		// clear CLEAR_COUNT (10) of them, and the files left are counted again for the caller.
		if (count >= MAX_COUNT) {
			Context context = MiddlewareProxy.getUiManager()
					.getActivity();
			FileConfig.deleteOldCacheFile(context, beginStr, CLEAR_COUNT);
			// The count is rescanned rather than reduced by CLEAR_COUNT, so it matches the files
			// actually left. For example, 100 files with 10 removed gives 90, and the following
			// save brings it to 91.
			count = Math.max(FileConfig.getFileCountInCacheDir(context, beginStr), 0);
		}
		return count;
	}
	
	public void deleteKLineCacheWithStockCode(String stockCode , int stockPeriod) {
		// The name has no LANDSCAPE_ or PORTRAIT_ segment; how FileConfig.deleteCacheWithFileName
		// matches it against stored files is decided there.
		String fileName = FILE_KLINE + stockCode + "_" + stockPeriod;
		Context context = MiddlewareProxy.getUiManager().getActivity();
		FileConfig.deleteCacheWithFileName(context, fileName);
	}

	/**
	 * 判断文件是否为当天数据
	 * 
	 * @param tm 文件保存时间
	 * @return boolean
	 */
	private static boolean checkTime(long tm) {
		// Compares year, month and day in the default calendar and time zone, so 23:59 and 00:01
		// on the next day count as different days.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int currYear = calendar.get(Calendar.YEAR);
		int currMonth = calendar.get(Calendar.MONTH);
		int currDay = calendar.get(Calendar.DAY_OF_MONTH);

		calendar.setTimeInMillis(tm);
		int tmpYear = calendar.get(Calendar.YEAR);
		int tmpMonth = calendar.get(Calendar.MONTH);
		int tmpDay = calendar.get(Calendar.DAY_OF_MONTH);

		return tmpYear == currYear && tmpMonth == currMonth && tmpDay == currDay;
	}

	/**
	 * 读取缓存文件
	 * 
	 * @param fileName
	 *            文件名
	 * @param isTodayFile
	 *            是否只读当前文件
	 * @return StuffBaseStruct
	 */
	private static StuffBaseStruct loadCacheFile(String fileName,
			boolean isTodayFile) {

		Context context = MiddlewareProxy.getUiManager().getActivity();
		InputStream input = FileConfig.openCacheFileInputStream(context,
				fileName);
		if (input == null) {
			return null;
		}

		StuffBaseStruct stuff = null;
		DataInputStream dataInput = new DataInputStream(input);
		try {
			// The first 8 bytes are the timestamp written by saveCacheFile. A file shorter than
			// that throws an IOException, which returns null.
			long timestamp = dataInput.readLong();
			if (isTodayFile && !checkTime(timestamp)) {
				return null;
			}

			// Everything after the timestamp is read into one buffer, and its size is taken from
			// available().
			int length = dataInput.available();
			if (length > 0) {
				byte[] bufer = new byte[length];
				dataInput.read(bufer);

				int pos = 0;
				MiniDataHead head = MiniDataHead.read(bufer, pos, length);
				// 跳过24字节的数据头
				pos += 24;
				length -= 24;

				// Only the low four bits of the header type choose the parser, e.g. 0x19 & 0x0F is
				// 9, which goes to processDataSegment. Types 0, 1 and 3 go to processPageData; any
				// other type leaves stuff null.
				int dataType = head.getType() & 0x0F;
				switch (dataType) {
				case 9:
					stuff = ReceiveDataProcess.processDataSegment(bufer, pos,
							length, head);
					break;
				case 0:
				case 1:
				case 3:
					stuff = ReceiveDataProcess.processPageData(bufer, pos,
							length, head, false);
					if (stuff != null) {
						// Page data is flagged as local and stamped with the file's save time, so
						// callers can tell cached results from fresh ones. Segment data of type 9
						// gets neither mark.
						stuff.setLocalData(true);
						stuff.setUpdateTime(timestamp);
					}
					break;
				default:
					break;
				}
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				dataInput.close();
			} catch (IOException e) {
			}
		}
		return stuff;
	}

	/**
	 * 保存缓存文件
	 * 
	 * @param fileName
	 *            文件名称
	 * @param pData
	 *            需要保存的数据文件
	 * @return boolean
	 */
	private static boolean saveCacheFile(String fileName, byte[] pData) {
		// Returns true only after the timestamp and payload are both written and flushed. A
		// missing UI manager, a stream that cannot be opened or an IOException all give false, and
		// the counters depend on that.
		boolean tRet = false;
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if(uiManager!=null){
			Context context = uiManager.getActivity();
			OutputStream output = FileConfig.openCacheFileOutputStream(context,
					fileName);
			if (output != null) {
				DataOutputStream dataout = new DataOutputStream(output);
				try {
					dataout.writeLong(System.currentTimeMillis());
					dataout.write(pData);
					dataout.flush();
					tRet = true;
				} catch (IOException ex) {
					tRet = false;
				} finally {
					try {
						dataout.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return tRet;
	}
}
