/*
 * register builds one instance from the seeded rows and binds its handlers, all synchronized on
 * that instance, to the server's request ids. Each connection keeps a Desk with state that ties
 * calls together: quote sets the code that buyable reuses, order stores a pending order that only
 * the next confirm places, and a cancellable pick with reqtype 196608 stores the order that only
 * the next cancel withdraws. Confirm and cancel clear the stored order even when they fail, so a
 * retry needs the earlier call again. Contract numbers come from one counter shared by all
 * accounts.
 */
package com.evtanix.stub;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the trading server's ordinary trading: stock quotes with five price levels, buy and
 * sell orders with their confirmation, cancelling, positions and funds, today's orders and deals and
 * the deal history. Stocks, holdings and past deals are seeded from trade-data.txt. An order whose
 * price reaches the stock's price fills at once at that price; the others rest, their cash or shares
 * frozen, until cancelled. Shares bought today can be sold from the next day.
 */
final class Trading {
	private static final int WHITE = 0xFFFFFFFF, RED = 0xFFFF5454, GREEN = 0xFF54FF54;
	private static final int[] ORDER_COLS = { 2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2102 };
	private static final int[] DEAL_COLS = { 2103, 2142, 2141, 2129, 2128, 2109, 2131, 2102 };
	private static final int[] POSITION_COLS = { 2103, 2125, 2147, 3616, 2117, 2121, 2122, 2124, 2102 };

	private final TradeServer s;
	/** Name and price by code. */
	private final Map<String, String[]> stocks = new LinkedHashMap<>();
	private final Map<String, List<Order>> orders = new HashMap<>();
	private final Map<String, List<Deal>> deals = new HashMap<>();
	/** What each connection has looked up or picked, which later requests refer to. */
	private final Map<TradeServer.Connection, Desk> desks = new WeakHashMap<>();
	private int lastOrderNo;

	private static final class Order {
		int no, qty, filled;
		String code, time, status = "已报";
		boolean buy;
		double price, dealPrice;
	}

	private static final class Deal {
		String date, time, code;
		boolean buy;
		int qty;
		double price;
	}

	private static final class Desk {
		String code;
		Order pending, picked;
		List<Order> cancellable = new ArrayList<>();
	}

	private Trading(TradeServer s) {
		this.s = s;
		for (String[] r : s.rows("stock")) {
			stocks.put(r[1], new String[] { r[2], r[3] });
		}
		for (String[] r : s.rows("holding")) {
			Account.Position p = new Account.Position(r[2]);
			p.qty = p.available = Integer.parseInt(r[3]);
			p.cost = Double.parseDouble(r[4]);
			s.accounts.get(r[1]).positions.put(p.code, p);
		}
		for (String[] r : s.rows("deal")) {
			Deal d = new Deal();
			d.date = r[2];
			d.time = r[3];
			d.code = r[4];
			d.buy = "buy".equals(r[5]);
			d.qty = Integer.parseInt(r[6]);
			d.price = Double.parseDouble(r[7]);
			deals.computeIfAbsent(r[1], k -> new ArrayList<>()).add(d);
		}
	}

	static void register(TradeServer s) {
		Trading t = new Trading(s);
		s.on(2682, 1804, 4491, c -> t.quote(c, true));
		s.on(2604, 1805, 4514, c -> t.quote(c, false));
		s.on(2682, 1804, 4492, t::buyable);
		s.on(2682, 1804, 4507, c -> t.order(c, true, c.field(36615)));
		s.on(2604, 1805, 4530, c -> t.order(c, false, c.field(36621)));
		s.on(2617, 1820, t::confirm);
		s.on(2618, 1821, t::confirm);
		s.on(2605, 2019, t::positions);
		s.on(2605, 1808, t::positions);
		s.on(2605, 1807, t::funds);
		s.on(2683, 1806, t::cancellable);
		s.on(2619, 1822, 4630, t::cancel);
		s.on(2610, 0x713, t::orders);
		s.on(2609, 1810, c -> t.deals(c, today(), today(), "今天没有成交。"));
		s.on(2611, 1824, 4223, c -> t.deals(c, c.field(36633), c.field(36634), "这段时间没有成交。"));
	}

