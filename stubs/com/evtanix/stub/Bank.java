package com.evtanix.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the trading server's password and bank-transfer side (the server can't be had):
 * changes of the trading and communication passwords (2613/1814, 2614/1815), the forced change of
 * the communication password that the login asks of accounts named by "forcecomm" rows (text 3045,
 * then 2614/1833); the bank accounts of each customer ("bank" rows of trade-data.txt), transfers
 * between bank and broker that move Account.cash once confirmed (2621/1826, 2621/1828, 2622/1830,
 * 2623/1831), the bank balance query and the transfer records (2621/1829).
 */
final class Bank {
	private static final int BLACK = 0xFF000000;

	/** A customer's account at a bank. */
	private static final class BankAccount {
		final String name, pwd;
		double balance;

		BankAccount(String[] row) {
			name = row[2];
			pwd = row[3];
			balance = Double.parseDouble(row[4]);
		}
	}

	/** A transfer waiting for its confirm; in = from the bank to the broker. */
	private static final class Transfer {
		final Account account;
		final BankAccount bank;
		final double amount;
		final boolean in;

		Transfer(Account account, BankAccount bank, double amount, boolean in) {
			this.account = account;
			this.bank = bank;
			this.amount = amount;
			this.in = in;
		}
	}

	private final TradeServer s;
	private final Map<String, List<BankAccount>> banks = new HashMap<>();
	/** Done transfers by account: operation, amount, status. */
	private final Map<String, List<String[]>> records = new HashMap<>();
	private final Map<TradeServer.Connection, Transfer> pending = new WeakHashMap<>();

	private Bank(TradeServer s) {
		this.s = s;
		for (String[] row : s.rows("bank")) {
			banks.computeIfAbsent(row[1], k -> new ArrayList<>()).add(new BankAccount(row));
		}
	}

	static void register(TradeServer s) {
		Bank b = new Bank(s);
		s.on(2613, 1814, 4554, call -> b.changePwd(call, true));
		s.on(2614, 1815, 4558, call -> b.changePwd(call, false));
		s.on(2614, 1833, 3810, call -> b.changePwd(call, false));
		s.on(2621, 1826, call -> b.form(call, true));
		s.on(2621, 1828, call -> b.form(call, false));
		s.on(2621, 1826, 6011, call -> b.ask(call, true));
		s.on(2621, 1828, 6012, call -> b.ask(call, false));
		s.on(2622, 1830, 6013, call -> b.confirm(call, true));
		s.on(2623, 1831, 6014, call -> b.confirm(call, false));
		s.on(2621, 1826, 6015, b::balance);
		s.on(2621, 1829, b::records);
	}

	/**
	 * The login's step after the passwords were found right: an account named by a "forcecomm" row
	 * is logged in only to change its communication password (text 3045 takes the client there).
	 */
	static boolean askCommPwdChange(TradeServer s, TradeServer.Call call, Account a, int instance) throws IOException {
		if (s.rows("forcecomm").stream().noneMatch(r -> r[1].equals(a.id))) {
			return false;
		}
		call.conn.account = a.id;
		call.conn.send(Wire.reply(call.req.id, Wire.KIND_TEXT, 2602, call.req.pageId, instance,
				Wire.text(3045, "系统信息", "请先修改通讯密码。")));
		return true;
	}

	private Account account(TradeServer.Call call) throws IOException {
		Account a = s.account(call);
		if (a == null) {
			call.text(3000, "系统信息", "请先登录交易账户。");
		}
		return a;
	}

	/** Success is a reply from frame 2602: the client goes to the login, which needs the new password. */
	private synchronized void changePwd(TradeServer.Call call, boolean trade) throws IOException {
		Account a = account(call);
		if (a == null) {
			return;
		}
		if (!(trade ? a.tradePwd : a.commPwd).equals(call.field(36630))) {
			call.text(3003, "修改失败", "原密码错误。");
			return;
		}
		if (trade) {
			a.tradePwd = call.field(36631);
		} else {
			a.commPwd = call.field(36631);
			s.data.getOrDefault("forcecomm", new ArrayList<>()).removeIf(r -> r[1].equals(a.id));
		}
		call.conn.account = null;
		call.conn.send(Wire.reply(call.req.id, Wire.KIND_TEXT, 2602, call.pageId, call.instanceId,
				Wire.text(3002, "系统信息", (trade ? "交易" : "通讯") + "密码已修改，请用新密码重新登录。")));
	}

	private List<BankAccount> banks(Account a) {
		return banks.getOrDefault(a.id, Collections.emptyList());
	}

