/*
 * Handles the system low-battery broadcast. It reads the "isautomatic" flag from the private
 * electric_setting.dat preferences and, when the flag is set, asks the middleware to stop
 * real-time data requests; when the flag is cleared it only logs.
 */
package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.Log;

/**
 * 电池的接收广播
 */
public class BetteryLowReceiver extends BroadcastReceiver {

    private static String ISAUTOMATIC = "isautomatic";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            boolean isAutomatic;
            final SharedPreferences sp = context.getSharedPreferences("electric_setting.dat",
                    Context.MODE_PRIVATE);
            if (sp != null) {
                // A missing key counts as true, so stopping on low battery stays on until the
                // setting is saved as false.
                isAutomatic = sp.getBoolean(ISAUTOMATIC, true);
                if (isAutomatic == true) {
                    Log.d("dianliang", "true");
                }
                else {
                    Log.d("dianliang", "false");
                }
                if (isAutomatic) {
                    //如果电池电量低，此时首先判断电池参数是否设置为自动，如果设置为自动，
                    //需要停止实时数据的请求
                    //如果不是自动控制实时数据的状态，不做处理
                    Log.d("dianliang", "jinrusdidianliangkongzhi");
                    MiddlewareProxy.requestStopRealTimeData();
                }
            }
        }
    }

}
