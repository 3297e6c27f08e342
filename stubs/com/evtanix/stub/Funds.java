package com.evtanix.stub;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Stands in for the open-end fund side of the trading server (frames 2604, 2632, 2633) and for
 * its risk-test pages on the quote session (2642): the fund catalogue with net values and states,
 * fund holdings, today's fund orders and dividend modes per account, the confirmed deals of
 * trade-data.txt, and the risk test per device. Subscriptions and purchases freeze cash, redemptions
 * and conversions freeze shares until the next day's confirmation; a cancel gives them back.
 */
final class Funds {
	/** R.string.kfsjj_text_data_title: the fund pages show a text with this caption as a toast. */
	static final String NOTICE = "基金交易提示";
	private static final Charset GBK = Charset.forName("GBK");
	private static final String[] MODES = { "现金分红", "红利再投资" };
	private static final String FEES = "1|前端收费|2|后端收费";
	private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
	private static final int[] LIST_IDS = { 2607, 2615, 2606, 2630, 2634, 2623 };
	private static final int[] ORDER_IDS = { 2607, 2606, 2139, 2140, 2201, 2105, 2624, 2126, 2942 };

	/** A fund held by an account: shares, shares free to redeem, cost per share, dividend mode. */
	private static final class Holding {
		double shares, available, cost;
		int mode;
	}

	/** A fund order of today; amount is money frozen, shares are shares frozen. */
	private static final class Order {
		String contract, code, op, time, state = "已报";
		double amount, shares;
		Runnable undo;
	}

	private final TradeServer s;
	/** Fund rows by code: fund code name company-code company type state nav accumulated-nav minimum. */
	private final Map<String, String[]> catalogue = new LinkedHashMap<>();
	private final Map<String, Map<String, Holding>> holdings = new HashMap<>();
	private final Map<String, List<Order>> orders = new HashMap<>();
	/** Per connection, the order waiting for the confirm request of its page; gives the result text. */
	private final Map<TradeServer.Connection, Supplier<String>> pending = new HashMap<>();
	/** Risk-test answers by device (the HDInfo line of the request): question number to score. */
	private final Map<String, Map<String, Integer>> risk = new HashMap<>();
	private int contracts;

	private Funds(TradeServer s) {
		this.s = s;
		for (String[] f : s.rows("fund")) {
			catalogue.put(f[1], f);
		}
		for (String[] h : s.rows("fundhold")) {
			Holding x = new Holding();
			x.shares = x.available = Double.parseDouble(h[3]);
			x.cost = Double.parseDouble(h[4]);
			x.mode = Integer.parseInt(h[5]);
			holdings.computeIfAbsent(h[1], k -> new LinkedHashMap<>()).put(h[2], x);
		}
	}

	static void register(TradeServer s) {
		Funds f = new Funds(s);
		s.on(2604, 2037, call -> f.entry(call));
		f.trade(2632, 2021, 2022, "认购", "认购期");
		f.trade(2633, 2024, 2025, "申购", "正常");
		s.on(2604, 2027, call -> f.holdingsOrLookup(call));
		s.on(2604, 2027, 2026, call -> f.redeem(call));
		s.on(2604, 2029, 2027, call -> f.convertTargets(call));
		s.on(2604, 2029, 2026, call -> f.convert(call));
		s.on(2604, 2031, call -> f.orderTable(call, o -> "已报".equals(o.state)));
		s.on(2604, 2031, 2026, call -> f.cancel(call));
		s.on(2604, 2032, call -> f.orderTable(call, o -> true));
		s.on(2604, 2033, 2026, call -> f.deals(call));
		s.on(2604, 2034, call -> f.dividendModes(call));
		s.on(2604, 2034, 2026, call -> f.dividend(call));
		for (int page : new int[] { 2028, 2030, 2035 }) {
			s.on(2604, page, call -> f.confirm(call));
		}
		f.fundList(2023, "认购期");
		f.fundList(2026, "正常");
		f.fundList(2036, null);
		s.on(2642, 0x0802, call -> f.riskTest(call));
	}

