package com.evtanix.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the web servers the app reaches by HTTP, outside programs that can't be had: the
 * update server (version file and package, AppNetOperationManager and FileListManager), the
 * splash-logo server (logo list and images, R.string.operation_logo_url), the crash-report
 * receiver (exception/handler/CrashReport.URL) and the log-upload receiver (R.string.upload_log_url). The app
 * names them by *.example hosts, which the test JVM's hosts file (stubs/hosts) maps to 127.0.0.1;
 * this server listens there on port 80, the port of those URLs, and tells the hosts apart by the
 * Host header. What it serves is what a test published; what it receives is kept for the test.
 */
public class HttpServer implements Closeable {

	public static final String UPDATE_HOST = "eq.site.example";
	public static final String UPDATE_DIR = "/eqadmin/tmp/weituoupdate/";
	public static final String LOGO_HOST = "logo.example";

	/** A log file the app uploaded: the query of the upload URL and the file. */
	public static final class Upload {
		public final Map<String, String> query;
		public final String fileName;
		public final byte[] data;

		Upload(Map<String, String> query, String fileName, byte[] data) {
			this.query = query;
			this.fileName = fileName;
			this.data = data;
		}
	}

	/** Crash reports received, as their form fields. */
	public final List<Map<String, String>> crashReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Upload> logUploads = Collections.synchronizedList(new ArrayList<Upload>());
	/** Every request, as "METHOD host/path?query Range". */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	/** Published files by host + path. */
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final List<String> logoItems = Collections.synchronizedList(new ArrayList<String>());
	private volatile String appVersion, appUrl, appModified;
	private final com.sun.net.httpserver.HttpServer server;

	private HttpServer(int port) throws IOException {
		server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} finally {
				ex.close();
			}
		});
		server.start();
	}

	public static HttpServer start() throws IOException {
		return new HttpServer(80);
	}

	/** Puts a new app version on the update server: the version file then offers the package. */
	public void publishApp(String version, String fileName, byte[] data) {
		files.put(UPDATE_HOST + UPDATE_DIR + fileName, data);
		appUrl = "http://" + UPDATE_HOST + UPDATE_DIR + fileName;
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		appModified = http.format(new Date());
		appVersion = version;
	}

	/** Adds a splash logo to the logo list, shown from startDate to endDate (yyyyMMdd). */
	public void publishLogo(int version, String startDate, String endDate, String fileName, byte[] image) {
		files.put(LOGO_HOST + "/" + fileName, image);
		logoItems.add(String.format("<item version=\"%d\" startDate=\"%s\" endDate=\"%s\" filename=\"%s\" url=\"http://%s/%s\"/>",
				version, startDate, endDate, fileName, LOGO_HOST, fileName));
	}

	private void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		String range = ex.getRequestHeaders().getFirst("Range");
		log.add(ex.getRequestMethod() + " " + host + ex.getRequestURI() + (range == null ? "" : " " + range));
		byte[] body = readAll(ex.getRequestBody());
		if ("POST".equals(ex.getRequestMethod())) {
			if (host.equals("crash-report.example") && path.equals("/interface/ExceptionProcess.php")) {
				crashReports.add(form(new String(body, StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				send(ex, 200, "ok".getBytes(StandardCharsets.US_ASCII), null);
			} else if (host.equals("log.example") && path.equals("/upload.php")) {
				logUploads.add(multipart(ex, body));
				send(ex, 200, "ok".getBytes(StandardCharsets.US_ASCII), null);
			} else {
				send(ex, 404, new byte[0], null);
			}
		} else if (host.equals(UPDATE_HOST) && path.equals(UPDATE_DIR + "gphoneappversion.txt") && appVersion != null) {
			ex.getResponseHeaders().set("Last-Modified", appModified);
			String json = "{\"appversion\":\"" + appVersion + "\",\"urls\":[\"" + appUrl + "\"]}";
			send(ex, 200, json.getBytes(StandardCharsets.UTF_8), null);
		} else if (host.equals(LOGO_HOST) && path.equals("/logos.xml")) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?>\n<logoupdate>\n");
			synchronized (logoItems) {
				for (String item : logoItems) {
					xml.append(item).append('\n');
				}
			}
			send(ex, 200, xml.append("</logoupdate>\n").toString().getBytes("GBK"), null);
		} else if (files.containsKey(host + path)) {
			send(ex, 200, files.get(host + path), range);
		} else {
			send(ex, 404, new byte[0], null);
		}
	}

	/** Sends a body, or the part of it from "bytes=N-" with 206. */
	private static void send(HttpExchange ex, int status, byte[] data, String range) throws IOException {
		int from = 0;
		if (range != null && range.matches("bytes=\\d+-")) {
			from = Math.min(data.length, Integer.parseInt(range.substring(6, range.length() - 1)));
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			status = 206;
		}
		ex.sendResponseHeaders(status, data.length - from == 0 ? -1 : data.length - from);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data, from, data.length - from);
		}
	}

	private static Map<String, String> form(String text, Charset charset) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return fields;
	}

	/** The one file part of a multipart/form-data body. */
	private static Upload multipart(HttpExchange ex, byte[] body) {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String end = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int head = text.indexOf("\r\n\r\n");
		Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(0, head));
		byte[] data = text.substring(head + 4, text.indexOf(end, head)).getBytes(StandardCharsets.ISO_8859_1);
		String query = ex.getRequestURI().getRawQuery();
		return new Upload(form(query == null ? "" : query, StandardCharsets.UTF_8), name.find() ? name.group(1) : null, data);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
