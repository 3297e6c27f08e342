/*
 * Wraps a DatabaseAdapter with stock-specific reads and writes, each built as an SQL string. It
 * covers stock lookups in hx_stocklist, the user's self-selected codes in hx_selfstock, table
 * versions in hx_version, search history in hx_searchlog and per-part news records in hx_newslog.
 * Most reads go through querySql and return a Cursor that the method closes after copying values
 * out, while writes go through adapter.execute. Two in-memory caches are shared across calls: the
 * last StockInfo found, and a Vector of self-stock codes loaded on the first isSelfStock call and
 * reloaded after each add or delete. String values are quote-doubled by escapeSql before being
 * placed inside literals.
 */
package com.evtanix.middleware.database;

import android.database.Cursor;

import com.evtanix.android.db.DatabaseAdapter;

import java.util.Vector;

public class DatabaseService {

	/**
	 * Row limit per news part: once a part holds 160 or more hx_newslog rows, insertNewsLog first
	 * deletes that part's oldest-time rows.
	 */
	private static final int NEWS_PART_MAX = 160;

	/**
	 * Returned by queryNewsState when no row has the given seq, so insertNewsLog treats a record
	 * in this state as not yet logged.
	 */
	public static final int NEWS_INVALID = 0;

	/**
	 * Integer market codes that isTradeableStock accepts when compared against a stock's parsed
	 * market column.
	 */
	private static final int[] TRADEABLE_MARKET = {17, 18, 19, 20, 33, 34, 35, 36, 144, 146};

	/**
	 * Marker in column 0 of each mergeStockListUpdate row that selects an insert; rows carrying
	 * neither marker are neither inserted nor deleted.
	 */
	public static final String OPERATION_ADD = "+";

	public static final String OPERATION_DEL = "-";

	private DatabaseAdapter adapter;
	/**
	 * Null until the first isSelfStock call, then mirrors the code column of hx_selfstock with
	 * null entries skipped; addSelfStock and deleteSelfStock refresh it only once it exists.
	 */
	private Vector<String> selfStockHashSet;
	/**
	 * Single-entry cache of the last successful queryStockInfo result; nothing in this class
	 * clears it.
	 */
	private StockInfo stockInfo;
	
	public DatabaseService(DatabaseAdapter adapter) {
		this.adapter = adapter;
	}

	public int initDatabase() {
		return adapter.openOrCreat();
	}

	public int closeDatabase() {
		return adapter.close();
	}

	/**
	 * All four stock getters delegate to queryStockInfo and return null when the code is null or
	 * has no hx_stocklist row.
	 */
	public String getStockName(String stockCode) {
		String result = null;
		StockInfo stockInfo = queryStockInfo(stockCode);
		if (stockInfo != null) {
			result = stockInfo.getName();
		}
		return result;
	}

	public String getStockPinYin(String stockCode) {
		String result = null;
		StockInfo stockInfo = queryStockInfo(stockCode);
		if (stockInfo != null) {
			result = stockInfo.getPinYin();
		}
		return result;
	}

	public String getStockMarket(String stockCode) {
		String result = null;
		StockInfo stockInfo = queryStockInfo(stockCode);
		if (stockInfo != null) {
			result = stockInfo.getMarket();
		}
		return result;
	}

	public String getStockStar(String stockCode) {
		String result = null;
		StockInfo stockInfo = queryStockInfo(stockCode);
		if (stockInfo != null) {
			result = stockInfo.getStar();
		}
		return result;
	}

	/**
	 * The first call loads the cache; if hx_selfstock is empty the load yields null,
	 * syncSelfCodeSet still creates an empty Vector, and later calls never query the database.
	 */
	public boolean isSelfStock(String stockCode) {
		if (selfStockHashSet == null) {
			String[] code =loadLocalDBSelfcodes();
			syncSelfCodeSet(code);
		} 
		return selfStockHashSet.contains(stockCode);
	}
	
