/*
 * Static report fields shared by the crash handler, the XML save and read, and the HTTP post, so
 * only one report's values are held at a time.
 */
package com.evtanix.exception.handler;

public class CrashReport {
	public static String FILES_PATH = null;
	public static String USERNAME = "";
	public static String APP_VERSION = "G010.00.01.1.00";
	public static String SVN_VERSION = "";
	public static String PHONE_MODEL = "";
	public static String ANDROID_VERSION ="";
	public static String EXCEPTION_TYPE ="";
	public static String EXCEPTION_INFO ="";
	public static String TIME ="";
	public static String EXTENDED_INFO ="";
	public static String APP_PHASE = "";
	
	public static String URL = "http://crash-report.example/interface/ExceptionProcess.php";
}
