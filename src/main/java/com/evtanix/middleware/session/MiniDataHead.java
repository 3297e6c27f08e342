/*
 * Reads and writes the 24-byte head that comes before a packet body of text followed by data. read
 * decodes a little-endian byte array into a new instance and rejects short buffers and negative
 * lengths. write emits the fields in the same order through HXDataOutputStream, and the setters
 * let a sender fill in a head before writing it.
 */
package com.evtanix.middleware.session;

import com.evtanix.util.data.HXDataOutputStream;

import java.io.IOException;

/**
 * 数据包头, 24 bytes little-endian: i32 id, i32 type, u16 frameId, u16 pageId, i32 instanceId,
 * i32 textLength, i32 dataLength. The body follows: text, then data.
 */
public class MiniDataHead {

	private int id;
	private int type;
	private int frameId;
	private int pageId;
	private int instanceId;
	private int textLength;
	private int dataLength;

	/**
	 * Returns null when fewer than 24 bytes are given or a length is negative.
	 */
	public static MiniDataHead read(byte[] buf, int off, int len) {
		// Checks both the declared length and the bytes actually left after off, so a len larger
		// than the array cannot pass.
		if (buf == null || off < 0 || len < Session.DATA_HEAD_LENGTH || buf.length - off < Session.DATA_HEAD_LENGTH) {
			return null;
		}
		MiniDataHead head = new MiniDataHead();
		head.id = readInt(buf, off);
		head.type = readInt(buf, off + 4);
		head.frameId = readUnsignedShort(buf, off + 8);
		head.pageId = readUnsignedShort(buf, off + 10);
		head.instanceId = readInt(buf, off + 12);
		head.textLength = readInt(buf, off + 16);
		head.dataLength = readInt(buf, off + 20);
		// The lengths are read as signed ints, so a top byte of 0x80 or more makes the head
		// invalid; for example FF FF FF FF gives -1.
		if (head.textLength < 0 || head.dataLength < 0) {
			return null;
		}
		return head;
	}

	private static int readUnsignedShort(byte[] buf, int off) {
		// Low byte first: the bytes 0x34 0x12 give 0x1234.
		return (buf[off] & 0xFF) | ((buf[off + 1] & 0xFF) << 8);
	}

	private static int readInt(byte[] buf, int off) {
		// Two little-endian halves, with the second shifted up 16 bits; the bytes 01 00 00 00 give
		// 1.
		return readUnsignedShort(buf, off) | (readUnsignedShort(buf, off + 2) << 16);
	}

	public void write(HXDataOutputStream out, int packageId) {
		// Overwrites the stored id, so later getId calls also return packageId.
		setId(packageId);
		write(out);
	}

	public void write(HXDataOutputStream out) {
		try {
			out.writeInt(id);
			out.writeInt(type);
			out.writeShort(frameId);
			out.writeShort(pageId);
			out.writeInt(instanceId);
			out.writeInt(textLength);
			out.writeInt(dataLength);
		} catch (IOException e) {
			// An IOException is only printed, so callers cannot tell that a write failed.
			e.printStackTrace();
		}
	}

	public int getHeadLength() {
		return Session.DATA_HEAD_LENGTH;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFrameId() {
		return frameId;
	}

	public void setFrameId(int frameId) {
		this.frameId = frameId;
	}

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public int getInstanceId() {
		return instanceId;
	}

	public int getTextLength() {
		return textLength;
	}

	public void setTextLength(int textLength) {
		this.textLength = textLength;
	}

	public int getDataLength() {
		return dataLength;
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}
}
