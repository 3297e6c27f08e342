package com.evtanix.middleware.data.push;

import com.evtanix.util.data.HXDataInputStream;

import java.io.IOException;

/**
 * <p>
 * 描述: SAN消息头的Java实现。
 * <p>
 */
public class SANHeader {

	/** 初始化方式：未指定。*/
	public static final int NOT_SPECIFIED = 0;
	/** 初始化方式：后台启动。*/
	public static final int BACKGROUND = 1;
	/** 初始化方式：无需关注。*/
	public static final int INFORMATIVE = 2;
	/** 初始化方式：需用户干预。*/
	public static final int USER_INTERACTION = 3;
	/** 请求发起者：用户。*/
	public static final int USER = 0;
	/** 请求发起者：服务器。*/
	public static final int SERVER = 1;

	/** 版本号。*/
	protected int version;
	/** 初始化模式。*/
	protected int uiMode;
	/** 请求发起者。*/
	protected int initiator;
	/** 处理执行时间。*/
	protected int receiveTime;
	/** 预留字段。*/
	protected int reserved;
	/** 推送会话标识。*/
	protected int sessionId;
	/** 服务器标识。*/
	protected String serverIdentifer;

	/**
	 * 构造函数。
	 */
	private SANHeader() { }

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @return the uiMode
	 */
	public int getUiMode() {
		return uiMode;
	}

	/**
	 * @return the initiator
	 */
	public int getInitiator() {
		return initiator;
	}

	/**
	 * @return the receiveTime
	 */
	public int getReceiveTime() {
		return receiveTime;
	}

	/**
	 * @return the reserved
	 */
	public int getReserved() {
		return reserved;
	}

	/**
	 * @return the sessionId
	 */
	public int getSessionId() {
		return sessionId;
	}

	/**
	 * @return the serverIdentifer
	 */
	public String getServerIdentifer() {
		return serverIdentifer;
	}

	/**
	 * 从指定的数据输入流读取二进制数据，构建SAN消息头对象。
	 * 
	 * @param input 指定的数据输入流。
	 * 
	 * @return SAN消息头对象，若指定数据不合法，则返回null。
	 */
	protected static SANHeader read(HXDataInputStream input) {
		SANHeader header = null;
		int version, uiMode, initiator, receiveTime, reserved, sessionId;
		String serverIdentifer = null;

		long tmp = 0;
		int serverIdentiferLen = 0;
		try {
			// First word: bits 0-9 are version, 10-11 uiMode, 12 initiator, 13-31 receiveTime. For
			// example, 0x2C05 gives version 5, uiMode 3, initiator 0 and receiveTime 1.
			tmp = input.readUnsignedInt();
			version = (short)(tmp & 0x0003FF);
			uiMode = (byte)((tmp & 0x000C00) >> 10);
			initiator = (byte)((tmp & 0x001000) >> 12);
			receiveTime = (int)((tmp & 0x000FFFFE000L) >> 13);

			// Second word: bits 0-7 are reserved, 8-23 sessionId, and 24-31 the server identifier
			// length in bytes.
			tmp = input.readUnsignedInt();
			reserved = (short)(tmp & 0x0000FF);
			sessionId = (int)((tmp & 0x00FFFF00L) >> 8);
			serverIdentiferLen = (int)((tmp & 0xFF000000L) >> 24);

			// A zero length leaves serverIdentifer null. Any read failure returns a null header.
			if(serverIdentiferLen > 0) {
				byte[] sid = new byte[serverIdentiferLen];
				input.readFully(sid);
				// Decoded as UTF-8, matching how SANItem decodes its strings.
				serverIdentifer = new String(sid, "UTF-8");
			}

			header = new SANHeader();
			header.version = version;
			header.uiMode = uiMode;
			header.initiator = initiator;
			header.receiveTime = receiveTime;
			header.reserved = reserved;
			header.sessionId = sessionId;
			header.serverIdentifer = serverIdentifer;
		} catch(IOException e) {
			header = null;
			return header;
		}

		return header;
	}
}