	/**
	 * Takes column index 1 from select *, so the result depends on the column order of
	 * hx_selfstock; it returns null, not an empty array, when the table has no rows.
	 */
	private String[] loadLocalDBSelfcodes(){
		String [] selfcodes = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select * from hx_selfstock");
		Cursor cursor = querySql(sql.toString());
		if(cursor != null && cursor.moveToFirst()){
			int count = cursor.getCount();
			if(count > 0) {
				selfcodes = new String[count];
				for(int i = 0; i < count; i++) {
					selfcodes[i] = cursor.getString(1);
					cursor.moveToNext();
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return selfcodes;
	}

	/**
	 * Returns -1 when no row matches or the version is null; the version is stored as text
	 * (setTableVersion writes it quoted) and read back with Integer.parseInt.
	 */
	public int getVersion(String name) {
		int result = -1;
		StringBuffer sql = new StringBuffer();
		sql.append("select version from hx_version where name = \"" + escapeSql(name, '"')
				+ "\"");
		Cursor cursor = querySql(sql.toString());
		if (cursor != null && cursor.moveToFirst()) {
			String version = cursor.getString(0);
			if (version != null) {
				result = Integer.parseInt(version);

			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * max(version) yields a single null row on an empty table, so the result stays -1 in that
	 * case.
	 */
	public int getMaxVersion() {
		int result = -1;
		StringBuffer sql = new StringBuffer();
		sql.append("select max(version) from hx_version;");
		Cursor cursor = querySql(sql.toString());
		if (cursor != null && cursor.moveToFirst()) {
			String version = cursor.getString(0);
			if (version != null) {
				result = Integer.parseInt(version);

			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * The isSelfStock check has already created the cache, so the reload after the insert always
	 * runs and picks up the new row.
	 */
	public void addSelfStock(String stockCode, String stockName) {
		if (!isSelfStock(stockCode)) {
			StringBuffer sql = new StringBuffer();
			sql.append("insert into hx_selfstock(code,name) values ('");
			sql.append(escapeSql(stockCode, '\''));
			sql.append("','");
			sql.append(escapeSql(stockName, '\''));
			sql.append("')");
			adapter.execute(sql.toString());
			
			if (selfStockHashSet != null) {
				String[] code =loadLocalDBSelfcodes();
				syncSelfCodeSet(code);
			} 
		}
	}
	
	/**
	 * Replaces the whole table: deletes every row, then inserts only the code column for each
	 * entry. The cache is set straight from the array rather than reloaded, so a null array
	 * empties both, and duplicate codes are inserted and cached twice.
	 */
	public void syncSelfstock(String[] selfStockCode){
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM hx_selfstock WHERE 1");
		adapter.execute(sql.toString());
		if(selfStockCode != null){
			for(int i = 0; i < selfStockCode.length; i++){
				sql.setLength(0);
				sql.append("INSERT INTO hx_selfstock(code) VALUES (\"");
				sql.append(escapeSql(selfStockCode[i], '"'));
				sql.append("\")");
				adapter.execute(sql.toString());
			}
		}
		syncSelfCodeSet(selfStockCode);
	}

	/**
	 * Each values row has the operation marker in column 0, and values[i][k] for k of 1 or more
	 * pairs with fields[k]; fields[0] is skipped. For example, fields {"op","code","name"} with
	 * row {"+","600000","A"} builds INSERT INTO hx_stocklist(code,name) VALUES ("600000","A"), and
	 * with "-" builds DELETE ... WHERE code = "600000" and name = "A". The target table is always
	 * hx_stocklist; tableName only chooses the version row.
	 */
	public void mergeStockListUpdate(String tableName, String[] fields,
			String[][] values, int version, boolean isFull) {
		if (fields == null || values == null || values.length == 0) {
			return;
		}
		StringBuffer sql = new StringBuffer();
		try {
			for (int i = 0; i < values.length; i++) {
				sql.setLength(0);
				if (OPERATION_ADD.equals(values[i][0])) {
					sql.append("INSERT INTO ").append("hx_stocklist").append("(");
					for (int j = 1; j < fields.length; j++) {
						sql.append(fields[j]);
						if (j < fields.length - 1) {
							sql.append(",");
						}
					}
					sql.append(") VALUES (");
					for (int k = 1; k < fields.length; k++) {
						sql.append("\"").append(escapeSql(values[i][k], '"')).append("\"");
						if (k < fields.length - 1) {
							sql.append(",");
						}
					}
					sql.append(")");
				} else if (OPERATION_DEL.equals(values[i][0])) {
					sql.append("DELETE FROM ").append("hx_stocklist")
							.append(" WHERE ");
					for (int j = 1; j < fields.length; j++) {
						sql.append(fields[j]).append(" = ");
						sql.append("\"").append(escapeSql(values[i][j], '"')).append("\"");
						if (j < fields.length - 1) {
							sql.append(" and ");
						}
					}
					sql.append("");
				}
				adapter.execute(sql.toString());
			}// for
		} catch (Exception e) {
			return;
		}
		// A full update stamps every hx_version row with the new version; an incremental one
		// stamps only the row named tableName.
		if (isFull) {
			setTableVersion("ALL", version);
		} else {
			setTableVersion(tableName, version);
		}

	}

	/***************************************************************
	 * DB interface
	 ***************************************************************/

	private void setTableVersion(String tableName, int version) {
		StringBuffer sql = new StringBuffer();
		// "ALL" builds an UPDATE with no WHERE clause, so every row gets the version.
		if ("ALL".equals(tableName)) {
			sql.append("UPDATE hx_version SET version = " + "\"" + version
					+ "\"");
		} else {
			sql.append("UPDATE hx_version SET version = " + "\"" + version
					+ "\"" + " WHERE name = " + "\"" + escapeSql(tableName, '"') + "\"");
		}
		adapter.execute(sql.toString());
	}

	/**
	 * Joins stock rows to search-log rows by code, newest last_time first, capped at maxNum rows;
	 * the caller owns and must close the returned cursor.
	 */
	public Cursor querySearchLog(int maxNum) {

		StringBuffer sql = new StringBuffer();

		sql.append("SELECT a._id as _id, a.code as code, a.name as name, a.pinyin as pinyin, b.last_time as last_time ");
		sql.append("FROM hx_stocklist a, hx_searchlog b ");
		sql.append("WHERE a.code = b.code group by last_time, a.code order by last_time DESC LIMIT ");
		sql.append(maxNum);

		return querySql(sql.toString());
	}

	/**
	 * Same join and ordering as querySearchLog, but also returns the market, key, frequency and
	 * market_order columns of hx_stocklist.
	 */
	public Cursor querySearchLogSameAsStockSearch(int maxNum) {

		StringBuffer sql = new StringBuffer();

		sql.append("SELECT a._id as _id, a.code as code, a.name as name, a.pinyin as pinyin,a.market as market,a.pinyin_key as pinyin_key,a.code_key as code_key,a.frequency as frequency,a.market_order as market_order, b.last_time as last_time ");
		sql.append("FROM hx_stocklist a, hx_searchlog b ");
		sql.append("WHERE a.code = b.code group by last_time, code order by last_time DESC LIMIT ");
		sql.append(maxNum);

		return querySql(sql.toString());
	}

	/**
	 * Only codes present in hx_stocklist are recorded: their frequency is incremented, then the
	 * search-log time is updated if a row exists or inserted otherwise. Each lookup cursor is
	 * closed before the following write.
	 */
	public void recordSearchLog(String stockCode) {
		if (stockCode == null) {
			return;
		}
		Cursor cursor = findStockCodeFromStockList(stockCode);
		boolean found = cursor != null && cursor.moveToFirst();
		if (cursor != null) {
			cursor.close();
		}

		if (found) {
			updateFrequency(stockCode);

			cursor = findStockCodeFromSearchLog(stockCode);
			boolean logged = cursor != null && cursor.moveToFirst();
			if (cursor != null) {
				cursor.close();
			}
			if (logged) {
				updateLogTime(stockCode);
			} else {
				addLogTime(stockCode);
			}

		}
	}

	/**
	 * Returns true whether or not a row was deleted, and refreshes the cache only if it has been
	 * loaded.
	 */
	public boolean deleteSelfStock(String stockCode) {
		StringBuffer sql = new StringBuffer();
		sql.append("delete from hx_selfstock");
		sql.append(" where code = '");
		sql.append(escapeSql(stockCode, '\''));
		sql.append("'");
		adapter.execute(sql.toString());
		
		if (selfStockHashSet != null) {
			String[] code =loadLocalDBSelfcodes();
			syncSelfCodeSet(code);
		}
		return true;
	}

	/**
	 * Queries through adapter.query directly rather than querySql, so a subclass override of
	 * querySql does not affect it; it returns null when the table is empty.
	 */
	public String[] getSelfCodeList() {
		String[] result = null;
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT code FROM hx_selfstock");
		Cursor cursor = adapter.query(sql.toString());
		if (cursor != null) {
			int count = cursor.getCount();
			if (cursor.moveToFirst() && count > 0) {
				result = new String[count];
				for (int i = 0; i < count; i++) {
					result[i] = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 查询新闻是否已经接收
	 * 
	 * @param seq
	 *            新闻标识
	 * @return {@link #NEWS_INVALID}
	 */
	public int queryNewsState(int seq, String part) {
		int result = NEWS_INVALID;
		// part is not used here: the match is on seq alone, and the first row's flag text is
		// parsed as the state.
		String sql = "SELECT flag FROM hx_newslog WHERE seq = " + seq;
		Cursor cursor = querySql(sql);
		if (cursor != null && cursor.moveToFirst()) {
			result = Integer.parseInt(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Deletes every news row whose part is not listed; for example {"1","2"} builds DELETE FROM
	 * hx_newslog WHERE part NOT IN("1", "2"). A null or empty array leaves the table untouched.
	 */
	public void syncNewsPart(String[] part) {
		if (part != null && part.length > 0) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (String partNo : part) {
				if (first) {
					first = false;
				} else {
					sb.append(", ");
				}
				sb.append("\"").append(escapeSql(partNo, '"')).append("\"");
			}
			String partNoList = sb.toString();
			sb.setLength(0);
			String sql = sb.append("DELETE FROM hx_newslog WHERE part NOT IN(")
					.append(partNoList).append(")").toString();
			adapter.execute(sql);
		}
	}

	/**
	 * 插入新闻标识
	 * 
	 * @param seq
	 *            新闻标识
	 * @param part
	 * @param time
	 * @param flag
	 *            新闻标识说明 {@link #NEWS_INVALID}
	 */
	public void insertNewsLog(int seq, String part, long time, int flag,
			boolean modify) {
		// Trimming runs before the insert and also when the update branch is taken: with 160 rows
		// and one oldest, the count drops to 159 and the insert brings it back to 160.
		if (checkNewsPartMax(part)) {
			deleteOldestNewsLog(part);
		}
		// With modify set, an existing row with a different flag is updated instead; when no row
		// exists or the flag is unchanged, control falls through to the insert.
		if (modify) {
			int state = queryNewsState(seq, part);
			if (state != NEWS_INVALID && state != flag) {
				updateNewsState(seq, part, flag);
				return;
			}
		}
		String sql = "INSERT INTO hx_newslog (seq, part, time, flag) VALUES("
				+ seq + ", \"" + escapeSql(part, '"') + "\", \"" + time + "\", " + flag + ")";
		adapter.execute(sql);
	}

	/**
	 * 更新新闻标识指标
	 * 
	 * @param seq
	 *            新闻标识
	 * @param part
	 * @param newFlag
	 *            标识指标
	 */
	public void updateNewsState(int seq, String part, int newFlag) {
		// Matches on seq only, so every row with that seq is updated whatever its part.
		String sql = "UPDATE hx_newslog SET flag = " + newFlag + " WHERE seq = " + seq;
		adapter.execute(sql);
	}
	
	/**
	 * Parses the market text as an int, for example "33" matches a listed value and yields true; a
	 * null or empty market yields false.
	 */
	protected boolean isTradeableStock(String stockCode) {
    	boolean result = false;
    	//股票证券类型
    	String stockMarket = getStockMarket(stockCode);
    	if (stockMarket != null && stockMarket.length() > 0) {
    		int value = Integer.parseInt(stockMarket);
    		for (int i = 0; i < TRADEABLE_MARKET.length; i++) {
    			if (value == TRADEABLE_MARKET[i]) {
    				result = true;
    				break;
    			}
    		}
    	}
    	return result;
    }

	/**
	 * Read hook used by most queries in this class; subclasses can override it.
	 */
	protected Cursor querySql(String sql) {
		return adapter.query(sql);
	}

	public Cursor queryWithSql(String sql) {
		return adapter.queryWithSql(sql);
	}

	/**
	 * Stores the current time in epoch milliseconds as the quoted last_time value.
	 */
	private void addLogTime(String stockCode) {
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO hx_searchlog(code,last_time) values ('");
		sql.append(escapeSql(stockCode, '\''));
		sql.append("','");
		sql.append(System.currentTimeMillis());
		sql.append("')");
		adapter.execute(sql.toString());
	}
	
	/**
	 * Clears and reuses the existing Vector, or creates it on the first call, then copies the
	 * non-null codes in array order.
	 */
	private void syncSelfCodeSet(String[] selfStockCode) {
		if (selfStockHashSet != null) {
			selfStockHashSet.removeAllElements();
		} else {
			selfStockHashSet = new Vector<String>();
		}
		if (selfStockCode != null) {
			int length = selfStockCode.length;
			for (int i = 0; i < length; i++) {
				if (selfStockCode[i] != null) {
					selfStockHashSet.add(selfStockCode[i]);
				}
			}
		}
	}
	
	/**
	 * A cache hit needs an equal code; on a miss, the query takes the first row ordered by
	 * pinyin_key, so when a code appears in several rows that row wins. A failed lookup returns
	 * null and leaves the previous cache in place.
	 */
	private StockInfo queryStockInfo(String stockCode) {
		StockInfo result = null;
		if (stockCode != null) {
			if (stockInfo != null && stockCode.equals(stockInfo.getCode())) {
				result = stockInfo;
			} else {
				StringBuffer sql = new StringBuffer();
	            sql.append("select ");
	            sql.append("_id, ");
	            sql.append("code, ");
	            sql.append("name, ");
	            sql.append("pinyin, ");
	            sql.append("market, ");
	            sql.append("star ");
	            sql.append("from ");
	            sql.append("hx_stocklist ");
	            sql.append("where ");
	            sql.append("code = '");
	            sql.append(escapeSql(stockCode, '\''));
	            sql.append("' order by pinyin_key asc");
	            sql.append(" limit 1");
	            Cursor cursor = querySql(sql.toString());
	            if (cursor != null && cursor.moveToFirst()) {
	            	String code = cursor.getString(1);
	            	String name = cursor.getString(2);
	            	String pinyin = cursor.getString(3);
	            	String market = cursor.getString(4);
	            	String star = cursor.getString(5);
	            	stockInfo = new StockInfo(code, name, pinyin, market, star);
	            	result = stockInfo;
	            }
	            if (cursor != null) {
	            	cursor.close();
	            }
			}
		}
        return result;
    }

	private Cursor findStockCodeFromStockList(String stockCode) {
		StringBuffer sql = new StringBuffer();

		sql.append("SELECT code FROM hx_stocklist WHERE code = '");
		sql.append(escapeSql(stockCode, '\''));
		sql.append("'");

		return querySql(sql.toString());
	}

	private Cursor findStockCodeFromSearchLog(String stockCode) {
		StringBuffer sql = new StringBuffer();

		sql.append("SELECT code FROM hx_searchlog WHERE code = '");
		sql.append(escapeSql(stockCode, '\''));
		sql.append("'");

		return querySql(sql.toString());
	}

	private void updateFrequency(String stockCode) {
		StringBuffer sql = new StringBuffer();

		sql.append("UPDATE hx_stocklist SET frequency = frequency + 1");
		sql.append(" WHERE code = '");
		sql.append(escapeSql(stockCode, '\''));
		sql.append("'");

		adapter.execute(sql.toString());
	}

	private void updateLogTime(String stockCode) {
		StringBuffer sql = new StringBuffer();

		sql.append("UPDATE hx_searchlog SET last_time = ");
		sql.append(System.currentTimeMillis());
		sql.append(" WHERE code = '");
		sql.append(escapeSql(stockCode, '\''));
		sql.append("'");

		adapter.execute(sql.toString());
	}

	/**
	 * 查询该渠道是否达到最大长度值
	 * 
	 * @param part
	 *            渠道
	 * @return true 当前长度不小于最大长度
	 */
	private boolean checkNewsPartMax(String part) {
		String sql = "SELECT count(_id) FROM hx_newslog WHERE part = \""
				+ escapeSql(part, '"') + "\"";
		Cursor cursor = querySql(sql);
		// On a fresh cursor, moveToNext lands on the first row, which holds the count.
		if (cursor != null && cursor.moveToNext()) {
			int count = Integer.parseInt(cursor.getString(0));
			cursor.close();
			return count >= NEWS_PART_MAX;
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	/**
	 * 删除时间最旧的新闻索引记录
	 * 
	 * @param part
	 *            渠道号
	 */
	private void deleteOldestNewsLog(String part) {
		// Removes every row of the part that shares the minimum time, which can be more than one.
		String escapedPart = escapeSql(part, '"');
		String sql = "DELETE FROM hx_newslog WHERE part = \"" + escapedPart
				+ "\" AND time = (SELECT MIN(time) as time FROM hx_newslog WHERE part = \""
				+ escapedPart + "\")";
		adapter.execute(sql);
	}

	/**
	 * 转义 SQL 字符串字面量中的引号（引号加倍），null 原样返回
	 */
	private static String escapeSql(String value, char quote) {
		// Doubles each quote character, so O'Neil with a single quote becomes O''Neil and stays
		// inside the literal; null is passed through unchanged.
		if (value == null) {
			return null;
		}
		String single = String.valueOf(quote);
		return value.replace(single, single + single);
	}


}
