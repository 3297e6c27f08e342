/*
 * Collects log text into size-capped, rotating files on external storage and uploads them as a
 * zip. Two writers feed the files. saveLogToFile dumps the system logcat, optionally filtered to
 * one tag. recordMsg batches timestamped lines in a static buffer and flushes at 1024 characters.
 * Both write through saveBufferToFile, which relies on checkFileAvaliable and getLatestFileName to
 * pick a file named prefix_number that has room. postFile flushes the buffer, zips the log
 * directory on a background thread and posts it as multipart form data.
 */
package com.evtanix.logcat;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.evtanix.android.view.HXToast;
import com.evtanix.util.HexinUtils;
import com.evtanix.weituo.android.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LogcatTools {

	public static final String SEND_LOG = "sendlog";
	private static LogcatTools logcatTools = null;
	private static final String TAG = "LogcatTools";

	/**
	 * Files are only created while external storage has at least 200K free. Each file is meant to
	 * hold up to 40K, and once three files exist, rolling over deletes the oldest.
	 */
	private static final long MIN_SDCARD_SPACE = 1024 * 200;
	private static final long MAX_FILE_SIZE = 1024*40;
	private static final long MAX_FILE_COUNT = 3;

	/**
	 * sdcardpath and logBuffer are static and set only by init while storage is mounted. They
	 * survive destroyInstance.
	 */
	private static String sdcardpath;

	private static StringBuffer logBuffer;
	private LogcatTools(){
	}

	/**
	 * Creates the single instance and runs init on the first call. If storage was unmounted then,
	 * the path and buffer stay null until postFile retries init.
	 */
	public synchronized static LogcatTools getLogcatTools(){
		if(logcatTools==null){
			logcatTools=new LogcatTools();
			init();
		}
		return logcatTools;
	}

	/**
	 * Drops only the instance reference. The next getLogcatTools call builds a new instance and
	 * runs init again.
	 */
	public synchronized static void destroyInstance(){
		if(logcatTools!=null){
			logcatTools=null;
		}
	}

	private static void init(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ //sdcard
			File path=Environment.getExternalStorageDirectory();
			// For example, "<root>" plus "/hexin/log/", ending with a slash so a file name can be
			// appended directly.
			sdcardpath=path.getAbsolutePath()+LOG_PATH;

			LogcatTools.logBuffer = new StringBuffer();
		}
	}
	public void clearLogcat(){  
        try {
			// Runtime.exec starts the process and returns without waiting for it to finish.
			Runtime.getRuntime().exec("logcat -c");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when no file has been chosen yet (empty name) or the tracked remaining room is smaller
	 * than needSize. It also creates currentFileInfo lazily, which later code depends on.
	 */
	private boolean isShouldCreateNewFile(long needSize){
		boolean flag=false;
		if(currentFileInfo==null){
			currentFileInfo=new CurrentFileInfo();
		}
		if(currentFileInfo.fileName.length()<=0){ 
			flag=true;
		}else if(currentFileInfo.avliableSize<needSize){//当前文件剩余空间不足
			flag=true;
		}
		return flag;
	}
	
	/**
	 * Returns false only when the chosen file doesn't exist and free space is below
	 * MIN_SDCARD_SPACE. Exceptions are printed and leave the result true. A newly created file
	 * gets 40K of room, while a reused existing file keeps the previous room value.
	 */
	private boolean checkFileAvaliable(String fileSuffix,long needSize){ 
		boolean flag=true;
		try{
			if(isShouldCreateNewFile(needSize)){
				// An underscore is appended to the prefix, so tag "net" yields names like
				// "net_<millis>".
				currentFileInfo.fileName=sdcardpath+getLatestFileName(fileSuffix+"_",needSize);
			}
			
			File f=new File(currentFileInfo.fileName);
			if(!f.exists()){
				if(getSdcardAvaliableSpace()>=MIN_SDCARD_SPACE){ //sdcard 可用空间不小于200K时
					f.createNewFile();
					currentFileInfo.avliableSize = MAX_FILE_SIZE;
				}else{
					flag=false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Returns either the newest existing file's name or prefix plus the current milliseconds.
	 */
	private String getLatestFileName(String fileSuffix,long needSize){
		String latestFileName="";
		long time = System.currentTimeMillis();
		latestFileName=fileSuffix+time;
		File file=new File(sdcardpath);
		if(!file.exists()){
			file.mkdirs();
		}else{
			File [] files=file.listFiles();
			if(files!=null){
				for(int i=0,len=files.length;i<len;i++){
					String filePath=files[i].getName();
					// Deletes entries that are not files or whose names don't contain the prefix,
					// so choosing a file for another tag removes the earlier tag's files.
					// Non-empty directories survive because File.delete does not recurse.
					if(!files[i].isFile()||filePath.indexOf(fileSuffix)<0 || fileSuffix.length()>filePath.length()){
						files[i].delete();
					}
				}
			}
			files=file.listFiles();
			if(files!=null&&files.length>0){
				int latestFileMaxIndex = 0;
				long latestFileMaxNum = time;
				// The maximum starts at the current time unless the first name carries a number.
				// Later names are parsed unchecked, and a non-numeric tail throws
				// NumberFormatException, which checkFileAvaliable catches.
				if(files[0].getName().indexOf(fileSuffix)>=0 && fileSuffix.length()<files[0].getName().length()){
					latestFileMaxNum = Long.parseLong(files[0].getName().substring(fileSuffix.length()));
				}
				long latestFileMinNum = latestFileMaxNum;
				int latestFileMinIndex = 0;
				for(int i=1,len=files.length;i<len;i++){
					String filePath=files[i].getName();
					String fileTime=filePath.substring(fileSuffix.length());
					long currentNum = Long.parseLong(fileTime);
					if(currentNum>latestFileMaxNum){
						latestFileMaxIndex = i;
						latestFileMaxNum = currentNum;
					}
					if(currentNum<latestFileMinNum){
						// The file deleted on rotation is the one with the smallest number.
						latestFileMinIndex = i;
						latestFileMinNum = currentNum;
					}
				}

				// Example: the newest file holds 39936 bytes and needSize is 2048. Since
				// 40960-39936=1024 is less than 2048, a fresh name is returned. With three files
				// present, the smallest-numbered one is deleted, so three remain after the new
				// file is created.
				if(MAX_FILE_SIZE- files[latestFileMaxIndex].length()>=needSize){
					latestFileName=fileSuffix+latestFileMaxNum;
				}else{
					if(files.length>=MAX_FILE_COUNT){
						files[latestFileMinIndex].delete();
					}
				}
			}
		}
		return latestFileName;
	}
	/**
	 * Dumps logcat once (-d) with timestamps. A non-empty tag adds "-s tag:V", keeping only that
	 * tag's lines at every level. All output is read into memory first, and the tag, even if null
	 * or empty, becomes the file prefix.
	 */
	public void saveLogToFile(String tag){ 
		Process mProcess=null ;
		
		try {
			List<String> commands = new ArrayList<String>();
            commands.add("logcat");
            commands.add("-d");
            commands.add("-v");
            commands.add("time");
            if(tag!=null&&tag.length()>0){
            	commands.add("-s");
            	commands.add(tag+":V");
            }
            mProcess=Runtime.getRuntime().exec(commands.toArray(new String[commands.size()]));
	        byte[] buffer = new byte[1024];  
	        int byteRead = 0;  
	        int len;
	        InputStream in = mProcess.getInputStream();  
	        ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
	        while ((len = in.read(buffer)) != -1) {  
	        	byteRead+=len;
	        	baos.write(buffer, 0, len);  
	        }  
	        Log.e(TAG,"********byteRead="+byteRead+","+Arrays.toString(commands.toArray()));
	        if(in!=null){
	        	in.close();
	        }
	        if(mProcess!=null){
	        	mProcess.destroy();
	        }
	        saveBufferToFile(tag, byteRead, baos.toByteArray());
	        Log.v(TAG, "currentFileName="+currentFileInfo.fileName);
			// Clearing after the save keeps the next dump from repeating these lines. An exception
			// earlier skips the clear.
			clearLogcat();
	        
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Uses the same instance lock as recordMsg and postFile's flush. Data is appended to the
	 * current file, and the room is reduced only after a successful write and close. Write errors
	 * are swallowed and the data is dropped.
	 */
	private synchronized void saveBufferToFile(String fileSuffix, int byteRead,byte[] data){
		try {
			if(checkFileAvaliable(fileSuffix,byteRead)){
	        	OutputStream os=new FileOutputStream(new File(currentFileInfo.fileName),true);
	        	try {
	        		os.write(data);
	        	} catch (IOException e) {
	        		os.close();
	        		throw e;
	        	}
	        	if(os!=null){
	        		os.close();
	        		currentFileInfo.avliableSize-=byteRead;
	        	}
			}
		} catch (IOException e) {
		}
	}
	
	public void clearLogBuffer(){
		if(LogcatTools.logBuffer!=null){
			LogcatTools.logBuffer.setLength(0);
		}
	}
	
	/**
	 * Character threshold at which recordMsg flushes logBuffer.
	 */
	private static final long KB_UNIT = 1024;
	
	/**
	 * Free bytes are block size times available blocks, or 0 when storage isn't mounted.
	 */
	public long getSdcardAvaliableSpace(){
		long avSpace=0;
		if(isSDcardExist()){
			File path=Environment.getExternalStorageDirectory();
			 StatFs stat = new StatFs(path.getPath());
		        long blockSize = stat.getBlockSize();
		        long availableBlocks = stat.getAvailableBlocks();
		        avSpace = blockSize*availableBlocks;
		}
		return avSpace;
	}
	
	private boolean isSDcardExist(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	private static final String LOG_PATH="/hexin/log/";
	
	/**
	 * Tracks the file being appended to and how many of its 40K bytes remain. An empty name means
	 * none has been chosen yet.
	 */
	private class CurrentFileInfo{
		String fileName="";
		long avliableSize=0;
	}
	private CurrentFileInfo currentFileInfo;
	
	public void postFile(final Context activity,final String urlStr,final String userName) {
		if (sdcardpath == null) {
			init();
			if (sdcardpath == null) {
				return;
			}
		}
		// For "<root>/hexin/log/", the zip goes to "<root>/hexin/<userName>.zip", beside the log
		// directory rather than inside it.
		final int logIndex = sdcardpath.indexOf("/log");
		Log.i(TAG, "sdcardpath=" + sdcardpath + ", logIndex=" + logIndex + "\nuploadUrl=" + urlStr);
		
		if (logIndex >= 0) {
			new Thread() {
				public void run() {
					// Flushes pending recordMsg lines under the instance lock so they end up in
					// the archive. They go to the current file if it has room, or else to a new
					// "sendlog_" file.
					synchronized (LogcatTools.this) {
					if(logBuffer.length() >= 0){
						byte[] data = logBuffer.toString().getBytes();
						saveBufferToFile(SEND_LOG, data.length, data);
						clearLogBuffer();
					}
					}
					long start = System.currentTimeMillis();
					String zippath = sdcardpath.substring(0, logIndex) + "/" + userName + ".zip";
					File srcfile = new File(zippath);
					// Removing the old archive first means exists() below reflects only the new
					// zip.
					if (srcfile.exists()) {
						srcfile.delete();
					}
					HexinUtils.zip(sdcardpath, zippath);
					Log.i(TAG, "zippath=" + zippath + "," + (System.currentTimeMillis() - start));
					
					// Uploads only if zipping produced a file of at most 122880 bytes; otherwise
					// the thread ends with no toast. On success the zip is deleted, and on failure
					// it is kept.
					if (srcfile.exists() && srcfile.length() <= 8 * 15 * 1024) { // no more than 120K
						boolean result = uploadFile(urlStr, zippath);
						if (result) {
							srcfile.delete();
							String sucessStr = activity.getResources().getString(R.string.post_file_success);
							HXToast.makeText(activity, sucessStr, 4000, 2).show();
						} else {
							String failStr = activity.getResources().getString(R.string.post_file_fail);
							HXToast.makeText(activity, failStr, 4000, 4).show();
						}
					}
					
				}
			}.start();
		}
	}
	
	/**
	 * Sends one multipart part named "file": the opening boundary line, a disposition header with
	 * the file's base name, a blank line, the raw bytes, CRLF, then the closing "--******--" line.
	 * Returns true only for HTTP 200, and false on any exception.
	 */
	private boolean uploadFile(String urlStr,String srcPath){
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		DataOutputStream dos = null;
		HttpURLConnection httpURLConnection = null;
		boolean postSuccessFlag = false;
		try {
			URL url = new URL(urlStr);
			httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type",
            		"multipart/form-data;boundary="+boundary);
            
            dos = new DataOutputStream(httpURLConnection.getOutputStream());
            dos.writeBytes(twoHyphens+boundary+end);
            	// parameter:file title string.
            dos.writeBytes("Content-Disposition: form-data; name=\"file\"; " +
            		"filename=\""+srcPath.substring(srcPath.lastIndexOf("/")+1)+"\"" + end);
            dos.writeBytes(end);
            	// read file data
            FileInputStream fis = new FileInputStream(srcPath);
            byte[] buffer = new byte[1024];
            int count=0;
            try {
            	while((count=fis.read(buffer))!=-1){
            		dos.write(buffer, 0, count);
            	}
            } finally {
            	fis.close();
            }
            
            dos.writeBytes(end);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
            dos.flush();
            
            if (httpURLConnection.getResponseCode() == 200) {
            	postSuccessFlag = true;
            } else {
            	postSuccessFlag = false;
            }
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (dos != null) {
					dos.close();
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return postSuccessFlag;
	}
	
	/**
	 * Appends "MM-dd HH:mm:ss level:message" and a newline to the shared buffer. The tag isn't
	 * written into the line but names the file when the buffer is flushed. Nothing is recorded
	 * while storage is unmounted.
	 */
	public synchronized void recordMsg(char level, String tag, String message) {
		if (isSDcardExist()) {
			StringBuffer sb = new StringBuffer();
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");    
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间
			sb.append(formatter.format(curDate)).append(" ");
			sb.append(level).append(":").append(message).append("\n");
			logBuffer.append(sb.toString());
			if(logBuffer.length() >= KB_UNIT){
				// The byte count uses the default charset, so it can exceed the character count
				// checked above.
				byte[] data = logBuffer.toString().getBytes();
				saveBufferToFile(tag, data.length, data);
				clearLogBuffer();
			}
		}
	}
}
