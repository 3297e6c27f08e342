package com.evtanix.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the quote server's session 0 and the behaviour-analysis (CBAS) server, outside
 * programs that can't be had: the session open (middleware/session/HangqingAuthManager) gives a new device a user
 * "mt_&lt;id&gt;" with its passport and names this server as the CBAS server; a CBAS session opened
 * with that session id uploads the user's behaviour records (frame 2200, UTF-8, 0x01 after each),
 * which go to the server's log as "behaviour &lt;user&gt; &lt;record&gt;". The stock-list sync
 * (9000/8000) answers the "listing" rows of trade-data.txt newer than the client's version, the
 * self-stock sync (2228/1254) the user's "selfstock" rows.
 */
final class Quotes {
	private static final Charset GBK = Charset.forName("GBK");
	/** Seconds between the client's behaviour uploads. */
	private static final int CBAS_INTERVAL = 5;

	private final TradeServer s;
	/** CBAS session ids handed out, to their user. */
	private final Map<String, String> sessions = new HashMap<>();
	/** The user of each session-0 connection. */
	private final Map<TradeServer.Connection, String> session0 = new HashMap<>();
	/** The user of each CBAS connection. */
	private final Map<TradeServer.Connection, String> cbas = new HashMap<>();
	private int users;

	private Quotes(TradeServer s) {
		this.s = s;
	}

	static void register(TradeServer s) {
		Quotes q = new Quotes(s);
		s.on(0, 0xFF00, call -> q.open(call));
		s.on(2200, 0xFF00, call -> q.behaviour(call));
		s.on(9000, 8000, call -> q.stockList(call));
		s.on(2228, 1254, call -> q.selfStocks(call));
	}

	/** Opens a CBAS session (body: session id, passport) or a session 0 (body: config, passport). */
	private synchronized void open(TradeServer.Call call) throws IOException {
		ByteBuffer in = ByteBuffer.wrap(call.req.data).order(ByteOrder.LITTLE_ENDIAN);
		int n = in.getShort() & 0xFFFF;
		String user = sessions.get(new String(call.req.data, 2, n, StandardCharsets.ISO_8859_1));
		if (user != null) {
			cbas.put(call.conn, user);
			s.log.add("cbas session of " + user);
			call.conn.send(Wire.reply(call.req.id, 6, 0, 0, 0, new byte[0]));
			return;
		}
		in.position(2 + 2 * n);
		byte[] passport = new byte[in.getShort() & 0xFFFF];
		in.get(passport);
		String id = passport.length == 0 ? String.valueOf(++users) : new String(passport, GBK).replaceAll("\\D", "");
		sessions.put("cbas" + id, "mt_" + id);
		session0.put(call.conn, "mt_" + id);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.writeBytes(new byte[] { (byte) 0x80, 0, 0 }); // user info follows; random
		put(body, ("userid=" + id + "\n").getBytes(GBK));
		put(body, ("uname=mt_" + id).getBytes(GBK));
		body.writeBytes(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }); // no notice, resource, des, sid, wxts
		put(body, ("Interval=" + CBAS_INTERVAL + ";Addr=" + InetAddress.getLoopbackAddress().getHostAddress()
				+ ";Port=" + s.port + ";SessId=cbas" + id + ";").getBytes(GBK));
		// frame 2201, a quote frame, makes the client send the requests it held back
		call.conn.send(Wire.reply(call.req.id, 6, 2201, 0xFF00, 8890, body.toByteArray()));
	}

	private static void put(ByteArrayOutputStream out, byte[] b) {
		out.write(b.length);
		out.write(b.length >>> 8);
		out.writeBytes(b);
	}

	private synchronized void behaviour(TradeServer.Call call) {
		String user = cbas.get(call.conn);
		if (user != null) {
			for (String record : new String(call.req.data, StandardCharsets.UTF_8).split("\u0001")) {
				s.log.add("behaviour " + user + " " + record);
			}
		}
	}

	/** The self-stock codes of the session's user ("selfstock" rows), in column 4. */
	private synchronized void selfStocks(TradeServer.Call call) throws IOException {
		String user = session0.get(call.conn);
		List<String> codes = new ArrayList<>();
		for (String[] row : s.rows("selfstock")) {
			if (row[1].equals(user)) {
				codes.add(row[2]);
			}
		}
		call.send(Wire.KIND_TABLE, Wire.table("自选股", new int[] { 4 }, new String[] { "代码" },
				new String[][] { codes.toArray(new String[0]) }, null));
	}

	/**
	 * "sl_rev=&lt;version&gt;[\nmarket=&lt;market&gt;]": the listing rows of the market (of every
	 * market without one) newer than the version, and the newest version.
	 */
	private void stockList(TradeServer.Call call) throws IOException {
		String market = call.fields.get("market");
		int rev = Integer.parseInt(call.fields.get("sl_rev"));
		int version = rev;
		List<String[]> rows = new ArrayList<>();
		for (String[] l : s.rows("listing")) {
			if ((market == null || market.equals(l[1])) && Integer.parseInt(l[2]) > rev) {
				rows.add(l);
				version = Math.max(version, Integer.parseInt(l[2]));
			}
		}
		String[][] cols = new String[5][rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			String[] l = rows.get(i);
			cols[0][i] = l[3];
			cols[1][i] = l[4];
			cols[2][i] = l[5];
			cols[3][i] = l[6];
			cols[4][i] = l[1];
		}
		byte[] body = Wire.table("股票列表", new int[] { 34065, 4, 55, 34064, 2 }, new String[] { "操作", "代码", "名称", "拼音", "市场" },
				cols, null, 34066, version, 34067, market == null ? 0 : Integer.parseInt(market));
		call.send(Wire.KIND_TABLE, body);
	}
}
