/*
 * Decodes little-endian binary data from the wrapped stream. Single bytes come straight from in,
 * and wider values are built from two smaller reads with the low part first, so a stream that ends
 * mid-value throws EOFException.
 */
package com.evtanix.util.data;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网络数据输入流: like java.io.DataInputStream, but every multi-byte integer is little-endian.
 */
public class HXDataInputStream extends FilterInputStream {

	public HXDataInputStream(InputStream in) {
		super(in);
	}

	public final void readFully(byte[] b) throws IOException {
		int n = 0;
		while (n < b.length) {
			// read may return fewer bytes than asked, so the loop keeps filling from offset n; -1
			// before b is full means the stream ended.
			int count = in.read(b, n, b.length - n);
			if (count < 0) {
				throw new EOFException();
			}
			n += count;
		}
	}

	public final int skipBytes(int n) throws IOException {
		int total = 0;
		int cur;
		// The loop stops early when skip returns 0, so the result is the count actually skipped
		// and can be below n.
		while (total < n && (cur = (int) in.skip(n - total)) > 0) {
			total += cur;
		}
		return total;
	}

	public final int readUnsignedByte() throws IOException {
		int ch = in.read();
		if (ch < 0) {
			throw new EOFException();
		}
		return ch;
	}

	public final byte readByte() throws IOException {
		return (byte) readUnsignedByte();
	}

	public final int readUnsignedShort() throws IOException {
		int low = readUnsignedByte();
		// The first byte is the low one: bytes 0x34, 0x12 give 0x1234.
		return low | (readUnsignedByte() << 8);
	}

	public final short readShort() throws IOException {
		return (short) readUnsignedShort();
	}

	public final int readInt() throws IOException {
		int low = readUnsignedShort();
		// Bytes 01 00 00 80 give 0x80000001, which is negative as an int.
		return low | (readUnsignedShort() << 16);
	}

	public final long readUnsignedInt() throws IOException {
		// The mask keeps the 32 bits unsigned, so -1 becomes 4294967295.
		return readInt() & 0xFFFFFFFFL;
	}

	/**
	 * @param len the number of bytes, which are decoded as UTF-8
	 */
	public final String readUTF(int len) throws IOException {
		byte[] b = new byte[len];
		readFully(b);
		return new String(b, "UTF-8");
	}
}
