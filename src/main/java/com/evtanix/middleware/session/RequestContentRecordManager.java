/*
 * Keeps the sent bytes and the RequestInfo of each outgoing request, keyed by package id, so that
 * the request can be sent again. A lazily created singleton holds two concurrent maps.
 * recordSendInfo fills them, and resetResendInfo reads them to resend through
 * CommunicationManager. deleteReceiveInfo removes single entries, and clearMapRecord empties both
 * maps.
 */
package com.evtanix.middleware.session;

import com.evtanix.common.net.protocol.RequestInfo;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class RequestContentRecordManager {
    private static final String TAG = "REQUESTCONTENTRECORDMANAGER";
    public static RequestContentRecordManager instance;
    /**
     * 记录发送包和每个sendframeID 的 packageIDs 将存入map中
     * 
     */
    private ConcurrentHashMap<Integer, byte[]> packageIdMapRecord = new ConcurrentHashMap<Integer, byte[]>();
    /**
     * 记录发送包和每个sendframeID 的 packageIDs 将存入map中
     * 
     */
    private ConcurrentHashMap<Integer, RequestInfo> requestIdMapRecord = new ConcurrentHashMap<Integer, RequestInfo>();

    private RequestContentRecordManager() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RequestContentRecordManager getInstance() {
        if (null == instance) {
            instance = new RequestContentRecordManager();
        }
        return instance;
    }

    public void recordSendInfo(int sendFrameId, int packageId, byte[] sendBuffer, RequestInfo requestinfo) {
        // The guard checks the frame id, not the package id, so requests with frame id 0 are never
        // recorded. A repeated package id replaces the earlier entry in both maps.
        if (0 == sendFrameId) {
            return;
        }
        Log.i(TAG, "recordSendInfopackageId = " + packageId);
        packageIdMapRecord.put(packageId, sendBuffer);
        requestIdMapRecord.put(packageId, requestinfo);
        Log.i(TAG, "save_packageIdMapRecord and requestIdMapRecord");
    }

    public void clearMapRecord() {
        if (packageIdMapRecord != null) {
            packageIdMapRecord.clear();
        }
        if (requestIdMapRecord != null) {
            requestIdMapRecord.clear();
        }
    }

    /** 重发请求 */
    public void resetResendInfo(int packageId) {
        // Resending leaves the entry in both maps, so the same package can be resent until
        // deleteReceiveInfo removes it.
        if (0 == packageId) {
            return;
        }
        try {
            Log.i(TAG, "resetResendInfo = " + packageId);
            byte[] sendBuffer = packageIdMapRecord.get(packageId);
            RequestInfo requestinfo = requestIdMapRecord.get(packageId);
            Log.i(TAG, "resend_packageIdMapRecord and requestIdMapRecord");
            snedRequestInfo(sendBuffer, packageId, requestinfo);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    private void snedRequestInfo(byte[] sendBuffer, int packageId, RequestInfo requestinfo) {
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService != null) {
            CommunicationManager cm = communicationService.getCommunicationManager();
            // If there is no service, no manager or no live connection, the resend is skipped
            // without any log.
            if (cm != null && cm.isConnectToServer()) {
                cm.sendBuffer(sendBuffer, requestinfo.isNeedWaitAck(), requestinfo.getFrameId(), packageId);
                Log.i(TAG, "resend_Buffer");
            }
        }

    }

    /** 移除返回成功的packageid 的map */
    public void deleteReceiveInfo(int packageId) {
        // Package id 0 is ignored here, as it is in resetResendInfo.
        if (0 == packageId) {
            return;
        }
        packageIdMapRecord.remove(packageId);
        requestIdMapRecord.remove(packageId);
        Log.i(TAG, "delete_packageIdMapRecord and requestIdMapRecord");
    }
}
