package com.evtanix.middleware.session;

/**
 * AMConnectionManager implements this to start its waiting dialog and reply timeout.
 */
public interface CommunicationDataSendNotifyListener {
	/**
	 * 发送包的通知
	 * 
	 * @param packageId
	 *            socket 发送的数据包标号
	 */
	void sendNotifyForSocket(int packageId, int rvLength);

	/**
	 * 发送包的通知
	 * 
	 * @param packageId
	 *            http 发送的数据包标号
	 */
	void sendNotifyForHttp(int packageId, int strandedNum);
}
