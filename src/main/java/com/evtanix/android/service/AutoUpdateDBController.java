/*
 * Keeps the state of a single update file in the local "filelist" table and acts on it: it records
 * the file to download, marks it done, reads back its version, name and purpose, and copies a
 * finished installer to external storage and opens it. A file row is inserted with state "1" by
 * insertFileListAndGetNewFilelist, and onNotifyfinish sets it to "0" once the download ends. Each
 * database method opens the helper's writable database into the shared field sql and closes it in
 * its own finally block, so no connection stays open between calls. The fileName field is filled
 * only by isUpdateFileDownLoadFinished, so getDownLoadFileName returns null until that check has
 * found a finished row.
 */
package com.evtanix.android.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.evtanix.android.service.update.EQFileStruct;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class AutoUpdateDBController{
	
	/**
	 * Taken from the UI manager's activity when the object is built; it backs the database helper
	 * and launches the install activity in openFile.
	 */
	private Context mContext=MiddlewareProxy.getUiManager().getActivity();
	/**
	 * Reassigned by every database method and closed in its finally block, so the getter may
	 * return a closed database.
	 */
	private SQLiteDatabase sql=null;
	private FilelistDBHelper fdb=new FilelistDBHelper(mContext);
	private String fileName = null;
	public SQLiteDatabase getFileDBSQL() {
		return sql;
	}
	//返回文件数据库中已经更新的软件版本
	public String getAPPVersionInFileDB(){
		Cursor c=null;
		String appVersion=null;
		try {
			sql=fdb.getWritableDatabase();		
			c=	sql.query("filelist", new String[]{"appversion"}, null, null, null, null, null);
			if (c != null){
				c.moveToFirst();
				if(c.getCount()>0){
					appVersion=c.getString(0);
				}	
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (sql !=null){
				sql.close();
			}
		}
		return appVersion;
	}
	
	//把第一个文件信息写入数据库，并返回只含该文件的下载列表
	public Vector<EQFileStruct> insertFileListAndGetNewFilelist(Vector<EQFileStruct> fileStruct,String cachePath){
		ContentValues cv=null;
		try {
			sql=fdb.getWritableDatabase();
			cv=new ContentValues();
			EQFileStruct file=fileStruct.get(0);
			cv.put("filename", file.getFilename());
			cv.put("path",cachePath);
			cv.put("type",file.getType());
			cv.put("option", file.getOption());
			cv.put("purpose", file.getPurpose());
			cv.put("url", file.getUrl());
			cv.put("tip", file.getTip());
			cv.put("state", "1");
			cv.put("appversion", file.getApp_ver());
			// 插入数据库
			sql.insert("filelist",null,cv);
			 
			// 生成需要下载的列表
			fileStruct.removeAllElements();
			EQFileStruct fileInVec =new EQFileStruct();
			fileInVec.setFilename(file.getFilename());
			fileInVec.setPath(cachePath);
			fileInVec.setType(file.getType());
			fileInVec.setOption(file.getOption());
			fileInVec.setPurpose(file.getPurpose());
			fileInVec.setUrl(file.getUrl());
			fileInVec.setTip(file.getTip());
			fileInVec.setState("1");
			fileInVec.setApp_ver(file.getApp_ver());
			fileStruct.add(fileInVec);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(sql!=null){
				sql.close();
			}
		}

		return fileStruct;
	}
	
	//删除数据库中所有更新信息
	public void deleteAllFileDate() {
		try {
			sql=fdb.getWritableDatabase();
			// The where clause "1" is true for every row, so the whole table is emptied; any
			// failure is swallowed without a trace.
			sql.delete("filelist","1", null);
		} catch (Exception e) {

		} finally {
			if (sql != null) {
				sql.close();
			}
		}
	}
	
	//判断需要更新的文件是否已下载完成（state为0）
	public boolean isUpdateFileDownLoadFinished(){
		Cursor c=null;
		boolean isFinished=false;
		try{
			sql=fdb.getWritableDatabase();
			String[] columns={"filename","state"};
			String condition="state = 0";
			c=sql.query("filelist", columns, condition, null, null, null, null);
			if(c!=null){
				if(c.moveToFirst()){
					fileName=c.getString(0);
					isFinished=true;
				}
				else{
					isFinished=false;
				}
			}
			if(c!=null){
				c.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(sql!=null){
				sql.close();
			}
		}	
		return isFinished;
	}
	
	//获取本地文件名
	public String getFileNameInFileDB(){
		Cursor c=null;
		// Starts as an empty string rather than null, so callers get "" when the table is empty or
		// the query fails.
		String fileName="";
		try{
			sql=fdb.getWritableDatabase();
			String[]columns={"filename","purpose"};
			c=sql.query("filelist", columns, null, null, null, null, null);
			if(c!=null){
				if(c.moveToFirst()){
					fileName=c.getString(0);
				}	
			}
			if(c!=null){
				c.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(sql!=null){
				sql.close();
			}
		}
		return fileName;
	}
	
	//获取需要更新文件的文件名
	public String getDownLoadFileName(){
		return fileName;
	}
	
	//获取更新文件的目的用途
	public String getPurposeInFileDB(){
		Cursor c = null;
		String purpose = null;
		try{
			sql = fdb.getWritableDatabase();
			String[] columns = { "purpose" };
			String condition = "";
			c = sql.query("filelist", columns, condition, null, null, null, null);
			if (c != null) {
				if (c.moveToFirst()){
					purpose = c.getString(0);
				}
			}
			if (c != null) {
				c.close();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(sql != null){
				sql.close();
			}
		}
		return purpose;
	}
	
	//升级软件：打开SD卡上已下载的安装包
	public void upgradeApp() {
		Cursor c = null;
		String fileName = null;
		try {
			sql = fdb.getWritableDatabase();
			String[] columns = { "filename", "path", "type", "option",
					"purpose","appversion" };
			String condition = "type = 'exe'";
			c = sql.query("filelist", columns, condition, null, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					fileName = c.getString(0);
				}
				c.close();
			}
			if (fileName == null) {
				return;
			}
			// 获取SD卡文件指定的文件
			File file = getSDCardFile(fileName);
			// 调用打开文件的方法来安装覆盖
			if (file != null && file.exists())
				openFile(file);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sql != null) {
				sql.close();
			}
		}
	}
	//打开文件接口
	public void openFile(File f) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// 为文件设置mime格式
		String type = getMIMETYpe(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		mContext.startActivity(intent);
	}
	
	//获取mime格式，以便调用OpenFile函数方法
	private String getMIMETYpe(File f) {
		String type = "";
		String fName = f.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio/*";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video/*";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image/*";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*/*";
		}
		return type;
	}
	
	//获取SD卡上的文件
	private File getSDCardFile(String fileName) {
		File sdcardDir = null;
		File disFile = null;
		sdcardDir = Environment.getExternalStorageDirectory();
		String sDStateString = Environment.getExternalStorageState();
		if (!sDStateString.equals(Environment.MEDIA_REMOVED)) {
			disFile = new File(sdcardDir.getPath() + File.separator + "10jqka"
					+ File.separator + fileName);
		}
		return disFile;
	}
	//文件下载完成后，改变在数据库中的文件状态，并把安装包转移到SD卡中。
	public void onNotifyfinish(String path, String fileName,
			FileListManager.OnFriendlyUpgradeListener mOnFriendlyUpgradeListener,
			Vector<EQFileStruct> ndownList) {
		try {
			sql = fdb.getWritableDatabase();

			// 确认下载文件在数据库中
			File srcFile = new File(path + File.separator + fileName);
			Cursor c = null;
			String type = null;
			String[] columns = { "filename", "type", "option", "purpose",
					"appversion" };
			String condition = "filename = ?";
			c = sql.query("filelist", columns, condition,
					new String[] { srcFile.getName() }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					type = c.getString(1);
					updateFileState(srcFile.getName(), "0");
				}
				c.close();
			}
			// 只有更新软件的安装包需要拷贝到SD卡
			if ("exe".equalsIgnoreCase(type)) {
				boolean result = copyFileToSDCard(path, fileName);
				// 完成文件拷贝
				if (result) {
					srcFile.delete();
				}

				// With no listener the state change and copy still happen; only the callback is
				// skipped.
				if (null == mOnFriendlyUpgradeListener)
					return;
				mOnFriendlyUpgradeListener.onDownloadfinish(path, fileName);

			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sql != null) {
				sql.close();
			}
		}
	}
	//更新数据库中文件状态信息
	public void updateFileState(String fileName,String state){
		try {
			sql=fdb.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("state", state);
			String whereClause = "filename = ?";
			sql.update("filelist", values, whereClause, new String[] { fileName });
		  } 
		 catch (Exception e) {
			e.printStackTrace();
		} finally {
		  if(sql!=null){
			  sql.close();
		  }
		}
	}
	
	//下载结束之后，把文件拷贝到SDCard卡中指定目录
	public boolean copyFileToSDCard(String path, String fileName) {
		File srcFile = new File(path + File.separator + fileName);
		File disFile = null;
		File sdcardDir = null;
		sdcardDir = Environment.getExternalStorageDirectory();
		String sDStateString = Environment.getExternalStorageState();
		if (!sDStateString.equals(Environment.MEDIA_REMOVED)) {

			File sdfolder = new File(sdcardDir.getPath() + File.separator
					+ "10jqka" + File.separator);
			if (!sdfolder.exists()) {
				sdfolder.mkdirs();
			}
			disFile = new File(sdcardDir.getPath() + File.separator + "10jqka"
					+ File.separator + srcFile.getName());

			// 准备开始write
			InputStream is = null;
			OutputStream os = null;
			try {
				is = new FileInputStream(srcFile);
				os = new FileOutputStream(disFile);
				byte[] buffer = new byte[1024];
				int length;
				// Copies in 1024-byte chunks until read returns -1 at end of file.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.flush();
				os.close();
				// Nulling each stream after closing it keeps the finally block from closing it a
				// second time.
				os = null;
				is.close();
				is = null;
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	//释放数据库资源
	public void close() {
	    if(sql!=null){
	    	sql.close();
        }
        if(fdb!=null){
        	fdb.close();
        }
		sql=null;
		fdb=null;
	}
}
