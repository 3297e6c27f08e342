/*
 * Reads a SAN body from a shared stream, following the SAN header. It reads one byte that packs a
 * reserved value and an item count. It then reads that many SANItem records in order.
 */
package com.evtanix.middleware.data.push;

import com.evtanix.util.data.HXDataInputStream;

import java.io.IOException;
import java.util.Vector;

/**
 * <p>
 * 描述: SAN消息体的Java实现。
 * <p>
 */
public class SANBody {

	/** 预留字段。*/
	protected int reserved;
	/** 推送的SANItem个数。*/
	protected int syncNum;
	/** 推送项列表。*/
	protected Vector<SANItem> itemList;

	/**
	 * 构造函数。
	 */
	private SANBody() { }

	/**
	 * @return the reserved
	 */
	public int getReserved() {
		return reserved;
	}

	/**
	 * @return the syncNum
	 */
	public int getSyncNum() {
		return syncNum;
	}

	public SANItem getItemAt(int index) {
		return index >= 0 && itemList != null && index < itemList.size() ? (SANItem)itemList.elementAt(index) : null;
	}

	/**
	 * 从指定的数据输入流读取数据，构建SAN消息体对象。
	 * 
	 * @param input 数据输入流。
	 * 
	 * @return SAN消息体对象，若指定数据不合法，则返回null。
	 */
	protected static SANBody read(HXDataInputStream input) {
		SANBody body = null;
		int reserved, syncNum;
		Vector<SANItem> itemList = null;

		try {
			int rs = input.readUnsignedByte();
			reserved = (byte)(rs & 0x0F);
			// Example: byte 0x32 gives syncNum 3 and reserved 2. Each nibble fits in 0..15, so the
			// byte casts keep the value.
			syncNum = (byte)((rs & 0xF0) >> 4);
			// With a count of zero, itemList stays null and getItemAt returns null for every
			// index.
			if(syncNum > 0) {
				itemList = new Vector<SANItem>(syncNum);
				for(int i = 0; i < syncNum; ++i) {
					SANItem item = SANItem.read(input);
					// Items that return null are skipped and the loop goes on, so the list can
					// hold fewer than syncNum entries.
					if(item != null) {
						itemList.addElement(item);
					}
				}
			}

			body = new SANBody();
			body.reserved = reserved;
			body.syncNum = syncNum;
			body.itemList = itemList;
		} catch(IOException e) {
			body = null;
		}

		return body;
	}
}
