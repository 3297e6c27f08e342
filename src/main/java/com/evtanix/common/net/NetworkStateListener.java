package com.evtanix.common.net;

/**
 * 网络连接状态变化接口
 */
public interface NetworkStateListener {

 /**
  * One of these values is passed as networkType to each callback below.
  */
 int NETWORK_UNKNOWN = 0;

 int NETWORK_WIFI = 1;

 int NETWORK_MOBILE_NET = 2;

 int NETWORK_MOBILE_CM_WAP = 3;

 int NETWORK_MOBILE_CU_WAP = 4;

 int NETWORK_MOBILE_3G_WAP = 5;

 int NETWORK_MOBILE_CT_WAP = 6;

 /**
  * 网络连接上时调用
  *
  * @param networkType 网络类型
  */
 void onNetworkConnected(int networkType);

 /**
  * 网络连接断开时调用
  * @param networkType 网络类型
  */
 void onNetWorkDisConnedted(int networkType);

 /**
  * 网络正在连接时调用
  * @param networkType 网络类型
  */
 void onNetWorkConnecting(int networkType);

}
