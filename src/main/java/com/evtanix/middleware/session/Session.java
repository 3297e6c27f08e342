/*
 * Base class for a network session of one type: it holds the address, port, status and data-status
 * fields and passes each status change to the registered listeners together with the session type.
 * Subclasses supply openSession, send, backgroundSend and closeSession. A one-shot connection
 * timer is started with startConnTimer and cancelled with stopConnTimer; if it is not cancelled
 * within SESSION_CONNTIME milliseconds, it reports SESSION_STATUS_CONNECTION_TIMEOUT to the status
 * listener. setTTL sets the two networkaddress cache properties to zero for the whole process.
 */
package com.evtanix.middleware.session;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 会话基类
 * 用于为session执行业务逻辑
 * 
 */
public abstract class Session {
    
    /**
     * session status connecting.
     */
    public static final int SESSION_STATUS_CONNECTING = 1;

    /**
     * session status parsing DNS.
     */
    public static final int SESSION_STATUS_CONNECTING_PARSE_DNS = 2;

    /**
     * session status opening socket.
     */
    public static final int SESSION_STATUS_CONNECTING_OPEN_SOCKET = 3;

    /**
     * SOCKET_STATUS_CONNECTED.
     */
    public static final int SOCKET_STATUS_CONNECTED = 4;
    
    /**
     * HTTP_STATUS_CONNECTED.
     */
    public static final int HTTP_STATUS_CONNECTED = 5;

    /**
     * session status disconnecting.
     */
    public static final int SESSION_STATUS_DISCONNECTING = 6;

    /**
     * session status disconnected.
     */
    public static final int SESSION_STATUS_DISCONNECTED = 7;
    
    /**
     * SESSION_STATUS_CONNECT_FAIL.
     */
    public static final int SESSION_STATUS_CONNECT_FAIL = 8;

    /**
     * SESSION_STATUS_CONNECTION_CANCELED.
     */
    public static final int SESSION_STATUS_CONNECTION_CANCELED = 9;
	
    /**
     * SESSION_STATUS_CONNECTION_TIMEOUT.
     */
    public static final int SESSION_STATUS_CONNECTION_TIMEOUT = 10;

    /**
     * SESSION_STATUS_RECONNECT.
     */
    public static final int SESSION_STATUS_RECONNECT = 11;

    public static final char PACKET_FLAG = 0xfd;
    
    /**
     * PACKET_LENGTH_FLAG.
     */
    public static final char PACKET_LENGTH_FLAG = '0';
    
    /**
     * PACKET_LENGTH_NUM.
     */
    public static final int PACKET_LENGTH_NUM = 8;

    /**
     * PACKET_FLAG_NUM.
     */
    public static final int PACKET_FLAG_NUM = 4;
    
    /**
     * PACKET_HEAD_LENGTH.
     */
    public static final int PACKET_HEAD_LENGTH = 13;
    
    /**
     * PACKET_HEAD_OLD
     */
    public static final char PACKET_HEAD_OLD = 0;

    /**
     * DATA_HEAD_LENGTH_POS.
     */
    public static final int DATA_HEAD_LENGTH_POS = 12;
    
    /**
	 * DATA_HEAD_LENGTH.
	 */
	public static final int DATA_HEAD_LENGTH = 24;
    
    /**
     * SESSION_TYPE_HANGQING.
     */
    public static final int SESSION_TYPE_HANGQING = 0;
    
    /**
     * SESSION_TYPE_CBAS.
     */
    public static final int SESSION_TYPE_CBAS = 1;
    
    /**
     * SESSION_TYPE_WEITUO.
     */
    public static final int SESSION_TYPE_WEITUO = 2;
    
    /**
     * SESSION_CONNTIME
     */
    public static final int SESSION_CONNTIME = 5000;
    
	/**
	 * Holds the values of SESSION_TYPE_HANGQING and SESSION_TYPE_WEITUO; the array is public and
	 * not final, so other code can replace it or change its elements.
	 */
	public static int[] SESSION_SERVERS = new int[]{0,2};
    
    /**
     * sessionType.
     */
    private int sessionType = 0;
    
    /**
     * sessionStatus.
     */
    protected int sessionStatus;
    
    /**
     * lastPackage.
     */
    protected byte[] lastPackage;
    
    /**
     * sessionDataListener.
     */
    protected SessionDataHandler sessionDataListener;
    
    /**
     * Notified by setSessionStatus and by ConnTask; while it is null, status changes are stored
     * without any notice.
     */
    protected SessionStatusListener sessionStatusListener;
    
    /**
     * dataStatus.
     */
    protected int dataStatus;
    
    /**
     * 发送流量.
     */
    protected int sendTotalDataUsage = 0;
    
    /**
     * 接收流量.
     */
    protected int receiveTotalDataUsage = 0;
    
    /**
     * connectedIP.
     */
    private String connectedIP;
    
    /**
     * usedIP.
     */
    private String usedIP;
    
    /**
     * 服务器类型
     */
    private int serverAddressType;
    
	/**
	 * allSendTrafficKB
	 */
	protected int allSendTrafficKB;
    
