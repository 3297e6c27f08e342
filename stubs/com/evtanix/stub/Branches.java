package com.evtanix.stub;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the trading server's broker and branch directory: the broker list (2012/1019),
 * the areas of a broker (2013/1020), the branches of a broker in an area (2018/2018) and a broker's
 * head-office branch (2019/2019), all from the broker and branch rows of trade-data.txt.
 */
final class Branches {
	private static final Charset GBK = Charset.forName("GBK");

	private Branches() {
	}

	static void register(TradeServer s) {
		s.on(2012, 1019, call -> brokers(s, call));
		s.on(2013, 1020, call -> areas(s, call));
		s.on(2018, 2018, call -> branches(s, call, call.fields.get("qs_name"), call.fields.get("area_name"), null));
		s.on(2019, 2019, 1803, call -> headOffice(s, call));
	}

	/** broker row: qsid name pinyin head-office-wtid (or -) */
	private static void brokers(TradeServer s, TradeServer.Call call) throws IOException {
		List<String[]> rows = s.rows("broker");
		String[][] cols = new String[4][rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			String[] b = rows.get(i);
			cols[0][i] = b[1];
			cols[1][i] = b[3];
			cols[2][i] = b[2];
			cols[3][i] = "-".equals(b[4]) ? "0" : "1";
		}
		call.send(Wire.KIND_TABLE, Wire.table("券商", new int[] { 34340, 34329, 34328, 34339 },
				new String[] { "券商代码", "拼音", "券商名称", "总部" }, cols, null));
	}

	private static void areas(TradeServer s, TradeServer.Call call) throws IOException {
		Set<String> areas = new LinkedHashSet<>();
		for (String[] b : s.rows("branch")) {
			if (b[3].equals(call.fields.get("qs_name"))) {
				areas.add(b[4]);
			}
		}
		call.send(Wire.KIND_TABLE, Wire.table("地区", new int[] { 34336 }, new String[] { "地区" },
				new String[][] { areas.toArray(new String[0]) }, null));
	}

	private static void headOffice(TradeServer s, TradeServer.Call call) throws IOException {
		String qsid = call.fields.getOrDefault("yyblist", "").split("#", -1)[1];
		for (String[] b : s.rows("broker")) {
			if (b[1].equals(qsid) && !"-".equals(b[4])) {
				branches(s, call, null, null, b[4]);
				return;
			}
		}
		call.text(0, "提示", "该券商没有总部营业部。");
	}

	/** The branch rows of a broker and area, or the one with a wtid, as wlh_query_yyb XML. */
	private static void branches(TradeServer s, TradeServer.Call call, String broker, String area, String wtid) throws IOException {
		List<String> items = new ArrayList<>();
		for (String[] b : s.rows("branch")) {
			if (wtid != null ? b[2].equals(wtid) : b[3].equals(broker) && b[4].equals(area)) {
				items.add(Login.branchItem(b));
			}
		}
		String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><wlh_query_yyb>" + String.join("", items) + "</wlh_query_yyb>";
		call.send(9, xml.getBytes(GBK));
	}
}
