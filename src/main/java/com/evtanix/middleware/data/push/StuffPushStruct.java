package com.evtanix.middleware.data.push;

import com.evtanix.middleware.data.StuffBaseStruct;

import java.util.Vector;

/**
 * <p>
 * 描述: 推送结构数据的结构实现。
 * <p>
 */
public class StuffPushStruct extends StuffBaseStruct {

	/** 功能号。*/
	protected int state;
	/** 版本号。*/
	protected int version;
	/** 推送消息列表。*/
	protected Vector<SANMessage> sanList;

	/**
	 * @return the state
	 */
	public int getState() {
		// Holds the CTP command number, for example 0x29 for a push fetch.
		return state;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @return the SAN message count
	 */
	public int getSanCount() {
		return sanList != null ? sanList.size() : 0;
	}

	/**
	 * @param index
	 * @return the SAN message found at the index. if no message found at the index, return null.
	 */
	public SANMessage getSanAt(int index) {
		// Any out-of-range index returns null, including every index when the list is unset.
		return index >= 0 && index < getSanCount() ? sanList.elementAt(index) : null;
	}
}