    /**
     * port.
     */
    private int port;
    
    /**
     * Created once per session in the constructor and reused by every startConnTimer call.
     */
    protected Timer connTimer;
    
    /**
     * Holds only the task started most recently; stopConnTimer cancels that one and clears the
     * field.
     */
    protected TimerTask connTask;
    
    public Session(int sessionType_a) {
        sessionType = sessionType_a;
        // New sessions begin as disconnected; the field is written directly and no listener is set
        // yet, so nobody is told.
        sessionStatus = SESSION_STATUS_DISCONNECTED;
        connTimer = new Timer();
    }
    
    public String getConnectedIP() {
        return connectedIP;
    }

    public void setConnectedIP(String connectedIP_a) {
        connectedIP = connectedIP_a;
    }
    
    public String getUsedIP() {
        return usedIP;
    }

    public void setUsedIP(String userdIP_a) {
        usedIP = userdIP_a;
    }
    
    public int getPort() {
        return port;
    }

    public void setPort(int port_a) {
        port = port_a;
    }
    
    public int getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(int sessionStatus_a) {
    	sessionStatus = sessionStatus_a;
    	// The status is stored before the listener is called, so getSessionStatus already returns
    	// the new value inside the callback.
    	if (sessionStatusListener != null) {
			
    		sessionStatusListener.sessionStatusChanged(getSessionType(), sessionStatus_a);
			
		}
    }
    
    public int getDataStatus() {
		return dataStatus;
	}
    
    public void setDataStatus(int dataStatus_a) {
    	// Unlike setSessionStatus, the listener is called before the field is updated, so
    	// getDataStatus still returns the previous value inside the callback.
    	if (sessionDataListener != null) {
			sessionDataListener.dataStatusChange(getSessionType(), dataStatus_a);
		}
    	dataStatus = dataStatus_a;
    }

    public abstract void openSession(boolean reconnect);

    public abstract void send(byte[] data,boolean isPush, int predict_id, int packageid);

    public void onAuthSuccess() {
    }

    public abstract void closeSession();

    public SessionDataHandler getSessionDataListener() {
        return sessionDataListener;
    }

    public void setSessionDataListener(SessionDataHandler sessionDataListener) {
        this.sessionDataListener = sessionDataListener;
    }
    
    public void setSessionStatusListener(SessionStatusListener sessionStatusListener) {
		this.sessionStatusListener = sessionStatusListener;
	}
    
    /**
     * Runs on connTimer's thread; it only notifies the status listener and does not change
     * sessionStatus itself.
     */
    class ConnTask extends TimerTask {
        
        public void run() {
        	if (sessionStatusListener != null) {

        		sessionStatusListener.sessionStatusChanged(getSessionType(),SESSION_STATUS_CONNECTION_TIMEOUT);

			}
        }
    }

    public void startConnTimer() {
    	connTask = new ConnTask();
		// One-shot delay of SESSION_CONNTIME (5000 ms); if stopConnTimer is not called before
		// then, ConnTask reports the timeout.
		connTimer.schedule(connTask, SESSION_CONNTIME);
    }
    
    public void stopConnTimer(){
    	if(connTask != null){
    		// Cancelling a task that has already run has no effect; the Timer itself stays alive
    		// for later startConnTimer calls.
    		connTask.cancel();
    		connTask = null;
    	}
    }
    
    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType_a) {
        sessionType = sessionType_a;
    }
    
    public int getAllSendTrafficKB() {
        return allSendTrafficKB;
    }

	/**
	 * 发送心跳
	 * @param data
	 */
	public abstract void backgroundSend(byte[] data) ;
    
    /**
     * 设置服务器地址类型.
     */
    public void setServerAddressType(int type) {
    	serverAddressType = type;
    }
	/**
	 * 获取服务器地址类型.
	 * @return
	 */
	public int getServerAddressType() {
		return serverAddressType;
	}
	
    /**
     * 获取socket打开异常类型
     *
     */
    protected int getOpenSessionExceptionType(int exception_type){
    	int exceptionType = exception_type;
    	// If the failure happens while the status is SESSION_STATUS_CONNECTING_PARSE_DNS, the
    	// passed type is replaced with 4; in every other status it is returned unchanged.
    	if (Session.SESSION_STATUS_CONNECTING_PARSE_DNS == getSessionStatus()) {//解析路由服务器域名异常
    		exceptionType = 4;
		}
		return exceptionType;
    	
    }

	
    /**
     * 设置DNS超时，避免一直使用缓存
     */
    protected void setTTL(){
		// The null check comes first so that equals is never called on a missing property. Each
		// property is written only when it is absent or not already "0", and the change applies to
		// the whole process, not just this session.
		if (System.getProperty("networkaddress.cache.ttl") == null || !System.getProperty("networkaddress.cache.ttl").equals("0")) {
			System.setProperty("networkaddress.cache.ttl", "0");
		}
		if (System.getProperty("networkaddress.cache.negative.ttl") == null || !System.getProperty("networkaddress.cache.negative.ttl").equals("0")) {
			System.setProperty("networkaddress.cache.negative.ttl", "0");
		}
    }
}
