package com.evtanix.stub;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the trading server, an outside program that can't be had. It listens on loopback
 * at the port that the app's assets/address.xml gives its trading server, speaks the framing of
 * plat/android/net/Socket.java with the head and bodies of Wire, takes any number of connections
 * and keeps its state in memory, seeded from trade-data.txt beside this file. A request is handed
 * to the handler registered for "frame/page/reqctrl", else "frame/page"; one that has no handler
 * gets a text reply (id 0) saying so.
 */
public class TradeServer implements Closeable {

	/** Answers one request section. */
	public interface Handler {
		void handle(Call call) throws IOException;
	}

	/** One [inst] section of a request (or the whole request when it has none), and its answers. */
	public final class Call {
		public final Connection conn;
		public final Wire.Request req;
		public final int pageId, instanceId;
		public final Map<String, String> fields;

		Call(Connection conn, Wire.Request req, int pageId, int instanceId, Map<String, String> fields) {
			this.conn = conn;
			this.req = req;
			this.pageId = pageId;
			this.instanceId = instanceId;
			this.fields = fields;
		}

		/** The value of a ctrlid_i / ctrlvalue_i pair, or a plain key. */
		public String field(Object key) {
			String k = String.valueOf(key);
			for (int i = 0; fields.containsKey("ctrlid_" + i); i++) {
				if (k.equals(fields.get("ctrlid_" + i))) {
					return fields.get("ctrlvalue_" + i);
				}
			}
			return fields.get(k);
		}

		public void send(int kind, byte[] body) throws IOException {
			conn.send(Wire.reply(req.id, kind, req.frameId, pageId, instanceId, body));
		}

		public void text(int id, String caption, String content) throws IOException {
			send(Wire.KIND_TEXT, Wire.text(id, caption, content));
		}
	}

	/** One client connection and what it is logged in as. */
	public final class Connection {
		private final OutputStream out;
		public String account;

		Connection(OutputStream out) {
			this.out = out;
		}

		synchronized void send(byte[] payload) throws IOException {
			out.write(Wire.frame(payload));
			out.flush();
		}
	}

	private static final Pattern PORT = Pattern.compile("<server\\b[^>]*tcp_port=\"(\\d+)\"[^>]*server_type=\"2\"");

	public final int port;
	/** The seeded data: the rows of trade-data.txt by their first word. */
	public final Map<String, List<String[]>> data = new LinkedHashMap<>();
	/** Accounts by account id, seeded from the "account" rows. */
	public final Map<String, Account> accounts = new LinkedHashMap<>();
	/** What the server did, line by line. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Handler> handlers = new HashMap<>();
	private final ServerSocket server;
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());

	private TradeServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/com/evtanix/stub/trade-data.txt"), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				String[] row = line.split("\\s+");
				data.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
			}
		}
		for (String[] row : rows("account")) {
			accounts.put(row[1], new Account(row));
		}
		this.port = port;
		server = bind(port);
		Thread t = new Thread(this::accept, "trade-server");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the server at the trading port of the app's assets/address.xml (waiting while another run holds it). */
	public static TradeServer start() throws IOException {
		String xml = new String(Files.readAllBytes(Paths.get("src/main/assets/address.xml")), StandardCharsets.UTF_8);
		Matcher m = PORT.matcher(xml);
		if (!m.find()) {
			throw new IOException("address.xml names no trading server");
		}
		TradeServer s = new TradeServer(Integer.parseInt(m.group(1)));
		Login.register(s);
		Trading.register(s);
		Bank.register(s);
		Branches.register(s);
		Funds.register(s);
		Margin.register(s);
		Quotes.register(s);
		return s;
	}

	private static ServerSocket bind(int port) throws IOException {
		for (int tries = 0;; tries++) {
			try {
				return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			} catch (java.net.BindException e) {
				if (tries == 1500) {
					throw e;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
	}

	/** The seeded rows of one kind. */
	public List<String[]> rows(String kind) {
		return data.getOrDefault(kind, Collections.emptyList());
	}

	/** The account the call's connection is logged in as, or null. */
	public Account account(Call call) {
		return call.conn.account == null ? null : accounts.get(call.conn.account);
	}

	public void on(int frameId, int pageId, Handler h) {
		handlers.put(frameId + "/" + pageId, h);
	}

	public void on(int frameId, int pageId, int reqctrl, Handler h) {
		handlers.put(frameId + "/" + pageId + "/" + reqctrl, h);
	}

	private void log(String s) {
		log.add(s);
		System.out.println("[trade-server] " + s);
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				log("connection from " + s.getRemoteSocketAddress());
				Thread t = new Thread(() -> serve(s), "trade-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		clients.add(s);
		try (Socket socket = s) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			Connection conn = new Connection(socket.getOutputStream());
			byte[] payload;
			while ((payload = Wire.readFrame(in)) != null) {
				dispatch(conn, Wire.parse(payload));
			}
		} catch (IOException e) {
			log("connection closed: " + e.getMessage());
		}
	}

	private void dispatch(Connection conn, Wire.Request req) throws IOException {
		Map<Integer, Map<String, String>> sections = new LinkedHashMap<>();
		Map<String, String> current = new LinkedHashMap<>();
		int inst = req.instanceId;
		for (String line : req.text.split("\n")) {
			line = line.replace("\r", "");
			if (line.startsWith("[") && line.endsWith("]")) {
				String name = line.substring(1, line.length() - 1);
				if (name.matches("-?\\d+")) {
					current = new LinkedHashMap<>();
					sections.put(Integer.parseInt(name), current);
				}
			} else if (line.indexOf('=') > 0) {
				current.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			}
		}
		if (sections.isEmpty()) {
			sections.put(inst, current);
		}
		for (Map.Entry<Integer, Map<String, String>> e : sections.entrySet()) {
			Map<String, String> f = e.getValue();
			int pageId = f.containsKey("id") ? Integer.parseInt(f.get("id")) : req.pageId;
			Call call = new Call(conn, req, pageId, e.getKey(), f);
			String key = req.frameId + "/" + pageId;
			Handler h = handlers.get(key + "/" + f.get("reqctrl"));
			if (h == null) {
				h = handlers.get(key);
			}
			log("request " + key + (f.containsKey("reqctrl") ? "/" + f.get("reqctrl") : "") + " inst " + e.getKey());
			if (h != null) {
				h.handle(call);
			} else {
				call.text(0, "提示", "模拟交易服务器没有处理 " + key + " 请求的功能。");
			}
		}
	}

	/** Drops every client connection, as a network cut would. */
	public void dropConnections() throws IOException {
		synchronized (clients) {
			for (Socket c : clients) {
				c.close();
			}
			clients.clear();
		}
	}

	@Override
	public void close() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
