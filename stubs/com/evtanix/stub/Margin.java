package com.evtanix.stub;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the margin-trading (融资融券) side of the trading server: the credit login
 * (2602/1989), and for each margin customer of trade-data.txt ("margin" rows) a credit account with
 * cash, collateral ("collateral" rows), debts that financing buys and short sells open and that
 * repayments reduce, orders and deals, cash flows, bank transfers and passwords; the financing and
 * short-sell targets with their rates are the "target" rows, the prices the "stock" rows. Orders
 * whose price reaches the stock's price trade at once at their price (and credit shares bought may be
 * sold at once); the others rest until cancelled. Every confirm page carries out what the
 * connection's last order or request asked.
 */
final class Margin {
	private static final int HIDE = 0x8000000;
	/** A caption RzrqWeituoRecord shows as a toast and answers with a refresh (R.string.kfsjj_text_data_title). */
	private static final String REFRESH_CAPTION = "基金交易提示";
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	/** The order pages of RzrqTransaction and what they do. */
	private static final Map<Integer, String> OPS = new HashMap<>();
	/** Confirm page → order page. */
	private static final Map<Integer, Integer> CONFIRMS = new HashMap<>();

	static {
		String[] ops = { "1951 1955 融资买入", "1952 1956 融券卖出", "1954 1958 卖券还款", "1953 1957 买券还券",
				"1992 1993 担保品买入", "1994 1995 担保品卖出" };
		for (String op : ops) {
			String[] w = op.split(" ");
			OPS.put(Integer.valueOf(w[0]), w[2]);
			CONFIRMS.put(Integer.valueOf(w[1]), Integer.valueOf(w[0]));
		}
	}

	/** A margin customer's credit account. */
	static final class Credit {
		final String account, id;
		String pwd, fundPwd, bankPwd, bank;
		double cash, limit, bankBalance;
		/** Proceeds of short sales, kept for buying the securities back. */
		double shortProceeds;
		boolean loggedIn;
		final Map<String, Account.Position> holdings = new LinkedHashMap<>();
		final List<Debt> debts = new ArrayList<>();
		final List<Order> orders = new ArrayList<>();
		final List<String[]> flows = new ArrayList<>();
		final List<String[]> transfers = new ArrayList<>();

		Credit(String[] row) {
			account = row[1];
			id = row[2];
			pwd = row[3];
			fundPwd = row[4];
			cash = Double.parseDouble(row[5]);
			limit = Double.parseDouble(row[6]);
			bank = row[7];
			bankPwd = row[8];
			bankBalance = Double.parseDouble(row[9]);
		}
	}

	/** A financing (rz) or short-sell (rq) contract. */
	static final class Debt {
		int no;
		boolean rz;
		String code, date;
		int qty, returned;
		double amount, repaid, feePaid;
	}

	static final class Order {
		int no, qty, filled;
		String code, op, time, status = "已报";
		double price;
	}

	private final TradeServer s;
	private final Map<String, Credit> credits = new HashMap<>();
	/** What the confirm of the connection's last order or request does. */
	private final Map<TradeServer.Connection, TradeServer.Handler> pending = new ConcurrentHashMap<>();
	/** The cancel list last shown on the connection, for the row index of a tap. */
	private final Map<TradeServer.Connection, List<Order>> shown = new ConcurrentHashMap<>();
	private int nextNo = 1;

	private Margin(TradeServer s) {
		this.s = s;
		for (String[] row : s.rows("margin")) {
			credits.put(row[1], new Credit(row));
		}
		for (String[] row : s.rows("collateral")) {
			for (Credit c : credits.values()) {
				if (c.id.equals(row[1])) {
					Account.Position p = holding(c, row[2]);
					p.qty = p.available = Integer.parseInt(row[3]);
					p.cost = Double.parseDouble(row[4]);
				}
			}
		}
	}

