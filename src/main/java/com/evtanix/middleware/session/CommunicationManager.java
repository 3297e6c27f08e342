/*
 * Routes request text and binary payloads to up to three server sessions, under keys 0, 1 and 2,
 * which the code names hangqing, cbas and weituo. For each session it picks a socket or HTTP
 * transport and moves through the server list when a connection fails. Callers enter through the
 * request overloads, which build frame text and queue a RequestInfo per session;
 * sendReqeustInBuffer takes the next entry, and sendRequest frames it with a MiniDataHead, assigns
 * a package id, may DES-encrypt it and hands it to the Session. Session callbacks drive reconnects
 * and auth requests, and received bytes go to the PackageDeliverer. Per-session connection state
 * is packed into statusFlag, and initResource must run before initConnect or any connect, since
 * both read the server and network managers.
 */
package com.evtanix.middleware.session;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.node.EQNodeManager;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.common.net.NetworkStateListener;
import com.evtanix.common.net.ServerInfo;
import com.evtanix.common.net.ServerManager;
import com.evtanix.common.net.protocol.RequestInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.ReceiveDataProcess;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.net.Socket;
import com.evtanix.plat.android.net.http.HttpConnPool;
import java.math.BigInteger;
import com.evtanix.security.DESEngine;
import com.evtanix.security.RSAEngine;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.Log;
import com.evtanix.util.business.TransAutoReloginManager;
import com.evtanix.util.config.FileConfig;
import com.evtanix.util.data.HXDataOutputStream;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements the three listener interfaces so every Session it creates reports status and data
 * back to this object, and the network monitor reports connectivity changes to it.
 */
public class CommunicationManager implements SessionStatusListener, SessionDataHandler, NetworkStateListener {
    private static final int BOOLEANSP = 1;
    private static final int DEFAULTINDEX = -1;
    private static final int INTEGERSP = 2;
    /**
     * A normal, refresh, cbas or weituo queue holding more than this many entries is emptied
     * before the next add, so a queue peaks at 21 entries.
     */
    private static final int MAX_COUNT = 20;
    /**
     * Once this many delayed auth retries have been counted without success, the next key-0 send
     * attempt drops the connection and moves on to the next server.
     */
    private static final int MAX_RETRYAUTHTIME = 3;
    /**
     * Page id stamped on every RequestInfo built by _request, and used in request when the caller
     * passes pageid -1.
     */
    private static final int PAGEID_PROTOCOL_EQ = 65280;
    /**
     * Cap for the reconnect buffers: a buffer holding more than five entries is emptied before an
     * add, so at most six requests wait for reconnection.
     */
    private static final int RE_REQUEST_MAX_COUNT = 5;
    private static final String TAG = "CommunicationManager";
    /**
     * Receives sendAuthRequest after a session connects and on delayed retries; only one listener
     * is held, and registering another replaces it.
     */
    private HangqingAuthListener authListener;
    private RequestTimeRecordManager behaviorManager;
    private String cbasOpenSessionId;
    /**
     * Page request count of the last flush; sendRequest shows it in HTTP waiting notices, falling
     * back to 1 when it is zero.
     */
    protected int ctrlCount;
    private CommunicationDataSendNotifyListener dataSendNotifyListener;
    private DESEngine desEngine;
    private HXNetworkManager hnetworkManager;
    /**
     * Last HTTP request for frame 9001, which the index timer re-sends every 6 s until
     * stopIndexTimer clears it.
     */
    protected RequestInfo mIndexbarRequestBuff;
    /**
     * Set through setCbasConnectToServer; cbas requests leave their queue only while it is true.
     */
    protected boolean m_bConnectToCbasServer;
    /**
     * Set from outside through setWeiTuoConnectToServer; while false, weituo requests go to the
     * reconnect buffer instead of the live queue.
     */
    protected boolean m_bConnectToWeiTuoServer;
    private PackageDeliverer packageDeliverer;
    private RequestContentRecordManager reSendBufferManager;
    private RSAEngine rsaEngine;
    /**
     * Server passed to the last connect call; it is saved as the working address when key 0
     * connects and is read by getConnectServerType.
     */
    private ServerInfo serverInfo;
    private ServerManager serverManager;
    private List<CommunicationStatusChangeListener> statusChangeListeners;
    private TimerTask timingRequestIndexTask;
    private Timer timingRequestIndexTimer;
    private TimerTask timingRequestTask;
    private Timer timingRequestTimer;
    /**
     * Address of the most recent session opened for key 2, reported by getNetworkInfo.
     */
    private String usedIp;
    /**
     * False while a delayed auth retry is scheduled, so a second retry task is not created until
     * the first has run.
     */
    private boolean isReconnect = true;
    /**
     * Set when a background connectivity probe starts; connectNext starts no further probe while
     * it is true.
     */
    private boolean isCheckWapConnectivity = false;
    /**
     * Live queue for key 0; sendReqeustInBuffer removes entries by priority.
     */
    protected Vector<RequestInfo> m_Array_Request = null;
    /**
     * HTTP real-time requests for key 0; entries stay in the queue and are walked again on every
     * timer round.
     */
    protected Vector<RequestInfo> m_Array_Refresh_Request = null;
    protected Vector<RequestInfo> m_Array_Cbas_Request = null;
    protected Vector<RequestInfo> m_Array_WeiTuo_Request = null;
    /**
     * Key-0 requests made while not authenticated, and requests moved here when a user request
     * finds no session.
     */
    protected Vector<RequestInfo> m_Array_Rehangqing_Request = new Vector<>();
    /**
     * Weituo requests made while the weituo flag is false; resetRequestAfterReconnect puts them
     * back at the head of the live queue.
     */
    protected Vector<RequestInfo> m_Array_Reweituo_Request = new Vector<>();
    /**
     * Position of the next refresh entry to send. The timer resets it to 0 to start a round, and a
     * value of 1 right after a take marks the first entry of a round.
     */
    private int refreshQueueIndex = 0;
    /**
     * Counts timer starts and ticks; it selects the refresh interval and is reset to 0 only when
     * the refresh queue is cleared through stopTimerTaskClearQueue.
     */
    private int timingRefreshCount = 0;
    /**
     * Recently sent RequestInfo per session key, looked up by package id through
     * isInPackageCheckList; the constructor binds keys 0, 1 and 2 to the three lists below.
     */
    private Map<Integer, Vector<RequestInfo>> packageCheckList = new HashMap<>();
    /**
     * Package ids of refresh entries sent in the current round; they are removed from key 0's
     * check list when the next round begins.
     */
    private ArrayList<Integer> packageIds = new ArrayList<>();
    /**
     * Open sessions keyed by the server type given to createAndOpenSession; a new session for a
     * key replaces the old entry.
     */
    private Map<Integer, Session> sessionsMap = new HashMap<>();
    private Vector<RequestStruct> hangqingRequestStruct = new Vector<>();
    private Vector<RequestStruct> weituoRequestStruct = new Vector<>();
    private Vector<RequestStruct> cbasRequestStruct = new Vector<>();
    private Vector<RequestInfo> hangqingList = new Vector<>(20);
    private Vector<RequestInfo> weituoList = new Vector<>(20);
    private Vector<RequestInfo> cbasList = new Vector<>(20);
    /**
     * One packed word per session key 0 to 2. Bits 0–3 hold the connection status, 4–11 the
     * connect count, 12–13 the socket/HTTP has-connected flags, 16–17 the socket/HTTP tried flags
     * and 18–19 the communicating type. For example, connected (3), two connects, socket
     * connected, socket tried and socket type give 3 | 0x20 | 0x1000 | 0x10000 | 0x40000 =
     * 0x51023.
     */
    private int[] statusFlag = new int[3];
    /**
     * Single-thread scheduler holding the pending auth retry; the task shuts it down and nulls it
     * after running.
     */
    ScheduledExecutorService executorService = null;
    /**
     * -1 means no id is known for the current append request. Otherwise sendRequest appends it as
     * curdataid and reuses it as that request's package id.
     */
    private int fenshiAppendPackid = -1;
    /**
     * Text of the last request containing klineperiod=; a request with different text resets
     * fenshiAppendPackid to -1.
     */
    private String fenshiRequestText = "";
    /**
     * Time in ms of the last successful key-0 auth, or 0 after a reconnect; reConnectAllServer
     * measures its ten-minute window from it.
     */
    private long lastConnectSuccessTime = 0;
    private int reTryAuthTime = 0;
    /**
     * Package id counters. The key-0 counter is also advanced by cancelUserInputRequest; the key-1
     * and key-2 counters wrap from Integer.MAX_VALUE to 0.
     */
    protected int packageId = 0;
    protected int cbasPackageId = 0;
    protected int weituoPackageId = 0;
    private int currentNetworkType = 0;
    /**
     * Network type before the last change, kept by setNetworkType; createAndOpenSession compares
     * it with currentNetworkType.
     */
    private int lastConnectNetworkType = 0;
    /**
     * Last status sent to listeners; registerStatusChangeListener replays 4 or 7 to a new
     * listener.
     */
    private int lastStatus = -1;
    protected boolean m_bConnectToHangqingServer = false;
    /**
     * Frame the request buffers belong to; -1 means none, and a request for another frame clears
     * the buffer. It is shared by all three session keys.
     */
    private int frameid = -1;
    /**
     * Value written as a short into every encrypted header and into the RSA-wrapped DES key; it is
     * set only through setRandom.
     */
    protected int m_wRandom = 0;
    /**
     * Per-session page request buffers, keyed 0, 1 and 2 like packageCheckList.
     */
    private Map<Integer, Vector<RequestStruct>> reqbufMap = null;

    /**
     * Binds keys 0, 2 and 1 to their check lists and request buffers, then marks each session in
     * Session.SESSION_SERVERS as disconnected, with no connect history, no transport and no tried
     * flags.
     */
    public CommunicationManager() {
        this.packageCheckList.put(0, this.hangqingList);
        this.packageCheckList.put(2, this.weituoList);
        this.packageCheckList.put(1, this.cbasList);
        this.m_Array_Request = new Vector<>();
        this.m_Array_Refresh_Request = new Vector<>();
        this.m_Array_Cbas_Request = new Vector<>();
        this.m_Array_WeiTuo_Request = new Vector<>();
        this.reqbufMap = new HashMap<>();
        this.reqbufMap.put(0, this.hangqingRequestStruct);
        this.reqbufMap.put(2, this.weituoRequestStruct);
        this.reqbufMap.put(1, this.cbasRequestStruct);
        for (int i : Session.SESSION_SERVERS) {
            setConnectionStatus(SessionConnector.CONNECTION_STATUS_DISCONNECT, i);
            setHasConnected(0, i);
            setCommunicatingType(0, i);
            setTriedConnectType(0, i);
        }
    }

    public int getCurrentNetworkType() {
        return this.currentNetworkType;
    }

    public HXNetworkManager getHnetworkManager() {
        return this.hnetworkManager;
    }

    /**
     * Stores the server and network managers and reads the current network type. Both initConnect
     * and the transport choice depend on these, so this must run first.
     */
    public void initResource(ServerManager serverManager, HXNetworkManager hnetworkManager) {
        this.serverManager = serverManager;
        this.behaviorManager = RequestTimeRecordManager.getInstance();
        this.reSendBufferManager = RequestContentRecordManager.getInstance();
        this.currentNetworkType = hnetworkManager.getNetworkType();
        this.hnetworkManager = hnetworkManager;
    }

    /**
     * Initialises the server list for the current network and SIM operator, and reports status 7
     * for the first server's type. When the network check passes, it picks key 2's transport by
     * network type and connects the weituo session. A failed check reports status 1 for the first
     * server's type, or for 0 when the list was empty.
     */
    public void initConnect() {
        this.serverManager.init(this.currentNetworkType, this.hnetworkManager.getSimOperatorType());
        ServerInfo nextServer = this.serverManager.getNextServer();
        int serverType;
        if (nextServer != null) {
            serverType = nextServer.getServerType();
            notifyStatusChange(serverType, 7);
        } else {
            serverType = 0;
        }
        final int i = serverType;
        checkNetworkAvalible(new HXNetworkManager.GoNextAfterCheckNet() {
            // The single-argument setCommunicatingType chooses the transport from the network
            // type, here for key 2.
            @Override
            public void goNextSuccess(int netType) {
                CommunicationManager.this.setCommunicatingType(2);
                CommunicationManager.this.connectWeituoServer();
            }

            @Override
            public void goNextFail() {
                CommunicationManager.this.notifyStatusChange(i, 1);
            }
        });
    }

    public void resetCbasServer(String ip, int port) {
        this.serverManager.resetCBASServer(ip, port);
    }

    /**
     * Takes the next server and connects to it once the network check succeeds. When the list is
     * exhausted, or the caller asks to leave socket-over-wap, it first switches transport. If only
     * socket was tried, it moves to HTTP with the same list restarted. If only HTTP was tried, it
     * moves to socket with the list rebuilt. If both were tried, it reports status 3 or 9. Each
     * switch closes the session and recurses.
     */
    public void connectNext(final boolean changeSocketCommUseWapFlag) {
        MiddlewareProxy.recordNetException(1, -1);
        final ServerInfo serverInfo = this.serverManager.getNextServer();
        if (serverInfo == null || changeSocketCommUseWapFlag) {
            Log.e("sendlog", "Comm connectNext serverInfo=null || changeSocketCommUseWapFlag=" + changeSocketCommUseWapFlag);
            Log.e("HXNetworkManager", "getNetworkConnectionStatus=" + this.hnetworkManager.getNetworkConnectionStatus());
            Log.e("CommunicationManager", "serverInfo == null || changeSocketCommUseWapFlag " + changeSocketCommUseWapFlag);
            // Both tried bits mean every transport failed on this list. Status 3 is reported when
            // the network connection status is 0, and status 9 otherwise.
            if (hasSocketAndHttpTryConnect(0)) {
                switch (this.hnetworkManager.getNetworkConnectionStatus()) {
                    case 0:
                        notifyStatusChange(0, 3);
                        break;
                    default:
                        notifyStatusChange(0, 9);
                        break;
                }
            } else if (!hasHttpTryConnect(0) && hasSocketTryConnect(0)) {
                // A probe starts only when sockets are not already known to work over wap, the
                // caller asked for the switch, and no probe has been started before.
                if (this.hnetworkManager.getWapConnectivityUseSocket() != 1 && changeSocketCommUseWapFlag && !this.isCheckWapConnectivity) {
                    this.isCheckWapConnectivity = true;
                    new Thread() {
                        @Override
                        public void run() {
                            CommunicationManager.this.checkConnectivity();
                        }
                    }.start();
                }
                // resetIndex restarts the same list for HTTP, whereas the HTTP-to-socket branch
                // below rebuilds the list for the current network and operator.
                this.serverManager.resetIndex();
                closeSessionAndDisconnetToServer();
                // Setting the HTTP type before recursing makes the inner call's
                // createAndOpenSession build an HttpConnPool.
                setCommunicatingType(SessionConnector.COMMUNICATING_HTTP_TYPE, 0);
                Log.i("sendlog", "Comm !hasHttpTryConnect() && hasSocketTryConnect()");
                connectNext(false);
            } else if (hasHttpTryConnect(0) && !hasSocketTryConnect(0)) {
                this.serverManager.reset(this.currentNetworkType, this.hnetworkManager.getSimOperatorType());
                closeSessionAndDisconnetToServer();
                setCommunicatingType(SessionConnector.COMMUNICATING_SOCKET_TYPE, 0);
                Log.i("sendlog", "Comm hasHttpTryConnect() && !hasSocketTryConnect()");
                connectNext(false);
            }
        }
        Log.i("sendlog", "Comm connectNext " + (serverInfo == null ? null : serverInfo.toString()) + ", changeFlag=" + changeSocketCommUseWapFlag);
        // Also runs after a transport switch, with the server fetched at the top. connect ignores
        // a null server and does nothing unless key 0 is disconnected.
        checkNetworkAvalible(new HXNetworkManager.GoNextAfterCheckNet() {
            @Override
            public void goNextSuccess(int netType) {
                Log.v("sendlog", "Comm connectNext goNextSuccess sucType=" + netType);
                CommunicationManager.this.connect(serverInfo);
            }

            @Override
            public void goNextFail() {
                Log.v("sendlog", "Comm connectNext goNextFail");
                CommunicationManager.this.notifyStatusChange(0, 1);
            }
        });
    }

