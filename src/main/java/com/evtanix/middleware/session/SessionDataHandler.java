package com.evtanix.middleware.session;

/**
 * 数据回调接口
 * 
 */
public interface SessionDataHandler {
	
	/**
	 * 数据接收.
	 * 
	 * @param data
	 *            data
	 * @param sessionType
	 *            sessionType
	 */
	public void dataReceived(byte[] data, int dataCount, int headLength, int sessionType);

	/**
	 * 数据状态改变.
	 * 
	 * @param sessionType
	 *            sessionType
	 * @param dataStatus
	 *            new status
	 */
	public void dataStatusChange(int sessionType, int dataStatus);
	
	/**
	 * Send error.
	 */
	public static final int DATA_STATUS_SEND_ERROR = 9;

	/**
	 * Receive error.
	 */
	public static final int DATA_STATUS_RECEIVE_ERROR = 10;

	/**
	 * Send successful.
	 */
	public static final int DATA_STATUS_SENT_SUCCESSFUL = 11;

	/**
	 * Receive successful.
	 */
	public static final int DATA_STATUS_RECEIVE_SUCCESSFUL = 12;

	/**
	 * Out of memory.
	 */
	public static final int DATA_STATUS_OUT_OF_MEMORY = 13;
}
