/*
 * Pairs a resource type code with its raw byte payload and an optional cached byte array. The
 * fields are set only by the constructors and read back through getters, which hand out the same
 * arrays they were given.
 */
package com.evtanix.middleware.data.mobile;

import com.evtanix.middleware.data.StuffBaseStruct;

/**
 * The encapsulation of the resource protocol data
 *
 */
public class StuffResourceStruct extends StuffBaseStruct {
	public static final int DES_CRYPT = 1;
	public static final int UPGRADE_CONFIG = 2;
	public static final int LOGIN_AUTH = 3;
	public static final int XML_CONTENT = 4;

	protected int type;
	protected byte[] buffer;
	protected byte[] cacheBuffer;

	/**
	 * With this constructor cacheBuffer stays null.
	 */
	public StuffResourceStruct(int type, byte[] buffer) {
		this.type = type;
		this.buffer = buffer;
	}

	public StuffResourceStruct(int type, byte[] buffer, byte[] cacheBuffer) {
		this.type = type;
		this.buffer = buffer;
		this.cacheBuffer = cacheBuffer;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	/**
	 * Gets the cached data.
	 */
	public byte[] getCacheBuffer() {
		return cacheBuffer;
	}

	public int getType() {
		return type;
	}
}
