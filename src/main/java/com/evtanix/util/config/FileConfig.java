package com.evtanix.util.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件读写: private files, bundled assets and the cache directory. Every method returns null
 * (or false, 0) on failure instead of throwing.
 */
public class FileConfig {

	/**
	 * 打开配置文件: a private file with this name takes priority over the bundled asset.
	 */
	public static InputStream openFileInputStream(Context context, String filename) {
		// openFileInput throws IllegalArgumentException for names containing a path separator, so
		// a leading slash is stripped.
		if (filename.startsWith("/")) {
			filename = filename.substring(1);
		}
		InputStream is = null;
		try {
			is = context.openFileInput(filename);
		} catch (FileNotFoundException e) {
			is = openAsset(context, filename);
		} catch (IllegalArgumentException e) {
			is = openAsset(context, filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	private static InputStream openAsset(Context context, String filename) {
		try {
			return context.getAssets().open(filename);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 只从私有文件目录读取
	 */
	public static InputStream openFileDirInputStream(Context context, String filename) {
		try {
			return context.openFileInput(filename);
		} catch (Exception e) {
			return null;
		}
	}

	public static OutputStream openFileOutputStream(Context context, String filename) {
		try {
			return context.openFileOutput(filename, Context.MODE_PRIVATE);
		} catch (Exception e) {
			return null;
		}
	}

	public static InputStream openCacheFileInputStream(Context context, String filename) {
		try {
			return new FileInputStream(new File(context.getCacheDir(), filename));
		} catch (Exception e) {
			return null;
		}
	}

	public static OutputStream openCacheFileOutputStream(Context context, String filename) {
		try {
			return new FileOutputStream(new File(context.getCacheDir(), filename));
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isExistFile(Context context, String filename) {
		return new File(context.getCacheDir(), filename).exists();
	}

	public static boolean deleteFile(Context context, String filename) {
		return new File(context.getCacheDir(), filename).delete();
	}

	/**
	 * 缓存目录中以prefix开头的文件
	 */
	private static List<File> listCacheFiles(Context context, String prefix) {
		List<File> result = new ArrayList<File>();
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().startsWith(prefix)) {
					result.add(file);
				}
			}
		}
		return result;
	}

	public static int getFileCountInCacheDir(Context context, String prefix) {
		return listCacheFiles(context, prefix).size();
	}

	/**
	 * 删除以prefix开头的最旧的count个缓存文件
	 */
	public static void deleteOldCacheFile(Context context, String prefix, int count) {
		List<File> files = listCacheFiles(context, prefix);
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < count && i < files.size(); i++) {
			files.get(i).delete();
		}
	}

	/**
	 * Deletes the named cache file and its LANDSCAPE_ and PORTRAIT_ variants: a K-line cache
	 * "KLINE_<code>_<period>" is saved as "KLINE_LANDSCAPE_<code>_<period>" or
	 * "KLINE_PORTRAIT_<code>_<period>".
	 */
	public static void deleteCacheWithFileName(Context context, String filename) {
		int p = filename.indexOf('_') + 1;
		deleteFile(context, filename);
		deleteFile(context, filename.substring(0, p) + "LANDSCAPE_" + filename.substring(p));
		deleteFile(context, filename.substring(0, p) + "PORTRAIT_" + filename.substring(p));
	}

	/**
	 * 读取整个文件, looked up as in openFileInputStream; null if it is missing or unreadable.
	 */
	public static byte[] getFileBuffer(Context context, String filename) {
		InputStream is = openFileInputStream(context, filename);
		if (is == null) {
			return null;
		}
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = is.read(b)) != -1) {
				buffer.write(b, 0, n);
			}
			return buffer.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