	static void register(TradeServer s) {
		Margin m = new Margin(s);
		s.on(2602, 1989, 2020, m::login);
		for (int page : OPS.keySet()) {
			s.on(2604, page, call -> m.withCredit(call, c -> m.lookup(call, c, page)));
			s.on(2604, page, 5113, call -> m.withCredit(call, c -> m.order(call, c, page)));
		}
		for (int page : new int[] { 1955, 1956, 1957, 1958, 1993, 1995, 1960, 1962, 1967, 1969, 1997, 1999 }) {
			s.on(page < 1996 ? 2604 : 2606, page, m::confirm);
		}
		s.on(2606, 2013, m::confirm);
		s.on(2605, 2010, call -> m.withCredit(call, c -> m.holdings(call, c)));
		s.on(2606, 2012, call -> m.withCredit(call, c -> m.cancelList(call, c)));
		s.on(2606, 2014, call -> m.withCredit(call, c -> m.orders(call, c, true)));
		s.on(2606, 2015, call -> m.withCredit(call, c -> m.orders(call, c, false)));
		s.on(2604, 1990, 5100, call -> m.targets(call, true));
		s.on(2604, 1970, 5100, call -> m.targets(call, false));
		s.on(2604, 1991, 5100, m::collateralList);
		s.on(2604, 2017, 2027, call -> m.withCredit(call, c -> m.flows(call, c)));
		s.on(2604, 2018, call -> m.withCredit(call, c -> m.contracts(call, c)));
		s.on(2604, 1974, call -> m.withCredit(call, c -> m.assetDebt(call, c)));
		s.on(2604, 1975, 5113, call -> m.withCredit(call, c -> m.debts(call, c, true)));
		s.on(2604, 1978, 5113, call -> m.withCredit(call, c -> m.debts(call, c, false)));
		s.on(2604, 1966, 5118, call -> m.withCredit(call, c -> m.repayForm(call, c)));
		s.on(2604, 1966, 5113, call -> m.withCredit(call, c -> m.repay(call, c)));
		s.on(2604, 1968, call -> m.withCredit(call, c -> m.returnLookup(call, c)));
		s.on(2604, 1968, 5113, call -> m.withCredit(call, c -> m.giveBack(call, c)));
		for (int page : new int[] { 1959, 1961 }) {
			s.on(2604, page, call -> m.withCredit(call, c -> m.moveLookup(call, c, page == 1959)));
			s.on(2604, page, 5113, call -> m.withCredit(call, c -> m.move(call, c, page == 1959)));
		}
		for (int page : new int[] { 1996, 1998 }) {
			s.on(2606, page, call -> m.withCredit(call, c -> m.transferForm(call, c, page == 1996)));
			s.on(2606, page, 5113, call -> m.withCredit(call, c -> m.transfer(call, c, page == 1996)));
		}
		s.on(2606, 1996, 5114, call -> m.withCredit(call, c -> m.bankBalance(call, c)));
		s.on(2606, 2011, call -> m.withCredit(call, c -> m.transferRecords(call, c)));
		s.on(2605, 2016, 2027, call -> m.withCredit(call, c -> m.password(call, c)));
	}

	private interface CreditHandler {
		void handle(Credit c) throws IOException;
	}

	/** Runs the handler for the connection's logged-in credit account, or says to log in. */
	private void withCredit(TradeServer.Call call, CreditHandler h) throws IOException {
		Account a = s.account(call);
		Credit c = a == null ? null : credits.get(a.id);
		if (c != null && (c.loggedIn || marginBranch(a))) {
			synchronized (c) {
				h.handle(c);
			}
		} else {
			call.text(0, "提示", "请先登录信用账户。");
		}
	}

	private boolean marginBranch(Account a) {
		return s.rows("branch").stream().anyMatch(b -> b[2].equals(a.branch) && "1".equals(b[7]));
	}

	/** WeituoHost's credit login: the credit account (if asked) and its password. */
	private void login(TradeServer.Call call) throws IOException {
		Account a = s.account(call);
		Credit c = a == null ? null : credits.get(a.id);
		String id = call.field(36698);
		if (c == null) {
			call.text(0, "提示", "该资金账号没有信用账户。");
		} else if ((id != null && !id.equals(c.id)) || !c.pwd.equals(call.field(36699))) {
			call.text(0, "提示", "信用账号或密码错误。");
		} else {
			c.loggedIn = true;
			call.text(3044, "提示", "信用账户登录成功。");
		}
	}

	private void confirm(TradeServer.Call call) throws IOException {
		TradeServer.Handler h = pending.remove(call.conn);
		if (h == null) {
			call.text(0, "提示", "没有待确认的委托。");
		} else {
			h.handle(call);
		}
	}

	// ---- prices and rates

	private String[] stock(String code) {
		for (String[] r : s.rows("stock")) {
			if (r[1].equals(code)) {
				return r;
			}
		}
		return null;
	}

	private double price(String code) {
		return Double.parseDouble(stock(code)[3]);
	}

	/** target row: code, collateral rate, financing margin ratio, financing rate %, short margin ratio, short fee %. */
	private double rate(String code, int field) {
		for (String[] r : s.rows("target")) {
			if (r[1].equals(code)) {
				return Double.parseDouble(r[field]);
			}
		}
		return 0;
	}

