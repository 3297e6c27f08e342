package com.evtanix.util.data;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 网络数据输出流: every multi-byte integer is written little-endian, writeChars as UTF-16LE.
 * size() counts the bytes written so far.
 */
public class HXDataOutputStream extends FilterOutputStream {

	private int written;

	public HXDataOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		written++;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		written += len;
	}

	public final void writeByte(int v) throws IOException {
		write(v);
	}

	public final void writeShort(int v) throws IOException {
		write(v);
		write(v >>> 8);
	}

	public final void writeInt(int v) throws IOException {
		writeShort(v);
		writeShort(v >>> 16);
	}

	public final void writeChars(String s) throws IOException {
		write(s.getBytes("UTF-16LE"));
	}

	/**
	 * Only used for text without Chinese characters, which GB2312 writes as one byte per char.
	 */
	public final void writeGB2312Chars(String s) throws IOException {
		write(s.getBytes("GB2312"));
	}

	public final int size() {
		return written;
	}
}
