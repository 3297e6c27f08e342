/*
 * Keeps app data in step with the version numbers in the appconfig.properties asset. The
 * constructor reads a resource version and an install version. checkData compares the resource
 * version with a "vc_<n>" marker file in the files folder; on a mismatch it wipes files,
 * databases, cache and most shared preferences, then writes a new marker. checkNewInstallVersion
 * does the same comparison against an "am_passport_<n>" marker and refreshes a matching empty
 * marker in the hexin/passport folder. The passport load, save and delete methods work on that
 * folder, and each acts only while external storage reports MEDIA_MOUNTED.
 */
package com.evtanix.plat.android;

import android.content.Context;
import android.os.Environment;

import com.evtanix.util.Log;
import com.evtanix.util.io.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CompatibleDataManager {
	private static final String STR_PROPERTY_INSTALL = "install_version";
	
	private static final String STR_PROPERTY_RESOURCE = "resource_version";
	
	/**
	 * Used when no marker exists, several markers exist or a suffix can't be parsed. The latest
	 * versions also keep this value when the properties can't be loaded.
	 */
	private static final int INVALID_VERSION = 0;
	
	private static final String FILE_PREFIX = "vc_";
	
	private static final String PASSPORT_PREFIX = "am_passport_";
	
	// 内部常量
	private static final String FILE_NANE = "files";
	private static final String SHARE_NANE = "shared_prefs";
	private static final String DB_NANE = "databases";

	private static final String SDCARD_HEXIN_FODLER = "hexin";
	private static final String PASSPORT_FODLER = "passport";

	private Context context;

	/**
	 * Resource version from appconfig.properties, which checkData compares with currentVersion
	 * read from the vc_ marker.
	 */
	private int latestVersion;

	private int currentVersion;
	
	/**
	 * Install version from appconfig.properties, which checkNewInstallVersion compares with
	 * currentInstallVersion read from the am_passport_ marker.
	 */
	private int latestInstallVersion;

	private int currentInstallVersion;
	
	public CompatibleDataManager(Context ctxt) {
		context = ctxt;
		try {
			// loadProperty returns null when there is no context or the asset can't be opened, and
			// then both latest versions stay 0.
			Properties mProperty = loadProperty("appconfig.properties"); // 配置
			if (mProperty != null) {
				String version = mProperty.getProperty(STR_PROPERTY_RESOURCE);
				latestVersion = Integer.parseInt(version);
				String installVersion = mProperty
						.getProperty(STR_PROPERTY_INSTALL);
				latestInstallVersion = Integer.parseInt(installVersion);
			}
		} catch (IOException e) {
		}
	}

	/**
	 * 首先检查版本，如果版本不一致，缓存将会被清除。
	 */
	public void checkData() {
		currentVersion = getDataVerion();
		boolean isClearData = false;

		// Example: a marker vc_3 with latestVersion 5 gives 3 != 5, so data is cleared, vc_3 is
		// deleted and vc_5 is created. A second call then finds vc_5 and does nothing. Without a
		// context the current version is Integer.MAX_VALUE, but the clear and marker steps both do
		// nothing in that case.
		if (currentVersion != latestVersion) {
			clearAllData();
			isClearData = true;
		}
		if (isClearData) {
			// Create a file named with the prefix and the latest version
			creatCheckFile();
		}
	}
	
	/**
	 * 安装版本变更检测
	 * 
	 * @return 返回安装版本是否变更。
	 */
	public boolean checkNewInstallVersion() {
		// The install marker survives clearAllData, which keeps every name starting with
		// PASSPORT_PREFIX, so a resource-version wipe does not by itself show up as a new install.
		currentInstallVersion = getInstallVerion();
		boolean isChange = (currentInstallVersion != latestInstallVersion);
		if (isChange) {
			// Only the marker named after the version just read is removed. When several markers
			// gave version 0, this targets "am_passport_0" and the others stay.
			deleteFile(PASSPORT_PREFIX + currentInstallVersion);
			createFile(PASSPORT_PREFIX + latestInstallVersion);
			checkFileInSdcard();
		}
		return isChange;
	}
	
	/**
	 * hexin/passport文件夹安装版本变更检测
	 */
	private void checkFileInSdcard() {
		String sdStateString = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdStateString)) {
			// delete old file
			String passportFolderPath = getPassportFolderPath();
			// Old markers are deleted only when the folder already existed; a folder created just
			// now has nothing to delete.
			boolean exist = this.mkdirPassportfolder(passportFolderPath);
			if(exist) {
				//exist ,delete old passport file
				File from = new File(passportFolderPath);
				File[] from_fences = from.listFiles();
				if (from_fences != null) {
					for (int ii = 0; ii < from_fences.length; ++ii) {
						File file = from_fences[ii];
						// Only names with the am_passport_ prefix are removed; other files in the
						// folder are kept.
						if (file != null && file.getName().startsWith(PASSPORT_PREFIX)) {
							file.delete();
						}
					}
				}
			}
			
			// create new file
			String path = passportFolderPath + File.separator
					+ PASSPORT_PREFIX + latestInstallVersion;
			File passportFile = new File(path);
			try {
				// createNewFile returns false without an error when the file already exists, so
				// repeating this step is harmless.
				passportFile.createNewFile();//在hexin/passport文件夹下，建立一个空的passport文件，作为安装标识
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.showDebugDialog("checkFileInSdcard failed!!");
		}
	}

	/**
	 * 读取hexin/passport文件夹中的passport文件数据
	 * 
	 * @return
	 */
	public byte[] loadPassportInSdcard(String passportName) {
		String sdStateString = Environment.getExternalStorageState();
		byte[] buffer = null;
		// Returns null when storage isn't mounted, the file is missing or opening it fails.
		if (Environment.MEDIA_MOUNTED.equals(sdStateString)) {

			try {
				String path = getPassportFolderPath() + File.separator
						+ passportName;
				File passportFile = new File(path);
				if (!passportFile.exists()) {
					// failed
					Log.showDebugDialog("loadPassportInSdcard file not exist!!  path = "
							+ path);
				} else {
					FileInputStream fis = new FileInputStream(passportFile);
					try {
						// The array is sized from available(). The loop calls read again because
						// one call may return fewer bytes, and it stops when the buffer is full or
						// read returns 0 or -1.
						buffer = new byte[fis.available()];
						int off = 0;
						int n;
						while (off < buffer.length
								&& (n = fis.read(buffer, off, buffer.length - off)) > 0) {
							off += n;
						}
					} finally {
						fis.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.showDebugDialog("loadPassportInSdcard failed!!");
		}
		return buffer;
	}
	
	/**
	 * Returns true only when the folder existed beforehand. When the folder had to be created the
	 * result is false, whether or not mkdirs succeeded.
	 */
	private boolean mkdirPassportfolder(String passportFolderPath) {
		boolean exist = true;
		File passportFolder = new File(passportFolderPath);
		if(!passportFolder.exists()) {
			passportFolder.mkdirs();
			exist = false;
		}else{
			exist = true;
		}
		return exist;
	}
	
	private String getPassportFolderPath() {
		// The copies stay in the app's own files folder, where other apps can't read or replace them.
		File rootDir = context.getFilesDir();
		// Builds <files dir>/hexin/passport. The load, save, delete and marker methods all use
		// this path, so changing it moves all of them together.
		String passportFolderPath = rootDir.getAbsolutePath() + File.separator
				+ SDCARD_HEXIN_FODLER + File.separator + PASSPORT_FODLER;
		return passportFolderPath;
	}

	/**
	 * 保存passport到hexin/passport文件夹。
	 * 
	 */
	public void savePassportInSdcard(byte[] buffer, String passportName) {
		String sdStateString = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(sdStateString)) {

			try {
				String passportFolderPath = getPassportFolderPath();
				// The result is ignored; the call only ensures the folder exists so the file below
				// can be created inside it.
				this.mkdirPassportfolder(passportFolderPath);
				String path = passportFolderPath + File.separator
						+ passportName;
				File passportFile = new File(path);
				if (!passportFile.exists()) {
					// 创建passport文件
					passportFile.createNewFile();
				}
				// FileOutputStream without append truncates the file, so an existing passport is
				// replaced entirely by buffer.
				FileOutputStream fos = new FileOutputStream(passportFile);
				try {
					fos.write(buffer);
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.showDebugDialog("savePassportInSdcard failed!!");
		}
	}

	/**
	 * 删除sd卡根目录下以passport开头的文件
	 */
	private void deletePassportInSdcardOldVersion() {
		String sdStateString = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdStateString)) {
			// Unlike the other passport methods, this one looks in the external storage root, not
			// the hexin/passport folder.
			File rootDir = Environment.getExternalStorageDirectory();
			if (rootDir.exists()) {
				File[] sdfences = rootDir.listFiles();
				deletePassportFile(sdfences);
			}
		}
	}
	
	/**
	 * 删除hexin/passport文件夹下的passport文件
	 */
	public void deletePassportInSdcard() {
		String sdStateString = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdStateString)) {
			String passportFolderPath = getPassportFolderPath();
			File passportFile = new File(passportFolderPath);
			if (passportFile.exists()) {
				File[] sdfences = passportFile.listFiles();
				deletePassportFile(sdfences);
			}
		} else {
			Log.showDebugDialog("deletePassportInSdcardOldVersion failed!!");
		}
	}

	private void deletePassportFile(File[] sdfences) {
		if (sdfences != null) {
			for (int i = 0; i < sdfences.length; i++) {
				File file = sdfences[i];
				// Matches names beginning with "passport", not PASSPORT_PREFIX.
				if (file.getName().startsWith("passport")) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Deletes only exact name matches among the top-level entries of the files folder. Nothing
	 * happens without a context or a name.
	 */
	private void deleteFile(String name) {
		if (context != null && name != null) {
			File fileD = context.getFilesDir();
			File[] files = fileD.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (name.equals(file.getName())) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 创建一个新文件
	 * 
	 * @param name
	 */
	private void createFile(String name) {
		if(context != null)
		{
		    File fileD = context.getFilesDir();
		    File file = new File(fileD, name);
		    try {
		    	file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}

	/**
	 * clear all data except passport, disclaimer and shortcut data
	 */
	private void clearAllData() {
		if (context != null) {
			// 删除程序的所有数据 /data/data/packagename/files
			File fileD = context.getFilesDir();
			File[] files = fileD.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					String name = file.getName();
					// Keeps "passport.dat" and every am_passport_ install marker, so passport data
					// and install tracking survive a resource wipe. The vc_ marker is deleted here
					// and written again by creatCheckFile. File.delete fails on a non-empty
					// directory, so a subfolder such as hexin/passport stays while it holds files.
					if (!"passport.dat".equals(name)
							&& !name.startsWith(PASSPORT_PREFIX)) {
						file.delete();
					}
				}
			}
			// 删除数据库文件 /data/data/packagename/databases
			String fileDStr = fileD.getAbsolutePath();
			// The databases path is derived from the files path. For /data/data/app/files, the
			// prefix up to the last "files" is /data/data/app/, and adding "databases" gives
			// /data/data/app/databases.
			int idx = fileDStr.lastIndexOf(FILE_NANE);
			String dbPath = fileDStr.substring(0, idx) + DB_NANE;
			File dbfiles = new File(dbPath);
			File[] dbfences = dbfiles.listFiles();
			if (dbfences != null) {
				for (int ii = 0; ii < dbfences.length; ++ii) {
					File file = dbfences[ii];
					// Every database file is deleted, with no exceptions.
					file.delete();
				}
			}

			// 清除缓存目录
			File cacheFd = context.getCacheDir();
			dbfences = cacheFd.listFiles();
			if (dbfences != null) {
				for (int ii = 0; ii < dbfences.length; ++ii) {
					File file = dbfences[ii];
					file.delete();
				}
			}

			// 删除shared_prefs数据，保留免责声明和快捷方式的配置
			idx = fileDStr.lastIndexOf(FILE_NANE);
			// shared_prefs is found the same way, as a sibling of the files folder.
			String sharePath = fileDStr.substring(0, idx) + SHARE_NANE;
			File sharefiles = new File(sharePath);
			File[] sharefences = sharefiles.listFiles();
			if (sharefences != null) {
				for (int ii = 0; ii < sharefences.length; ++ii) {
					File file = sharefences[ii];
					String fname = file.getName();
					// Preference files whose names contain _sp_disclaimer or _sp_shortcut are
					// kept; all others are deleted.
					if (fname.indexOf("_sp_disclaimer") < 0
							&& fname.indexOf("_sp_shortcut") < 0) {
						file.delete();
					}
				}
			}

			// 清除pass port
			deletePassportInSdcardOldVersion();
		}
	}

	private int getDataVerion() {
		int result = INVALID_VERSION;
		if (context != null) {
			final File d = context.getFilesDir();
			File[] list = d.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					// listFiles passes d itself as dir, so the identity test holds for each entry
					// and only the prefix filters.
					return dir == d && filename.startsWith(FILE_PREFIX);
				}
			});
			int length = 0;
			if(list != null){
				length = list.length;
			}else{
				length = 0;
			}
			// A version is read only when exactly one marker exists. None or several leave
			// INVALID_VERSION, which checkData treats as a mismatch unless latestVersion is also
			// 0.
			if (length == 1) {
				File file = list[0];
				String name = file.getName();
				// Example: "vc_12" gives 12, while "vc_x" fails to parse and yields
				// INVALID_VERSION.
				name = name.substring(FILE_PREFIX.length());
				int ret = INVALID_VERSION;
				try {
					ret = Integer.parseInt(name);
				} catch (NumberFormatException e) {
				}
				result = ret;
			}
		} else {
			// 不能拿到目录的数据，不操作
			result = Integer.MAX_VALUE;
		}
		return result;
	}
	
	/**
	 * Works like getDataVerion but for the am_passport_ marker: "am_passport_7" gives 7, and zero
	 * or several markers give INVALID_VERSION.
	 */
	private int getInstallVerion() {
		int result = INVALID_VERSION;
		if (context != null) {
			final File d = context.getFilesDir();
			File[] list = d.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					return dir == d && filename.startsWith(PASSPORT_PREFIX);
				}
			});
			int length = 0;
			if(list != null){
				length = list.length;
			}else{
				length = 0;
			}
			if (length == 1) {
				File file = list[0];
				String name = file.getName();
				name = name.substring(PASSPORT_PREFIX.length());
				int ret = INVALID_VERSION;
				try {
					ret = Integer.parseInt(name);
				} catch (NumberFormatException e) {
				}
				result = ret;
			}
		} else {
			// 不能拿到目录的数据，不操作
			result = Integer.MAX_VALUE;
		}
		return result;
	}

	/**
	 * 更新版本号
	 */
	private void creatCheckFile() {
		if (context != null) {
			File fileD = context.getFilesDir();
			File file = new File(fileD, FILE_PREFIX + latestVersion);
			try {
				// 删除已经存在的文件。
				if (currentVersion != INVALID_VERSION) {
					File oldfile = new File(fileD, FILE_PREFIX
							+ currentVersion);
					if (oldfile.exists()) {
						oldfile.delete();
					}
				}
				file.createNewFile();
			}catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}
	/**
	 * 加载属性文件
	 * @param property assets中的相对于app目录的路径， 
	 * @return
	 * @throws IOException
	 */
	private Properties loadProperty(String property) throws IOException {
		if (context == null) {
			return null;
		}
		// A leading slash is dropped because asset paths are relative to the assets root.
		if (property.startsWith("/")) {
			property = property.substring(1);

		}
		Properties p = null;
		
		{
			InputStream in = null;
			try {
				in = context.getAssets().open(property);
				if (in != null) {
					p = new Properties();
					// The asset is read through a UTF-8 reader.
					p.load(new InputStreamReader(in, "UTF-8"));
					in.close();
				}
			} catch (FileNotFoundException ex) {
				// On a missing asset or a bad argument, the asset is opened and closed once more
				// and p stays null.
				try {
					context.getAssets().open(property).close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			} catch (IllegalArgumentException ex) {
				try {
					context.getAssets().open(property).close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return p;
	}

}
