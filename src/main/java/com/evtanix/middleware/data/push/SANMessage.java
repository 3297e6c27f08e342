/*
 * Parses a SAN message from one stream over the given range. It reads a 16-byte digest, then a
 * header through SANHeader.read, then a body through SANBody.read. The result is null when the
 * range is invalid, fewer than 25 bytes remain from offset, or the header or body does not parse.
 */
package com.evtanix.middleware.data.push;

import com.evtanix.util.data.HXDataInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * <p>
 * 描述: SAN消息的Java实现。
 * <p>
 */
public class SANMessage {

	private static final int SIZE = 25;

	/** 数据摘要。*/
	private byte[] digest;
	/** 消息头。*/
	private SANHeader header;
	/** 消息体。*/
	private SANBody body;

	/**
	 * 从指定的二进制数据包中获取SAN消息对象。
	 * 
	 * @param data SAN消息二进制数据。
	 * @param offset 数据偏移量。
	 * @param length 数据长度。
	 * 
	 * @return SAN消息对象，若指定数据不合法，则返回null。
	 */
	protected static SANMessage read(byte[] data, int offset, int length) {
		int len = data.length - offset;
		if((offset | length) < 0 || length > len) return null;
		// SIZE is compared with len, the bytes from offset to the array end, not with length.
		if(len < SIZE) return null;

		SANMessage msg = null;
		HXDataInputStream input = new HXDataInputStream(new ByteArrayInputStream(data, offset, length));
		byte[] digest;
		SANHeader header;
		SANBody body;

		try {
			digest = new byte[16];
			input.read(digest);
			header = SANHeader.read(input);
			// Returning inside try still runs the finally block, so the stream is closed on these
			// early exits too.
			if(header == null) return null;
			body = SANBody.read(input);
			if(body == null) return null;
			msg = new SANMessage();
			msg.digest = digest;
			msg.header = header;
			msg.body = body;
		} catch(IOException e) {
			msg = null;
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch(IOException e) { }
		}

		return msg;
	}

	/**
	 * 构造函数。
	 */
	private SANMessage() { }

	/**
	 * @return the digest
	 */
	public byte[] getDigest() {
		return digest;
	}

	/**
	 * @return the header
	 */
	public SANHeader getHeader() {
		return header;
	}

	/**
	 * @return the body
	 */
	public SANBody getBody() {
		return body;
	}
}