    public com.evtanix.util.data.List getServerList() {
        return this.serverManager.getServerList();
    }

    /**
     * Before initResource has set hnetworkManager, neither callback is called and the caller's
     * continuation never runs.
     */
    public void checkNetworkAvalible(HXNetworkManager.GoNextAfterCheckNet goNextAfterCheckNet) {
        if (this.hnetworkManager != null) {
            this.hnetworkManager.checkNetworkAvalible(goNextAfterCheckNet);
        }
    }

    /**
     * Opens a session only while key 0 is disconnected. The status check and the move to
     * CONNECTING happen under the lock on this object, so two callers cannot both pass it. The
     * connect count is bumped, saturating at 255, and the server is then removed from the
     * manager's list so the next getNextServer returns another.
     */
    public void connect(ServerInfo serverInfo) {
        Log.d("CommunicationManager", "connect()");
        if (serverInfo == null) {
            Log.d("CommunicationManager", "connect()==serverInfo == null");
            return;
        }
        synchronized (this) {
            if (getConnectionStatus(0) != SessionConnector.CONNECTION_STATUS_DISCONNECT) {
                return;
            }
            setConnectionStatus(SessionConnector.CONNECTION_STATUS_CONNECTING, 0);
            increaseConnectCount(0);
        }
        this.serverInfo = serverInfo;
        createAndOpenSession(serverInfo);
        this.serverManager.removeServer();
    }

    /**
     * Builds the session for the server's type according to that key's communicating type. HTTP
     * uses an HttpConnPool on the HTTP port, with a wap connection type from getHttpWapType; any
     * other value, including 0, uses a Socket on the TCP port. The session replaces any earlier
     * one in sessionsMap, gets this object as its data and status listener, and records the tried
     * transport so connectNext can switch later.
     */
    private void createAndOpenSession(ServerInfo serverInfo) {
        Log.d("CommunicationManager", "createAndOpenSession()");
        String pAddr = serverInfo.getIP();
        int serverType = serverInfo.getNet();
        int nPort = serverInfo.getTcpPort();
        int connectType = SessionConnector.SOCKET_HAS_TRIED;
        Session session = null;
        int sessionType = serverInfo.getServerType();
        Log.d("CommunicationManager", "createAndOpenSession()==>sessionType" + sessionType);
        Log.d("CommunicationManager", "createAndOpenSession()==>CommunicatingType" + getCommunicatingType(sessionType));
        switch (getCommunicatingType(sessionType)) {
            case SessionConnector.COMMUNICATING_HTTP_TYPE /* 524288 */:
                nPort = serverInfo.getHttpPort();
                session = new HttpConnPool(sessionType);
                ((HttpConnPool) session).setConnType(getHttpWapType(this.currentNetworkType));
                // Equals SessionConnector.HTTP_HAS_TRIED; it becomes the tried bit for this key.
                connectType = 131072;
                WebView.enablePlatformNotifications();
                Log.commLogRecord("Http conn address=" + pAddr + ":" + nPort, 'i');
                break;
            default:
                session = new Socket(sessionType);
                WebView.disablePlatformNotifications();
                Log.commLogRecord("Socket conn address=" + pAddr + ":" + nPort, 'i');
                break;
        }
        this.sessionsMap.put(Integer.valueOf(sessionType), session);
        setTriedConnectType(connectType, sessionType);
        session.setSessionDataListener(this);
        session.setSessionStatusListener(this);
        // Only key 2's address is kept in usedIp, which getNetworkInfo reports.
        if (sessionType == 2) {
            this.usedIp = pAddr;
        }
        session.setUsedIP(pAddr);
        session.setPort(nPort);
        session.setServerAddressType(serverType);
        // openSession gets true only when the network type changed since the previous connect and
        // the server's address type is 4.
        session.openSession(this.lastConnectNetworkType != this.currentNetworkType && serverType == 4);
    }