	/** The account of a trading page's request; answers "log in first" (text 3000) when there is none. */
	private String account(TradeServer.Call call) throws IOException {
		if (call.conn.account == null) {
			call.text(3000, "提示", "请先登录交易账户。");
		}
		return call.conn.account;
	}

	private Map<String, Holding> holdings(String account) {
		return holdings.computeIfAbsent(account, k -> new LinkedHashMap<>());
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	/** The trading menu asks whether the account may open the fund pages (text 3058 lets it). */
	private void entry(TradeServer.Call call) throws IOException {
		String a = account(call);
		if (a == null) {
			return;
		}
		boolean open = s.rows("fundacct").stream().anyMatch(r -> r[1].equals(a));
		call.text(open ? 3058 : 0, "提示", open ? "开放式基金账户已开通。" : "您还没有开通开放式基金账户。");
	}

	/** Subscribe or purchase: the form, a code lookup, the order (2026) and its confirm page. */
	private void trade(int frame, int page, int confirmPage, String op, String state) {
		s.on(frame, page, 2028, call -> {
			if (account(call) != null) {
				call.send(Wire.KIND_CTRL, Wire.ctrl(0, new int[] { 36679 }, null, new String[] { money(s.account(call).cash) }));
			}
		});
		s.on(frame, page, call -> {
			String[] f = catalogue.get(call.field(36676));
			if (account(call) == null) {
				return;
			} else if (f == null) {
				call.text(0, NOTICE, "没有这只基金。");
				return;
			}
			call.send(Wire.KIND_CTRL, Wire.ctrl(0, new int[] { 36676, 36678, 36679, 36680, 36681, 36682, 36684, 36686 }, null,
					new String[] { f[1], f[9], money(s.account(call).cash), f[7], f[6], f[5], "前端收费\n后端收费", f[2] }));
		});
		s.on(frame, page, 2026, call -> {
			String a = account(call);
			if (a == null) {
				return;
			}
			String[] f = catalogue.get(call.field(36676));
			double amount = parse(call.field(36677));
			String error = f == null ? "没有这只基金。" : !f[6].equals(state) ? f[2] + "现在不能" + op + "。"
					: amount < Double.parseDouble(f[9]) ? "最低" + op + "金额为" + f[9] + "元。"
					: amount > s.account(call).cash ? "可用资金不足。" : null;
			if (error != null) {
				call.text(0, NOTICE, error);
				return;
			}
			pending.put(call.conn, () -> {
				Account acc = s.accounts.get(a);
				if (amount > acc.cash) {
					return "可用资金不足。";
				}
				acc.cash -= amount;
				acc.frozen += amount;
				Order o = order(a, f[1], op, amount, 0);
				o.undo = () -> {
					acc.cash += amount;
					acc.frozen -= amount;
				};
				return op + "委托已提交，合同编号" + o.contract + "。";
			});
			call.text(0, op + "确认", "基金代码：" + f[1] + "\n基金名称：" + f[2] + "\n" + op + "金额：" + money(amount) + "元\n确认" + op + "吗？");
		});
		s.on(frame, confirmPage, call -> confirm(call));
	}

	private static double parse(String v) {
		try {
			return Double.parseDouble(v);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private Order order(String account, String code, String op, double amount, double shares) {
		Order o = new Order();
		o.contract = String.format("F%05d", ++contracts);
		o.code = code;
		o.op = op;
		o.amount = amount;
		o.shares = shares;
		o.time = LocalTime.now().withNano(0).toString();
		orders.computeIfAbsent(account, k -> new ArrayList<>()).add(o);
		return o;
	}

	/** The confirm page of any fund order: carries out the order waiting on this connection. */
	private void confirm(TradeServer.Call call) throws IOException {
		if (account(call) == null) {
			return;
		}
		Supplier<String> p = pending.remove(call.conn);
		call.text(3004, NOTICE, p == null ? "没有待确认的委托。" : p.get());
	}

	/** The holdings table, or (reqtype=262144) the details of one held fund for redemption. */
	private void holdingsOrLookup(TradeServer.Call call) throws IOException {
		String a = account(call);
		if (a == null) {
			return;
		}
		String code = call.field(36676);
		if (code == null) {
			holdingTable(call, a);
			return;
		}
		Holding h = holdings(a).get(code);
		String[] f = catalogue.get(code);
		if (h == null) {
			call.text(0, NOTICE, "没有持有这只基金。");
			return;
		}
		call.send(Wire.KIND_CTRL, Wire.ctrl(0, new int[] { 36676, 36677, 36679, 36680, 36681, 36687, 36686 }, null,
				new String[] { code, "", money(h.available), f[7], f[6], "0", f[2] }));
	}

	private void holdingTable(TradeServer.Call call, String a) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (Map.Entry<String, Holding> e : holdings(a).entrySet()) {
			String[] f = catalogue.get(e.getKey());
			Holding h = e.getValue();
			double nav = Double.parseDouble(f[7]);
			if (h.shares > 0) {
				rows.add(new String[] { f[2], f[1], money(h.shares), money(h.available), f[7], String.format("%.4f", h.cost),
						money(h.shares * nav), money(h.shares * (nav - h.cost)), MODES[h.mode], f[5] });
			}
		}
		table(call, "基金持仓", new int[] { 2607, 2606, 2616, 2626, 2618, 2273, 2125, 2147, 2633, 2634 },
				new String[] { "基金名称", "基金代码", "当前份额", "可用份额", "基金净值", "参考成本", "参考市值", "参考盈亏", "分红方式", "基金类型" }, rows);
	}

	/** Sends rows (each one value per id) as a table; ext holds data id / Integer pairs. */
	private static void table(TradeServer.Call call, String caption, int[] ids, String[] heads, List<String[]> rows, int... ext)
			throws IOException {
		String[][] cols = new String[ids.length][rows.size()];
		for (int r = 0; r < rows.size(); r++) {
			for (int c = 0; c < ids.length; c++) {
				cols[c][r] = rows.get(r)[c];
			}
		}
		call.send(Wire.KIND_TABLE, Wire.table(caption, ids, heads, cols, null, ext));
	}

	private void redeem(TradeServer.Call call) throws IOException {
		shares(call, call.field(36676), parse(call.field(36677)), "赎回", null);
	}

	/** Redemption or conversion (into inCode): checks the shares, then waits for the confirm page. */
	private void shares(TradeServer.Call call, String code, double shares, String op, String inCode) throws IOException {
		String a = account(call);
		if (a == null) {
			return;
		}
		Holding h = holdings(a).get(code);
		String[] f = catalogue.get(code);
		if (h == null || shares <= 0 || shares > h.available) {
			call.text(0, NOTICE, h == null ? "没有持有这只基金。" : "可用份额不足。");
			return;
		}
		pending.put(call.conn, () -> {
			if (shares > h.available) {
				return "可用份额不足。";
			}
			h.available -= shares;
			Order o = order(a, code, op, 0, shares);
			o.undo = () -> h.available += shares;
			return op + "委托已提交，合同编号" + o.contract + "。";
		});
		String into = inCode == null ? "" : "\n转入基金：" + catalogue.get(inCode)[2];
		call.text(0, op + "确认", "基金代码：" + code + "\n基金名称：" + f[2] + into + "\n" + op + "份额：" + money(shares) + "\n确认" + op + "吗？");
	}

	/** Funds of the same company that a held fund can be converted into. */
	private void convertTargets(TradeServer.Call call) throws IOException {
		if (account(call) == null) {
			return;
		}
		String[] out = catalogue.get(call.field(36676));
		List<String[]> rows = new ArrayList<>();
		for (String[] f : catalogue.values()) {
			if (out != null && f[3].equals(out[3]) && !f[1].equals(out[1]) && "正常".equals(f[6])) {
				rows.add(new String[] { f[2], f[7], f[8], f[1], f[6], f[5], f[4], FEES });
			}
		}
		table(call, "可转入基金", new int[] { 2607, 2615, 100, 2606, 2630, 2634, 2623, 2632 },
				new String[] { "基金名称", "基金净值", "累计净值", "基金代码", "基金状态", "基金类型", "基金公司", "收费方式" }, rows);
	}

	private void convert(TradeServer.Call call) throws IOException {
		String[] in = catalogue.get(call.field(36690)), out = catalogue.get(call.field(36688));
		if (in != null && out != null && in[3].equals(out[3]) && in != out) {
			shares(call, out[1], parse(call.field(36692)), "转换", in[1]);
		} else if (account(call) != null) {
			call.text(0, NOTICE, "不能转换成这只基金。");
		}
	}

	private void orderTable(TradeServer.Call call, Predicate<Order> which) throws IOException {
		String a = account(call);
		if (a == null) {
			return;
		}
		String today = LocalDate.now().format(DAY);
		List<String[]> rows = new ArrayList<>();
		for (Order o : orders.getOrDefault(a, new ArrayList<>())) {
			if (which.test(o)) {
				rows.add(new String[] { catalogue.get(o.code)[2], o.code, today, o.time, o.op, o.state, money(o.amount), money(o.shares), o.contract });
			}
		}
		table(call, "当日委托", ORDER_IDS, new String[] { "基金名称", "基金代码", "委托日期", "委托时间", "操作", "状态", "委托金额", "委托份额", "合同编号" }, rows);
	}

	private void cancel(TradeServer.Call call) throws IOException {
		String a = account(call);
		if (a == null) {
			return;
		}
		for (Order o : orders.getOrDefault(a, new ArrayList<>())) {
			if (o.contract.equals(call.field(2135)) && "已报".equals(o.state)) {
				o.state = "已撤";
				o.undo.run();
				call.text(0, NOTICE, "合同" + o.contract + "已撤单。");
				return;
			}
		}
		call.text(0, NOTICE, "没有可撤的这笔委托。");
	}

	/** Confirmed deals (funddeal rows: account, days ago, code, operation, shares, amount, fee) in the date range. */
	private void deals(TradeServer.Call call) throws IOException {
		String a = account(call);
		if (a == null) {
			return;
		}
		LocalDate from = LocalDate.parse(call.field(36633), DAY), to = LocalDate.parse(call.field(36634), DAY);
		List<String[]> rows = new ArrayList<>();
		int n = 0;
		for (String[] d : s.rows("funddeal")) {
			LocalDate day = LocalDate.now().minusDays(Integer.parseInt(d[2]));
			n++;
			if (d[1].equals(a) && !day.isBefore(from) && !day.isAfter(to)) {
				rows.add(new String[] { catalogue.get(d[3])[2], d[3], day.format(DAY), day.minusDays(1).format(DAY), d[4], d[7], d[6], d[5],
						String.format("H%05d", n) });
			}
		}
		table(call, "历史成交", new int[] { 2607, 2606, 2141, 2142, 2201, 2132, 2131, 2128, 2942 },
				new String[] { "基金名称", "基金代码", "成交日期", "委托日期", "操作", "手续费", "成交金额", "成交份额", "合同编号" }, rows);
	}

	/** The dividend modes and the current one of a held fund. */
	private void dividendModes(TradeServer.Call call) throws IOException {
		String a = account(call);
		Holding h = a == null ? null : holdings(a).get(call.field(36676));
		if (a == null) {
			return;
		} else if (h == null) {
			call.text(0, NOTICE, "没有持有这只基金。");
			return;
		}
		call.send(Wire.KIND_CTRL, Wire.ctrl(0, new int[] { 36693, 36711 }, null, new String[] { String.join("\n", MODES), MODES[h.mode] }));
	}

	private void dividend(TradeServer.Call call) throws IOException {
		String a = account(call);
		Holding h = a == null ? null : holdings(a).get(call.field(36676));
		int mode = (int) parse(call.field(36693));
		if (a == null) {
			return;
		} else if (h == null || mode < 0 || mode >= MODES.length) {
			call.text(0, NOTICE, h == null ? "没有持有这只基金。" : "没有这种分红方式。");
			return;
		}
		pending.put(call.conn, () -> {
			h.mode = mode;
			return call.field(36686) + "的分红方式已改为" + MODES[mode] + "。";
		});
		call.text(0, "分红设置确认", "基金名称：" + call.field(36686) + "\n新分红方式：" + MODES[mode] + "\n确认修改吗？");
	}

	/** A paged list of the catalogue (state null: every fund), and (2026) the fund companies in it. */
	private void fundList(int page, String state) {
		Predicate<String[]> inList = f -> state == null || state.equals(f[6]);
		s.on(2604, page, 2027, call -> {
			if (account(call) == null) {
				return;
			}
			String code = call.field(36676), company = call.field(36685);
			List<String[]> all = new ArrayList<>();
			for (String[] f : catalogue.values()) {
				if (inList.test(f) && (code == null || code.isEmpty() || code.equals(f[1])) && (company == null || company.isEmpty() || company.equals(f[3]))) {
					all.add(new String[] { f[2], f[7], f[1], f[6], f[5], f[4] });
				}
			}
			int start = Math.min((int) parse(call.field(36694)), all.size());
			int count = (int) parse(call.field(36695));
			List<String[]> rows = all.subList(start, Math.min(all.size(), start + (count > 0 ? count : 40)));
			table(call, "基金列表", LIST_IDS, new String[] { "基金名称", "基金净值", "基金代码", "基金状态", "基金类型", "基金公司" }, rows,
					34056, all.size(), 34055, start);
		});
		s.on(2604, page, 2026, call -> {
			if (account(call) == null) {
				return;
			}
			Map<String, String> companies = new LinkedHashMap<>();
			for (String[] f : catalogue.values()) {
				if (inList.test(f)) {
					companies.put(f[3], f[4]);
				}
			}
			List<String[]> rows = new ArrayList<>();
			companies.forEach((id, name) -> rows.add(new String[] { name, id }));
			table(call, "基金公司", new int[] { 2623, 2631 }, new String[] { "基金公司", "公司代码" }, rows);
		});
	}

	/**
	 * The risk test (wt_url "param*&lt;page&gt;|cmd*&lt;command&gt;|…"): the test page, an answer
	 * ("cmd*risk_answer|q*&lt;n&gt;|a*&lt;score&gt;") and the level page computed from the answers.
	 */
	private void riskTest(TradeServer.Call call) throws IOException {
		Map<String, String> p = new HashMap<>();
		for (String pair : call.fields.getOrDefault("wt_url", "").split("&")[0].split("\\|")) {
			String[] kv = pair.split("\\*", 2);
			p.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		Map<String, Integer> answers = risk.computeIfAbsent(call.fields.getOrDefault("HDInfo", ""), k -> new HashMap<>());
		String json;
		if ("risk_answer".equals(p.get("cmd"))) {
			answers.put(p.get("q"), (int) parse(p.get("a")));
			boolean done = s.rows("riskq").stream().allMatch(q -> answers.containsKey(q[1]));
			json = "{\"extend_return\":{\"retcode\":\"" + (done ? 1 : 0) + "\"}}";
		} else {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
			if (p.getOrDefault("param", "").endsWith("ht_ask_new.html")) {
				// the test page starts a new round
				answers.clear();
				html.append("<h3>风险承受能力测评</h3>");
				for (String[] q : s.rows("riskq")) {
					html.append("<p>").append(q[1]).append(". ").append(q[2]).append("</p>");
					for (int a = 1; a <= 3; a++) {
						html.append("<a href=\"action=req_risk_ask^param*html/fxpc/ht_ask_new.html|cmd*risk_answer|q*").append(q[1])
								.append("|a*").append(a).append("|&cmd=cmd_generic_dt&\">").append(q[2 + a]).append("</a> ");
					}
				}
			} else {
				html.append("<h3>风险等级</h3><p>").append(level(answers)).append("</p>");
			}
			String data = Base64.getEncoder().encodeToString(html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
			json = "{\"extend_return\":{\"retcode\":\"1\",\"data\":\"" + data + "\"}}";
		}
		call.send(7, json.getBytes(GBK));
	}

	/** The level of the highest risklevel row whose lowest total the answers reach. */
	private String level(Map<String, Integer> answers) {
		if (answers.size() < s.rows("riskq").size()) {
			return "您还没有完成风险测评。";
		}
		int total = answers.values().stream().mapToInt(Integer::intValue).sum();
		String level = "";
		for (String[] l : s.rows("risklevel")) {
			if (total >= Integer.parseInt(l[1])) {
				level = l[2];
			}
		}
		return "您的风险承受能力：" + level + "（得分" + total + "）";
	}
}
