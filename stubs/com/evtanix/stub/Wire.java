package com.evtanix.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the encoder the trading server uses to frame its replies (the server itself can't
 * be had): the TCP framing (FD FD FD FD, 8 ASCII hex digits of length, 00, payload), the 24-byte
 * little-endian head, the table, text and ctrl bodies, and the reading of a request frame
 * (head + UTF-16LE or GB2312 text + data). Formats as the app reads and writes them:
 * plat/android/net/Socket.java (framing), middleware/session/MiniDataHead (head) and
 * middleware/data/mobile/StuffTableStruct, StuffTextStruct and StuffCtrlStruct (bodies).
 */
public final class Wire {

	public static final int KIND_TABLE = 0;
	public static final int KIND_TEXT = 1;
	public static final int KIND_CTRL = 3;

	private Wire() {
	}

	/** A request as the client sent it. */
	public static final class Request {
		public int id, type, frameId, pageId, instanceId;
		public String text;
		public byte[] data;
	}

	public static byte[] frame(byte[] payload) {
		Out out = new Out();
		for (int i = 0; i < 4; i++) {
			out.write(0xFD);
		}
		out.writeBytes(String.format("%08x", payload.length).getBytes(StandardCharsets.US_ASCII));
		out.write(0);
		out.writeBytes(payload);
		return out.toByteArray();
	}

	/** Reads one framed payload; null when the stream ends before a frame. */
	public static byte[] readFrame(InputStream in) throws IOException {
		byte[] head = new byte[13];
		DataInputStream din = new DataInputStream(in);
		try {
			din.readFully(head);
		} catch (EOFException e) {
			return null;
		}
		boolean ok = head[12] == 0;
		for (int i = 0; i < 4; i++) {
			ok &= head[i] == (byte) 0xFD;
		}
		if (!ok) {
			throw new IOException("bad frame head");
		}
		byte[] payload = new byte[Integer.parseInt(new String(head, 4, 8, StandardCharsets.US_ASCII), 16)];
		din.readFully(payload);
		return payload;
	}

	/** 24-byte head (textLength 0, dataLength = body length) followed by the body. */
	public static byte[] reply(int id, int type, int frameId, int pageId, int instanceId, byte[] body) {
		Out out = new Out().i32(id).i32(type).u16(frameId).u16(pageId).i32(instanceId).i32(0).i32(body.length);
		out.writeBytes(body);
		return out.toByteArray();
	}

	public static Request parse(byte[] payload) {
		Request r = new Request();
		r.id = i32(payload, 0);
		r.type = i32(payload, 4);
		r.frameId = u16(payload, 8);
		r.pageId = u16(payload, 10);
		r.instanceId = i32(payload, 12);
		int textLength = i32(payload, 16);
		// type bit 0x01000000: text without Chinese, one byte a char (GB2312); else UTF-16LE
		r.text = new String(payload, 24, textLength, (r.type & 0x01000000) != 0 ? Charset.forName("GB2312") : StandardCharsets.UTF_16LE);
		r.data = new byte[i32(payload, 20)];
		System.arraycopy(payload, 24 + textLength, r.data, 0, r.data.length);
		return r;
	}

	/**
	 * Table body. columns[c][r] is the cell of column ids[c] in row r; colors likewise, or null for
	 * -1 (default) everywhere. ext holds pairs of data id and Integer value.
	 */
	public static byte[] table(String caption, int[] ids, String[] heads, String[][] columns, int[][] colors, int... ext) {
		int rows = columns.length == 0 ? 0 : columns[0].length;
		Out out = new Out();
		out.writeBytes("TB0100".getBytes(StandardCharsets.US_ASCII));
		out.u16(0).i32(rows).u16(ids.length).str(caption);
		for (int c = 0; c < ids.length; c++) {
			out.i32(ids[c]).i32(ids[c]).str(heads[c]);
		}
		for (int c = 0; c < ids.length; c++) {
			for (int r = 0; r < rows; r++) {
				out.str(columns[c][r]).i32(colors == null ? -1 : colors[c][r]);
			}
		}
		out.u16(ext.length / 2);
		for (int i = 0; i < ext.length; i += 2) {
			out.i32(ext[i]).i32(0x2000).i32(ext[i + 1]);
		}
		return out.toByteArray();
	}

	public static byte[] text(int id, String caption, String content) {
		return new Out().i32(id).str(caption).utf(content).toByteArray();
	}

	/** Ctrl body; types may be null for 0 everywhere; colours are -1. */
	public static byte[] ctrl(int focusIndex, int[] ids, int[] types, String[] contents) {
		Out out = new Out().u16(ids.length).u16(focusIndex);
		for (int i = 0; i < ids.length; i++) {
			out.i32(ids[i]).i32(types == null ? 0 : types[i]).i32(-1).utf(contents[i]);
		}
		return out.toByteArray();
	}

	private static int u16(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
	}

	private static int i32(byte[] b, int off) {
		return u16(b, off) | u16(b, off + 2) << 16;
	}

	private static final class Out extends ByteArrayOutputStream {
		Out u16(int v) {
			write(v);
			write(v >>> 8);
			return this;
		}

		Out i32(int v) {
			return u16(v).u16(v >>> 16);
		}

		/** u16 byte length + UTF-8, 0xFFFF for null. */
		Out str(String s) {
			if (s == null) {
				return u16(0xFFFF);
			}
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			u16(b.length).writeBytes(b);
			return this;
		}

		/** u32 byte length + UTF-8. */
		Out utf(String s) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			i32(b.length).writeBytes(b);
			return this;
		}
	}
}
