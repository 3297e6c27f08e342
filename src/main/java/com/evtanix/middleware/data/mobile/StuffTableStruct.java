package com.evtanix.middleware.data.mobile;

import com.evtanix.middleware.data.StuffBaseStruct;

import java.util.Hashtable;
import java.util.Set;

/**
 * An encapsulation of table protocol data
 *
 */
public class StuffTableStruct extends StuffBaseStruct {
	protected boolean cacheable;
	protected byte[] cacheBuffer;
	protected String caption;
	protected String[] tableHead;
	protected Hashtable<Integer, String[]> dataTable;
	protected Hashtable<Integer, int[]> colorTable;
	protected Hashtable<Integer, Object> extDataTable;
	protected Hashtable<Integer, Integer> typeTable;
	protected int row;
	protected int col;

	public StuffTableStruct(boolean cacheable) {
		this.cacheable = cacheable;
		// Only typeTable is created here; the other tables stay null until assigned, and their
		// getters return null until then.
		typeTable = new Hashtable<Integer, Integer>();
	}

	/**
	 * Gets the caption.
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * Gets the column name list of table type data.
	 */
	public String[] getTableHead() {
		return tableHead;
	}

	/**
	 * Gets data for the specified data type.
	 *
	 * @param datatype
	 *            Data type supported by the protocol.
	 */
	public String[] getData(int datatype) {
		// Returns null when the table is missing or empty or has no entry for the datatype.
		String[] data = null;
		if (dataTable != null && dataTable.size() > 0) {
			Object obj = dataTable.get(datatype);
			if (obj instanceof String[]) {
				data = (String[]) obj;
			}
		}
		return data;
	}

	/**
	 * Gets the corresponding color value of the data word value.
	 *
	 * @param datatype
	 *            Data type supported by the protocol.
	 */
	public int[] getDataColor(int datatype) {
		int[] color = null;
		if (colorTable != null && colorTable.size() > 0) {
			Object obj = colorTable.get(datatype);
			if (obj instanceof int[]) {
				color = (int[]) obj;
			}
		}
		return color;
	}

	/**
	 * Gets information about the extended data.
	 *
	 * @param type
	 *            Extends the data type for the data type.
	 */
	public Object getExtData(int type) {
		Object data = null;
		if (extDataTable != null && extDataTable.size() > 0) {
			data = extDataTable.get(type);
		}
		return data;
	}

	/**
	 * Gets the datatype type of the specified data subscript.
	 *
	 * @param fieldId
	 *            Sequential number of one piece of data.
	 */
	public int getDataType(int fieldId) {
		// Returns 0 when no datatype is mapped for the field id.
		int type = 0;
		if (typeTable != null && typeTable.size() > 0) {
			Object tempObj = typeTable.get(fieldId);
			if (tempObj instanceof Integer) {
				type = (Integer) tempObj;
			}
		}
		return type;
	}

	public boolean containsData(int datatype) {
		if (typeTable != null) {
			return typeTable.containsKey(datatype);
		} else {
			return false;
		}
	}

	/**
	 * Returns the number of rows of the table data.
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Returns the number of columns of the table data.
	 */
	public int getCol() {
		return col;
	}

	/**
	 * Returns the cache data.
	 */
	public byte[] getCacheBuffer() {
		return cacheBuffer;
	}

	public int[] getTableDataIds() {
		// Returns null when dataTable is missing and an empty array when it is empty. Ids come in
		// Hashtable iteration order, not insertion or numeric order.
		int[] tempData = null;
		if (dataTable != null) {
			// The array is sized before iterating, so the table must not change in between.
			tempData = new int[dataTable.size()];
			Set<Integer> data = dataTable.keySet();
			int i = 0;
			for (Integer temp : data) {
				tempData[i] = temp;
				i++;
			}
		}
		return tempData;
	}
}