	private BankAccount bank(Account a, String index) {
		try {
			return banks(a).get(Integer.parseInt(index));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	/** Whether the side the money leaves holds the amount. */
	private static boolean covered(Account a, BankAccount b, double amount, boolean in) {
		return amount <= (in ? b.balance : a.cash);
	}

	/** The banks, one a line; broker to bank also the cash free to transfer. */
	private synchronized void form(TradeServer.Call call, boolean in) throws IOException {
		Account a = account(call);
		if (a == null) {
			return;
		}
		List<String> names = new ArrayList<>();
		for (BankAccount b : banks(a)) {
			names.add(b.name);
		}
		String list = String.join("\n", names);
		call.send(Wire.KIND_CTRL, in ? Wire.ctrl(0, new int[] { 116 }, null, new String[] { list })
				: Wire.ctrl(0, new int[] { 118, 102 }, null, new String[] { list, "可转\n" + money(a.cash) + "\n" }));
	}

	/** Checks a transfer and asks for its confirm (3014 / 3015). The fund password is the trading password. */
	private synchronized void ask(TradeServer.Call call, boolean in) throws IOException {
		Account a = account(call);
		if (a == null) {
			return;
		}
		BankAccount b = bank(a, call.field(in ? 116 : 118));
		double amount = number(call.field(in ? 98 : 101));
		String error = b == null ? "请选择银行。"
				: !a.tradePwd.equals(call.field(in ? 97 : 100)) ? (in ? "交易密码错误。" : "资金密码错误。")
				: !b.pwd.equals(call.field(in ? 96 : 99)) ? "银行密码错误。"
				: !(amount > 0) ? "请输入正确的转账金额。"
				: !covered(a, b, amount, in) ? (in ? "银行余额不足。" : "可转资金不足。") : null;
		if (error != null) {
			call.text(0, "转账失败", error);
			return;
		}
		pending.put(call.conn, new Transfer(a, b, amount, in));
		call.text(in ? 3014 : 3015, "转账确认", (in ? "从" + b.name + "转入证券账户 " : "从证券账户转到" + b.name + " ")
				+ money(amount) + " 元，确认吗？");
	}

	private synchronized void confirm(TradeServer.Call call, boolean in) throws IOException {
		Transfer t = pending.remove(call.conn);
		String error = t == null || t.in != in ? "没有待确认的转账。"
				: !covered(t.account, t.bank, t.amount, in) ? (in ? "银行余额不足。" : "可转资金不足。") : null;
		if (error != null) {
			call.text(0, "转账失败", error);
			return;
		}
		double toBroker = in ? t.amount : -t.amount;
		t.bank.balance -= toBroker;
		t.account.cash += toBroker;
		records.computeIfAbsent(t.account.id, k -> new ArrayList<>())
				.add(new String[] { in ? "银行转证券" : "证券转银行", money(t.amount), "成功" });
		call.text(in ? 3010 : 3012, "系统信息", "转账成功，" + t.bank.name + (in ? "转入 " : "转出 ") + money(t.amount) + " 元。");
	}

	private synchronized void balance(TradeServer.Call call) throws IOException {
		Account a = account(call);
		if (a == null) {
			return;
		}
		BankAccount b = bank(a, call.field(116));
		String error = b == null ? "请选择银行。"
				: !a.tradePwd.equals(call.field(120)) ? "资金密码错误。"
				: !b.pwd.equals(call.field(103)) ? "银行密码错误。" : null;
		if (error != null) {
			call.text(0, "查询失败", error);
		} else {
			call.send(Wire.KIND_CTRL, Wire.ctrl(0, new int[] { 104 }, null, new String[] { "银行余额\n" + money(b.balance) + "\n" }));
		}
	}

	private synchronized void records(TradeServer.Call call) throws IOException {
		Account a = account(call);
		if (a == null) {
			return;
		}
		List<String[]> done = records.getOrDefault(a.id, Collections.emptyList());
		if (done.isEmpty()) {
			call.text(0, "提示", "没有转账记录。");
			return;
		}
		String[][] columns = new String[3][done.size()];
		int[][] colors = new int[3][done.size()];
		for (int r = 0; r < done.size(); r++) {
			for (int c = 0; c < 3; c++) {
				columns[c][r] = done.get(r)[c];
				colors[c][r] = BLACK;
			}
		}
		call.send(Wire.KIND_TABLE, Wire.table("转账记录", new int[] { 2109, 2110, 2105 }, new String[] { "操作", "金额", "状态" }, columns, colors));
	}
}
