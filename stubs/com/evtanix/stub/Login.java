package com.evtanix.stub;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the trading server's login side: the branch list of a bound mobile (2020/2020),
 * the trading login (2602/1803, the binary field list of TransAutoReloginManager.buildRequestBuffer)
 * checked against the accounts and branches of trade-data.txt. WeituoLogin sends the login at a
 * margin branch as the credit login (request type 70034, the ordinary one 70024): it is open to the
 * branch's margin customers ("margin" rows) and answered with text 3044.
 */
final class Login {
	private static final Charset GBK = Charset.forName("GBK");

	private Login() {
	}

	static void register(TradeServer s) {
		s.on(2020, 2020, 1803, call -> branchList(s, call));
		s.on(2602, 0xFF00, call -> login(s, call));
	}

	/** The branches where an account bound to this mobile is held. */
	private static void branchList(TradeServer s, TradeServer.Call call) throws IOException {
		String mobile = call.fields.get("mobile");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?><wlh_query_yyb>");
		for (String[] b : s.rows("branch")) {
			boolean held = s.accounts.values().stream().anyMatch(a -> b[2].equals(a.branch) && mobile != null && mobile.equals(a.mobile));
			if (held) {
				xml.append(branchItem(b));
			}
		}
		call.send(9, xml.append("</wlh_query_yyb>").toString().getBytes(GBK));
	}

	/** branch row: qsid wtid qsname area yybname dtkltype margin accounttype pinyin */
	static String branchItem(String[] b) {
		return "<item yybname=\"" + b[5] + "\" accounttype=\"" + b[8] + "\" wtid=\"" + b[2] + "\" qsid=\"" + b[1]
				+ "\" dtkltype=\"" + b[6] + "\" area=\"" + b[4] + "\" qsname=\"" + b[3] + "\" pinyin=\"" + b[9]
				+ "\" getzb=\"0\" zztype=\"0\" margin=\"" + b[7] + "\"/>";
	}

	private static void login(TradeServer s, TradeServer.Call call) throws IOException {
		// u8 count, u8 focus, then u8 index | u16 length in chars | the chars in the client's charset
		Map<Integer, String> f = new HashMap<>();
		byte[] d = call.req.data;
		int p = 2;
		for (int i = 0; i < (d[0] & 0xFF); i++) {
			int index = d[p] & 0xFF, chars = (d[p + 1] & 0xFF) | (d[p + 2] & 0xFF) << 8, start = p += 3;
			for (int c = 0; c < chars; c++) {
				int lead = d[p] & 0xFF;
				p += lead < 0x80 ? 1 : lead < 0xE0 ? 2 : lead < 0xF0 ? 3 : 4;
			}
			f.put(index, new String(d, start, p - start, StandardCharsets.UTF_8));
		}
		Account a = s.accounts.get(f.get(2));
		boolean credit = (call.req.type & 0xFFFFF) == 70034;
		String[] branch = f.getOrDefault(6, "").split("#");
		int instance = Integer.parseInt(f.getOrDefault(7, "-1"));
		String error = null;
		if (a == null || branch.length < 3 || !branch[0].equals(a.branch)) {
			error = "该营业部没有此资金账号。";
		} else if (!a.tradePwd.equals(f.get(3))) {
			error = "交易密码错误。";
		} else if ("2".equals(branch[2]) && !a.commPwd.equals(f.get(4))) {
			error = "通讯密码错误。";
		} else if (credit && s.rows("margin").stream().noneMatch(m -> m[1].equals(a.id))) {
			error = "该资金账号不是本营业部的融资融券客户。";
		}
		if (error != null) {
			call.conn.send(Wire.reply(call.req.id, Wire.KIND_TEXT, 2602, call.req.pageId, instance, Wire.text(0, "登录失败", error)));
			return;
		}
		if (Bank.askCommPwdChange(s, call, a, instance)) {
			return;
		}
		call.conn.account = a.id;
		if (credit) {
			call.conn.send(Wire.reply(call.req.id, Wire.KIND_TEXT, 2602, call.req.pageId, instance, Wire.text(3044, "信用交易登录", "登录成功。")));
			return;
		}
		byte[] ack = new byte[16];
		Arrays.fill(ack, (byte) 1);
		call.conn.send(Wire.reply(call.req.id, 4, 2602, call.req.pageId, instance, ack));
	}
}
