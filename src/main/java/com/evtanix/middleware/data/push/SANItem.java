/*
 * Decodes one SAN item from a stream in this fixed order. First comes a 32-bit word split into
 * reserved, syncType and contentType. Next is a length byte covering a 2-byte importance plus a
 * UTF-8 server URI. Then come a length byte and a UTF-8 vendor name, and last an unsigned 32-bit
 * push id. An IOException yields null.
 */
package com.evtanix.middleware.data.push;

import com.evtanix.util.data.HXDataInputStream;

import java.io.IOException;

/**
 * <p>
 * 描述: SAN消息项的Java实现。
 * <p>
 */
public class SANItem {

	/** 预留字段。*/
	private int reserved;
	/** 同步方式。*/
	private int syncType;
	/** 内容类型。*/
	private int contentType;
	/** 重要程度。*/
	private int importance;
	/** 服务器URI。*/
	private String serverURI;
	/** 销售商名。*/
	private String vendor;
	/** 推送ID。*/
	private long pushId;

	/**
	 * 构造函数。
	 */
	private SANItem() { }

	/**
	 * @return the pushId
	 */
	public long getPushId() {
		return pushId;
	}

	/**
	 * @return the reserved
	 */
	public int getReserved() {
		return reserved;
	}

	/**
	 * @return the syncType
	 */
	public int getSyncType() {
		return syncType;
	}

	/**
	 * @return the contentType
	 */
	public int getContentType() {
		return contentType;
	}

	/**
	 * @return the importance
	 */
	public int getImportance() {
		return importance;
	}

	/**
	 * @return the serverURI
	 */
	public String getServerURI() {
		return serverURI;
	}

	/**
	 * @return the vendor
	 */
	public String getVendor() {
		return vendor;
	}

	/**
	 * 从指定的数据输入流读取数据，构建SAN消息项对象。
	 * 
	 * @param input 数据输入流。
	 * 
	 * @return SAN消息项对象，若指定数据不合法，则返回null。
	 */
	public static SANItem read(HXDataInputStream input) {
		SANItem item = null;
		int reserved, syncType, contentType, importance;
		String serverURI, vendor;
		long pushId;

		long tmp = 0;
		int serverUriLen, vendorLen;

		serverUriLen = vendorLen = 0;
		// These are the defaults kept when the optional fields are absent.
		importance = 0;
		serverURI = null;
		vendor = null;

		try {
			tmp = input.readUnsignedInt();
			reserved = (byte)(tmp & 0x0000000F);
			syncType = (byte)((tmp & 0x000000F0) >> 4);
			// Example: word 0x00012345 gives reserved 5, syncType 4 and contentType 0x123.
			contentType = (int)((tmp & 0xFFFFFF00L) >> 8);

			// This length includes the 2 importance bytes. Length 7 means importance followed by 5
			// URI bytes, and length 2 gives importance with no URI.
			serverUriLen = input.readUnsignedByte();
			if(serverUriLen > 0) {
				importance = input.readUnsignedShort();
				if(serverUriLen > 2) {
					byte[] su = new byte[serverUriLen - 2];
					input.readFully(su);
					serverURI = new String(su, "UTF-8");
				}
			}
			vendorLen = input.readUnsignedByte();
			if(vendorLen > 0) {
				byte[] ven = new byte[vendorLen];
				input.readFully(ven);
				vendor = new String(ven, "UTF-8");
			}

			// The value is read unsigned, so it is held in a long to keep values above the int
			// range.
			pushId = input.readUnsignedInt();

			item = new SANItem();
			item.reserved = reserved;
			item.contentType = contentType;
			item.syncType = syncType;
			item.importance = importance;
			item.serverURI = serverURI;
			item.vendor = vendor;
			item.pushId = pushId;
		} catch(IOException e) {
			item = null;
		}

		return item;
	}
}