	private static String today() {
		return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static double price(String[] stock, double percent) {
		return Math.round(Double.parseDouble(stock[1]) * (100 + percent)) / 100.0;
	}

	/** The logged-in account, or null after telling the client to log in. */
	private Account account(TradeServer.Call c) throws IOException {
		Account a = s.account(c);
		if (a == null) {
			c.text(3000, "提示", "请先登录交易账户。");
		}
		return a;
	}

	private Desk desk(TradeServer.Call c) {
		return desks.computeIfAbsent(c.conn, k -> new Desk());
	}

	private synchronized void quote(TradeServer.Call c, boolean buy) throws IOException {
		Account a = account(c);
		String code = c.field(2102);
		String[] stock = stocks.get(code);
		if (a == null) {
			return;
		}
		if (stock == null) {
			c.text(0, "提示", "证券代码" + code + "不存在。");
			return;
		}
		desk(c).code = code;
		Account.Position p = a.positions.get(code);
		c.send(Wire.KIND_CTRL, Wire.ctrl(0, new int[] { 2103, 36617, 36616, buy ? 36614 : 36620, 2127, 36619, 36618 }, null,
				new String[] { "名称\n" + stock[0], "跌停\n" + money(price(stock, -10)), "涨停\n" + money(price(stock, 10)),
						buy ? "可买\n" + buyable(a, price(stock, 0)) + "\n股" : "可卖\n" + (p == null ? 0 : p.available) + "\n股",
						"现价\n" + stock[1], levels(stock, 1), levels(stock, -1) }));
	}

	/** Five levels as an embedded table: asks from the price up, bids from a cent below it down. */
	private static String levels(String[] stock, int side) {
		StringBuilder sb = new StringBuilder("5\n3\n");
		for (int i = 0; i < 5; i++) {
			double cents = side > 0 ? i : -1 - i;
			sb.append(side > 0 ? "卖" : "买").append(i + 1).append("\n0\t")
					.append(money(Double.parseDouble(stock[1]) + cents / 100)).append('\n').append(side > 0 ? "a" : "2").append('\t')
					.append((i + 1) * 100).append("\n0\t");
		}
		return sb.toString();
	}

	private static int buyable(Account a, double price) {
		return (int) (a.cash / price / 100) * 100;
	}

	private synchronized void buyable(TradeServer.Call c) throws IOException {
		Account a = account(c);
		String code = desk(c).code;
		if (a != null && code != null) {
			c.send(Wire.KIND_CTRL, Wire.ctrl(0, new int[] { 36614 }, null,
					new String[] { "可买\n" + buyable(a, Double.parseDouble(c.field(2127))) + "\n股" }));
		}
	}

	/** Keeps the order for the confirmation, which checks and places it. */
	private synchronized void order(TradeServer.Call c, boolean buy, String qty) throws IOException {
		Order o = new Order();
		o.buy = buy;
		o.code = c.field(2102);
		o.price = Double.parseDouble(c.field(2127));
		o.qty = Integer.parseInt(qty);
		desk(c).pending = o;
		String[] stock = stocks.get(o.code);
		c.text(buy ? 3016 : 3020, "委托确认", (buy ? "买入 " : "卖出 ") + (stock == null ? "" : stock[0]) + "（" + o.code + "）\n价格："
				+ money(o.price) + "\n数量：" + o.qty + "股\n您确认要提交这笔委托吗？");
	}

	/** Why the account cannot place the order, or null. */
	private String check(Account a, Order o) {
		String[] stock = stocks.get(o.code);
		Account.Position p = a.positions.get(o.code);
		if (stock == null) {
			return "证券代码" + o.code + "不存在。";
		} else if (o.price < price(stock, -10) || o.price > price(stock, 10)) {
			return "委托价格超出涨跌停价格范围。";
		} else if (o.buy && o.qty % 100 != 0) {
			return "买入数量必须是100股的整数倍。";
		} else if (o.buy && o.price * o.qty > a.cash) {
			return "可用资金不足。";
		} else if (!o.buy && (p == null || p.available < o.qty)) {
			return "可卖股份不足。";
		}
		return null;
	}

	private synchronized void confirm(TradeServer.Call c) throws IOException {
		Account a = account(c);
		Desk d = desk(c);
		Order o = d.pending;
		d.pending = null;
		if (a == null) {
			return;
		}
		String error = o == null ? "没有待确认的委托。" : check(a, o);
		if (error != null) {
			c.text(0, "委托失败", error);
			return;
		}
		o.no = ++lastOrderNo;
		o.time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		orders.computeIfAbsent(a.id, k -> new ArrayList<>()).add(o);
		if (o.buy) {
			a.cash -= o.price * o.qty;
			a.frozen += o.price * o.qty;
		} else {
			a.positions.get(o.code).available -= o.qty;
		}
		double now = price(stocks.get(o.code), 0);
		if (o.buy ? o.price >= now : o.price <= now) {
			fill(a, o, now);
		}
		c.text(0, "委托成功", "委托已提交，合同编号：" + o.no + "，" + (o.filled > 0 ? "已全部成交。" : "等待成交。"));
	}

	private void fill(Account a, Order o, double price) {
		o.filled = o.qty;
		o.dealPrice = price;
		o.status = "已成";
		Account.Position p = a.positions.computeIfAbsent(o.code, Account.Position::new);
		if (o.buy) {
			a.frozen -= o.price * o.qty;
			a.cash += (o.price - price) * o.qty;
			p.cost = (p.cost * p.qty + price * o.qty) / (p.qty + o.qty);
			p.qty += o.qty;
		} else {
			a.cash += price * o.qty;
			p.qty -= o.qty;
			if (p.qty == 0) {
				a.positions.remove(o.code);
			}
		}
		Deal d = new Deal();
		d.date = today();
		d.time = o.time;
		d.code = o.code;
		d.buy = o.buy;
		d.qty = o.qty;
		d.price = price;
		deals.computeIfAbsent(a.id, k -> new ArrayList<>()).add(d);
	}

	private synchronized void positions(TradeServer.Call c) throws IOException {
		Account a = account(c);
		if (a == null) {
			return;
		}
		List<String[]> rows = new ArrayList<>();
		for (Account.Position p : a.positions.values()) {
			double price = price(stocks.get(p.code), 0);
			rows.add(new String[] { stocks.get(p.code)[0], money(price * p.qty), money((price - p.cost) * p.qty),
					money((price / p.cost - 1) * 100), "" + p.qty, "" + p.available, money(p.cost), money(price), p.code });
		}
		if (rows.isEmpty() && c.pageId == 2019) {
			c.text(0, "提示", "您没有持仓。");
		} else {
			table(c, POSITION_COLS, rows, null);
		}
	}

	private synchronized void funds(TradeServer.Call c) throws IOException {
		Account a = account(c);
		if (a == null) {
			return;
		}
		double value = 0, profit = 0;
		for (Account.Position p : a.positions.values()) {
			double price = price(stocks.get(p.code), 0);
			value += price * p.qty;
			profit += (price - p.cost) * p.qty;
		}
		int color = profit < 0 ? GREEN : RED;
		c.send(Wire.KIND_TABLE, Wire.table("", new int[] { 36628, 36629, 36625, 36626 }, new String[4],
				new String[][] { { money(a.cash + a.frozen + value) }, { money(profit) }, { money(a.cash) }, { money(value) } },
				new int[][] { { WHITE }, { color }, { WHITE }, { WHITE } }));
	}

	/** Rows of orders, coloured by side. */
	private void orderTable(TradeServer.Call c, List<Order> list) throws IOException {
		List<String[]> rows = new ArrayList<>();
		List<Boolean> sides = new ArrayList<>();
		for (Order o : list) {
			rows.add(new String[] { stocks.get(o.code)[0], o.time, money(o.price), money(o.dealPrice), "" + o.qty, "" + o.filled,
					o.buy ? "买入" : "卖出", o.status, o.code });
			sides.add(o.buy);
		}
		table(c, ORDER_COLS, rows, sides);
	}

	/** The list without a row picked; with reqtype 196608 the row at "index" of the list last sent. */
	private synchronized void cancellable(TradeServer.Call c) throws IOException {
		Account a = account(c);
		Desk d = desk(c);
		if (a == null) {
			return;
		}
		if ("196608".equals(c.fields.get("reqtype"))) {
			int i = Integer.parseInt(c.fields.get("index"));
			d.picked = i < d.cancellable.size() ? d.cancellable.get(i) : null;
			if (d.picked == null) {
				c.text(0, "提示", "没有这笔委托。");
			} else {
				c.text(3024, "撤销这笔委托？", (d.picked.buy ? "买入" : "卖出") + " " + stocks.get(d.picked.code)[0] + " "
						+ d.picked.qty + "股，价格" + money(d.picked.price) + "，合同编号" + d.picked.no + "。");
			}
			return;
		}
		d.cancellable.clear();
		for (Order o : orders.getOrDefault(a.id, new ArrayList<>())) {
			if (o.filled == 0 && "已报".equals(o.status)) {
				d.cancellable.add(o);
			}
		}
		if (d.cancellable.isEmpty()) {
			c.text(0, "提示", "没有可以撤销的委托。");
		} else {
			orderTable(c, d.cancellable);
		}
	}

	private synchronized void cancel(TradeServer.Call c) throws IOException {
		Account a = account(c);
		Desk d = desk(c);
		Order o = d.picked;
		d.picked = null;
		if (a == null) {
			return;
		}
		if (o == null || !"已报".equals(o.status)) {
			c.text(3009, "撤单失败", "这笔委托已成交或已撤销。");
			return;
		}
		o.status = "已撤";
		if (o.buy) {
			a.cash += o.price * o.qty;
			a.frozen -= o.price * o.qty;
		} else {
			a.positions.get(o.code).available += o.qty;
		}
		c.text(3008, "撤单成功", "合同编号" + o.no + "的委托已撤销。");
	}

	private synchronized void orders(TradeServer.Call c) throws IOException {
		Account a = account(c);
		if (a == null) {
			return;
		}
		List<Order> list = orders.getOrDefault(a.id, new ArrayList<>());
		if (list.isEmpty()) {
			c.text(0, "提示", "今天没有委托。");
		} else {
			orderTable(c, list);
		}
	}

	/** Deals dated from..to (yyyyMMdd, both included). */
	private synchronized void deals(TradeServer.Call c, String from, String to, String none) throws IOException {
		Account a = account(c);
		if (a == null) {
			return;
		}
		List<String[]> rows = new ArrayList<>();
		List<Boolean> sides = new ArrayList<>();
		for (Deal d : deals.getOrDefault(a.id, new ArrayList<>())) {
			if (d.date.compareTo(from) >= 0 && d.date.compareTo(to) <= 0) {
				rows.add(new String[] { stocks.get(d.code)[0], d.time, d.date, money(d.price), "" + d.qty, d.buy ? "买入" : "卖出",
						money(d.price * d.qty), d.code });
				sides.add(d.buy);
			}
		}
		if (rows.isEmpty()) {
			c.text(0, "提示", none);
		} else {
			table(c, DEAL_COLS, rows, sides);
		}
	}

	/** Sends rows as a table; cells are white, or red for a buy and green for a sell row. */
	private static void table(TradeServer.Call c, int[] ids, List<String[]> rows, List<Boolean> buys) throws IOException {
		String[][] columns = new String[ids.length][rows.size()];
		int[][] colors = new int[ids.length][rows.size()];
		for (int r = 0; r < rows.size(); r++) {
			for (int col = 0; col < ids.length; col++) {
				columns[col][r] = rows.get(r)[col];
				colors[col][r] = buys == null ? WHITE : buys.get(r) ? RED : GREEN;
			}
		}
		c.send(Wire.KIND_TABLE, Wire.table("", ids, new String[ids.length], columns, colors));
	}
}
