/*
 * Gathers device details, version and stack trace of an uncaught exception into CrashReport's
 * static fields, writes them to a private XML file and then posts them. Writing comes first
 * because the post reads that file back into CrashReport. Failures inside the two try blocks are
 * caught, and the crash is then passed to the handler this one replaced.
 */
package com.evtanix.exception.handler;

import android.content.Context;
import android.os.Build;
import android.util.Xml;

import com.evtanix.middleware.session.HangqingConfigManager;
import com.evtanix.plat.android.CommunicationService;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.xmlpull.v1.XmlSerializer;

/**
 * Crash handler that writes the report fields in CrashReport to a .stacktrace XML file and posts them. It
 * then hands the crash on to the handler it replaced.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	private Context context;
	
	public DefaultExceptionHandler(Context pContext,Thread.UncaughtExceptionHandler pDefaultExceptionHandler) {
		context = pContext;
		defaultExceptionHandler = pDefaultExceptionHandler;
	}
	
	public void uncaughtException(Thread t, Throwable e) {
		// nextInt(99999) gives 0 to 99998, so the name is APP_VERSION, a dash, that number and
		// .stacktrace, for example a suffix of -4213.stacktrace.
		Random generator = new Random();
		int random = generator.nextInt(99999);	
		String filename = CrashReport.APP_VERSION + "-"
				+ Integer.toString(random) + ".stacktrace";		
		Date now = new Date();
		SimpleDateFormat text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		CrashReport.TIME = text.format(now);
		CrashReport.PHONE_MODEL = Build.MODEL;
		CrashReport.ANDROID_VERSION = Build.VERSION.RELEASE;
		CrashReport.SVN_VERSION = new HangqingConfigManager(context).getSVNVersion("svnver");
		
		StringBuffer exception = null;
		Writer result = null;
		PrintWriter printWriter = null;
		try {
			result = new StringWriter();
			printWriter = new PrintWriter(result);
			// The full trace, including its causes, is captured as text for EXCEPTION_INFO.
			e.printStackTrace(printWriter);

			exception = new StringBuffer(500);
			String stacktrace = result.toString();
			exception.append(stacktrace);
			
			String className = e.getClass().getName();
			// Keeps only the simple class name, so java.lang.IllegalStateException becomes
			// IllegalStateException; a name without a dot leaves the previous EXCEPTION_TYPE in
			// place.
			if(className!=null&&className.contains(".")){
				CrashReport.EXCEPTION_TYPE = className.substring(className.lastIndexOf(".")+1);	
			}
			CrashReport.EXCEPTION_INFO = exception.toString();			
			CommunicationService communicationService = CommunicationService.getCommunicationService();
			// APP_PHASE keeps its previous value when no communication service exists.
			if(communicationService != null){
				CrashReport.APP_PHASE = communicationService.getAppPhaseStatus() + "";
			}	
		} catch (Throwable info) {
			// If gathering fails, EXCEPTION_INFO holds the trace of that failure in place of the
			// crash's trace.
			result = new StringWriter();
			printWriter = new PrintWriter(result);
			info.printStackTrace(printWriter);
			CrashReport.EXCEPTION_INFO = result.toString();
		}

		// The save must come before the post, because the post reloads the fields from this file
		// by name.
		try {
			save(context, filename);
			ExceptionHandler.PostExceptionInfo(context, filename);
		} catch (Throwable info) {
			// Errors from saving or posting are swallowed so that the crash still reaches the
			// replaced handler.
			result = new StringWriter();
			printWriter = new PrintWriter(result);
			info.printStackTrace(printWriter);
		}
		// Passes the original thread and throwable to the handler captured at construction.
		defaultExceptionHandler.uncaughtException(t, e);
	}
	
	
	
	
	/**
	 * Writes one Exception element with a UTF-8 child per CrashReport field. readXMLInfo reads the same tag
	 * names back.
	 */
	public static void save(Context context ,String filename) throws Throwable {		
		// Mode 0 opens an app-private file and replaces any existing content under the same name.
		FileOutputStream out = context.openFileOutput(filename, 0);
		try {
		OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
		XmlSerializer serialize = Xml.newSerializer();
		serialize.setOutput(writer);
		// Declares UTF-8 encoding, with standalone set to true, in the XML header.
		serialize.startDocument("UTF-8", true);
		serialize.startTag(null, "Exception");
		{
			serialize.startTag(null, "USERNAME");
			serialize.text(CrashReport.USERNAME);
			serialize.endTag(null, "USERNAME");
			
			serialize.startTag(null, "APP_VERSION");
			serialize.text(CrashReport.APP_VERSION);
			serialize.endTag(null, "APP_VERSION");
			
			serialize.startTag(null, "SVN_VERSION");
			serialize.text(CrashReport.SVN_VERSION);
			serialize.endTag(null, "SVN_VERSION");
			
			serialize.startTag(null, "PHONE");
			serialize.text(CrashReport.PHONE_MODEL);
			serialize.endTag(null, "PHONE");
			
			serialize.startTag(null, "ANDROID_VERSION");
			serialize.text(CrashReport.ANDROID_VERSION);
			serialize.endTag(null, "ANDROID_VERSION");
			
			serialize.startTag(null, "EXCEPTION_TYPE");
			serialize.text(CrashReport.EXCEPTION_TYPE);
			serialize.endTag(null, "EXCEPTION_TYPE");
			
			serialize.startTag(null, "EXCEPTION_INFO");
			serialize.text(CrashReport.EXCEPTION_INFO);
			serialize.endTag(null, "EXCEPTION_INFO");
			
			serialize.startTag(null, "TIME");
			serialize.text(CrashReport.TIME);
			serialize.endTag(null, "TIME");
			
			serialize.startTag(null, "APP_PHASE");
			serialize.text(CrashReport.APP_PHASE);
			serialize.endTag(null, "APP_PHASE");
			
			serialize.startTag(null, "EXTENDED_INFO");
			serialize.text(CrashReport.EXTENDED_INFO);
			serialize.endTag(null, "EXTENDED_INFO");			
			
		}
		serialize.endTag(null, "Exception");
		serialize.endDocument();
		// Flushing the writer pushes the serializer's buffered text into the stream before it is
		// closed.
		writer.flush();
		writer.close();
		} finally {
			// Closes the file stream even when serializing throws; the exception still propagates
			// to the caller.
			out.close();
		}
	}
}
