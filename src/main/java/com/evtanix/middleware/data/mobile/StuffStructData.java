package com.evtanix.middleware.data.mobile;

import java.util.Hashtable;

public class StuffStructData {
	protected Hashtable<Integer, Object> data;
	protected Hashtable<Integer, Object> typeMap;
	protected int structType;

	protected StuffStructData() {
	}

	/**
	 * Returns an object with the specified type of data.
	 *
	 * @param type
	 *            Corresponding to the datatype field.
	 */
	public Object getData(int type) {
		// Two-step lookup: the type is first mapped through typeMap, and the result keys data. An
		// unmapped type maps to 0, so data stored under 0 is returned for it.
		Object data = null;
		if (this.data != null && this.data.size() > 0) {
			data = this.data.get(getDataType(type));
		}
		return data;
	}

	public int getDataType(int fieldId) {
		int type = 0;
		if (typeMap != null && typeMap.size() > 0) {
			Object tempObj = typeMap.get(fieldId);
			if (tempObj != null) {
				type = (Integer) tempObj;
			}
		}
		return type;
	}

	/**
	 * Gets the struct type of the data.
	 */
	public int getStructType() {
		return structType;
	}
}
