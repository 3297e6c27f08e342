package com.evtanix.middleware.data.mobile;

import com.evtanix.middleware.data.StuffBaseStruct;

import java.util.Hashtable;

/**
 * The encapsulation of the CTRL protocol data.
 */
public class StuffCtrlStruct extends StuffBaseStruct {
	/**
	 * When the function does not return the number of components, the value of the number of components in the return value
	 */
	public static final int INVALID_CTRL_COUNT = -1;

	protected Hashtable<Integer, Integer> typeTable;
	protected Hashtable<Integer, Integer> colorTable;
	protected Hashtable<Integer, String> contentTable;
	protected int focusIndex;
	private int ctrlCount;

	public int getCtrlCount() {
		return ctrlCount;
	}

	public void setCtrlCount(int ctrlCount) {
		this.ctrlCount = ctrlCount;
	}

	/**
	 * Returns 0 when the table is missing or empty or has no type for the index, so a stored 0
	 * looks the same as no entry.
	 */
	public int getCtrlType(int index) {
		int type = 0;
		if (typeTable != null && typeTable.size() > 0) {
			Object obj = typeTable.get(index);
			if (obj instanceof Integer) {
				type = (Integer) obj;
			}
		}
		return type;
	}

	public int getCtrlColor(int index) {
		int color = 0;
		if (colorTable != null && colorTable.size() > 0) {
			Object obj = colorTable.get(index);
			if (obj instanceof Integer) {
				color = (Integer) obj;
			}
		}
		return color;
	}

	/**
	 * Returns null when no content is stored for the index, while the int getters fall back to 0.
	 */
	public String getCtrlContent(int index) {
		String str = null;
		if (contentTable != null && contentTable.size() > 0) {
			Object obj = contentTable.get(index);
			if (obj instanceof String) {
				str = (String) obj;
			}
		}
		return str;
	}

	public int getFocusIndex() {
		return focusIndex;
	}

}