	/** The number a field holds, NaN if it holds none. */
	private static double number(String v) {
		try {
			return Double.parseDouble(v);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static String today() {
		return LocalDate.now().format(DAY);
	}

	// ---- debts

	private Account.Position holding(Credit c, String code) {
		return c.holdings.computeIfAbsent(code, Account.Position::new);
	}

	private int owedQty(Debt d) {
		return d.qty - d.returned;
	}

	/** Interest or fee accrued and not paid: outstanding × yearly rate × days / 360. */
	private double interest(Debt d) {
		long days = ChronoUnit.DAYS.between(LocalDate.parse(d.date, DAY), LocalDate.now());
		double base = d.rz ? d.amount - d.repaid : owedQty(d) * price(d.code);
		return Math.max(0, base * rate(d.code, d.rz ? 4 : 6) / 100 * days / 360 - d.feePaid);
	}

	private boolean open(Debt d) {
		return d.rz ? d.amount - d.repaid > 0.005 : owedQty(d) > 0;
	}

	/** What a debt still owes in money: principal (or the value of the securities) and interest. */
	private double owed(Debt d) {
		return (d.rz ? d.amount - d.repaid : owedQty(d) * price(d.code)) + interest(d);
	}

	private double debtTotal(Credit c, Boolean rz) {
		double sum = 0;
		for (Debt d : c.debts) {
			if (open(d) && (rz == null || d.rz == rz)) {
				sum += owed(d);
			}
		}
		return sum;
	}

	private double holdingsValue(Credit c) {
		double sum = 0;
		for (Account.Position p : c.holdings.values()) {
			sum += p.qty * price(p.code);
		}
		return sum;
	}

	private double assets(Credit c) {
		return c.cash + c.shortProceeds + holdingsValue(c);
	}

	/** Margin left for new debts: cash and discounted collateral less the margin that debts hold. */
	private double marginAvailable(Credit c) {
		double m = c.cash;
		for (Account.Position p : c.holdings.values()) {
			m += p.qty * price(p.code) * rate(p.code, 2);
		}
		for (Debt d : c.debts) {
			if (open(d)) {
				m -= owed(d) * rate(d.code, d.rz ? 3 : 5);
			}
		}
		return Math.max(0, m);
	}

	/** Money that may still be financed for this code (or shorted, as a value). */
	private double creditAvailable(Credit c, String code, boolean rz) {
		double ratio = rate(code, rz ? 3 : 5);
		return ratio <= 0 ? 0 : Math.max(0, Math.min(c.limit - debtTotal(c, null), marginAvailable(c) / ratio));
	}

	/** Pays debts of one kind (and code, if given), oldest first, interest before principal; returns what is left. */
	private double payDebts(Credit c, double money, String code) {
		for (Debt d : c.debts) {
			if (money > 0.005 && d.rz && open(d) && (code == null || code.equals(d.code))) {
				double fee = Math.min(money, interest(d));
				d.feePaid += fee;
				double principal = Math.min(money - fee, d.amount - d.repaid);
				d.repaid += principal;
				money -= fee + principal;
			}
		}
		return money;
	}

	/** Returns shorted securities of a code, oldest contract first. */
	private void returnSecurities(Credit c, String code, int qty) {
		for (Debt d : c.debts) {
			if (!d.rz && open(d) && d.code.equals(code) && qty > 0) {
				int n = Math.min(qty, owedQty(d));
				d.returned += n;
				qty -= n;
			}
		}
	}

	private int shortOwed(Credit c, String code) {
		int n = 0;
		for (Debt d : c.debts) {
			if (!d.rz && open(d) && d.code.equals(code)) {
				n += owedQty(d);
			}
		}
		return n;
	}

	private void openDebt(Credit c, boolean rz, String code, int qty, double amount) {
		Debt d = new Debt();
		d.no = nextNo++;
		d.rz = rz;
		d.code = code;
		d.date = today();
		d.qty = qty;
		d.amount = amount;
		c.debts.add(d);
	}

	private void flow(Credit c, String op, double amount, String code, int qty) {
		String name = code == null ? "" : stock(code)[2];
		c.flows.add(new String[] { today(), LocalTime.now().withNano(0).toString(), op, money(amount), money(c.cash),
				name, code == null ? "" : code, code == null ? "" : String.valueOf(qty) });
	}

	// ---- trading (RzrqTransaction)

	/** The ctrl reply to a code typed on an order page: name, limits, price and what may be traded. */
	private void lookup(TradeServer.Call call, Credit c, int page) throws IOException {
		String code = call.field(2102);
		String[] st = code == null ? null : stock(code);
		if (st == null) {
			call.text(0, "提示", "证券代码不存在。");
			return;
		}
		double price = price(code);
		String op = OPS.get(page);
		Account.Position p = c.holdings.get(code);
		Map<Integer, String> f = new LinkedHashMap<>();
		f.put(2102, "证券代码\n" + code);
		f.put(2103, "证券名称\n" + st[2]);
		// Price limits here are 10% either side of the stock row's current price, whereas exchange
		// price limits are set from the previous close and are not 10% for every board; order()
		// checks the same ±10% band.
		f.put(36617, "跌停\n" + money(price * 0.9));
		f.put(36616, "涨停\n" + money(price * 1.1));
		f.put(2127, "现价\n" + money(price));
		f.put(2124, "现价\n" + money(price));
		if (op.endsWith("买入") || op.equals("买券还券")) {
			double money = op.equals("融资买入") ? creditAvailable(c, code, true) : c.cash + (op.equals("买券还券") ? c.shortProceeds : 0);
			int qty = (int) (money / price / 100) * 100;
			f.put(36614, "可买\n" + (op.equals("买券还券") ? Math.min(qty, shortOwed(c, code)) : qty) + "\n股");
		} else {
			int qty = op.equals("融券卖出") ? (int) (creditAvailable(c, code, false) / price / 100) * 100 : p == null ? 0 : p.available;
			f.put(36620, "可卖\n" + qty + "\n股");
		}
		double debt = debtTotal(c, null);
		if (debt > 0) {
			f.put(36648, "维持担保比例\n" + money(assets(c) / debt * 100) + "%");
		}
		f.put(36696, "负债总额\n" + money(debt));
		f.put(36697, "尚欠总金额\n" + money(debtTotal(c, true)));
		ctrl(call, f);
	}

	/** An order: checked against prices, holdings and credit, then held for the confirm. */
	private void order(TradeServer.Call call, Credit c, int page) throws IOException {
		String code = call.field(2102), op = OPS.get(page);
		boolean buy = op.endsWith("买入") || op.equals("买券还券");
		if (stock(code) == null) {
			call.text(0, "提示", "证券代码不存在。");
			return;
		}
		double price = number(call.field(2127)), market = price(code);
		int qty = (int) number(call.field(buy ? 36615 : 36621));
		double amount = price * qty;
		Account.Position p = c.holdings.get(code);
		String error = null;
		if (!(price >= market * 0.9 - 0.005 && price <= market * 1.1 + 0.005)) {
			error = "委托价格超出涨跌停范围。";
		} else if (qty <= 0 || (buy && qty % 100 != 0)) {
			error = "委托数量必须是100股的整数倍。";
		} else if (op.equals("融资买入") && amount > creditAvailable(c, code, true) + 0.005) {
			error = rate(code, 3) > 0 ? "可融资金额不足。" : "该证券不是融资标的。";
		} else if (op.equals("融券卖出") && amount > creditAvailable(c, code, false) + 0.005) {
			error = rate(code, 5) > 0 ? "可融券额度不足。" : "该证券不是融券标的。";
		} else if ((op.equals("卖券还款") || op.equals("担保品卖出")) && (p == null || p.available < qty)) {
			error = "可卖数量不足。";
		} else if (op.equals("买券还券") && qty > shortOwed(c, code)) {
			error = "买券数量超过融券负债数量。";
		} else if ((op.equals("担保品买入") && amount > c.cash + 0.005) || (op.equals("买券还券") && amount > c.cash + c.shortProceeds + 0.005)) {
			error = "可用资金不足。";
		}
		if (error != null) {
			call.text(0, "提示", error);
			return;
		}
		Order o = new Order();
		o.code = code;
		o.op = op;
		o.price = price;
		o.qty = qty;
		pending.put(call.conn, confirmCall -> {
			synchronized (c) {
				o.no = nextNo++;
				o.time = LocalTime.now().withNano(0).toString();
				c.orders.add(o);
				// The stub checks an order against the stock row's price once, at confirm time,
				// and fills it completely or not at all. An order that does not fill here stays
				// "已报" and never trades later. On an exchange, a resting order can trade later and
				// can fill in parts.
				if (buy ? price >= market - 0.005 : price <= market + 0.005) {
					fill(c, o);
				}
			}
			confirmCall.text(0, "提示", op + "委托已提交，合同号" + o.no + "，" + o.status + "。");
		});
		call.text(buy ? 3016 : 3020, op + "确认", "操作类别：" + op + "\n证券代码：" + code + "\n证券名称：" + stock(code)[2]
				+ "\n委托价格：" + money(price) + "\n委托数量：" + qty + "\n\n您是否确认以上委托？");
	}

	/** An order trades at its price: holdings, cash and debts change as its kind says. */
	private void fill(Credit c, Order o) {
		// Every fill is booked at the order's own price, even when that price is better than the
		// stock's price. On an exchange, an order that crosses trades at the price of the resting
		// order it meets.
		double amount = o.price * o.qty;
		Account.Position p = holding(c, o.code);
		switch (o.op) {
		case "融资买入":
		case "担保品买入":
			p.cost = (p.cost * p.qty + amount) / (p.qty + o.qty);
			p.qty += o.qty;
			// Bought shares become available to sell as soon as they fill. Under the exchange's
			// T+1 rule, shares bought today cannot be sold until the next trading day.
			p.available += o.qty;
			if (o.op.equals("融资买入")) {
				openDebt(c, true, o.code, o.qty, amount);
			} else {
				c.cash -= amount;
			}
			break;
		case "融券卖出":
			openDebt(c, false, o.code, o.qty, amount);
			c.shortProceeds += amount;
			break;
		case "买券还券":
			double fromProceeds = Math.min(amount, c.shortProceeds);
			c.shortProceeds -= fromProceeds;
			c.cash -= amount - fromProceeds;
			returnSecurities(c, o.code, o.qty);
			break;
		default:
			p.qty -= o.qty;
			p.available -= o.qty;
			c.cash += o.op.equals("卖券还款") ? payDebts(c, amount, null) : amount;
		}
		if (p.qty == 0) {
			c.holdings.remove(o.code);
		}
		o.filled = o.qty;
		o.status = "已成";
		flow(c, o.op, amount, o.code, o.qty);
	}

	// ---- orders, deals, cancel (RzrqWeituoRecord)

	private static final int[] ORDER_IDS = { 2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2102, 2135 };

	private String[] orderRow(Order o) {
		return new String[] { stock(o.code)[2], o.time, money(o.price), o.filled > 0 ? money(o.price) : "0.00",
				String.valueOf(o.qty), String.valueOf(o.filled), o.op, o.status, o.code, String.valueOf(o.no) };
	}

	private void cancelList(TradeServer.Call call, Credit c) throws IOException {
		if ("196608".equals(call.field("reqtype"))) {
			List<Order> list = shown.get(call.conn);
			int index = Integer.parseInt(call.field("index"));
			if (list == null || index < 0 || index >= list.size()) {
				call.text(0, "提示", "没有这笔委托。");
				return;
			}
			Order o = list.get(index);
			pending.put(call.conn, confirmCall -> {
				synchronized (c) {
					o.status = "已撤";
				}
				confirmCall.text(0, REFRESH_CAPTION, "合同号" + o.no + "的委托已撤单。");
			});
			call.text(3024, "撤单确认", "操作类别：" + o.op + "\n证券代码：" + o.code + "\n委托价格：" + money(o.price) + "\n委托数量："
					+ o.qty + "\n\n您是否确认撤销这笔委托？");
			return;
		}
		List<Order> list = new ArrayList<>();
		for (Order o : c.orders) {
			if (o.status.equals("已报")) {
				list.add(o);
			}
		}
		shown.put(call.conn, list);
		List<String[]> rows = new ArrayList<>();
		for (Order o : list) {
			rows.add(orderRow(o));
		}
		table(call, ORDER_IDS, rows);
	}

	private void orders(TradeServer.Call call, Credit c, boolean deals) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (Order o : c.orders) {
			if (!deals) {
				rows.add(orderRow(o));
			} else if (o.filled > 0) {
				rows.add(new String[] { stock(o.code)[2], o.time, money(o.price), String.valueOf(o.filled),
						money(o.price * o.filled), o.op, o.code });
			}
		}
		table(call, deals ? new int[] { 2103, 2142, 2129, 2128, 2131, 2109, 2102 } : ORDER_IDS, rows);
	}

	private void holdings(TradeServer.Call call, Credit c) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (Account.Position p : c.holdings.values()) {
			double price = price(p.code), pl = (price - p.cost) * p.qty;
			rows.add(new String[] { stock(p.code)[2], money(price * p.qty), money(pl), money(p.cost == 0 ? 0 : pl / (p.cost * p.qty) * 100),
					String.valueOf(p.qty), String.valueOf(p.available), money(p.cost), money(price), p.code });
		}
		table(call, new int[] { 2103, 2125, 2147, 3616, 2117, 2121, 2122, 2124, 2102 }, rows);
	}

