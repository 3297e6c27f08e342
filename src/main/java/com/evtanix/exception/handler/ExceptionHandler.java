/*
 * Sets up crash reporting: register records the files directory and user name in CrashReport and
 * reports whether .stacktrace files already exist. A background thread then deletes those files
 * and installs DefaultExceptionHandler. PostExceptionInfo reloads a saved report through
 * readXMLInfo and sends it as a UTF-8 form POST. The file list is searched once and cached, so
 * register and submitStackTraces see the same names.
 */
package com.evtanix.exception.handler;

import android.content.Context;
import android.util.Xml;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class ExceptionHandler {
	public static String TAG = "ExceptionsHandler";

	/**
	 * Result of the first directory search; later searches return it unchanged, so files written
	 * after that search are never listed.
	 */
	private static String[] stackTraceFileList = null;

	public static boolean register(final Context context){
		// Must be set first, because searchForStackTraces builds its directory path from
		// FILES_PATH.
		CrashReport.FILES_PATH = context.getFilesDir().getAbsolutePath();
		UserInfo userinfo = MiddlewareProxy.getUserInfo();
		if(userinfo!=null){
			String name = userinfo.getUserName();
			// USERNAME keeps its previous value when there is no user info or no name.
			if(name!=null){
				CrashReport.USERNAME = name;
			}
		}
		
		boolean stackTracesFound = false;
		// The result reflects the files present before the background thread deletes them.
		String[] l_Traces = searchForStackTraces();
		if (l_Traces.length > 0) {
			stackTracesFound = true;
		}

		new Thread() {			
			@Override
			public void run() {
				submitStackTraces(context);
				Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		        // The instanceof check stops a second register call from wrapping the handler
		        // twice; otherwise the current default becomes the fallback handler.
		        if (!(currentHandler instanceof DefaultExceptionHandler)) {
		        	Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(context,currentHandler));
		        }
			}
		}.start();

		return stackTracesFound;
	}

	private static String[] searchForStackTraces() {
		if (stackTraceFileList != null) {
			return stackTraceFileList;
		}	
		// mkdir returns false when the directory already exists, and that result is ignored.
		File dir = new File(CrashReport.FILES_PATH + "/");
		dir.mkdir();
		FilenameFilter filter = new FilenameFilter() {
			// Matches by suffix only, so a-1.stacktrace is listed but a.stacktrace.bak is not.
			public boolean accept(File dir, String name) {
				return name.endsWith(".stacktrace");
			}
		};
		stackTraceFileList = dir.list(filter);
		return stackTraceFileList;
	}

	/**
	 * Reloads CrashReport from the saved file before posting, so the form fields match what was written. The
	 * form is encoded as UTF-8.
	 */
	public static void PostExceptionInfo(Context context ,String filePath) throws Throwable {
		// filePath is a bare file name resolved inside the app's files directory, as openFileInput
		// requires.
		readXMLInfo(context, filePath);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(CrashReport.URL);

		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("USERNAME", CrashReport.USERNAME));
		nvps.add(new BasicNameValuePair("APP_VERSION", CrashReport.APP_VERSION));
		nvps.add(new BasicNameValuePair("SVN_VERSION", CrashReport.SVN_VERSION));
		nvps.add(new BasicNameValuePair("PHONE", CrashReport.PHONE_MODEL));
		nvps.add(new BasicNameValuePair("ANDROID_VERSION", CrashReport.ANDROID_VERSION));
		nvps.add(new BasicNameValuePair("EXCEPTION_TYPE", CrashReport.EXCEPTION_TYPE));
		nvps.add(new BasicNameValuePair("EXCEPTION_INFO", CrashReport.EXCEPTION_INFO));
		nvps.add(new BasicNameValuePair("TIME", CrashReport.TIME));
		nvps.add(new BasicNameValuePair("APP_PHASE", CrashReport.APP_PHASE));
		nvps.add(new BasicNameValuePair("EXTENDED_INFO", CrashReport.EXTENDED_INFO));
		
		// Sends the ten fields URL-encoded as UTF-8; the response is never read.
		httppost.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));
		try {
			httpclient.execute(httppost);
		} finally {
			// Shutting down the connection manager releases its connections whether execute
			// succeeds or throws.
			httpclient.getConnectionManager().shutdown();
		}
	}

	public static void submitStackTraces(Context context) {
		try {
			String[] list = searchForStackTraces();
			// Deletes each listed file; a failed delete returns false and is not reported.
			for (int i = 0; i < list.length; i++) {
				String filePath = CrashReport.FILES_PATH + "/" + list[i];
				File stackTraceFile = new File(filePath);
				stackTraceFile.delete();
			}
		} catch (Exception e) {
			// Any exception stops the loop and is only printed, so register's thread still goes on
			// to install the handler.
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Fills CrashReport from a file written by save. Unknown tags are ignored, and a missing tag leaves the
	 * current value in CrashReport.
	 */
	public static void readXMLInfo(Context context ,String filename) throws Throwable {		
		InputStream inPutSteam = context.openFileInput(filename);
		try {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inPutSteam, "UTF-8");
		// Walks events until END_DOCUMENT; nextText reads an element's text and leaves the parser
		// on its end tag, and next then moves past it.
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				// An empty element yields an empty string, which overwrites the field.
				if ("USERNAME".equals(tag)) {
					CrashReport.USERNAME = parser.nextText();
				} else if ("APP_VERSION".equals(tag)) {
					CrashReport.APP_VERSION = parser.nextText();
				} else if ("SVN_VERSION".equals(tag)) {
					CrashReport.SVN_VERSION = parser.nextText();
				}else if ("PHONE".equals(tag)) {
					CrashReport.PHONE_MODEL = parser.nextText();
				}else if ("ANDROID_VERSION".equals(tag)) {
					CrashReport.ANDROID_VERSION = parser.nextText();
				}else if ("EXCEPTION_TYPE".equals(tag)) {
					CrashReport.EXCEPTION_TYPE = parser.nextText();
				}else if ("EXCEPTION_INFO".equals(tag)) {
					CrashReport.EXCEPTION_INFO = parser.nextText();
				}else if ("TIME".equals(tag)) {
					CrashReport.TIME = parser.nextText();
				}else if ("APP_PHASE".equals(tag)) {
					CrashReport.APP_PHASE = parser.nextText();
				}else if ("EXTENDED_INFO".equals(tag)) {
					CrashReport.EXTENDED_INFO = parser.nextText();
				}	
				break;
			default:
				break;
			}
			type = parser.next();
		}
		} finally {
			inPutSteam.close();
		}
	}
}