    /**
     * Restarts key 0 from the top of the server list and reports noticeType, unless a user-chosen
     * server applies. When runtime data exists, a remembered choice in the sp_diy_server
     * preferences always wins. A user-set server wins only within 600000 ms (ten minutes) of the
     * last successful auth; after that window the user-set flag is cleared, so later calls use the
     * full list.
     */
    public void reConnectAllServer(int noticeType) {
        Log.d("CommunicationManager", "reConnectAllServer==noticeType==>" + noticeType);
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            if (getSpBooleanValue()) {
                reConnectIndicatedServer(getSpIntValue(), false);
                return;
            }
            if (System.currentTimeMillis() - this.lastConnectSuccessTime <= 600000) {
                Log.i("sendlog", "reConnectAllServer 10分钟之内");
                if (runtimeDataManager.isUserSettedServer()) {
                    reConnectIndicatedServer(getSpIntValue(), false);
                    return;
                }
            } else {
                runtimeDataManager.setUserSettedServer(false);
            }
        }
        // Zeroing the success time keeps later calls outside the ten-minute window until a new
        // auth succeeds.
        this.lastConnectSuccessTime = 0L;
        this.serverManager.reset(this.currentNetworkType, this.hnetworkManager.getSimOperatorType());
        disconnect(false);
        notifyStatusChange(0, noticeType);
        // Clearing the tried bits and choosing the transport from the network type gives the new
        // round a fresh socket/HTTP cycle for key 0.
        setTriedConnectType(0, 0);
        setCommunicatingType(0);
        Log.i("sendlog", "Comm reConnectAllServer " + noticeType);
        connectNext(false);
    }

    /**
     * Limits the server manager to the list for operatorType and may report status 10. It then
     * drops the current connection while keeping queued requests, and reconnects key 0. The
     * communicating type is set to 0, which makes createAndOpenSession take the socket branch.
     */
    public void reConnectIndicatedServer(int operatorType, boolean isNeedNotice) {
        this.lastConnectSuccessTime = 0L;
        this.serverManager.resetSpecifiedList(operatorType);
        if (isNeedNotice) {
            Log.e("sendlog", "reConnectIndicatedServer isNeedNotice=" + isNeedNotice);
            notifyStatusChange(0, 10);
        }
        disconnect(false);
        setTriedConnectType(0, 0);
        setCommunicatingType(0, 0);
        Log.i("sendlog", "Comm reConnIndicatedS operatorType=" + operatorType + ",isNeedNotice=" + isNeedNotice);
        connectNext(false);
    }

    /**
     * Also resets frameid to -1, so the next addRequestToBuffer for any key empties that key's
     * buffer first.
     */
    public void clearRequestPageList(int sessionType) {
        this.reqbufMap.get(Integer.valueOf(sessionType)).clear();
        this.frameid = -1;
    }

    /**
     * Removes buffered entries for pageid in the session, limited to instanceid unless it is -1.
     * Walking backwards keeps the remaining indexes valid while entries are removed.
     */
    public void clearRequestPageList(int pageid, int instanceid, int sessionType) {
        int count = this.reqbufMap.get(Integer.valueOf(sessionType)).size();
        for (int i = count - 1; i >= 0; i--) {
            if (this.reqbufMap.get(Integer.valueOf(sessionType)).get(i).pageid == pageid && (instanceid == -1 || this.reqbufMap.get(Integer.valueOf(sessionType)).get(i).instanceid == instanceid)) {
                this.reqbufMap.get(Integer.valueOf(sessionType)).remove(i);
            }
        }
    }

    /**
     * Keeps one buffered request per page and instance for the current frame. A frame other than
     * frameid empties the session's buffer first, unless the new frame is 65520. frameid then
     * takes the new value, so a later request for the old frame clears the buffer again. frameid
     * -1 is stored and only reported, and pageid -1 or -2 with a real instance is rejected with a
     * debug dialog.
     */
    public void addRequestToBuffer(int frameid, int pageid, int instanceid, String requestText, int sessionType) {
        if (this.frameid == -1 || (this.frameid != frameid && frameid != 65520)) {
            clearRequestPageList(sessionType);
        }
        this.frameid = frameid;
        if (frameid == -1) {
            Log.showDebugDialog("CommunicationManager| addRequestToBuffer | (frameid error) frameid = " + frameid + "   pageid = " + pageid);
        } else if ((pageid == -2 || pageid == -1) && instanceid != -1) {
            Log.showDebugDialog("CommunicationManager| addRequestToBuffer | (pageid or instanceid error) frameid = " + frameid + "   pageid = " + pageid + "  instanceid = " + instanceid);
        } else {
            // Drops any older entry for the same page and instance, so the new text replaces it.
            clearRequestPageList(pageid, instanceid, sessionType);
            RequestStruct r = new RequestStruct(frameid, pageid, instanceid, requestText);
            if (isAddToReqbuf(r, sessionType)) {
                this.reqbufMap.get(Integer.valueOf(sessionType)).add(r);
            }
        }
    }

    /**
     * Returns false when an entry with the same frame and page and equal, non-null text is already
     * buffered. In that case QueueManagement.doMapInstanceid links the existing instance id to the
     * new one, and no duplicate is stored.
     */
    private boolean isAddToReqbuf(RequestStruct rStruct, int sessionType) {
        if (this.reqbufMap.get(Integer.valueOf(sessionType)).size() > 0) {
            Iterator<RequestStruct> iterator = this.reqbufMap.get(Integer.valueOf(sessionType)).iterator();
            while (iterator.hasNext()) {
                RequestStruct r2 = iterator.next();
                if (r2 != null && rStruct.frameid == r2.frameid && rStruct.pageid == r2.pageid && rStruct.requestText != null && rStruct.requestText.equals(r2.requestText)) {
                    QueueManagement.doMapInstanceid(r2.instanceid, rStruct.instanceid);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Re-sends every buffered page request of the current frame for each session whose buffer is
     * not empty. Over a socket all pages go in one request, and ctrlCount is its page count. Over
     * HTTP each buffered page becomes its own request that still carries the full page list, so
     * three buffered pages give three requests with one page text each. Nothing is sent while
     * frameid is -1, or for a key with no transport type.
     */
    public void requestFlush(boolean requestInBackground) {
        int sessionCount = Session.SESSION_SERVERS.length;
        for (int index = 0; index < sessionCount; index++) {
            int seesionType = Session.SESSION_SERVERS[index];
            if (this.frameid != -1 && this.reqbufMap.get(Integer.valueOf(seesionType)).size() > 0) {
                if (getCommunicatingType(seesionType) == SessionConnector.COMMUNICATING_SOCKET_TYPE) {
                    StringBuffer sb = new StringBuffer();
                    RequestTextBuilder.buildFrame(sb, this.frameid);
                    RequestTextBuilder.buildPageList(sb, this.reqbufMap.get(Integer.valueOf(seesionType)), true, this.frameid);
                    Vector<Integer> pageids = new Vector<>();
                    this.ctrlCount = RequestTextBuilder.buildPageRequestTextForSocket(sb, this.reqbufMap.get(Integer.valueOf(seesionType)), pageids);
                    _request(this.frameid, pageids, 65536, sb.toString(), null, 0, 0, 4, PAGEID_PROTOCOL_EQ, requestInBackground, this.ctrlCount, false, true, seesionType);
                } else if (getCommunicatingType(seesionType) == SessionConnector.COMMUNICATING_HTTP_TYPE) {
                    StringBuffer sb = new StringBuffer();
                    this.ctrlCount = this.reqbufMap.get(Integer.valueOf(seesionType)).size();
                    ArrayList<Integer> pageList = new ArrayList<>();
                    for (RequestStruct reqStruct : this.reqbufMap.get(Integer.valueOf(seesionType))) {
                        pageList.add(Integer.valueOf(reqStruct.pageid));
                    }
                    for (int i = 0; i < this.ctrlCount; i++) {
                        sb.setLength(0);
                        RequestTextBuilder.buildFrame(sb, this.frameid);
                        RequestTextBuilder.buildPageList(sb, this.reqbufMap.get(Integer.valueOf(seesionType)), true, this.frameid);
                        Vector<Integer> pageids = new Vector<>();
                        int requestCount = RequestTextBuilder.buildPageRequestTextForHttp(sb, this.reqbufMap.get(Integer.valueOf(seesionType)).get(i), pageids);
                        if (!requestInBackground && i > 0) {
                            if (requestInBackground) {
                                requestInBackground = false;
                            } else {
                                requestInBackground = true;
                            }
                        }
                        _request(this.frameid, pageids, 65536, sb.toString(), null, 0, 0, 4, PAGEID_PROTOCOL_EQ, requestInBackground, requestCount, false, true, seesionType);
                    }
                }
            }
        }
    }

    /**
     * Shortcut that asks for an ack.
     */
    public void request(int frameid, int pageid, int instanceid, int reqType, String requestText, boolean requestInBackground, boolean isAutoRequest, int sessionType) {
        request(frameid, pageid, instanceid, reqType, requestText, requestInBackground, isAutoRequest, true, sessionType);
    }

    /**
     * Builds one frame request for one page and queues it for sessionType. frameid -1 falls back
     * to the buffered frame, or to 0 when there is none. For a real page id, the text is first
     * buffered so buildPageList lists all buffered pages. Over HTTP, refresh entries for the same
     * frame and page are dropped first, so the timer does not repeat old text. pageid -1 sends
     * requestText raw under page id 65280.
     */
    public void request(int frameid, int pageid, int instanceid, int requestType, String requestText, boolean requestInBackground, boolean isAutoRequest, boolean isNeedWaitAck, int sessionType) {
        int frameid2 = frameid == -1 ? this.frameid == -1 ? 0 : this.frameid : frameid;
        if (pageid != -1) {
            if (getCommunicatingType(sessionType) == SessionConnector.COMMUNICATING_HTTP_TYPE) {
                clearRefreshQueue(frameid2, pageid);
            }
            addRequestToBuffer(frameid2, pageid, instanceid, requestText, sessionType);
        }
        StringBuffer sb = new StringBuffer();
        RequestTextBuilder.buildFrame(sb, frameid2);
        RequestTextBuilder.buildPageList(sb, this.reqbufMap.get(Integer.valueOf(sessionType)), false, frameid2);
        if (pageid == -1) {
            sb.append(requestText);
            pageid = PAGEID_PROTOCOL_EQ;
        } else {
            RequestTextBuilder.buildPageRequestText(sb, pageid, instanceid, requestText);
        }
        Vector<Integer> pageids = new Vector<>();
        pageids.add(Integer.valueOf(pageid));
        _request(frameid2, pageids, requestType, sb.toString(), null, 0, 0, 4, PAGEID_PROTOCOL_EQ, requestInBackground, 1, isAutoRequest, isNeedWaitAck, sessionType);
        // Removes buffered entries for the page id, which is 65280 if the caller gave -1, once the
        // request has been queued.
        if (pageid != -1) {
            clearRequestPageList(pageid, -1, sessionType);
        }
    }

    /**
     * Binary variant for key 0 with priority 4 and page count 1; the request carries no text.
     */
    public void request(int frameid, int pageid, int requestType, byte[] buffer, int offset, int bufLength, boolean requestInBackground, boolean isAutoRequest, boolean isNeedWaitAck) {
        Vector<Integer> pageids = new Vector<>();
        pageids.add(Integer.valueOf(pageid));
        _request(frameid, pageids, requestType, null, buffer, offset, bufLength, 4, PAGEID_PROTOCOL_EQ, requestInBackground, 1, isAutoRequest, isNeedWaitAck);
    }

    /**
     * Same as the overload above, but queues on sessionType.
     */
    public void request(int frameid, int pageid, int requestType, byte[] buffer, int offset, int bufLength, boolean requestInBackground, boolean isAutoRequest, boolean isNeedWaitAck, int sessionType) {
        Vector<Integer> pageids = new Vector<>();
        pageids.add(Integer.valueOf(pageid));
        _request(frameid, pageids, requestType, null, buffer, offset, bufLength, 4, PAGEID_PROTOCOL_EQ, requestInBackground, 1, isAutoRequest, isNeedWaitAck, sessionType);
    }

    /**
     * Stops real-time data for the buffered frame, or for the focused page when nothing is
     * buffered. When that frame is the last page node and it shows the index bar, frame 9001 is
     * stopped as well.
     */
    public void requestStopRealTimeData() {
        int requestFrameId = this.frameid;
        if (requestFrameId == -1 && MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
            requestFrameId = MiddlewareProxy.getUiManager().getCurFocusPage().getId();
        }
        EQPageNode currentPageNode = MiddlewareProxy.getLastPageNode();
        if (currentPageNode != null && requestFrameId == currentPageNode.getId() && currentPageNode.isShowIndexBar()) {
            requestStopRealIndexData();
        }
        requestStopRealTimeData(requestFrameId);
    }

    /**
     * Compares the page being entered with the last page node. Over a socket it stops the old
     * frame only when going from a real-time page to a non-real-time one, and stops index data
     * when only the old page showed the index bar. Over HTTP nothing is sent: leaving a real-time
     * page clears its pooled requests if the frame changed, resets the append id, stops the
     * refresh timer and empties the refresh queue.
     */
    public void requestStopRealTimeData(EQPageNode currentPageNode) {
        EQPageNode lastPageNode = MiddlewareProxy.getLastPageNode();
        if (lastPageNode != null) {
            int currentframeid = -1;
            int lastframeid = lastPageNode.getId();
            if (currentPageNode != null) {
                currentframeid = currentPageNode.getId();
            }
            EQNodeManager nodeManager = MiddlewareProxy.getNodeManager();
            if (nodeManager != null) {
                switch (getCommunicatingType(0)) {
                    case SessionConnector.COMMUNICATING_SOCKET_TYPE /* 262144 */:
                        if (lastframeid != currentframeid && nodeManager.IsInRealPageList(lastframeid) && !nodeManager.IsInRealPageList(currentframeid)) {
                            requestStopRealTimeData(lastframeid);
                        }
                        if (lastframeid != currentframeid && lastPageNode.isShowIndexBar() && (currentPageNode == null || !currentPageNode.isShowIndexBar())) {
                            requestStopRealIndexData();
                            break;
                        }
                        break;
                    case SessionConnector.COMMUNICATING_HTTP_TYPE /* 524288 */:
                        if (nodeManager.IsInRealPageList(lastframeid)) {
                            boolean isNeedStopIndex = false;
                            // Over HTTP the index timer is stopped only when the new page is not a
                            // real-time page.
                            if (!nodeManager.IsInRealPageList(currentframeid)) {
                                isNeedStopIndex = true;
                            }
                            Session session = getSession(0);
                            if (lastframeid != currentframeid && (session instanceof HttpConnPool)) {
                                ((HttpConnPool) session).clearLastPageReq(lastframeid);
                            }
                            if (this.fenshiAppendPackid != -1) {
                                this.fenshiAppendPackid = -1;
                            }
                            stopTimerTaskClearQueue(true, false, isNeedStopIndex);
                            break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Sends request type 393216 with an empty page list for the frame, in the background and
     * without ack. It is sent only when the node manager lists the frame as a real-time page.
     */
    public void requestStopRealTimeData(int frameid) {
        if (frameid != -1 || this.reqbufMap.get(0).size() > 0) {
            EQNodeManager nodeManager = MiddlewareProxy.getNodeManager();
            if (nodeManager != null && nodeManager.IsInRealPageList(frameid)) {
                StringBuffer sb = new StringBuffer();
                RequestTextBuilder.buildFrame(sb, frameid);
                sb.append("pageList=").append("\r\n");
                _request(frameid, null, 393216, sb.toString(), null, 0, 0, 4, PAGEID_PROTOCOL_EQ, true, 0, false, false);
            }
        }
    }

    /**
     * Stops index bar data by sending frame 9001 with an empty page list, no page ids and page
     * count 0.
     */
    private void requestStopRealIndexData() {
        StringBuffer sb = new StringBuffer();
        RequestTextBuilder.buildFrame(sb, 9001);
        sb.append("pageList=").append("\r\n");
        Log.d("test222", "停止指数条时时数据 \n" + sb.toString());
        _request(9001, null, 393216, sb.toString(), null, 0, 0, 4, PAGEID_PROTOCOL_EQ, true, 0, false, false);
    }

    /**
     * Queues an auto request on key 0 with no waiting dialog and page count 0. With a real page
     * id, the page list holds instanceId followed by that page's text; with -1 the list is empty.
     * frameid -1 sends nothing.
     */
    public void requestInBackGround(int frameid, int pageid, int instanceId, int reqType, String pszBuffer, boolean isNeedWaitAck) {
        if (frameid != -1) {
            StringBuffer sb = new StringBuffer();
            RequestTextBuilder.buildFrame(sb, frameid);
            sb.append("pageList=");
            if (pageid != -1) {
                sb.append(instanceId);
                sb.append("\r\n");
                RequestTextBuilder.buildPageRequestText(sb, pageid, instanceId, pszBuffer);
            } else {
                sb.append("\r\n");
            }
            Vector<Integer> pageids = new Vector<>();
            pageids.add(Integer.valueOf(pageid));
            _request(frameid, pageids, reqType, sb.toString(), null, 0, 0, 4, PAGEID_PROTOCOL_EQ, true, 0, true, isNeedWaitAck);
        }
    }

    /**
     * Tells the server through frame 9002 whether the app is hidden. Frame 9002 always gets
     * package id Integer.MAX_VALUE, so it is not recorded for timing. Going to the background over
     * HTTP also stops both timers and clears the refresh queue and the index buffer.
     */
    public void requestChangeBackForGround(boolean isBackGround) {
        String requestText;
        if (isBackGround) {
            requestText = "[frame]\r\nid=9002\r\nhidden=1\r\n";
        } else {
            requestText = "[frame]\r\nid=9002\r\nhidden=0\r\n";
        }
        _request(9002, null, 65536, requestText, null, 0, 0, 4, PAGEID_PROTOCOL_EQ, true, 0, true, false);
        if (getCommunicatingType(0) == SessionConnector.COMMUNICATING_HTTP_TYPE && isBackGround) {
            stopTimerTaskClearQueue(true, true, true);
        }
    }

    /**
     * Advances packageId by one without sending anything, and removes key 0's check-list entries
     * for all recorded refresh package ids.
     */
    public void cancelUserInputRequest() {
        this.packageId++;
        clearPackageIds();
    }

    private synchronized void clearPackageIds() {
        clearPackageIds(0);
    }

    /**
     * For each id in packageIds, removes the first matching RequestInfo from the session's check
     * list, then empties packageIds even if the check list was empty. Example: ids [7, 8] and
     * check-list ids [5, 7, 8, 8] leave [5, 8].
     */
    private synchronized void clearPackageIds(int sessionType) {
        int count = this.packageIds.size();
        if (count > 0) {
            if (this.packageCheckList != null && this.packageCheckList.get(Integer.valueOf(sessionType)).size() > 0) {
                for (int i = 0; i < count; i++) {
                    int packageid = this.packageIds.get(i).intValue();
                    Iterator<RequestInfo> iterator = this.packageCheckList.get(Integer.valueOf(sessionType)).iterator();
                    while (iterator.hasNext()) {
                        RequestInfo requestInfo = iterator.next();
                        if (requestInfo != null && requestInfo.getPackageId() == packageid) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            this.packageIds.clear();
        }
    }

    /**
     * Decides whether a key-0 send may proceed. Once authenticated, the retry count resets and the
     * answer is yes. Before auth, three or more counted retries reset the count, drop the
     * connection and move to the next server, answering no; fewer retries answer yes.
     */
    private boolean countAuthTimeAndHandleAuthFaild() {
        boolean isSendAuth = false;
        if (this.m_bConnectToHangqingServer) {
            Log.e(TAG, "m_bConnectToHangqingServer=true,reTryAuthTime=" + this.reTryAuthTime);
            if (this.reTryAuthTime > 0) {
                this.reTryAuthTime = 0;
            }
            isSendAuth = true;
        } else {
            Log.e(TAG, "m_bConnectToHangqingServer=false,reTryAuthTime=" + this.reTryAuthTime);
            if (this.reTryAuthTime >= MAX_RETRYAUTHTIME) {
                Log.e(TAG, "m_bConnectToHangqingServer=false,reTryAuthTime=" + this.reTryAuthTime);
                this.reTryAuthTime = 0;
                disconnect(false);
                connectNext(false);
            } else {
                isSendAuth = true;
            }
        }
        return isSendAuth;
    }

    /**
     * Sends at most one queued request per call. Key 0 proceeds only after the auth retry check;
     * keys 1 and 2 proceed only when their connected flags are set. For key 0, data status 11
     * calls back here, so each finished send pulls the next entry.
     */
    public void sendReqeustInBuffer(int sessionType) {
        if (sessionType == 0) {
            if (countAuthTimeAndHandleAuthFaild()) {
                // While connected but not yet authenticated, a one-shot task 10 s later re-sends
                // the auth request if auth still has not succeeded, and counts a retry.
                // isReconnect stops a second task from being scheduled in the meantime.
                if (!this.m_bConnectToHangqingServer && this.isReconnect && hasConnected(sessionType) && getConnectionStatus(sessionType) == SessionConnector.CONNECTION_STATUS_CONNECTED) {
                    this.isReconnect = false;
                    this.executorService = Executors.newScheduledThreadPool(1);
                    this.executorService.schedule(new Runnable() {
                        @Override
                        public void run() {
                            CommunicationManager.this.isReconnect = true;
                            try {
                                if (!CommunicationManager.this.m_bConnectToHangqingServer && CommunicationManager.this.getConnectionStatus(0) == SessionConnector.CONNECTION_STATUS_CONNECTED) {
                                    Log.commLogRecord("===================notifySendAuthRequest reOpenSession==================", 'd');
                                    CommunicationManager.this.reTryAuthTime++;
                                    CommunicationManager.this.notifySendAuthRequest(0);
                                }
                                CommunicationManager.this.executorService.shutdown();
                                CommunicationManager.this.executorService = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 10, TimeUnit.SECONDS);
                }
                Log.d("CommunicationManager", "sendReqeustInBuffer(int sessionType)");
                if (this.m_bConnectToHangqingServer) {
                    RequestInfo pSendReq = null;
                    boolean isAddToPackageIds = false;
                    // A socket takes the top-priority normal entry. HTTP walks the refresh round
                    // first and falls back to the normal queue once the round is used up.
                    if (getCommunicatingType(sessionType) == SessionConnector.COMMUNICATING_SOCKET_TYPE) {
                        pSendReq = getReqInfoFromNormalQueue();
                    } else if (getCommunicatingType(sessionType) == SessionConnector.COMMUNICATING_HTTP_TYPE) {
                        pSendReq = getReqInfoFromRefreshQueue();
                        if (pSendReq == null) {
                            pSendReq = getReqInfoFromNormalQueue();
                        } else {
                            // An index of 1 means the first entry of a new round was just taken,
                            // so the ids recorded in the previous round are dropped from the check
                            // list first.
                            if (this.refreshQueueIndex == 1) {
                                clearPackageIds();
                            }
                            isAddToPackageIds = true;
                        }
                    }
                    if (pSendReq != null) {
                        sendRequest(pSendReq, isAddToPackageIds, 0);
                    }
                }
            }
        } else if (sessionType == 1) {
            if (this.m_bConnectToCbasServer) {
                boolean isAddToPackageIds = false;
                RequestInfo pSendReq = getReqInfoFromCbasQueue();
                if (pSendReq != null) {
                    sendRequest(pSendReq, isAddToPackageIds, 1);
                }
            }
        } else if (sessionType == 2 && this.m_bConnectToWeiTuoServer) {
            boolean isAddToPackageIds = false;
            RequestInfo pSendReq = getReqInfoFromWeiTuoQueue();
            if (pSendReq != null) {
                sendRequest(pSendReq, isAddToPackageIds, 2);
            }
        }
    }

    public void sendReqeustInBuffer() {
        sendReqeustInBuffer(0);
    }

    /**
     * Key-0 shortcut.
     */
    public void sendBuffer(byte[] buffer, boolean isWaitAck, int frameid, int packageid) {
        sendBuffer(buffer, isWaitAck, frameid, packageid, 0);
    }

    /**
     * Encrypts and sends while holding the session's lock, so two sends on one session run one
     * after the other. With no session for the key nothing is sent; for key 0 the refresh and
     * index timers also stop, as on the NullPointerException path.
     */
    public void sendBuffer(byte[] buffer, boolean isWaitAck, int frameid, int packageid, int sessionType) {
        Log.commLogRecord("sendBuffer() with buffer packageid=" + packageid + ", frameid=" + frameid + " ,sessionType= " + sessionType, 'e');
        Log.e("BufferCheck", "sendBuffer() with buffer packageid=" + packageid + ", frameid=" + frameid + " ,sessionType= " + sessionType);
        Session session = getSession(sessionType);
        if (session != null) {
            try {
                synchronized (session) {
                    byte[] dataBuffer = encrypt(buffer, sessionType);
                    session.send(dataBuffer, isWaitAck, frameid, packageid);
                }
            } catch (NullPointerException e) {
                stopTimerTaskClearQueue(false, false, true);
                Log.commLogRecord("sendBuffer Fail!!! reason: session is null, maybe network just off!", 'e');
            }
        } else {
            switch (sessionType) {
                case 0:
                    stopTimerTaskClearQueue(false, false, true);
                    Log.commLogRecord("sendBuffer Fail!!! reason: Hangqing session is null, maybe network just off!", 'e');
                    return;
                case 1:
                    Log.commLogRecord("sendBuffer Fail!!! reason: CBAS session is null, maybe network just off!", 'e');
                    return;
                case 2:
                    Log.commLogRecord("sendBuffer Fail!!! reason: WEITUO session is null, maybe network just off!", 'e');
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Removes and returns the highest-priority entry. Ties keep the earliest, since only a
     * strictly greater priority replaces the pick; for priorities 4, 6, 6 the entry at index 1 is
     * returned. When not authenticated or when the queue is empty, it returns null and removes
     * nothing.
     */
    private RequestInfo getReqInfoFromNormalQueue() {
        RequestInfo pSendReq = null;
        synchronized (this.m_Array_Request) {
            int count = this.m_Array_Request.size();
            if (this.m_bConnectToHangqingServer && count != 0) {
                int nCurPriority = 0;
                int nIndex = 0;
                for (int i = 0; i < count; i++) {
                    RequestInfo pReq = this.m_Array_Request.elementAt(i);
                    if (pReq != null) {
                        if (pSendReq == null) {
                            pSendReq = pReq;
                            nCurPriority = pSendReq.getPriority();
                            nIndex = i;
                        } else {
                            int nPriority = pReq.getPriority();
                            if (nPriority > nCurPriority) {
                                pSendReq = pReq;
                                nCurPriority = nPriority;
                                nIndex = i;
                            }
                        }
                    }
                }
                if (nIndex >= 0 && nIndex < count) {
                    this.m_Array_Request.removeElementAt(nIndex);
                }
            }
            return pSendReq;
        }
    }

    /**
     * First-in first-out; returns null unless the cbas flag is set and the queue has entries.
     */
    private RequestInfo getReqInfoFromCbasQueue() {
        RequestInfo pSendReq;
        synchronized (this.m_Array_Cbas_Request) {
            int count = this.m_Array_Cbas_Request.size();
            if (this.m_bConnectToCbasServer && count != 0) {
                pSendReq = this.m_Array_Cbas_Request.elementAt(0);
                this.m_Array_Cbas_Request.removeElementAt(0);
            } else {
                pSendReq = null;
            }
        }
        return pSendReq;
    }

    /**
     * First-in first-out; returns null unless the weituo flag is set and the queue has entries.
     */
    private RequestInfo getReqInfoFromWeiTuoQueue() {
        RequestInfo pSendReq;
        synchronized (this.m_Array_WeiTuo_Request) {
            int count = this.m_Array_WeiTuo_Request.size();
            if (this.m_bConnectToWeiTuoServer && count != 0) {
                pSendReq = this.m_Array_WeiTuo_Request.elementAt(0);
                this.m_Array_WeiTuo_Request.removeElementAt(0);
            } else {
                pSendReq = null;
            }
        }
        return pSendReq;
    }

    /**
     * Returns the entry at refreshQueueIndex without removing it and advances the index, so each
     * round walks the queue once; past the end it returns null. Once the timer has started, the
     * entry's waiting dialog is turned off, so repeats stay silent. Taking index 0 of the current
     * frame also clears the HttpConnPool's pending requests for that frame. With no auth or an
     * empty queue, the timers stop.
     */
    private RequestInfo getReqInfoFromRefreshQueue() {
        RequestInfo pSendReq = null;
        synchronized (this.m_Array_Refresh_Request) {
            int count = this.m_Array_Refresh_Request.size();
            if (this.m_bConnectToHangqingServer && count != 0) {
                if (this.refreshQueueIndex <= count - 1) {
                    pSendReq = this.m_Array_Refresh_Request.elementAt(this.refreshQueueIndex);
                    if (this.timingRefreshCount >= 1 && pSendReq.isNeedWaitingDialog()) {
                        pSendReq.setNeedWaitingDialog(false);
                    }
                    if (pSendReq.getFrameId() == this.frameid) {
                        Session session = getSession(0);
                        if (this.refreshQueueIndex == 0 && checkSessionIsExist() && getCommunicatingType(0) == SessionConnector.COMMUNICATING_HTTP_TYPE && (session instanceof HttpConnPool)) {
                            ((HttpConnPool) session).clearLastPageReq(this.frameid);
                        }
                    }
                    this.refreshQueueIndex++;
                }
            } else {
                stopTimerTaskClearQueue(false, false, true);
            }
        }
        return pSendReq;
    }

    /**
     * Empties the refresh queue and restarts the round at index 0; an empty queue is left as it
     * is.
     */
    private void clearRefreshQueue() {
        synchronized (this.m_Array_Refresh_Request) {
            int count = this.m_Array_Refresh_Request.size();
            if (count > 0) {
                this.m_Array_Refresh_Request.removeAllElements();
                this.refreshQueueIndex = 0;
            }
        }
    }

    /**
     * Removes refresh entries of frameid whose component page ids include pageid, and resets the
     * round to index 0 so the index does not run past the shorter queue.
     */
    private void clearRefreshQueue(int frameid, int pageid) {
        synchronized (this.m_Array_Refresh_Request) {
            int count = this.m_Array_Refresh_Request.size();
            if (count > 0) {
                Iterator<RequestInfo> iterator = this.m_Array_Refresh_Request.iterator();
                while (iterator.hasNext()) {
                    RequestInfo requestInfo = iterator.next();
                    if (requestInfo.getFrameId() == frameid) {
                        Vector<Integer> pageids = requestInfo.getComponentPageids();
                        if (pageids != null && pageids.size() > 0) {
                            for (Integer num : pageids) {
                                int tmpPageid = num.intValue();
                                if (tmpPageid == pageid) {
                                    iterator.remove();
                                    this.refreshQueueIndex = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Serialises one RequestInfo as a MiniDataHead followed by text, or a wrapped DES key, and
     * then data. It records the request for timing, resend and package checks, notifies the send
     * listener, may start timers, and passes the bytes to sendBuffer. A null request or a missing
     * session for the key sends nothing.
     */
    private void sendRequest(RequestInfo requestInfo, boolean isAddPackageToList, int sessionType) {
        boolean isTryDES;
        Session session = getSession(sessionType);
        byte[] desKey = null;
        if (requestInfo != null && session != null) {
            byte[] dataBuf = requestInfo.getDataBuffer();
            MiniDataHead head = new MiniDataHead();
            String text = requestInfo.getAskText();
            int status = -1;
            // Over HTTP an append request, once its id is known, carries that id as curdataid, and
            // status 0 makes it reuse the same package id.
            if (getCommunicatingType(sessionType) == SessionConnector.COMMUNICATING_HTTP_TYPE && requestInfo.isAppendRequest() && text != null && text.length() > 0 && this.fenshiAppendPackid > -1) {
                status = 0;
                StringBuffer textSb = new StringBuffer();
                textSb.append(text);
                textSb.append("\ncurdataid=").append(this.fenshiAppendPackid);
                text = textSb.toString();
            }
            int tmpPackageId = generateRequestPackageId(requestInfo, status, sessionType);
            int type = requestInfo.getType() != 0 ? requestInfo.getType() : 65536;
            // text without Chinese characters is sent in GB2312, marked by this type value
            if (text != null && text.length() > 0 && type == 65536 && !HexinUtils.isContainsChinese(text)) {
                type = android.R.attr.theme;
            }
            // Text length in bytes is one per char for the GB2312 type, and two per char otherwise
            // because writeChars writes UTF-16 units. Example: a 6-char text counts 6 bytes in
            // GB2312 and 12 otherwise.
            int textLength = text != null ? type == android.R.attr.theme ? text.length() : text.length() * 2 : 0;
            int dataLength = dataBuf != null ? dataBuf.length : 0;
            // Frame 2602 with data but no text switches to key exchange. A fresh 16-byte DES key
            // is installed here and in ReceiveDataProcess, and its RSA-wrapped form takes the
            // place of the text.
            if (textLength == 0 && dataLength > 0 && requestInfo.getFrameId() == 2602) {
                isTryDES = true;
            } else {
                isTryDES = false;
            }
            head.setFrameId(requestInfo.getFrameId());
            head.setPageId(requestInfo.getPageId());
            if (isTryDES) {
                byte[] randomKey = randomDesKey();
                initDESEngine(randomKey);
                ReceiveDataProcess.initDESEngine(randomKey);
                desKey = encryptDesKeyWithRSA(randomKey);
                // When RSA wrapping fails the key is null: no text length is set and no key bytes
                // are written.
                if (desKey != null) {
                    head.setTextLength(desKey.length);
                }
            } else {
                head.setTextLength(textLength);
            }
            head.setDataLength(dataLength);
            head.setId(tmpPackageId);
            // The request type, including the GB2312 or weituo bits chosen above, is ORed into the
            // header's own type bits.
            head.setType(head.getType() | type);
            byte[] sendBuffer = null;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            HXDataOutputStream out = new HXDataOutputStream(os);
            head.write(out, tmpPackageId);
            try {
                if (text != null && text.length() > 0) {
                    if (type == android.R.attr.theme) {
                        out.writeGB2312Chars(text);
                    } else {
                        out.writeChars(text);
                    }
                } else if (isTryDES && desKey != null && desKey.length > 0) {
                    out.write(desKey);
                }
                if (dataBuf != null && dataBuf.length > 0) {
                    out.write(dataBuf);
                }
                sendBuffer = os.toByteArray();
            } catch (IOException e) {
                Log.e("CommunicationManager", e.getLocalizedMessage());
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Requests with page count 0 or the reserved id Integer.MAX_VALUE are not recorded for
            // timing or resend.
            if (isNeedSendMiniHeadTime(requestInfo, head)) {
                this.behaviorManager.recordSendTime(requestInfo.getFrameId(), head.getId(), requestInfo.getPageCount());
                this.reSendBufferManager.recordSendInfo(requestInfo.getFrameId(), head.getId(), sendBuffer, requestInfo);
            }
            // Only refresh entries pass true, so their ids can be removed from the check list at
            // the next round.
            if (isAddPackageToList) {
                this.packageIds.add(Integer.valueOf(tmpPackageId));
            }
            requestInfo.setPackageId(tmpPackageId);
            requestInfoCheckIn(requestInfo, sessionType);
            // The socket notice carries the packageId counter and the request's page count; the
            // HTTP notice carries this request's own id and ctrlCount.
            if (getCommunicatingType(sessionType) != SessionConnector.COMMUNICATING_HTTP_TYPE) {
                if (requestInfo.isNeedWaitingDialog() && this.dataSendNotifyListener != null) {
                    this.dataSendNotifyListener.sendNotifyForSocket(this.packageId, requestInfo.getPageCount());
                }
            } else if (requestInfo.isNeedWaitingDialog() && this.dataSendNotifyListener != null) {
                int showCount = this.ctrlCount > 0 ? this.ctrlCount : 1;
                this.dataSendNotifyListener.sendNotifyForHttp(tmpPackageId, showCount);
            }
            if (requestInfo.getAskText() != null && requestInfo.getAskText().length() > 0) {
                Log.v("CommunicationManager", "packageid=" + this.packageId + ", head.packageid=" + head.getId() + ", needwaitdialog=" + requestInfo.isNeedWaitingDialog() + ",textLength=" + textLength + ", text.length()=" + text.length() + ", head.getType()=0x" + Integer.toHexString(head.getType()) + "\n" + text);
            }
            // The refresh timer starts when the first entry of a round, leaving the index at 1,
            // needs timed refresh; startTimer does nothing while a task already exists.
            if (isNeedTimingRequest() && requestInfo.isNeedTimingRefresh() && this.refreshQueueIndex == 1) {
                startTimer(false);
            }
            // Each HTTP frame-9001 request becomes the index-bar request that the index timer
            // re-sends.
            if (getCommunicatingType(sessionType) == SessionConnector.COMMUNICATING_HTTP_TYPE && requestInfo.getFrameId() == 9001) {
                this.mIndexbarRequestBuff = requestInfo;
                startIndexTimer();
            }
            sendBuffer(sendBuffer, requestInfo.isNeedWaitAck(), requestInfo.getFrameId(), requestInfo.getPackageId(), sessionType);
        }
    }

    /**
     * Chooses the header id per session. For key 0, type 524288 and frames 8000 and 9002 get the
     * reserved Integer.MAX_VALUE, status -1 takes the next counter value, and status 0 reuses
     * fenshiAppendPackid. Example: with packageId 41, a normal key-0 request gets 42, and a
     * type-524288 request gets Integer.MAX_VALUE, leaving the counter at 41. Keys 1 and 2 step
     * their own counters, wrapping to 0.
     */
    private int generateRequestPackageId(RequestInfo requestInfo, int status, int sessionType) {
        int tmpPackageId = 0;
        switch (sessionType) {
            case 0:
                if (requestInfo.getType() == 524288 || requestInfo.getFrameId() == 8000 || requestInfo.getFrameId() == 9002) {
                    tmpPackageId = Integer.MAX_VALUE;
                    break;
                } else if (requestInfo.getType() == Integer.MAX_VALUE) {
                    tmpPackageId = Integer.MAX_VALUE;
                    // The Integer.MAX_VALUE type only requests the reserved id; sendRequest reads
                    // the type after this call, so the header carries 65536.
                    requestInfo.setType(65536);
                    break;
                } else if (status == -1) {
                    this.packageId++;
                    tmpPackageId = this.packageId;
                    break;
                } else if (status == 0) {
                    tmpPackageId = this.fenshiAppendPackid;
                    break;
                }
                break;
            case 1:
                if (this.cbasPackageId == Integer.MAX_VALUE) {
                    this.cbasPackageId = 0;
                } else {
                    this.cbasPackageId++;
                }
                tmpPackageId = this.cbasPackageId;
                break;
            case 2:
                // Key 2 ORs 33554432 into the request type before sendRequest reads it for the
                // header.
                requestInfo.setType(requestInfo.getType() | 33554432);
                if (this.weituoPackageId == Integer.MAX_VALUE) {
                    this.weituoPackageId = 0;
                } else {
                    this.weituoPackageId++;
                }
                tmpPackageId = this.weituoPackageId;
                break;
        }
        return tmpPackageId;
    }

    private boolean isNeedSendMiniHeadTime(RequestInfo requestInfo, MiniDataHead miniHead) {
        return (requestInfo.getPageCount() == 0 || miniHead.getId() == Integer.MAX_VALUE) ? false : true;
    }

    /**
     * Searches newest first. The check list keeps only the last 20 sent requests, so an older id
     * returns false.
     */
    public boolean isInPackageCheckList(int packageId, int sessionType) {
        if (this.packageCheckList != null) {
            for (int i = this.packageCheckList.get(Integer.valueOf(sessionType)).size() - 1; i >= 0; i--) {
                RequestInfo requestInfo = this.packageCheckList.get(Integer.valueOf(sessionType)).get(i);
                if (requestInfo != null && requestInfo.getPackageId() == packageId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps at most 20 entries per session by dropping the oldest before adding.
     */
    private void requestInfoCheckIn(RequestInfo requestInfo, int seesionType) {
        if (this.packageCheckList != null) {
            if (this.packageCheckList.get(Integer.valueOf(seesionType)).size() >= 20) {
                this.packageCheckList.get(Integer.valueOf(seesionType)).remove(0);
            }
            this.packageCheckList.get(Integer.valueOf(seesionType)).add(requestInfo);
        }
    }

    /**
     * Parses the header from buf. A buffer that cannot be parsed, a frame the node manager does
     * not mark for encryption, or a missing DES engine all return buf unchanged.
     */
    private byte[] encrypt(byte[] buf, int sessionType) {
        byte[] result = buf;
        MiniDataHead head = MiniDataHead.read(buf, 0, buf.length);
        if (head == null) {
            Log.d("CommunicationManager", "encrypt::illegimate buf");
        } else {
            Log.speedRecord(head.getFrameId(), -1, head.getInstanceId(), 6, "FRAME_REQUEST");
            if (isNeedEncrpty(head.getFrameId()) && this.desEngine != null) {
                result = encryptWithDES(buf, head, head.getFrameId());
            }
        }
        return result;
    }

    /**
     * Returns false when the app frame has no node manager.
     */
    private boolean isNeedEncrpty(int wFrameId) {
        EQNodeManager pNodeMgr = AppEntryHolder.getEQAppFrame().getNodeManager();
        if (pNodeMgr != null) {
            return pNodeMgr.IsNeedEncrpty(wFrameId);
        }
        return false;
    }

    /**
     * Fills a 16-byte DES key from SecureRandom.
     */
    private byte[] randomDesKey() {
        byte[] desKey = new byte[16];
        Random random = new SecureRandom();
        random.nextBytes(desKey);
        return desKey;
    }

    /**
     * Encrypts the package id, m_wRandom, the low 16 bits of the type and the body in one DES
     * pass, then writes a new header followed by the cipher text. Frame 2602 with both text and
     * data encrypts only the data, copies the text after the header unencrypted and sets
     * 0x50000000. Any other frame encrypts text and data together and sets 0x10000000.
     */
    private byte[] encryptWithDES(byte[] dataBuf, MiniDataHead head, int frameid) {
        boolean isWeituoLogin = false;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        HXDataOutputStream temp = new HXDataOutputStream(os);
        try {
            temp.writeShort(head.getId());
            temp.writeShort(this.m_wRandom);
            temp.writeShort(65535 & head.getType());
            int nDataLen = head.getDataLength();
            int nTextLen = head.getTextLength();
            if (nDataLen > 0 && nTextLen > 0 && head.getFrameId() == 2602) {
                isWeituoLogin = true;
            }
            if (isWeituoLogin) {
                temp.write(dataBuf, head.getHeadLength() + nTextLen, nDataLen);
            } else if (nTextLen + nDataLen > 0) {
                temp.write(dataBuf, head.getHeadLength(), nTextLen + nDataLen);
            }
            // pad to a multiple of the DES block size
            int left = temp.size() % 8;
            // Example: 6 prefix bytes plus a 13-byte body make 19; 19 % 8 = 3, so five zero bytes
            // bring the block to 24.
            if (left > 0) {
                for (int i = left; i < 8; i++) {
                    temp.write(0);
                }
            }
            byte[] buf = os.toByteArray();
            this.desEngine.RunDes(buf, 0, buf.length, true);
            // The same stream is reused for the output: after reset, the updated header and then
            // the cipher text go into it.
            os.reset();
            if (isWeituoLogin) {
                head.setType(head.getType() | 0x50000000);
                head.setDataLength(buf.length);
            } else {
                head.setType(head.getType() | 0x10000000);
                // Data length is set so that text length plus data length equals the cipher
                // length; with text 10 and cipher 24 the header says data 14.
                head.setDataLength(buf.length - nTextLen);
            }
            head.write(temp);
            if (isWeituoLogin) {
                temp.write(dataBuf, head.getHeadLength(), nTextLen);
            }
            temp.write(buf, 0, buf.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                temp.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return os.toByteArray();
    }

    /**
     * Prefixes the key with m_wRandom as a short and RSA-encrypts the 18 bytes with the public
     * key. Any failure, including a missing key file that leaves getRSAEngine returning null,
     * gives null.
     */
    private byte[] encryptDesKeyWithRSA(byte[] desKey) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        HXDataOutputStream temp = new HXDataOutputStream(os);
        try {
            temp.writeShort(this.m_wRandom);
            temp.write(desKey, 0, desKey.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] buf = os.toByteArray();
        try {
            RSAEngine rsaEngine = getRSAEngine();
            buf = rsaEngine.RSAPublicEncrypt(buf, 0, buf.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (temp != null) {
                    temp.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buf;
    }

    /**
     * Always stops the refresh task and the index timer; the normal queue, the refresh queue and
     * the index buffer are cleared only when isClearBuffer is true.
     */
    private void clear(boolean isClearBuffer) {
        if (isClearBuffer && this.m_Array_Request != null) {
            this.m_Array_Request.removeAllElements();
        }
        stopTimerTaskClearQueue(isClearBuffer, isClearBuffer, true);
    }

    private boolean checkSessionIsExist() {
        return checkSessionIsExist(0);
    }

    private boolean checkSessionIsExist(int sessionType) {
        Session session = getSession(sessionType);
        if (session != null) {
            return true;
        }
        return false;
    }

    public boolean isConnectToServer() {
        return this.m_bConnectToHangqingServer;
    }

    public boolean isCbasConnectToServer() {
        return this.m_bConnectToCbasServer;
    }

    /**
     * Also tries to flush the cbas queue, which sends something only when the flag is true, and
     * triggers the behaviour upload on connect.
     */
    public void setCbasConnectToServer(boolean flag) {
        this.m_bConnectToCbasServer = flag;
        Log.i("UserBehaviorAnalysis", "++++++++++++m_bConnectToCbasServer=" + this.m_bConnectToCbasServer);
        sendReqeustInBuffer(1);
        if (this.m_bConnectToCbasServer) {
            MiddlewareProxy.getUserBehaviorInstance().handleSendTask();
        }
    }

    public void setWeiTuoConnectToServer(boolean flag) {
        this.m_bConnectToWeiTuoServer = flag;
    }

    public boolean getWeiTuoConnectToServer() {
        return this.m_bConnectToWeiTuoServer;
    }

    /**
     * On success it reports status 4, stores the selected server type and the success time, and
     * tells the key-0 session that auth succeeded. Passing false only clears the flag.
     */
    public void setConnectToServer(boolean isConnectToServer) {
        if (isConnectToServer) {
            notifyStatusChange(0, 4);
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setSelectServerType(getConnectServerType());
            }
            this.lastConnectSuccessTime = System.currentTimeMillis();
        }
        this.m_bConnectToHangqingServer = isConnectToServer;
        Session session = getSession(0);
        if (isConnectToServer && session != null) {
            session.onAuthSuccess();
        }
    }

    /**
     * Without an engine, encrypt passes buffers through unchanged until the next key exchange
     * installs a new key.
     */
    public void resetDESEngine() {
        if (this.desEngine != null) {
            this.desEngine = null;
        }
    }

    /**
     * An existing engine is re-keyed instead of being replaced.
     */
    private void initDESEngine(byte[] desKey) {
        if (this.desEngine == null) {
            this.desEngine = new DESEngine(desKey);
        } else {
            this.desEngine.Init(desKey);
        }
    }

    /**
     * Builds the engine once from pubkey.dat. The file must hold at least 258 bytes; the 64-byte
     * modulus is read from offset 194, and the exponent comes from the three fixed bytes. A short
     * or missing file returns null, and since nothing is cached the file is read again on the next
     * call.
     */
    private RSAEngine getRSAEngine() {
        if (this.rsaEngine != null) {
            return this.rsaEngine;
        }
        byte[] szBuf = FileConfig.getFileBuffer(MiddlewareProxy.getUiManager().getActivity(), "pubkey.dat");
        if (szBuf == null || szBuf.length < 258) {
            return null;
        }
        byte[] szExponent = {1, 0, 1};
        byte[] szModulus = new byte[64];
        System.arraycopy(szBuf, 194, szModulus, 0, 64);
        this.rsaEngine = new RSAEngine();
        this.rsaEngine.init(true, new BigInteger(1, szModulus), new BigInteger(szExponent));
        return this.rsaEngine;
    }

    /**
     * Clears timers and, on request, queues, then closes the key-0 and cbas sessions.
     */
    public void disconnect(boolean isClearBuffer) {
        clear(isClearBuffer);
        closeSessionAndDisconnetToServer();
    }

    /**
     * Final teardown: clears all queues and timers, closes the key-0 and cbas sessions and stops
     * the deliverer's worker. From then on dataReceived drops incoming data.
     */
    public void destroyConnectRes() {
        disconnect(true);
        if (this.packageDeliverer != null) {
            this.packageDeliverer.stopWorkThread();
            this.packageDeliverer = null;
        }
    }

    /**
     * Closes the key-0 session and then the cbas session. It also clears the time and content
     * records. The DISCONNECTING guard inside the lock returns early when a close for key 0 is
     * already under way. The final check writes DISCONNECT only when the status is not already
     * DISCONNECT.
     */
    private void closeSessionAndDisconnetToServer() {
        Log.d("CommunicationManager", "closeSessionAndDisconnetToServer()");
        RequestTimeRecordManager.getInstance().clearMapRecord();
        RequestContentRecordManager.getInstance().clearMapRecord();
        synchronized (this) {
            if (getConnectionStatus(0) == SessionConnector.CONNECTION_STATUS_DISCONNECTING) {
                return;
            }
            setConnectionStatus(SessionConnector.CONNECTION_STATUS_DISCONNECTING, 0);
            this.m_bConnectToHangqingServer = false;
            Session session = getSession(0);
            if (session != null) {
                if (session.sessionStatus != Session.SESSION_STATUS_DISCONNECTED) {
                    session.closeSession();
                }
                delSession(0);
            }
            if (getConnectionStatus(0) != SessionConnector.CONNECTION_STATUS_DISCONNECT) {
                setConnectionStatus(SessionConnector.CONNECTION_STATUS_DISCONNECT, 0);
            }
        }
        closeCbasSession();
    }

    /**
     * Clearing the cbas flag also calls the cbas flush, which sends nothing because the flag is
     * now false. Behaviour recording is stopped, and the key-1 session is closed and removed.
     */
    private void closeCbasSession() {
        setCbasConnectToServer(false);
        try {
            MiddlewareProxy.getUserBehaviorInstance().stopRecordUserOperation(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Session session = getSession(1);
        if (session != null) {
            synchronized (this) {
                if (session != null) {
                    if (session.sessionStatus != Session.SESSION_STATUS_DISCONNECTED) {
                        session.closeSession();
                    }
                    delSession(1);
                }
            }
        }
    }

    /**
     * Closes the key-2 session unless it is already disconnected, and removes it from sessionsMap.
     */
    private void closeWeiTuoSession() {
        Session session = getSession(2);
        if (session != null) {
            synchronized (this) {
                if (session != null) {
                    if (session.sessionStatus != Session.SESSION_STATUS_DISCONNECTED) {
                        session.closeSession();
                    }
                    delSession(2);
                }
            }
        }
    }

    /**
     * When logged in, records a weituo exception, and resets the login state and the trade tab if
     * the relogin manager asks for it. With runtime data present, both DES engines are dropped.
     */
    private void weituoLogout() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            if (MiddlewareProxy.getUiManager() != null) {
                Context context = MiddlewareProxy.getUiManager().getActivity();
                if (runtimeDataManager.isLoginState()) {
                    MiddlewareProxy.recordWeituoException(1, -1);
                    if (TransAutoReloginManager.getInstance(context).isNeedResetTransState()) {
                        runtimeDataManager.setLoginState(false);
                        runtimeDataManager.setResertJiaoYTab(true);
                    }
                }
            }
            resetDESEngine();
            ReceiveDataProcess.resetDESEngine();
        }
    }

    /**
     * Routes send and receive results to the handler for the reporting session key; other keys are
     * ignored.
     */
    @Override
    public void dataStatusChange(int sessionType, int status) {
        if (sessionType == 0) {
            handleHangqingDataStatusChange(0, status);
        } else if (sessionType == 1) {
            handleCBASDataStatusChange(1, status);
        } else if (sessionType == 2) {
            handleWeiTuoDataStatusChange(2, status);
        }
    }

    /**
     * Status 9 closes key 0 and reports 6, status 10 closes it and reports 5, and status 11 sends
     * the next queued request.
     */
    private void handleHangqingDataStatusChange(int sessionType, int status) {
        switch (status) {
            case 9:
                closeSessionAndDisconnetToServer();
                notifyStatusChange(sessionType, 6);
                return;
            case 10:
                closeSessionAndDisconnetToServer();
                notifyStatusChange(sessionType, 5);
                return;
            case 11:
                sendReqeustInBuffer();
                return;
            default:
                return;
        }
    }

    /**
     * Status 9 and 10 close the cbas session and report 6 or 5; status 11 only logs.
     */
    private void handleCBASDataStatusChange(int sessionType, int status) {
        switch (status) {
            case 9:
                Log.e("CommunicationManager", "CBAS 数据发送失败");
                closeCbasSession();
                notifyStatusChange(sessionType, 6);
                return;
            case 10:
                Log.e("CommunicationManager", "CBAS 数据接收失败");
                closeCbasSession();
                notifyStatusChange(sessionType, 5);
                return;
            case 11:
                Log.e("CommunicationManager", "CBAS 数据发送成功");
                return;
            default:
                return;
        }
    }

    /**
     * Status 9 and 10 close the weituo session and report 6 or 5; status 11 only logs.
     */
    private void handleWeiTuoDataStatusChange(int sessionType, int status) {
        switch (status) {
            case 9:
                Log.e("CommunicationManager", "WEITUO 数据发送失败");
                closeWeiTuoSession();
                notifyStatusChange(sessionType, 6);
                return;
            case 10:
                Log.e("CommunicationManager", "WEITUO 数据接收失败");
                closeWeiTuoSession();
                notifyStatusChange(sessionType, 5);
                return;
            case 11:
                Log.e("CommunicationManager", "WEITUO 数据发送成功");
                return;
            default:
                return;
        }
    }

    /**
     * Dispatches on the Session type constants; other types are ignored.
     */
    @Override
    public void sessionStatusChanged(int sessionType, int status) {
        if (sessionType == Session.SESSION_TYPE_HANGQING) {
            handleHangqingSessionStatusChanged(status);
        } else if (sessionType == Session.SESSION_TYPE_CBAS) {
            handleCBASSessionStatusChanged(status);
        } else if (sessionType == Session.SESSION_TYPE_WEITUO) {
            handleWeiTuoSessionStatusChanged(status);
        }
    }

    /**
     * Maps key-0 session events onto the connection state. Status 1 over HTTP asks for auth right
     * away, status 7 marks the key disconnected and unauthenticated, status 8 moves to the next
     * server, and status 11 closes the session.
     */
    private void handleHangqingSessionStatusChanged(int status) {
        switch (status) {
            case 1:
                if (getCommunicatingType(0) == SessionConnector.COMMUNICATING_HTTP_TYPE) {
                    notifySendAuthRequest(0);
                    return;
                }
                return;
            case 2:
            case 3:
            case 6:
            case 9:
            default:
                return;
            case 4:
                // Records that the current transport reached the server, then forces the socket
                // type; status 5 below does the same for HTTP, without the auth request.
                setHasConnected(getCommunicatingType(0), 0);
                setConnectionStatus(SessionConnector.CONNECTION_STATUS_CONNECTED, 0);
                if (getCommunicatingType(0) != SessionConnector.COMMUNICATING_SOCKET_TYPE) {
                    setCommunicatingType(SessionConnector.COMMUNICATING_SOCKET_TYPE, 0);
                }
                notifySendAuthRequest(0);
                if (this.serverManager != null) {
                    this.serverManager.savePropertiesAddr(this.serverInfo, getConnectIp(), this.currentNetworkType, this.hnetworkManager.getSimOperatorType());
                }
                // On network types 3 to 6, a socket success also records that sockets work over
                // wap, and later transport choices read that value.
                switch (this.currentNetworkType) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        this.hnetworkManager.setWapConnectivityUseSocket(true);
                        return;
                    default:
                        return;
                }
            case 5:
                setHasConnected(getCommunicatingType(0), 0);
                setConnectionStatus(SessionConnector.CONNECTION_STATUS_CONNECTED, 0);
                if (getCommunicatingType(0) != SessionConnector.COMMUNICATING_HTTP_TYPE) {
                    setCommunicatingType(SessionConnector.COMMUNICATING_HTTP_TYPE, 0);
                }
                if (this.serverManager != null) {
                    this.serverManager.savePropertiesAddr(this.serverInfo, getConnectIp(), this.currentNetworkType, this.hnetworkManager.getSimOperatorType());
                    return;
                }
                return;
            case 7:
                this.m_bConnectToHangqingServer = false;
                setConnectionStatus(SessionConnector.CONNECTION_STATUS_DISCONNECT, 0);
                return;
            case 8:
                closeSessionAndDisconnetToServer();
                Log.i("sendlog", "Comm Session.SESSION_STATUS_CONNECT_FAIL");
                connectNext(false);
                return;
            // A socket timeout on network types 3 to 6 asks connectNext to switch transport and to
            // probe socket connectivity in the background.
            case 10:
                MiddlewareProxy.recordNetException(7, -1);
                Session session = getSession(0);
                boolean useSocketWap = false;
                if (session instanceof Socket) {
                    switch (this.currentNetworkType) {
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            useSocketWap = true;
                            break;
                    }
                }
                closeSessionAndDisconnetToServer();
                Log.i("sendlog", "Comm Session.SESSION_STATUS_CONNECTION_TIMEOUT");
                connectNext(useSocketWap);
                return;
            case 11:
                closeSessionAndDisconnetToServer();
                return;
        }
    }

    /**
     * Connect failure (8) and timeout (10) both close the cbas session and try the next cbas
     * server; status 4 asks for cbas auth.
     */
    private void handleCBASSessionStatusChanged(int status) {
        switch (status) {
            case 1:
                Log.e("CommunicationManager", "CBAS session正在建立连接");
                return;
            case 2:
            case 3:
            case 5:
            case 6:
            case 9:
            default:
                return;
            case 4:
                Log.e("CommunicationManager", "CBAS session连接成功");
                notifySendAuthRequest(1);
                return;
            case 7:
                Log.e("CommunicationManager", "CBAS session连接断开");
                this.m_bConnectToCbasServer = false;
                return;
            case 8:
                Log.e("CommunicationManager", "CBAS session连接失败");
                closeCbasSession();
                connectNextCbasServer();
                return;
            case 10:
                Log.e("CommunicationManager", "CBAS session连接超时");
                closeCbasSession();
                connectNextCbasServer();
            case 11:
                Log.e("CommunicationManager", "CBAS session重连");
                return;
        }
    }

    /**
     * Mirrors the cbas handler for key 2: status 4 asks for auth, status 7 clears the weituo flag,
     * and status 8 and 10 move to the next weituo server.
     */
    private void handleWeiTuoSessionStatusChanged(int status) {
        switch (status) {
            case 1:
                Log.e("CommunicationManager", "WeiTuo session正在建立连接");
                return;
            case 2:
            case 3:
            case 5:
            case 6:
            case 9:
            default:
                return;
            case 4:
                Log.e("CommunicationManager", "WeiTuo session连接成功");
                notifySendAuthRequest(2);
                return;
            case 7:
                Log.e("CommunicationManager", "WeiTuo session连接断开");
                this.m_bConnectToWeiTuoServer = false;
                return;
            case 8:
                Log.e("CommunicationManager", "WeiTuo session连接失败");
                closeWeiTuoSession();
                connectNextWeituoServer();
                return;
            case 10:
                Log.e("CommunicationManager", "WeiTuo session连接超时");
                closeWeiTuoSession();
                connectNextWeituoServer();
            case 11:
                Log.e("CommunicationManager", "WeiTuo session重连");
                return;
        }
    }

    /**
     * Restarts the cbas server list and opens a session to its first entry. Nothing happens when
     * the communication service reports the app exiting, or when the list is empty.
     */
    public void connectCbasServer() {
        boolean isAppExit = CommunicationService.getCommunicationService().isAppExit();
        if (!isAppExit) {
            this.serverManager.restPartServerIndex(1);
            ServerInfo serverInfo = this.serverManager.getPartServerInfo(1);
            if (serverInfo != null) {
                createAndOpenSession(serverInfo);
            }
        }
    }

    /**
     * Removes the failed cbas server and opens the next one, under the same app-exit and
     * empty-list conditions.
     */
    private void connectNextCbasServer() {
        boolean isAppExit = CommunicationService.getCommunicationService().isAppExit();
        if (!isAppExit) {
            this.serverManager.removePartServer(1);
            ServerInfo serverInfo = this.serverManager.getPartServerInfo(1);
            if (serverInfo != null) {
                createAndOpenSession(serverInfo);
            }
        }
    }

    /**
     * Restarts the weituo server list and opens a session to its first entry, unless the app is
     * exiting or the list is empty.
     */
    public void connectWeituoServer() {
        boolean isAppExit = CommunicationService.getCommunicationService().isAppExit();
        if (!isAppExit) {
            this.serverManager.restPartServerIndex(2);
            ServerInfo serverInfo = this.serverManager.getPartServerInfo(2);
            if (serverInfo != null) {
                createAndOpenSession(serverInfo);
            }
        }
    }

    /**
     * Removes the failed weituo server and opens the next one.
     */
    private void connectNextWeituoServer() {
        boolean isAppExit = CommunicationService.getCommunicationService().isAppExit();
        if (!isAppExit) {
            this.serverManager.removePartServer(2);
            ServerInfo serverInfo = this.serverManager.getPartServerInfo(2);
            if (serverInfo != null) {
                createAndOpenSession(serverInfo);
            }
        }
    }

    public void cancelConnect() {
        closeSessionAndDisconnetToServer();
    }

    /**
     * Data from any session is passed to the deliverer together with its session index; with no
     * deliverer it is dropped.
     */
    @Override
    public void dataReceived(byte[] buffer, int offset, int length, int sessionIndex) {
        if (this.packageDeliverer != null) {
            this.packageDeliverer.dataReceived(buffer, offset, length, sessionIndex);
        }
    }

    @Override
    public void onNetWorkConnecting(int netType) {
        StringBuffer sb = new StringBuffer();
        getNetworkInfo(sb);
        Log.v("sendlog", "onNetWorkConnecting " + sb.toString());
    }

    /**
     * Network loss drops the key-0 connection while keeping queued requests, and reports status 1.
     */
    @Override
    public void onNetWorkDisConnedted(int netType) {
        disconnect(false);
        notifyStatusChange(0, 1);
        StringBuffer sb = new StringBuffer();
        getNetworkInfo(sb);
        Log.v("sendlog", "onNetWorkDisConnedted " + sb.toString());
    }

    /**
     * Reconnects all servers when key 0 is disconnected or disconnecting, reporting notice 7. When
     * already connected, it reconnects with notice 8 only if the old type was 0 or the network
     * type changed. A connection in progress is left alone.
     */
    @Override
    public void onNetworkConnected(int netType) {
        StringBuffer connected = new StringBuffer();
        connected.append(TAG).append("'s onNetworkConnected: connectionStatus=").append(getConnectionStatus(0)).append("\ncurrNT=").append(this.currentNetworkType).append(", netType=").append(netType).append("\nonNetworkConnected isConnected =");
        boolean isNeedReconnect = false;
        int noticeType = 7;
        switch (getConnectionStatus(0)) {
            case 1:
                connected.append("disconnect");
                isNeedReconnect = true;
                break;
            case 2:
                connected.append("connecting");
                break;
            case 3:
                connected.append("connected");
                if (this.currentNetworkType == 0 || netType != this.currentNetworkType) {
                    isNeedReconnect = true;
                    noticeType = 8;
                }
                break;
            case 4:
                connected.append("disconnecting");
                isNeedReconnect = true;
                break;
            default:
                connected.append("unknown");
                break;
        }
        // The type is updated before reconnecting, so lastConnectNetworkType holds the previous
        // type when createAndOpenSession compares them.
        setNetworkType(netType);
        if (isNeedReconnect) {
            reConnectAllServer(noticeType);
        }
        connected.append("\nafter currNT=").append(this.currentNetworkType).append(",lastNT=").append(this.lastConnectNetworkType);
        getNetworkInfo(connected);
        Log.v("sendlog", "Comm onNetworkConnected " + connected.toString());
    }

    /**
     * Maps SIM operator types 1 to 3 to short log labels; any other value gives the unknown label.
     */
    private String getCurrentMobileType() {
        StringBuffer sb = new StringBuffer();
        switch (this.hnetworkManager.getSimOperatorType()) {
            case 1:
                sb.append("cmcc");
                break;
            case 2:
                sb.append("unicom");
                break;
            case 3:
                sb.append("telecom");
                break;
            default:
                sb.append("unkown");
                break;
        }
        return sb.toString();
    }

    /**
     * Maps APN types 1 to 8 to lowercase labels for the diagnostics log.
     */
    private String getCurrentMobileApnType() {
        StringBuffer sb = new StringBuffer();
        switch (this.hnetworkManager.getMobileApnType()) {
            case 1:
                sb.append("3gnet");
                break;
            case 2:
                sb.append("3gwap");
                break;
            case 3:
                sb.append("uninet");
                break;
            case 4:
                sb.append("uniwap");
                break;
            case 5:
                sb.append("cmnet");
                break;
            case 6:
                sb.append("cmwap");
                break;
            case 7:
                sb.append("ctnet");
                break;
            case 8:
                sb.append("ctwap");
                break;
            default:
                sb.append("unknown");
                break;
        }
        return sb.toString();
    }

    /**
     * Names key 0's transport for logs, or none when no type is set.
     */
    private String getCurrentCommunicationName() {
        StringBuffer sb = new StringBuffer();
        switch (getCommunicatingType(0)) {
            case SessionConnector.COMMUNICATING_SOCKET_TYPE /* 262144 */:
                sb.append("socket");
                break;
            case SessionConnector.COMMUNICATING_HTTP_TYPE /* 524288 */:
                sb.append("http");
                break;
            default:
                sb.append("none");
                break;
        }
        return sb.toString();
    }

    /**
     * Keeps the old type in lastConnectNetworkType before storing the new one.
     */
    private void setNetworkType(int networkType) {
        this.lastConnectNetworkType = this.currentNetworkType;
        this.currentNetworkType = networkType;
    }

    public int getNetworkType() {
        return this.currentNetworkType;
    }

    /**
     * Labels network types 1 to 6 for logs; 0 and any other value give unknown.
     */
    private String getNetworkName() {
        StringBuffer sb = new StringBuffer();
        switch (this.currentNetworkType) {
            case 1:
                sb.append("wifi");
                break;
            case 2:
                sb.append("mobile_net");
                break;
            case 3:
                sb.append("cm_wap");
                break;
            case 4:
                sb.append("cu_wap");
                break;
            case 5:
                sb.append("3g_wap");
                break;
            case 6:
                sb.append("ct_wap");
                break;
            default:
                sb.append("unknown");
                break;
        }
        return sb.toString();
    }

    public void setRandom(int random) {
        this.m_wRandom = random;
    }

    /**
     * Returns the key-2 counter for 2 and the key-0 counter for any other key, including 1.
     */
    public int getPackageId(int sessionType) {
        return sessionType == 2 ? this.weituoPackageId : this.packageId;
    }

    public void setPackageId(int lid) {
        this.packageId = lid;
    }

    /**
     * Appends a diagnostic block. Server address and port come from the key-2 session, while the
     * transport name comes from key 0.
     */
    public void getNetworkInfo(StringBuffer buf) {
        buf.append("\nserver=");
        buf.append(getConnectIp(2));
        buf.append("\nport=");
        buf.append(getConnectPort());
        buf.append("\nusedserver=");
        buf.append(this.usedIp);
        buf.append("\nnettype=");
        buf.append(getNetworkName());
        buf.append("\noperatortype=");
        buf.append(getCurrentMobileType());
        buf.append("\napntype=");
        buf.append(getCurrentMobileApnType());
        buf.append("\ncommname=");
        buf.append(getCurrentCommunicationName());
        buf.append("\ndns=");
        buf.append(getConnectDns());
    }

    /**
     * Reads the first line printed by getprop net.dns1; it returns null when the command fails or
     * prints nothing.
     */
    public String getConnectDns() {
        String connectDns = null;
        Process process = null;
        BufferedReader br = null;
        try {
            process = Runtime.getRuntime().exec("getprop net.dns1");
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            connectDns = br.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return connectDns;
    }

    public String getConnectIp() {
        String connectIp = null;
        Session session = getSession(0);
        if (session != null) {
            connectIp = session.getConnectedIP();
        }
        return connectIp;
    }

    public String getConnectIp(int sessionType) {
        String connectIp = null;
        Session session = getSession(sessionType);
        if (session != null) {
            connectIp = session.getConnectedIP();
        }
        return connectIp;
    }

    /**
     * Net types 1, 2 and 3 are taken from the server entry; any other value is looked up by the
     * key-0 address. Before any connect, it returns 0.
     */
    public int getConnectServerType() {
        int type = 0;
        if (this.serverInfo != null) {
            type = this.serverInfo.getNet();
            if (type != 1 && type != 3 && type != 2) {
                type = this.serverManager.getServerType(getConnectIp());
            }
        }
        return type;
    }

    /**
     * Port of the key-2 session, or 0 when none is open.
     */
    private int getConnectPort() {
        int connectPort = 0;
        Session session = getSession(2);
        if (session != null) {
            connectPort = session.getPort();
        }
        return connectPort;
    }

    /**
     * Reads the remembered-server switch from the sp_diy_server preferences; false when there is
     * no UI activity.
     */
    private boolean getSpBooleanValue() {
        boolean isRemember = false;
        AbstractUIManager uimanager = MiddlewareProxy.getUiManager();
        Activity activity = null;
        if (uimanager != null) {
            activity = MiddlewareProxy.getUiManager().getActivity();
        }
        if (activity != null) {
            SharedPreferences sp = activity.getSharedPreferences("sp_diy_server", Context.MODE_PRIVATE);
            if (sp != null) {
                isRemember = sp.getBoolean("is_diy_server", false);
            }
        }
        return isRemember;
    }

    /**
     * Index of the remembered server list, 0 by default or when there is no UI activity.
     */
    private int getSpIntValue() {
        int type = 0;
        AbstractUIManager uimanager = MiddlewareProxy.getUiManager();
        Activity activity = null;
        if (uimanager != null) {
            activity = MiddlewareProxy.getUiManager().getActivity();
        }
        if (activity != null) {
            SharedPreferences sp = activity.getSharedPreferences("sp_diy_server", Context.MODE_PRIVATE);
            if (sp != null) {
                type = sp.getInt("sp_diy_server_index", 0);
            }
        }
        return type;
    }

    /**
     * Low four bits of the session word; for 0x51023 this gives 3 (connected).
     */
    public int getConnectionStatus(int sessionType) {
        return this.statusFlag[sessionType] & 0xf;
    }

    /**
     * For 0x51023, 0x51023 & 0xff0 = 0x20, which shifted right by four gives 2 connects.
     */
    public int getConnectCount(int sessionType) {
        return (this.statusFlag[sessionType] & 0xff0) >> 4;
    }

    private boolean hasSocketConnected(int sessionType) {
        return (this.statusFlag[sessionType] & 0x1000) == 4096;
    }

    private boolean hasHttpConnected(int sessionType) {
        return (this.statusFlag[sessionType] & 0x2000) == 8192;
    }

    public boolean hasConnected(int sessionType) {
        return hasHttpConnected(sessionType) || hasSocketConnected(sessionType);
    }

    private boolean hasSocketTryConnect(int sessionType) {
        return (this.statusFlag[sessionType] & 0x10000) == 65536;
    }

    private boolean hasHttpTryConnect(int sessionType) {
        return (this.statusFlag[sessionType] & 0x20000) == 131072;
    }

    /**
     * True only when both the socket and the HTTP tried bits are set.
     */
    private boolean hasSocketAndHttpTryConnect(int sessionType) {
        return (this.statusFlag[sessionType] & 0x30000) == 196608;
    }

    /**
     * Returns the masked bits unshifted: 0x40000 for socket, 0x80000 for HTTP, or 0 when no type
     * is set.
     */
    public int getCommunicatingType(int sessionType) {
        return this.statusFlag[sessionType] & 0xc0000;
    }

    /**
     * Replaces only the status nibble and leaves the other fields intact.
     */
    private void setConnectionStatus(int status, int sessionType) {
        this.statusFlag[sessionType] = (this.statusFlag[sessionType] & ~0xf) | status;
    }

    /**
     * Saturates at 255 so the count never spills into the has-connected bits.
     */
    private void increaseConnectCount(int sessionType) {
        int count = getConnectCount(sessionType);
        if (count != 255) {
            count++;
            this.statusFlag[sessionType] = (this.statusFlag[sessionType] & ~0xff0) | (count << 4);
        }
    }

    /**
     * Replaces the whole has-connected nibble, so recording HTTP clears an earlier socket flag,
     * and any other type clears both.
     */
    private void setHasConnected(int communicateType, int sessionType) {
        int mask = 0;
        switch (communicateType) {
            case SessionConnector.COMMUNICATING_SOCKET_TYPE /* 262144 */:
                mask = 4096;
                break;
            case SessionConnector.COMMUNICATING_HTTP_TYPE /* 524288 */:
                mask = 8192;
                break;
        }
        this.statusFlag[sessionType] = (this.statusFlag[sessionType] & ~0xf000) | mask;
    }

    /**
     * Entering HTTP mode also stops user behaviour recording.
     */
    private void setCommunicatingType(int mask, int sessionType) {
        this.statusFlag[sessionType] = (this.statusFlag[sessionType] & ~0xc0000) | mask;
        if (getCommunicatingType(sessionType) == SessionConnector.COMMUNICATING_HTTP_TYPE) {
            MiddlewareProxy.getUserBehaviorInstance().stopRecordUserOperation(false);
        }
    }

    /**
     * A mask of 0 clears both tried bits; any other mask is added to the bits already set, so a
     * socket and then an HTTP attempt accumulate 0x30000.
     */
    private void setTriedConnectType(int mask, int sessionType) {
        if (mask == 0) {
            this.statusFlag[sessionType] = this.statusFlag[sessionType] & ~0x30000;
            return;
        }
        int triedConnectMask = this.statusFlag[sessionType] & 0x30000;
        this.statusFlag[sessionType] = (this.statusFlag[sessionType] & ~0x30000) | triedConnectMask | mask;
    }

    /**
     * Stores the status for replay, then calls every registered listener in registration order.
     */
    private void notifyStatusChange(int sessionType, int status) {
        this.lastStatus = status;
        if (this.statusChangeListeners != null) {
            for (CommunicationStatusChangeListener listener : this.statusChangeListeners) {
                listener.onStatusChange(sessionType, status);
            }
        }
    }

    public void notifySendAuthRequest(int sessionType) {
        if (this.authListener != null) {
            this.authListener.sendAuthRequest(sessionType);
        }
    }

    /**
     * Ignores null and duplicate listeners. A new listener gets status 4 or 7 replayed for key 0;
     * any other last status, including the initial -1, triggers a full reconnect with notice 7.
     */
    public void registerStatusChangeListener(CommunicationStatusChangeListener listener) {
        if (listener != null) {
            if (this.statusChangeListeners == null) {
                this.statusChangeListeners = new ArrayList<>();
            }
            if (!this.statusChangeListeners.contains(listener)) {
                this.statusChangeListeners.add(listener);
                Log.e("CommunicationManager", "registerStatusChangeListener and notify last status:" + this.lastStatus);
                switch (this.lastStatus) {
                    case 4:
                    case 7:
                        listener.onStatusChange(0, this.lastStatus);
                        return;
                    default:
                        reConnectAllServer(7);
                        return;
                }
            }
        }
    }

    public void unregisterStatusChangeListener(CommunicationStatusChangeListener listener) {
        if (this.statusChangeListeners != null) {
            this.statusChangeListeners.remove(listener);
        }
    }

    public void registerAuthListener(HangqingAuthListener listener) {
        this.authListener = listener;
    }

    public void unRegisterAuthListener() {
        this.authListener = null;
    }

    public void registerDataSendNotifyListener(CommunicationDataSendNotifyListener listener) {
        this.dataSendNotifyListener = listener;
    }

    public void unregisterDataSendNotifyListener() {
        this.dataSendNotifyListener = null;
    }

    public PackageDeliverer getPackageDeliverer() {
        return this.packageDeliverer;
    }

    public void setPackageDeliverer(PackageDeliverer packageDeliverer) {
        this.packageDeliverer = packageDeliverer;
    }

    /**
     * Puts weituo requests held during the disconnect back at the head of the live weituo queue.
     */
    public void handleAfterTransReLogin() {
        resetRequestAfterReconnect();
    }

    /**
     * Network types 3 to 6 use socket unless the network manager reports -1 for socket-over-wap,
     * in which case HTTP is used; every other type uses socket.
     */
    private void setCommunicatingType(int sessionType) {
        switch (this.currentNetworkType) {
            case 3:
            case 4:
            case 5:
            case 6:
                if (this.hnetworkManager.getWapConnectivityUseSocket() != -1) {
                    setCommunicatingType(SessionConnector.COMMUNICATING_SOCKET_TYPE, sessionType);
                } else {
                    setCommunicatingType(SessionConnector.COMMUNICATING_HTTP_TYPE, sessionType);
                }
                break;
            default:
                setCommunicatingType(SessionConnector.COMMUNICATING_SOCKET_TYPE, sessionType);
                break;
        }
    }

    /**
     * Probes whether sockets work on the current network and records the result. It runs on a
     * background thread that connectNext starts. If a server is reached, sockets are marked usable
     * and key 0 reconnects over socket. If none is reached, sockets are marked unusable over wap.
     */
    public void checkConnectivity() {
        com.evtanix.util.data.List serverList = this.serverManager.getServerList();
        if (serverList == null || serverList.size() <= 0) {
            return;
        }
        int status = 0;
        long currentTime = System.currentTimeMillis();
        // On network types 3 to 6, each server is tried with a plain TCP connect until one
        // succeeds (status 1). On any other type the first non-null server ends the loop with
        // status 2.
        for (int i = 0; i < serverList.size(); i++) {
            ServerInfo serverInfo = (ServerInfo) serverList.get(i);
            if (serverInfo == null) {
                continue;
            }
            if (this.currentNetworkType == 5 || this.currentNetworkType == 4 || this.currentNetworkType == 3 || this.currentNetworkType == 6) {
                // try a plain socket to see whether the wap network allows socket communication
                java.net.Socket socket;
                try {
                    socket = new java.net.Socket(serverInfo.getIP(), serverInfo.getTcpPort());
                    status = 1;
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    continue;
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            status = 2;
            break;
        }
        Log.e("CommunicationManager", "checkConnectivity interval time=" + (System.currentTimeMillis() - currentTime) + ", status=" + status);
        if (this.hnetworkManager != null) {
            switch (status) {
                case 0:
                    this.hnetworkManager.setWapConnectivityUseSocket(false);
                    return;
                case 1:
                    this.hnetworkManager.setWapConnectivityUseSocket(true);
                    this.serverManager.reset(this.currentNetworkType, this.hnetworkManager.getSimOperatorType());
                    closeSessionAndDisconnetToServer();
                    setCommunicatingType(SessionConnector.COMMUNICATING_SOCKET_TYPE, 0);
                    Log.i("sendlog", "Comm checkConnectivity");
                    connectNext(false);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Chooses the HttpConnPool connection type from the network type. Type 0 derives it from the
     * SIM operator, types 3 to 6 map directly, and any other case, including an unknown operator,
     * keeps 4.
     */
    private int getHttpWapType(int networkType) {
        int httpWapType = 4;
        switch (networkType) {
            case 0:
                if (this.hnetworkManager.getSimOperatorType() == 1) {
                    httpWapType = 1;
                } else if (this.hnetworkManager.getSimOperatorType() == 2) {
                    httpWapType = 3;
                } else if (this.hnetworkManager.getSimOperatorType() == 3) {
                    httpWapType = 2;
                }
                break;
            case 3:
            case 4:
                httpWapType = 1;
                break;
            case 5:
                httpWapType = 3;
                break;
            case 6:
                httpWapType = 2;
                break;
        }
        return httpWapType;
    }

    /**
     * Wraps one request into a RequestInfo with page id 65280 and queues it for the session. A
     * background request shows no waiting dialog. Key 0 sends at once when a session exists.
     * Otherwise a user request triggers a reconnect, while auto requests only stay queued. Key 1
     * needs a key-0 session before cbas can connect, and key 2 connects its own server.
     */
    private void _request(int frameid, Vector<Integer> pageids, int reqType, String pszBuffer, byte[] pDataBuffer, int offset, int nDataLength, int nPriority, int pageid, boolean requestInBackground, int pageCount, boolean isAotuRequest, boolean isNeedWaitAck, int sessionType) {
        Log.e("CommunicationManager", "enter into _reques frameid==>" + frameid + " pageid==>" + pageid + " sessionType==>" + sessionType);
        boolean isNeedRefresh = false;
        // Over HTTP, a request for a real-time frame that carries page text goes to the refresh
        // queue and is re-sent by the timer. A stop request, with its empty page list, does not.
        if (getCommunicatingType(sessionType) == SessionConnector.COMMUNICATING_HTTP_TYPE && MiddlewareProxy.getNodeManager() != null && MiddlewareProxy.getNodeManager().IsInRealPageList(frameid) && pszBuffer != null && pszBuffer.indexOf("pageList=\r\n") < 0) {
            isNeedRefresh = true;
        }
        RequestInfo pReq = new RequestInfo();
        pReq.setFrameId(frameid);
        pReq.setComponentPageids(pageids);
        pReq.setPageId(PAGEID_PROTOCOL_EQ);
        int type = reqType != 0 ? reqType : 65536;
        pReq.setType(type);
        pReq.setPriority(nPriority);
        pReq.setAotuRequest(isAotuRequest);
        if (isNeedRefresh) {
            pReq.setNeedTimingRefresh(true);
        }
        pReq.setNeedWaitAck(isNeedWaitAck);
        pReq.setNeedWaitingDialog(!requestInBackground);
        pReq.setPageCount(pageCount);
        if (pszBuffer != null && pszBuffer.length() > 0) {
            // Frames 2601–2699, 2012–2019 and 2205 get the hd info string appended to their text.
            if (isWeituoRequest(frameid)) {
                String hdInfo = MiddlewareProxy.getHdInfo();
                if (hdInfo != null && hdInfo.length() > 0) {
                    pszBuffer = pszBuffer + hdInfo;
                }
            }
            pReq.setAskText(pszBuffer);
            // Text containing klineperiod= marks an append request. New text forgets the old
            // append id, so the next send takes a fresh package id.
            if (pszBuffer.indexOf("klineperiod=") >= 0) {
                pReq.setAppendRequest(true);
                if (!this.fenshiRequestText.equals(pszBuffer)) {
                    this.fenshiRequestText = pszBuffer;
                    this.fenshiAppendPackid = -1;
                }
            }
        }
        // The whole array is stored as the data; nDataLength only decides whether it is kept.
        if (pDataBuffer != null && nDataLength > 0) {
            pReq.setDataBuffer(pDataBuffer);
        }
        switch (sessionType) {
            case 0:
                if (!isNeedRefresh) {
                    addReqToNormalQueue(pReq);
                } else {
                    addReqToRefeshQueue(pReq);
                    if (!isNeedTimingRequest()) {
                        stopTimerTaskClearQueue(false, false, true);
                    }
                }
                if (checkSessionIsExist()) {
                    Log.e("CommunicationManager", "request is send!!! reason: session is connected!!!");
                    sendReqeustInBuffer();
                    break;
                }
                // With no session, a user request moves the pending key-0 requests into the
                // reconnect buffer and reconnects all servers with notice 2. An auto request stays
                // queued without starting a connection.
                if (!isAotuRequest) {
                    Log.e("CommunicationManager", "request is not send!!! reason: session is null, now try to connect");
                    checkNetworkAvalible(new HXNetworkManager.GoNextAfterCheckNet() {
                        @Override
                        public void goNextSuccess(int netType) {
                            CommunicationManager.this.resetDisconnectHQRequestArray();
                            Log.e("CommunicationManager", "equest is not send!!! _request()==goNextSuccess()");
                            CommunicationManager.this.reConnectAllServer(2);
                        }

                        @Override
                        public void goNextFail() {
                            CommunicationManager.this.notifyStatusChange(0, 1);
                        }
                    });
                    break;
                }
                Log.e("CommunicationManager", "auto request, seesion is null, no need to reconnect");
                break;
            case 1: {
                addReqToCbasQueue(pReq);
                if (checkSessionIsExist(1)) {
                    sendReqeustInBuffer(1);
                    break;
                }
                // The cbas server is contacted only after a key-0 session exists and has
                // authenticated; with no key-0 session, the key-0 connection is started first.
                Session session = getSession(0);
                if (session == null) {
                    Log.i("sendlog", "Comm _request connectNext session null");
                    connectNext(false);
                    break;
                }
                if (this.m_bConnectToHangqingServer) {
                    connectCbasServer();
                }
                break;
            }
            case 2:
                addReqToWeiTuoQueue(pReq);
                if (checkSessionIsExist(2)) {
                    sendReqeustInBuffer(2);
                    break;
                }
                // A user weituo request with no session moves the live queue into the reconnect
                // buffer, then connects the weituo server.
                if (!isAotuRequest) {
                    checkNetworkAvalible(new HXNetworkManager.GoNextAfterCheckNet() {
                        @Override
                        public void goNextSuccess(int netType) {
                            CommunicationManager.this.resetDisconnectWTRequestArray();
                            CommunicationManager.this.connectWeituoServer();
                        }

                        @Override
                        public void goNextFail() {
                            CommunicationManager.this.notifyStatusChange(2, 1);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private boolean isWeituoRequest(int frameid) {
        return (frameid >= 2601 && frameid <= 2699) || (frameid >= 2012 && frameid <= 2019) || frameid == 2205;
    }

    /**
     * setSize is needed because Collections.copy requires the destination to be at least as long
     * as the source. clear(true) then empties the normal queue together with the refresh queue and
     * timers.
     */
    private void resetDisconnectHQRequestArray() {
        synchronized (this.m_Array_Request) {
            this.m_Array_Rehangqing_Request.clear();
            this.m_Array_Rehangqing_Request.setSize(this.m_Array_Request.size());
            Collections.copy(this.m_Array_Rehangqing_Request, this.m_Array_Request);
            clear(true);
        }
    }

    /**
     * Copies the live weituo queue into the reconnect buffer, replacing its previous contents, and
     * empties the live queue.
     */
    private void resetDisconnectWTRequestArray() {
        synchronized (this.m_Array_WeiTuo_Request) {
            this.m_Array_Reweituo_Request.clear();
            this.m_Array_Reweituo_Request.setSize(this.m_Array_WeiTuo_Request.size());
            Collections.copy(this.m_Array_Reweituo_Request, this.m_Array_WeiTuo_Request);
            if (this.m_Array_WeiTuo_Request != null) {
                this.m_Array_WeiTuo_Request.removeAllElements();
            }
        }
    }

    private void _request(int frameid, Vector<Integer> pageids, int reqType, String pszBuffer, byte[] pDataBuffer, int offset, int nDataLength, int nPriority, int pageid, boolean requestInBackground, int pageCount, boolean isAotuRequest, boolean isNeedWaitAck) {
        _request(frameid, pageids, reqType, pszBuffer, pDataBuffer, offset, nDataLength, nPriority, pageid, requestInBackground, pageCount, isAotuRequest, isNeedWaitAck, 0);
    }

    /**
     * Before auth, requests go to the reconnect buffer instead of the live queue.
     */
    private void addReqToNormalQueue(RequestInfo pReq) {
        synchronized (this.m_Array_Request) {
            if (!this.m_bConnectToHangqingServer) {
                if (this.m_Array_Rehangqing_Request.size() > RE_REQUEST_MAX_COUNT) {
                    this.m_Array_Rehangqing_Request.removeAllElements();
                }
                this.m_Array_Rehangqing_Request.add(pReq);
            } else {
                if (this.m_Array_Request.size() > MAX_COUNT) {
                    this.m_Array_Request.removeAllElements();
                }
                this.m_Array_Request.add(pReq);
            }
        }
    }

    /**
     * Trims an oversized live queue first, then inserts the held requests at the front so they go
     * out before newer FIFO entries.
     */
    private void resetRequestAfterReconnect() {
        synchronized (this.m_Array_WeiTuo_Request) {
            if (this.m_Array_WeiTuo_Request.size() > MAX_COUNT) {
                this.m_Array_WeiTuo_Request.removeAllElements();
            }
            this.m_Array_WeiTuo_Request.addAll(0, this.m_Array_Reweituo_Request);
            this.m_Array_Reweituo_Request.clear();
        }
    }

    /**
     * Without auth the refresh queue is emptied before the add, so only the newest real-time
     * request remains until auth succeeds.
     */
    private void addReqToRefeshQueue(RequestInfo pReq) {
        synchronized (this.m_Array_Refresh_Request) {
            if (!this.m_bConnectToHangqingServer) {
                this.m_Array_Refresh_Request.removeAllElements();
            }
            if (this.m_Array_Refresh_Request.size() > MAX_COUNT) {
                this.m_Array_Refresh_Request.removeAllElements();
            }
            this.m_Array_Refresh_Request.add(pReq);
        }
    }

    private void addReqToCbasQueue(RequestInfo pReq) {
        synchronized (this.m_Array_Cbas_Request) {
            if (this.m_Array_Cbas_Request.size() > MAX_COUNT) {
                this.m_Array_Cbas_Request.removeAllElements();
            }
            this.m_Array_Cbas_Request.add(pReq);
        }
    }

    /**
     * Without the weituo flag, requests go to the reconnect buffer, which is capped like the key-0
     * one.
     */
    private void addReqToWeiTuoQueue(RequestInfo pReq) {
        synchronized (this.m_Array_WeiTuo_Request) {
            if (!this.m_bConnectToWeiTuoServer) {
                if (this.m_Array_Reweituo_Request.size() > RE_REQUEST_MAX_COUNT) {
                    this.m_Array_Reweituo_Request.removeAllElements();
                }
                this.m_Array_Reweituo_Request.add(pReq);
            } else {
                if (this.m_Array_WeiTuo_Request.size() > MAX_COUNT) {
                    this.m_Array_WeiTuo_Request.removeAllElements();
                }
                this.m_Array_WeiTuo_Request.add(pReq);
            }
        }
    }

    /**
     * Starts the refresh task unless one exists or the refresh queue is empty. Each tick starts a
     * new round from index 0 and sends one entry; the rest of the round is pulled as each send
     * completes. isImediately only decides whether the first tick comes at once or after one
     * interval.
     */
    private void startTimer(boolean isImediately) {
        if (this.m_Array_Refresh_Request.size() <= 0) {
            Log.commLogRecord("startTimer fail, m_Array_Refresh_Request size=" + this.m_Array_Refresh_Request.size(), 'e');
        } else if (this.timingRequestTask == null) {
            if (this.timingRequestTimer == null) {
                this.timingRequestTimer = new Timer();
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
            Date curDate = new Date(System.currentTimeMillis());
            Log.e("CommunicationManager", "************************************************startTimer time=" + formatter.format(curDate));
            this.timingRefreshCount++;
            this.timingRequestTask = new TimerTask() {
                @Override
                public void run() {
                    if (CommunicationManager.this.isNeedTimingRequest()) {
                        CommunicationManager.this.timingRefreshCount++;
                        CommunicationManager.this.refreshQueueIndex = 0;
                        CommunicationManager.this.sendReqeustInBuffer();
                        if (CommunicationManager.this.isNeedRestartTask()) {
                            // At count 50 the task is replaced, so the longer period from
                            // getNextInterval takes effect; the refresh queue is kept.
                            CommunicationManager.this.stopTimerTaskClearQueue(false, false, false);
                            CommunicationManager.this.startTimer(false);
                        }
                    } else {
                        CommunicationManager.this.stopTimerTaskClearQueue(false, false, true);
                    }
                }
            };
            if (isImediately) {
                this.timingRequestTimer.schedule(this.timingRequestTask, 0L, getNextInterval());
            } else {
                int interval = getNextInterval();
                this.timingRequestTimer.schedule(this.timingRequestTask, interval, interval);
            }
        }
    }

    private boolean isNeedRestartTask() {
        return this.timingRefreshCount == 50;
    }

    private boolean isNeedTimingRequest() {
        return true;
    }

    /**
     * startTimer sets the count to 1, and each tick adds 1. The 49th tick reaches 50 and restarts
     * the task, and the restart sets 51. Ticks therefore come every 6 s for about 294 s, then
     * every 30 s until the refresh queue is cleared.
     */
    private int getNextInterval() {
        if (this.timingRefreshCount < 50) {
            return 6000;
        }
        return 30000;
    }

    /**
     * Always stops the refresh task. Clearing the refresh queue also resets timingRefreshCount to
     * 0, and the index timer stops only when isNeedStopIndex is set.
     */
    private synchronized void stopTimerTaskClearQueue(boolean isClearRefreshQueue, boolean isClearIndexBuffer, boolean isNeedStopIndex) {
        stopRefreshTask();
        if (isClearRefreshQueue) {
            this.timingRefreshCount = 0;
            clearRefreshQueue();
        }
        if (isNeedStopIndex) {
            stopIndexTimer(isClearIndexBuffer);
        }
    }

    private void stopRefreshTask() {
        if (this.timingRequestTask != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
            Date curDate = new Date(System.currentTimeMillis());
            Log.e("CommunicationManager", "**************************************stopTimerTask:" + formatter.format(curDate));
            this.timingRequestTask.cancel();
            this.timingRequestTask = null;
        }
    }

    /**
     * Re-sends the saved index-bar request every 6 s after an initial 6 s delay; only one task
     * runs at a time, and nothing starts without a saved request.
     */
    private void startIndexTimer() {
        if (this.mIndexbarRequestBuff != null && this.timingRequestIndexTask == null) {
            if (this.timingRequestIndexTimer == null) {
                this.timingRequestIndexTimer = new Timer();
            }
            this.timingRequestIndexTask = new TimerTask() {
                @Override
                public void run() {
                    CommunicationManager.this.sendRequest(CommunicationManager.this.mIndexbarRequestBuff, false, 0);
                }
            };
            this.timingRequestIndexTimer.schedule(this.timingRequestIndexTask, 6000L, 6000L);
        }
    }

    /**
     * Cancels the index task; the saved request is kept for a later restart unless
     * isClearIndexBuffer is set.
     */
    private void stopIndexTimer(boolean isClearIndexBuffer) {
        if (this.timingRequestIndexTask != null) {
            this.timingRequestIndexTask.cancel();
            this.timingRequestIndexTask = null;
        }
        if (isClearIndexBuffer && this.mIndexbarRequestBuff != null) {
            this.mIndexbarRequestBuff = null;
        }
    }

    /**
     * Replaces the list object itself, so the caller's list becomes the one that sendRequest and
     * clearPackageIds modify.
     */
    public void setPackageIds(ArrayList<Integer> packageIds) {
        this.packageIds = packageIds;
    }

    public ArrayList<Integer> getPackageIds() {
        return this.packageIds;
    }

    public int getFenshiPackid() {
        return this.fenshiAppendPackid;
    }

    public void setFenshiPackid(int fenshiPackid) {
        this.fenshiAppendPackid = fenshiPackid;
    }

    /**
     * Returns null when no session is open for the key, which send paths treat as a dropped
     * connection.
     */
    public Session getSession(int sessionType) {
        return this.sessionsMap.get(sessionType);
    }

    public Session getSession() {
        return this.sessionsMap.get(0);
    }

    public void delSession(int sessionType) {
        this.sessionsMap.remove(Integer.valueOf(sessionType));
    }

    public String getCbasOpenSessionId() {
        return this.cbasOpenSessionId;
    }

    public void setCbasOpenSessionId(String cbasOpenSessionId) {
        this.cbasOpenSessionId = cbasOpenSessionId;
    }

    /**
     * One buffered page request for the current frame, as used by addRequestToBuffer, requestFlush
     * and RequestTextBuilder.
     */
    class RequestStruct {
        int frameid;
        int instanceid;
        int pageid;
        String requestText;

        public RequestStruct(int frameid, int pageid, int instanceid, String requestText) {
            this.frameid = frameid;
            this.pageid = pageid;
            this.instanceid = instanceid;
            this.requestText = requestText;
        }
    }

    /**
     * Called with a session key when that session needs its auth request sent.
     */
    public interface HangqingAuthListener {
        void sendAuthRequest(int i);
    }

    /**
     * Constants for the statusFlag layout: status values for the low nibble, masks for each field,
     * and the transport and tried values as they sit in the word. CONNECTION_COUNT_MARK (0xff0),
     * HAS_CONNECTED_MARK (0xf000) and HTTP_SOCKET_HAS_TRIED_MARK (0x30000) match the literals used
     * by the accessors above.
     */
    public class SessionConnector {
        public static final int COMMUNICATING_HTTP_TYPE = 524288;
        public static final int COMMUNICATING_SOCKET_TYPE = 262144;
        public static final int COMMUNICATING_TYPE_MARK = 786432;
        public static final int CONNECTION_COUNT_MARK = 4080;
        public static final int CONNECTION_STATUS_CONNECTED = 3;
        public static final int CONNECTION_STATUS_CONNECTING = 2;
        public static final int CONNECTION_STATUS_DISCONNECT = 1;
        public static final int CONNECTION_STATUS_DISCONNECTING = 4;
        public static final int CONNECTION_STATUS_MARK = 15;
        public static final int HAS_CONNECTED_MARK = 61440;
        public static final int HAS_CONNECTED_NO = 0;
        public static final int HAS_HTTP_CONNECTED_YES = 8192;
        public static final int HAS_SOCKET_CONNECTED_YES = 4096;
        public static final int HAS_SOCKET_HTTP_CONNECTED_YES = 12288;
        public static final int HTTP_HAS_TRIED = 131072;
        public static final int HTTP_SOCKET_ALL_NOT_TRIED = 0;
        public static final int HTTP_SOCKET_ALL_TRIED = 196608;
        public static final int HTTP_SOCKET_HAS_TRIED_MARK = 196608;
        public static final int SOCKET_CAN_COMMUNICATE_MARK = 15728640;
        public static final int SOCKET_CAN_COMMUNICATE_TYPE = 1048576;
        public static final int SOCKET_CAN_NOT_COMMUNICATE_TYPE = 2097152;
        public static final int SOCKET_HAS_TRIED = 65536;
        public static final int STATUS_INVALID = -1;
    }
}
