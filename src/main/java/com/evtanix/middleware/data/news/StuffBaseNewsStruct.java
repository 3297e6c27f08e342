package com.evtanix.middleware.data.news;

import java.util.Hashtable;

/**
 * Base for parsed news results, holding string extension data such as root or container attributes
 * and plain-text child elements, filled through putExtData.
 */
public class StuffBaseNewsStruct {
	protected Hashtable<String, String> extDataTable;

	protected StuffBaseNewsStruct() {
		extDataTable = new Hashtable<String, String>();
	}

	public String getExtData(String key) {
		String data = null;
		if (extDataTable != null && extDataTable.size() > 0) {
			Object temp = extDataTable.get(key);
			if (temp instanceof String) {
				data = (String) temp;
			}
		}
		return data;
	}

	protected void putExtData(String key, String value) {
		// Hashtable rejects null keys and values, so such pairs are dropped here. A repeated key
		// overwrites the earlier value.
		if (key != null && value != null) {
			extDataTable.put(key, value);
		}
	}
}
