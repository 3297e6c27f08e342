package com.evtanix.middleware.data.mobile;

import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.util.data.HXDataInputStream;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Fills the page structs from a reply body (little-endian; str = u16 byte length + UTF-8, 0xFFFF
 * null; ext = u16 count, then i32 id, i32 type, i32 value each):
 * table "TB0100" u16 flags, i32 rows, u16 cols, str caption, cols x {i32 id, i32 type, str head},
 * per column rows x {str value, i32 ARGB colour}, ext;
 * curve "CV0100" u16 flags, i32 firstIndex, i32 points, u16 cols, cols x {i32 id, i32 type},
 * per column points x f64, ext;
 * text i32 id, str caption, u32 length + UTF-8 content;
 * ctrl u16 count, i16 focusIndex, count x {i32 id, i32 type, i32 colour, u32 length + UTF-8 content}.
 */
public final class MobileDataProcessor {

	private MobileDataProcessor() {
	}

	public static int getTextType(int type) {
		return type == 1 ? StuffTextStruct.TEXT_DIALOG : StuffTextStruct.TEXT_UNKNOW;
	}

	/**
	 * Never throws; a body that does not parse sets exceptionWhenParse on the target.
	 */
	public static void stuffData(byte[] data, int off, int len, StuffBaseStruct target) {
		if (target == null) {
			return;
		}
		try {
			HXDataInputStream in = new HXDataInputStream(new ByteArrayInputStream(data, off, len));
			if (target instanceof StuffTableStruct) {
				stuffTable(in, (StuffTableStruct) target);
			} else if (target instanceof StuffCurveStruct) {
				stuffCurve(in, (StuffCurveStruct) target);
			} else if (target instanceof StuffTextStruct) {
				StuffTextStruct text = (StuffTextStruct) target;
				int id = in.readInt();
				String caption = readString(in);
				text.content = in.readUTF(fits(in, in.readInt()));
				text.caption = caption;
				text.id = id;
			} else if (target instanceof StuffCtrlStruct) {
				stuffCtrl(in, (StuffCtrlStruct) target);
			}
		} catch (Exception e) {
			target.setExceptionWhenParse(true);
		}
	}

	private static void stuffTable(HXDataInputStream in, StuffTableStruct table) throws IOException {
		in.skipBytes(8);
		int rows = fits(in, in.readInt());
		int cols = in.readUnsignedShort();
		String caption = readString(in);
		int[] ids = new int[cols];
		String[] head = new String[cols];
		Hashtable<Integer, Integer> types = new Hashtable<Integer, Integer>();
		for (int c = 0; c < cols; c++) {
			ids[c] = in.readInt();
			types.put(ids[c], in.readInt());
			head[c] = readString(in);
		}
		Hashtable<Integer, String[]> values = new Hashtable<Integer, String[]>();
		Hashtable<Integer, int[]> colors = new Hashtable<Integer, int[]>();
		for (int c = 0; c < cols; c++) {
			String[] column = new String[rows];
			int[] color = new int[rows];
			for (int r = 0; r < rows; r++) {
				column[r] = readString(in);
				color[r] = in.readInt();
			}
			values.put(ids[c], column);
			colors.put(ids[c], color);
		}
		table.extDataTable = readExt(in, types);
		table.typeTable = types;
		table.dataTable = values;
		table.colorTable = colors;
		table.tableHead = head;
		table.caption = caption;
		table.row = rows;
		table.col = cols;
	}

	private static void stuffCurve(HXDataInputStream in, StuffCurveStruct curve) throws IOException {
		in.skipBytes(8);
		int firstIndex = in.readInt();
		int points = fits(in, in.readInt());
		int cols = in.readUnsignedShort();
		int[] ids = new int[cols];
		Hashtable<Integer, Integer> types = new Hashtable<Integer, Integer>();
		for (int c = 0; c < cols; c++) {
			ids[c] = in.readInt();
			types.put(ids[c], in.readInt());
		}
		Hashtable<Integer, double[]> values = new Hashtable<Integer, double[]>();
		for (int c = 0; c < cols; c++) {
			double[] column = new double[points];
			for (int p = 0; p < points; p++) {
				column[p] = Double.longBitsToDouble((in.readInt() & 0xFFFFFFFFL) | ((long) in.readInt() << 32));
			}
			values.put(ids[c], column);
		}
		curve.extDataTable = readExt(in, types);
		curve.typeTable = types;
		curve.dataTable = values;
		curve.firstIndex = firstIndex;
		curve.totalPoint = points;
	}

	private static void stuffCtrl(HXDataInputStream in, StuffCtrlStruct ctrl) throws IOException {
		int count = in.readUnsignedShort();
		int focusIndex = in.readShort();
		Hashtable<Integer, Integer> types = new Hashtable<Integer, Integer>();
		Hashtable<Integer, Integer> colors = new Hashtable<Integer, Integer>();
		Hashtable<Integer, String> contents = new Hashtable<Integer, String>();
		for (int i = 0; i < count; i++) {
			int id = in.readInt();
			types.put(id, in.readInt());
			colors.put(id, in.readInt());
			contents.put(id, in.readUTF(fits(in, in.readInt())));
		}
		ctrl.typeTable = types;
		ctrl.colorTable = colors;
		ctrl.contentTable = contents;
		ctrl.focusIndex = focusIndex;
		ctrl.setCtrlCount(count);
	}

	private static Hashtable<Integer, Object> readExt(HXDataInputStream in, Hashtable<Integer, Integer> types) throws IOException {
		Hashtable<Integer, Object> ext = new Hashtable<Integer, Object>();
		for (int n = in.readUnsignedShort(); n > 0; n--) {
			int id = in.readInt();
			types.put(id, in.readInt());
			ext.put(id, in.readInt());
		}
		return ext;
	}

	/**
	 * A count or length from the wire, checked against the bytes left so that bad data cannot
	 * allocate beyond the body.
	 */
	private static int fits(HXDataInputStream in, int n) throws IOException {
		if (n > in.available()) {
			throw new EOFException();
		}
		return n;
	}

	private static String readString(HXDataInputStream in) throws IOException {
		int len = in.readUnsignedShort();
		return len == 0xFFFF ? null : in.readUTF(len);
	}
}
