/*
 * Defines status codes 1 to 10, which are passed with a request type to onStatusChange.
 * AMConnectionManager routes request type 0 to one handler and types 1 and 2 to another. It
 * handles codes 1 and 9, and code 10 for type 0, even when they repeat.
 */
package com.evtanix.middleware.session;

public interface CommunicationStatusChangeListener {
	/**
	 * 未联网,1(断开，未连接, etc.)
	 */
	int STATUS_NETWORK_DISABLE = 1;

	/**
	 * 断网,2
	 */
	int STATUS_DISCONNECT_AND_RECONNECTING = 2;

	/**
	 * 重试次数过多，全部网络信息都已经尝试,3
	 */
	int STATUS_DISCONNECT_AND_ALL_SERVER_INFO_HAS_TRIED = 3;

	/**
	 * 登录成功,4
	 */
	int STATUS_AUTH_SUCCESS = 4;

	/**
	 * 用户通信超时,返回5(接收超时)
	 */
	int STATUS_DATA_RECEIVER_FAIL = 5;

	/**
	 * 发送请求时出错,返回6(发送超时)
	 */
	int STATUS_DATA_SEND_FAIL = 6;

	/**
	 * 连接中,7
	 */
	int STATUS_CONNECTING = 7;

	/**
	 * 网络类型发生改变返回值,8
	 */
	int STATUS_NETCHANGE_AND_RECONNECTING = 8;

	/**
	 * 网络状态未知,9
	 */
	int STATUS_NETWORK_NETWORK_UNKNOWN = 9;

	/**
	 * 服务器重定向成功,服务器连接中返回值,10
	 */
	int STATUS_SERVER_CHANGING = 10;

	/**
	 * 网络状态变化
	 */
	void onStatusChange(int nRequestType, int status);
}
