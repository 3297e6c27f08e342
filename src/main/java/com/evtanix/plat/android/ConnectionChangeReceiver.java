/*
 * Reacts to connectivity broadcasts. If the communication service isn't running and push is
 * enabled, it starts the service; otherwise it reports the current network to the service. The
 * first broadcast handled while the service runs only sets a flag. Later broadcasts classify the
 * active network and call the service's connect or disconnect callbacks. enableReceiver switches
 * this receiver component on or off through the package manager.
 */
package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evtanix.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	public static final String TAG = "ConnectionChangeReceiver";
	/**
	 * 是否首次启动
	 */
	private boolean isFirstConnected = false;
	/**
	 * 当前网络类型名称
	 */
	private String networkTypeName = "invalid";
	/**
	 * 当前网络类型
	 */
	private int networkType = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// network connected or disconnected
		Log.d(TAG,"onReceive ConnectionChangeReceiver, ConnectionChangeReceiver is " + this);

		CommunicationService communicationService = CommunicationService
				.getCommunicationService();
		if (communicationService == null) {//通信服务未开启，直接开启服务

			//获取是否关闭push服务
			boolean isOpen = true;
			SharedPreferences mSharedPreferences = context.getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
			if(mSharedPreferences != null)
			{
				// A missing preference counts as push enabled.
				isOpen = mSharedPreferences.getBoolean("open_push", true);
			}

			if(isOpen)//开启
			{
				Intent serviceIntent = new Intent(context,
						CommunicationService.class);
				serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startService(serviceIntent);
				// After starting the service, this broadcast is not reported. With push disabled,
				// nothing happens at all.
				return;
			}
			
		} else if (!isFirstConnected) {
			// 首次网络连接时，系统会回调一次
			Log.e(TAG, "isFirstConnected == true");
			isFirstConnected = true;
		} else {// 网络状态变化

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间
			StringBuffer sb = new StringBuffer();
			sb.append("Connection Disconnect at ").append(formatter.format(curDate))
					.append("\n").append("networkType=");

			if (connectivityManager == null) {// 无法获取ConnectivityManager
				networkType = 0;
				communicationService.onNetworkConnected(networkType);
				sb.append("unknown:cm is null");
			} else {
				NetworkInfo activeInfo = connectivityManager
						.getActiveNetworkInfo();
				if (activeInfo != null) {// 有可用网络
					networkTypeName = activeInfo.getTypeName();// 获取网络类型

					if (networkTypeName != null
							&& networkTypeName.equalsIgnoreCase("wifi")) {
						// "wifi" matches in any case. Any type name containing "mobile" in any
						// case, such as "MOBILE", gives 2.
						networkType = 1;
						sb.append(networkTypeName);
					} else if (networkTypeName != null
							&& networkTypeName.toLowerCase().indexOf("mobile") >= 0) {
						networkType = 2;
						sb.append(networkTypeName);
					} else {
						networkType = 0;
						sb.append("unknown: activeinfo is not null");
					}

					// The service may return a different code, which is stored and passed on.
					networkType = communicationService.saveNetworkInfo(
							networkType, activeInfo);
					// An active network that isn't connected yet is recorded but not announced.
					if (activeInfo.isConnected())// 真正可用
					{
						communicationService.onNetworkConnected(networkType);
					}
				} else {// 无可用网络
					// With no active network, the code from the previous broadcast is passed on,
					// or -1 if there was none.
					communicationService.onNetWorkDisConnedted(networkType);
					sb.append("activeinfo is null");
				}
			}
			Log.e(TAG, "" + sb.toString());
		}

	}

	/**
	 * 启用或禁用网络变化广播接收器
	 */
	public static void enableReceiver(Context context, boolean enable) {
		PackageManager pm = context.getPackageManager();
		ComponentName cn = new ComponentName(context, ConnectionChangeReceiver.class);
		if (enable) {
			Log.d(TAG, "enable connection receiver");
			// DEFAULT returns the component to the state declared in the manifest rather than
			// forcing it on. DONT_KILL_APP keeps the running process alive during the change.
			pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
		} else {
			Log.d(TAG, "disable connection receiver");
			pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
	}

}
