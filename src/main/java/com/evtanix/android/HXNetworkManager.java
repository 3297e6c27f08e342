/*
 * Detects the device's network and SIM operator and keeps some results for later callers. The
 * constructor and checkNetworkAvalible both read the active network from ConnectivityManager and
 * map it to a base type (1 wifi, 2 mobile, 0 other). They pass it to saveNetworkInfo, which
 * refines mobile into a wap type by the APN and stores networkType and apnType. getNetworkType and
 * getMobileApnType only read those stored values. Operator and connection status are read fresh on
 * each call, and the wap socket flag is kept in shared preferences through SPConfig.
 */
package com.evtanix.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evtanix.middleware.session.AMConnectionManager;
import com.evtanix.util.config.SPConfig;
import com.evtanix.weituo.android.R;

/**
 * 网络检测：网络类型(0未知 1wifi 2mobile_net 3cm_wap 4cu_wap 5 3g_wap 6ct_wap)、运营商、APN，
 * 以及wap下能否使用socket的标记
 */
public class HXNetworkManager {

	/**
	 * 网络检测结果回调
	 */
	public interface GoNextAfterCheckNet {
		void goNextSuccess(int netType);

		void goNextFail();
	}

	/**
	 * APN names in the order of the APN type codes 1..8
	 */
	private static final String[] APN_NAMES = { "3gnet", "3gwap", "uninet", "uniwap",
			"cmnet", "cmwap", "ctnet", "ctwap" };

	private Context context;
	private AMConnectionManager amConnectionManager;
	/**
	 * Both stay 0 until saveNetworkInfo runs, which the constructor does only when an active
	 * network exists.
	 */
	private int networkType;
	private int apnType;

	public HXNetworkManager(Context context) {
		this.context = context;
		NetworkInfo info = getActiveNetworkInfo();
		// A network that is active but not connected is still recorded here, because no
		// isConnected check is made.
		if (info != null) {
			saveNetworkInfo(getBaseNetworkType(info), info);
		}
	}

	public void setAmConnectionManager(AMConnectionManager amConnectionManager) {
		this.amConnectionManager = amConnectionManager;
	}

	private NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which callers treat the same as no connection.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static int getBaseNetworkType(NetworkInfo info) {
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return 1;
		case ConnectivityManager.TYPE_MOBILE:
			return 2;
		default:
			return 0;
		}
	}

	/**
	 * 有已连接的网络时回调goNextSuccess(网络类型)，否则提示并回调goNextFail
	 */
	public void checkNetworkAvalible(GoNextAfterCheckNet goNextAfterCheckNet) {
		NetworkInfo info = getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			goNextAfterCheckNet.goNextSuccess(saveNetworkInfo(getBaseNetworkType(info), info));
		} else {
			// The notice needs a connection manager set through setAmConnectionManager, but
			// goNextFail runs either way.
			if (amConnectionManager != null) {
				amConnectionManager.showCheckNetworkNotice(context
						.getString(R.string.network_noavailable_message));
			}
			goNextAfterCheckNet.goNextFail();
		}
	}

	public void goToWirelessSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/**
	 * 记录网络信息；移动网络按APN细分为wap类型，返回细分后的网络类型
	 */
	public int saveNetworkInfo(int networkType, NetworkInfo networkInfo) {
		// Reset on every call, so wifi or an unmatched APN leaves apnType at 0 instead of an older
		// value.
		apnType = 0;
		String apn = networkInfo == null ? null : networkInfo.getExtraInfo();
		if (networkType == 2 && apn != null) {
			apn = apn.toLowerCase();
			// The first name contained in the lowercased APN wins: for "CMWAP" the text "cmwap"
			// first matches index 5, so apnType becomes 6 and networkType becomes 3.
			for (int i = 0; i < APN_NAMES.length; i++) {
				if (apn.indexOf(APN_NAMES[i]) >= 0) {
					apnType = i + 1;
					break;
				}
			}
			// Net APNs (odd codes 1, 3, 5, 7) and a missing match leave networkType at 2.
			switch (apnType) {
			case 6:// cmwap
				networkType = 3;
				break;
			case 4:// uniwap
				networkType = 4;
				break;
			case 2:// 3gwap
				networkType = 5;
				break;
			case 8:// ctwap
				networkType = 6;
				break;
			default:
				break;
			}
		}
		this.networkType = networkType;
		return networkType;
	}

	public int getNetworkType() {
		return networkType;
	}

	public int getMobileApnType() {
		return apnType;
	}

	/**
	 * 运营商：1移动 2联通 3电信 0未知
	 */
	public int getSimOperatorType() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		if (operator == null) {
			return 0;
		}
		switch (operator) {
		case "46000":
		case "46002":
		case "46004":
		case "46007":
		case "46008":
			return 1;
		case "46001":
		case "46006":
		case "46009":
			return 2;
		case "46003":
		case "46005":
		case "46011":
			return 3;
		default:
			return 0;
		}
	}

	/**
	 * 0: 手机已联网（连不上的是服务器）；-1: 联网状态未知
	 */
	public int getNetworkConnectionStatus() {
		NetworkInfo info = getActiveNetworkInfo();
		// A disconnected network and no network both give -1.
		return info != null && info.isConnected() ? 0 : -1;
	}

	/**
	 * 1: wap下socket可用；-1: wap下只能用http；0: 未知
	 */
	public int getWapConnectivityUseSocket() {
		return SPConfig.getIntSPValue(context, SPConfig.SP_NAME,
				SPConfig.SP_WAP_CONNECTIVITY_FLAG, 0);
	}

	public void setWapConnectivityUseSocket(boolean useSocket) {
		// Only 1 or -1 is ever stored, so 0 from the getter means the flag was never saved.
		SPConfig.saveIntSPValue(context, SPConfig.SP_NAME,
				SPConfig.SP_WAP_CONNECTIVITY_FLAG, useSocket ? 1 : -1);
	}
}
