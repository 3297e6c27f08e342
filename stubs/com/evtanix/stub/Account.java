package com.evtanix.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/** A customer account of the replacement trading server: passwords, bound mobile, cash and holdings. */
public final class Account {
	public final String id;
	public String tradePwd, commPwd, mobile;
	/** wtid of the branch that holds the account. */
	public final String branch;
	public double cash, frozen;
	/** Holdings by stock code. */
	public final Map<String, Position> positions = new LinkedHashMap<>();

	Account(String[] row) {
		id = row[1];
		tradePwd = row[2];
		commPwd = row[3];
		cash = Double.parseDouble(row[4]);
		mobile = "-".equals(row[5]) ? null : row[5];
		branch = row[6];
	}

	/** Shares of one stock: held, free to sell, and cost per share. */
	public static final class Position {
		public final String code;
		public int qty, available;
		public double cost;

		public Position(String code) {
			this.code = code;
		}
	}
}