	// ---- targets, collateral list, flows (RzrqFinancingMark, RzrqDbpQuery)

	private static int intField(TradeServer.Call call, int id, int otherwise) {
		String v = call.field(id);
		return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v);
	}

	/** Rows [start, start+count) of a list, as 36694/36695 ask, with the totals RzrqFinancingMark/RzrqDbpQuery page by. */
	private void page(TradeServer.Call call, int[] ids, List<String[]> rows) throws IOException {
		int start = Math.min(intField(call, 36694, 0), rows.size());
		int end = Math.min(rows.size(), start + intField(call, 36695, rows.size()));
		table(call, ids, rows.subList(start, end), 34056, rows.size(), 34055, start);
	}

	private void targets(TradeServer.Call call, boolean rz) throws IOException {
		String code = call.field(2102);
		List<String[]> rows = new ArrayList<>();
		for (String[] t : s.rows("target")) {
			if (Double.parseDouble(t[rz ? 3 : 5]) > 0 && (code == null || code.isEmpty() || code.equals(t[1]))) {
				rows.add(new String[] { stock(t[1])[2], t[1], money(Double.parseDouble(t[rz ? 3 : 5]) * 100) + "%", t[rz ? 4 : 6] + "%", "正常" });
			}
		}
		page(call, rz ? new int[] { 2103, 2102, 3725, 3654, 2108 } : new int[] { 2103, 2102, 3724, 3653, 2108 }, rows);
	}

	private void collateralList(TradeServer.Call call) throws IOException {
		String code = call.field(2102);
		List<String[]> rows = new ArrayList<>();
		for (String[] t : s.rows("target")) {
			if (Double.parseDouble(t[2]) > 0 && (code == null || code.isEmpty() || code.equals(t[1]))) {
				rows.add(new String[] { stock(t[1])[2], t[1], money(Double.parseDouble(t[2]) * 100) + "%" });
			}
		}
		page(call, new int[] { 2103, 2102, 3870 }, rows);
	}

	/** Cash flows between two dates (empty = today), oldest first. */
	private void flows(TradeServer.Call call, Credit c) throws IOException {
		String from = call.field(36633), to = call.field(36634);
		from = from == null || from.isEmpty() ? today() : from;
		to = to == null || to.isEmpty() ? today() : to;
		List<String[]> rows = new ArrayList<>();
		for (String[] f : c.flows) {
			if (f[0].compareTo(from) >= 0 && f[0].compareTo(to) <= 0) {
				rows.add(f);
			}
		}
		table(call, new int[] { 2141, 2142, 2109, 2110, 2112, 2103, 2102, 2117 }, rows);
	}

	/** Every contract, open or closed, with what it still owes. */
	private void contracts(TradeServer.Call call, Credit c) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (Debt d : c.debts) {
			rows.add(new String[] { stock(d.code)[2], d.code, d.date, d.rz ? "融资" : "融券", money(d.amount), String.valueOf(d.qty),
					money(d.rz ? d.repaid : 0), money(interest(d)), String.valueOf(d.returned), money(d.rz ? d.amount - d.repaid : 0),
					String.valueOf(d.rz ? 0 : owedQty(d)), open(d) ? "未平仓" : "已平仓", String.valueOf(d.no) });
		}
		page(call, new int[] { 2103, 2102, 2139, 2201, 2110, 2111, 3644, 3642, 4000, 4001, 4002, 4003, 2135 }, rows);
	}

	// ---- asset and debt, debts (RzrqAssetDebtQuery, RzrqFinancingDebtQuery)

	private void assetDebt(TradeServer.Call call, Credit c) throws IOException {
		double debt = debtTotal(c, null);
		String[][] lines = { { "总资产", money(assets(c)) }, { "总负债", money(debt) }, { "净资产", money(assets(c) - debt) },
				{ "维持担保比例", debt > 0 ? money(assets(c) / debt * 100) + "%" : "--" }, { "可用资金", money(c.cash) },
				{ "证券市值", money(holdingsValue(c)) }, { "融券卖出资金", money(c.shortProceeds) }, { "融资负债", money(debtTotal(c, true)) },
				{ "融券负债", money(debtTotal(c, false)) }, { "保证金可用余额", money(marginAvailable(c)) },
				{ "授信额度", money(c.limit) }, { "剩余额度", money(Math.max(0, c.limit - debt)) } };
		List<String[]> rows = new ArrayList<>();
		for (String[] l : lines) {
			rows.add(l);
		}
		table(call, new int[] { 98, 99 }, rows);
	}

	/** Financing or short contracts, open (36647=0) or closed (1), opened between 36633 and 36634 if given. */
	private void debts(TradeServer.Call call, Credit c, boolean rz) throws IOException {
		boolean closed = "1".equals(call.field(36647));
		String from = call.field(36633), to = call.field(36634);
		List<String[]> rows = new ArrayList<>();
		for (Debt d : c.debts) {
			if (d.rz == rz && open(d) != closed && (from == null || from.isEmpty() || d.date.compareTo(from) >= 0)
					&& (to == null || to.isEmpty() || d.date.compareTo(to) <= 0)) {
				rows.add(new String[] { stock(d.code)[2], d.code, money(d.amount), open(d) ? "未平仓" : "已平仓", String.valueOf(rz ? d.qty : owedQty(d)),
						money(interest(d)), money(open(d) ? owed(d) : 0), d.date,
						LocalDate.parse(d.date, DAY).plusMonths(6).format(DAY) });
			}
		}
		table(call, new int[] { 2103, 2102, 3641, 3630, 3663, rz ? 3642 : 2965, rz ? 3662 : 3730, 2195, 2196 }, rows);
	}

	// ---- direct repay (RzrqZjhk)

	private void repayForm(TradeServer.Call call, Credit c) throws IOException {
		double interest = 0;
		for (Debt d : c.debts) {
			if (d.rz && open(d)) {
				interest += interest(d);
			}
		}
		Map<Integer, String> f = new LinkedHashMap<>();
		f.put(36696, "融资负债\n" + money(debtTotal(c, true) - interest));
		f.put(36700, "融资利息\n" + money(interest));
		f.put(36643, "可用资金\n" + money(c.cash));
		f.put(36697, "尚欠总金额\n" + money(debtTotal(c, true)));
		ctrl(call, f);
	}

	private void repay(TradeServer.Call call, Credit c) throws IOException {
		double amount = number(call.field(36645)), owed = debtTotal(c, true);
		String error = !(amount > 0) ? "还款金额必须大于0。" : amount > c.cash + 0.005 ? "可用资金不足。" : owed < 0.005 ? "没有需要偿还的融资负债。" : null;
		if (error != null) {
			call.text(0, "提示", error);
			return;
		}
		double pay = Math.min(amount, owed);
		pending.put(call.conn, confirmCall -> {
			synchronized (c) {
				c.cash -= pay - payDebts(c, pay, null);
				flow(c, "直接还款", pay, null, 0);
			}
			confirmCall.text(3006, "提示", "还款成功，偿还金额" + money(pay) + "元。");
		});
		call.text(3016, "直接还款确认", "还款金额：" + money(pay) + "\n尚欠总金额：" + money(owed) + "\n\n您是否确认还款？");
	}

	private void returnLookup(TradeServer.Call call, Credit c) throws IOException {
		String code = call.field(2102);
		if (code == null || stock(code) == null) {
			call.text(0, "提示", "证券代码不存在。");
			return;
		}
		Account.Position p = c.holdings.get(code);
		int available = p == null ? 0 : p.available, owed = shortOwed(c, code);
		Map<Integer, String> f = new LinkedHashMap<>();
		f.put(2102, "证券代码\n" + code);
		f.put(2103, "证券名称\n" + stock(code)[2]);
		f.put(36646, "可用数量\n" + available);
		f.put(36638, "融券负债\n" + owed);
		f.put(2111, "还券数量\n" + Math.min(available, owed));
		ctrl(call, f);
	}

	private void giveBack(TradeServer.Call call, Credit c) throws IOException {
		String code = call.field(2102);
		Account.Position p = code == null ? null : c.holdings.get(code);
		int qty = (int) number(call.field(2111));
		String error = qty <= 0 ? "还券数量必须大于0。" : qty > shortOwed(c, code) ? "还券数量超过融券负债数量。"
				: p == null || p.available < qty ? "可用数量不足。" : null;
		if (error != null) {
			call.text(0, "提示", error);
			return;
		}
		pending.put(call.conn, confirmCall -> {
			synchronized (c) {
				p.qty -= qty;
				p.available -= qty;
				if (p.qty == 0) {
					c.holdings.remove(code);
				}
				returnSecurities(c, code, qty);
			}
			confirmCall.text(3006, "提示", "还券成功，归还" + stock(code)[2] + qty + "股。");
		});
		call.text(3020, "直接还券确认", "证券代码：" + code + "\n证券名称：" + stock(code)[2] + "\n还券数量：" + qty + "\n\n您是否确认还券？");
	}

	// ---- collateral in and out (RzrqDbpTransaction): between the ordinary account and the credit account

	private void moveLookup(TradeServer.Call call, Credit c, boolean in) throws IOException {
		String code = call.field(2102);
		if (code == null || stock(code) == null) {
			call.text(0, "提示", "证券代码不存在。");
			return;
		}
		Account.Position p = in ? s.account(call).positions.get(code) : c.holdings.get(code);
		Map<Integer, String> f = new LinkedHashMap<>();
		f.put(2108, c.account);
		f.put(2103, stock(code)[2]);
		f.put(2111, String.valueOf(p == null ? 0 : p.available));
		ctrl(call, f);
	}

	private void move(TradeServer.Call call, Credit c, boolean in) throws IOException {
		String code = call.field(2102);
		Account a = s.account(call);
		Map<String, Account.Position> from = in ? a.positions : c.holdings, to = in ? c.holdings : a.positions;
		Account.Position p = code == null ? null : from.get(code);
		int qty = (int) number(call.field(2111));
		String error = stock(code) == null ? "证券代码不存在。" : qty <= 0 ? "划转数量必须大于0。" : p == null || p.available < qty ? "可划转数量不足。"
				: !in && c.debts.stream().anyMatch(this::open) && marginAvailable(c) < qty * price(code) * rate(code, 2) ? "划出后保证金不足。" : null;
		if (error != null) {
			call.text(0, "提示", error);
			return;
		}
		String op = in ? "担保品转入" : "担保品转出";
		pending.put(call.conn, confirmCall -> {
			synchronized (c) {
				Account.Position q = to.computeIfAbsent(code, Account.Position::new);
				q.cost = (q.cost * q.qty + p.cost * qty) / (q.qty + qty);
				q.qty += qty;
				q.available += qty;
				p.qty -= qty;
				p.available -= qty;
				if (p.qty == 0) {
					from.remove(code);
				}
			}
			confirmCall.text(0, "提示", op + "成功，" + stock(code)[2] + qty + "股。");
		});
		call.text(in ? 3016 : 3020, op + "确认", "操作类别：" + op + "\n证券代码：" + code + "\n证券名称：" + stock(code)[2] + "\n划转数量：" + qty
				+ "\n\n您是否确认划转？");
	}

	// ---- credit bank transfers (RzrqYzzzTransform, RzrqYzzzTransferRecord)

	/** Bank to credit (1996) asks the bank password; credit to bank (1998) the fund password. */
	private void transferForm(TradeServer.Call call, Credit c, boolean in) throws IOException {
		Map<Integer, String> f = new LinkedHashMap<>();
		f.put(36701, "转账银行\n" + c.bank);
		f.put(36702, in ? "银行密码\n" : null);
		f.put(36703, in ? null : "资金密码\n");
		if (in) {
			f.put(36706, "银行密码\n");
			f.put(36707, null);
		} else {
			f.put(36705, "可转资金\n" + money(c.cash));
		}
		ctrl(call, f);
	}

	private void transfer(TradeServer.Call call, Credit c, boolean in) throws IOException {
		double amount = number(call.field(36704));
		String error = in && !c.bankPwd.equals(call.field(36702)) ? "银行密码错误。" : !in && !c.fundPwd.equals(call.field(36703)) ? "资金密码错误。"
				: !(amount > 0) ? "转账金额必须大于0。" : amount > (in ? c.bankBalance : c.cash) + 0.005 ? (in ? "银行余额不足。" : "可转资金不足。") : null;
		if (error != null) {
			call.text(0, "提示", error);
			return;
		}
		String op = in ? "银行转证券" : "证券转银行";
		pending.put(call.conn, confirmCall -> {
			synchronized (c) {
				c.bankBalance += in ? -amount : amount;
				c.cash += in ? amount : -amount;
				c.transfers.add(new String[] { op, money(amount), "成功" });
				flow(c, op, amount, null, 0);
			}
			confirmCall.text(0, "提示", op + money(amount) + "元成功。");
		});
		call.text(in ? 3014 : 3015, "转账确认", "转账方向：" + op + "\n转账银行：" + c.bank + "\n转账金额：" + money(amount) + "\n\n您是否确认转账？");
	}

	private void bankBalance(TradeServer.Call call, Credit c) throws IOException {
		if (c.bankPwd.equals(call.field(36706))) {
			call.text(0, "银行余额", c.bank + "余额：" + money(c.bankBalance) + "元。");
		} else {
			call.text(0, "提示", "银行密码错误。");
		}
	}

	private void transferRecords(TradeServer.Call call, Credit c) throws IOException {
		table(call, new int[] { 999, 2110, 2105 }, c.transfers);
	}

	// ---- credit passwords (RzrqChangePassword): 1560 the trading (login) password, 1558 the fund password

	private void password(TradeServer.Call call, Credit c) throws IOException {
		boolean trade = "1560".equals(call.field(36710));
		String now = trade ? c.pwd : c.fundPwd, next = call.field(36709);
		if (!now.equals(call.field(36708))) {
			call.text(0, "提示", "原密码错误。");
		} else if (next == null || next.length() < 6) {
			call.text(0, "提示", "新密码至少6位。");
		} else {
			if (trade) {
				c.pwd = next;
			} else {
				c.fundPwd = next;
			}
			call.text(0, "提示", (trade ? "信用交易密码" : "信用资金密码") + "修改成功。");
		}
	}

	// ---- bodies

	private static void table(TradeServer.Call call, int[] ids, List<String[]> rows, int... ext) throws IOException {
		String[][] cols = new String[ids.length][rows.size()];
		for (int r = 0; r < rows.size(); r++) {
			for (int col = 0; col < ids.length; col++) {
				cols[col][r] = rows.get(r)[col];
			}
		}
		String[] heads = new String[ids.length];
		Arrays.fill(heads, "");
		call.send(Wire.KIND_TABLE, Wire.table("", ids, heads, cols, null, ext));
	}

	/** A ctrl reply; a null content hides the field. */
	private static void ctrl(TradeServer.Call call, Map<Integer, String> fields) throws IOException {
		int[] ids = new int[fields.size()], types = new int[fields.size()];
		String[] contents = new String[fields.size()];
		int i = 0;
		for (Map.Entry<Integer, String> e : fields.entrySet()) {
			ids[i] = e.getKey();
			types[i] = e.getValue() == null ? HIDE : 0;
			contents[i++] = e.getValue() == null ? "" : e.getValue();
		}
		call.send(Wire.KIND_CTRL, Wire.ctrl(0, ids, types, contents));
	}
}
