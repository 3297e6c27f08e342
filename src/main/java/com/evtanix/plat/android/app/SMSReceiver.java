/*
 * Broadcast receiver that reacts only to the action string held in SMS_SEND_ACTIOIN, maps the
 * broadcast result code to a status message and shows it as a long toast. The context from
 * onReceive is kept in a field so smsStates can build the toast. For result codes not listed, it
 * checks the SIM state to choose between a generic failure message and a missing-SIM message.
 */
package com.evtanix.plat.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * 短信广播接收类，通过它可以获得发送短信状态信息。
 * 
 */
public class SMSReceiver extends BroadcastReceiver {

    /**
     * Senders must put this same string in the sent-SMS intent for onReceive to handle it.
     */
    public static String SMS_SEND_ACTIOIN = "HEXIN_SMS_SEND_ACTIOIN";
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        this.context = context;
        if (action.equals(SMS_SEND_ACTIOIN)) {
            smsStates();
        }
    }

    /**
     * 是否插入了SIM卡
     * @return boolean
     */
    public boolean hasSimCard() {
        TelephonyManager tm = (TelephonyManager) MiddlewareProxy.getUiManager()
                .getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than SIM_STATE_ABSENT, including an unknown state, counts as having a
        // card.
        int SIM_STSTE = tm.getSimState();
        return SIM_STSTE == TelephonyManager.SIM_STATE_ABSENT ? false : true;
    }

    /**
     * 短信发送状态提示
     * 
     * @return void
     */
    private void smsStates() {
        String smsMessage = "";
        try {
            switch (getResultCode()) {
                 case Activity.RESULT_OK :
                     smsMessage = "信息已发送";
                     break;
                 case SmsManager.RESULT_ERROR_RADIO_OFF :
                     smsMessage = "发送短信失败";
                     break;
                 case SmsManager.RESULT_ERROR_GENERIC_FAILURE :
                     smsMessage = "发送短信失败";
                     break;
                 case SmsManager.RESULT_ERROR_NULL_PDU :
                     smsMessage = "RESULT_ERROR_NULL_PDU";
                     break;
                 // Codes not listed above, such as no-service, land here, and only then is the SIM
                 // state checked.
                 default :
                    smsMessage = "发送短信失败";
                    if(!hasSimCard()){
                        smsMessage = "无SIM卡,请插入SIM卡后重试.";
                    } 
                     break;
            }
        } catch (Exception e) {
            smsMessage = "发送短信失败!";
            e.getStackTrace();
        }
        Toast.makeText(context, smsMessage, Toast.LENGTH_LONG).show();
    }

}
