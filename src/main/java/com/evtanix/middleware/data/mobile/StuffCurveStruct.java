/*
 * Holds curve points as one double array per data id, plus optional extension objects and a type
 * table, with the current array length kept in totalPoint. appendData and appendKlineData merge
 * new values into the existing array for an id at a start index. When the result is longer, they
 * replace the table entry with a new array. Both append methods are synchronized on the instance,
 * while the getters are not, and neither creates an array for an id that has none.
 */
package com.evtanix.middleware.data.mobile;

import com.evtanix.middleware.data.StuffBaseStruct;

import java.util.Hashtable;

/**
 * The encapsulation of the curve protocol data
 */
public class StuffCurveStruct extends StuffBaseStruct {
	protected int firstIndex;
	protected int totalPoint;
	protected boolean cacheable;
	protected byte[] cacheBuffer;
	/**
	 * No method in this class creates this table, so until it holds an array for an id, getData
	 * returns null and both append methods return false.
	 */
	protected Hashtable<Integer, double[]> dataTable;
	protected Hashtable<Integer, Object> extDataTable;
	protected Hashtable<Integer, Integer> typeTable;

	public StuffCurveStruct(boolean cacheable) {
		this.cacheable = cacheable;
		// Created empty here, so containsData reports false for every id until entries are added
		// through the protected field.
		typeTable = new Hashtable<Integer, Integer>();
	}

	public double[] getData(int dataId) {
		double[] data = null;
		if (dataTable != null && dataTable.size() > 0) {
			Object obj = dataTable.get(dataId);
			if (obj instanceof double[]) {
				data = (double[]) obj;
			}
		}
		return data;
	}

	public Object getExtData(int dataId) {
		Object data = null;
		if (extDataTable != null && extDataTable.size() > 0) {
			data = extDataTable.get(dataId);
		}
		return data;
	}

	public int getFirstIndex() {
		return firstIndex;
	}

	public int getTotalPoint() {
		return totalPoint;
	}

	public boolean containsData(int datatype) {
		if (typeTable != null) {
			return typeTable.containsKey(datatype);
		} else {
			return false;
		}
	}

	/**
	 * Writes count values from buffer into the id's array starting at index. Example: array length
	 * 5, index 3, count 4 gives 3+4 > 5, so a new 7-slot array is made. Old slots 0..2 are copied,
	 * slots 3..6 come from buffer, and old slots 3 and 4 are dropped. totalPoint becomes 7 and the
	 * call returns true.
	 */
	public synchronized boolean appendData(int dataId, double[] buffer, int index, int count) {
		boolean result = false;
		if (index >= 0 && count >= 0) {
			double[] dst, src;
			src = getData(dataId);
			if (src instanceof double[]) {
				// An index past the current end would leave a gap, so such calls return false.
				if (index <= src.length) {
					if ((index + count) <= src.length) {
						// On the in-place path a null buffer returns false and totalPoint is left
						// alone, unlike the growth path below, which accepts null.
						if (buffer == null) {
							return result;
						}
						// Only min(buffer.length, count) slots are overwritten and the rest keep
						// their old values. The array is modified in place, so no table update is
						// needed.
						int len = Math.min(buffer.length, count);
						for (int i = 0, j = index; i < len; i++, j++) {
							src[j] = buffer[i];
						}
						dst = src;
					} else {
						dst = new double[index + count];
						System.arraycopy(src, 0, dst, 0, index);
						for (int i = 0, j = index; i < count; i++, j++) {
							if (buffer != null && i < buffer.length) {
								dst[j] = buffer[i];
							} else {
								// Slots with no buffer value, including all of them when buffer is
								// null, are filled with Integer.MIN_VALUE.
								dst[j] = Integer.MIN_VALUE;
							}
						}
						// The new array replaces the entry, and arrays returned earlier by getData
						// do not see these values.
						dataTable.put(dataId, dst);
					}
					totalPoint = dst.length;
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Adds the specified array of data to the data of the given data id.
	 *
	 * @param dataId      The datatype field of the data.
	 * @param buffer      The array of data to be added.
	 * @param stuffStruct Not used.
	 * @param firstIndex  Start index position.
	 */
	public synchronized boolean appendKlineData(int dataId, double[] buffer, StuffCurveStruct stuffStruct, int firstIndex) {
		// Replaces the tail of the array from firstIndex with buffer, but only when that reaches
		// or passes the current end. Example: length 10, firstIndex 8, buffer of 5 gives a new
		// 13-slot array. With firstIndex 2 and a buffer of 3, 5 < 10, so nothing changes, yet the
		// call still returns true with totalPoint 10.
		boolean result = false;
		if (firstIndex >= 0 && buffer != null) {
			double[] dst, src;
			src = getData(dataId);
			if (src instanceof double[]) {
				if (firstIndex <= src.length) {
					if ((firstIndex + buffer.length) >= src.length) {
						dst = new double[firstIndex + buffer.length];
						System.arraycopy(src, 0, dst, 0, firstIndex);
						for (int i = 0; i < buffer.length; i++) {
							// Buffer entries equal to Integer.MAX_VALUE are skipped, and because
							// dst is freshly allocated those slots stay 0.0 instead of keeping old
							// values.
							if (i < buffer.length && buffer[i] != Integer.MAX_VALUE) {
								dst[i + firstIndex] = buffer[i];
							}
						}
						dataTable.put(dataId, dst);
						src = dst;
					}
					totalPoint = src.length;
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * The type must be positive and data non-null. The table is created on first use, and an
	 * existing entry for the same type is replaced.
	 */
	public synchronized boolean replaceOrAppendExtData(int type, Object data) {
		boolean result = false;
		if (type > 0 && data != null) {
			if (extDataTable == null) {
				extDataTable = new Hashtable<Integer, Object>();
			}
			extDataTable.put(type, data);
			result = true;
		}
		return result;
	}

	/**
	 * Returns the cache data.
	 */
	public byte[] getCacheBuffer() {
		return cacheBuffer;
	}

	/**
	 * Only checks for null, so an allocated but empty table returns false.
	 */
	public boolean isNullOfDatatable() {
		if (dataTable == null) {
			return true;
		} else {
			return false;
		}
	}
}
