package com.evtanix.middleware.data.news;

import java.util.Hashtable;

/**
 * 一级数据结构。
 * 
 */
public class StuffLevelOneNewsStruct extends StuffBaseNewsStruct {
	/**
	 * 数据列表
	 */
	protected Hashtable<String, String[]> dataTable;
	/**
	 * 行数
	 */
	protected int row;
	/**
	 * 列数。
	 */
	protected int col;

	/**
	 * 获取数据。
	 * 
	 * @param tag
	 *            数据标识。
	 * 
	 * @return 指定id的String数组数据。
	 */
	public String[] getData(String tag) {
		// Returns null when the table is unset or empty, when tag has no entry, or when the entry
		// is not a String array.
		if (dataTable != null && dataTable.size() > 0) {
			Object result = dataTable.get(tag);
			if (result instanceof String[]) {
				return (String[]) result;
			}
		}
		return null;
	}

	/**
	 * @return the row
	 */
	public int getRow() {
		return row;
	}

	/**
	 * @return the col
	 */
	public int getCol() {
		return col;
	}
}
