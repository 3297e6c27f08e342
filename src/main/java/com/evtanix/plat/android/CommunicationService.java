/*
 * Long-lived service that owns the client's server connections. onCreate builds a
 * CommunicationManager, an AMConnectionManager around it and a started package deliverer, then
 * links hangqingAuthManager, loads server config, connects and registers a connectivity receiver.
 * Most public methods then forward to communicationManager or hangqingAuthManager. The running
 * instance is kept in a static field for global access. The service also records started and
 * stopped activities by name. When the "Hexin" activity starts or stops with no other activity
 * started, it switches the app phase between foreground and background and notifies the
 * middleware, and on going to background it stops real-time data.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.service.PushService;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.app.PingSpeedRecordMode;
import com.evtanix.app.UserInfo;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.common.net.ServerManager;
import com.evtanix.exception.handler.ExceptionHandler;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.session.AMConnectionManager;
import com.evtanix.middleware.session.AuthNetWorkClientTask;
import com.evtanix.middleware.session.AuthProcessListener;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.middleware.session.CommunicationStatusChangeListener;
import com.evtanix.middleware.session.HangqingAuthManager;
import com.evtanix.middleware.session.PackageDeliverer;
import com.evtanix.middleware.session.Session;
import com.evtanix.middleware.session.SimplePackageDeliverer;
import com.evtanix.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class CommunicationService extends Service {

	private AMConnectionManager amConnectionManager;
	private CommunicationManager communicationManager;
	private HangqingAuthManager hangqingAuthManager;
	private UserBehaviorAnalysis userBehaviorAnalysis;
	private ConnectionChangeReceiver networkStateChangeReceiver;

	private PushService pushService;
	private ArrayList<ActivityStatePair> activityStateList;

	public static final String WEBVIEW_ACTIVITY = "WebViewActivity";
	/**
	 * Starts as background; only activityStateChangeNotify (through the "Hexin" activity) and
	 * setAppPhaseStatus change it.
	 */
	private int appPhase = AppPhaseStatus.PHASE_RUNNING_BACKGROUND;

	/**
	 * Set in onCreate and cleared in onDestroy, so getCommunicationService returns null whenever
	 * no instance is alive.
	 */
	private static CommunicationService communicationService;
	/**
	 * Status values passed to activityStateChangeNotify and stored in
	 * ActivityStatePair.activityState.
	 */
	public static final int ACTIVITY_START = 1;
	public static final int ACTIVITY_STOP = 2;
	public static final String TAG = "CommunicationService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service
		// unless new start requests are pending.
		return START_NOT_STICKY;
	}

	public int getAppPhaseStatus() {
		return appPhase;
	}

	public void setAppPhaseStatus(int appPhase) {
		this.appPhase = appPhase;
	}

	public void startSpeedRecordTask() {
		PingSpeedRecordMode psrm = PingSpeedRecordMode.getInstance();
		psrm.startSpeedRecordTask(getApplicationContext());
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Published before any manager is built, so code reached from the rest of onCreate already
		// sees this instance through getCommunicationService.
		communicationService = this;
		QueueManagement.init();

		// 创建连接管理器，进入开始连接服务器等相关操作
		if (null == communicationManager) {
			communicationManager = new CommunicationManager();
		}
		amConnectionManager = new AMConnectionManager(this, communicationManager);

		// The deliverer sends through amConnectionManager and is started before being attached, so
		// communicationManager has a running deliverer before initConnect runs.
		PackageDeliverer pd = new SimplePackageDeliverer(amConnectionManager);
		pd.startWorkThread();
		communicationManager.setPackageDeliverer(pd);


		hangqingAuthManager = new HangqingAuthManager(this);

		HXNetworkManager hnetworkManager = new HXNetworkManager(this);
		hnetworkManager.setAmConnectionManager(amConnectionManager);
		// Must follow the construction of both managers above, since it hands communicationManager
		// to hangqingAuthManager.
		communicationService.startAuth();
		// initResource runs before initConnect, giving it the loaded ServerManager and the network
		// manager that also holds amConnectionManager.
		communicationManager.initResource(getServerManager(hnetworkManager
				.getNetworkType(), hnetworkManager.getSimOperatorType()),
				hnetworkManager);

		communicationManager.initConnect();
		registerConnectionChangeReceiver();
		// Starts the self-reposting heartbeat; onDestroy removes it.
		handler.post(heartbeatTask);
		initLocalService(); //初始化本地服务
	}

	private void initLocalService() {
		registerExceptionHandler(); //记录崩溃信息
	}

	private void registerExceptionHandler(){
		ExceptionHandler.register(getBaseContext());
	}

	private void initPushService() {
		pushService = PushService.getInstance();
		pushService.init(CommunicationService.this); //推送服务
	}

	private void startUserBehaviorAnalysis() {
		userBehaviorAnalysis = new UserBehaviorAnalysis();
		userBehaviorAnalysis.open(getApplicationContext());
	}

	/**
	 * Created lazily on the first request, opening recording against the application context.
	 */
	public UserBehaviorAnalysis getUserBehaviorAnalysis() {
		if (userBehaviorAnalysis == null) {
			startUserBehaviorAnalysis();
		}

		return userBehaviorAnalysis;
	}

	public void startAuth() {
		hangqingAuthManager.setCommunicationManager(communicationManager);
	}

	public void removeAuthProcessListener() {
		if (hangqingAuthManager != null) {
			hangqingAuthManager.removeAuthProcessListener();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind gets a new Binder, but every one returns this same service instance.
		return new CommunicationServiceBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");

		// Undoes what onCreate set up: the network receiver, the connection manager and the
		// heartbeat. Methods that forward to communicationManager must not be called after this.
		if (networkStateChangeReceiver != null) {
			unregisterNetworkChangeReceiver();
		}

		//将连接的service关闭
		if (null != amConnectionManager) {
			amConnectionManager.close();
			amConnectionManager = null;
		}

		if (null != communicationManager){
			communicationManager = null;
		}

		if(userBehaviorAnalysis != null) {
			userBehaviorAnalysis.stopRecordUserOperation(true);
		}

		// Without this the heartbeat would keep reposting on the handler after the service is
		// gone.
		handler.removeCallbacks(heartbeatTask);
		communicationService = null;
	}

	public void notifyCurrentActivity(Activity ac) {
		if (amConnectionManager != null) {
			amConnectionManager.notifyCurrentActivity(ac); //通知上下文
		}
	}

	public class CommunicationServiceBinder extends Binder {
		public CommunicationService getService() {
			return CommunicationService.this;
		}
	}

	public void registerStatusChangeListener(CommunicationStatusChangeListener statuschangelistener) {
		if (communicationManager != null) {
			communicationManager.registerStatusChangeListener(statuschangelistener); //注册状态监听
		}
	}

	public void unregisterStatusChangeListener(
			CommunicationStatusChangeListener statuschangelistener) {
		if (communicationManager != null) {
			communicationManager
			.unregisterStatusChangeListener(statuschangelistener);
		}
	}

	private void registerConnectionChangeReceiver() {
		IntentFilter mNetworkStateFilter = new IntentFilter();
		mNetworkStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		networkStateChangeReceiver = new ConnectionChangeReceiver();
		registerReceiver(networkStateChangeReceiver, mNetworkStateFilter);
	}

	private void unregisterNetworkChangeReceiver() {
		if (networkStateChangeReceiver != null) {
			unregisterReceiver(networkStateChangeReceiver);
		}
	}

	public void onNetworkConnected(int connectedNetworkType) {
		communicationManager.onNetworkConnected(connectedNetworkType);
	}

	public void onNetWorkDisConnedted(int netWorkType) {
		communicationManager.onNetWorkDisConnedted(netWorkType);
	}

	public int saveNetworkInfo(int networkType, NetworkInfo networkInfo) {
		return communicationManager.getHnetworkManager().saveNetworkInfo(
				networkType, networkInfo);
	}

	/**
	 * Created during construction on the thread that builds the service, so it posts to that
	 * thread's looper, which for a service is the main thread.
	 */
	private Handler handler = new Handler();

	public void addRequestToBuffer(int frameId, int pageId, int instanceId, String requestText, int seesionType) {
		communicationManager.addRequestToBuffer(frameId, pageId, instanceId, requestText, seesionType);
	}

	// 每10秒重新投递自身，不做其他处理
	private Runnable heartbeatTask = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(heartbeatTask, 10000L);
		}
	};

	public void requestFlush(boolean isRequestFlushInBackground){
		communicationManager.requestFlush(isRequestFlushInBackground);
	}

	public void request(int frameid, int pageid, int instanceid, int requestType, String requestText, boolean requestInBackground, boolean isAutoRequest) {
		// This overload forwards requestInBackground and isAutoRequest as false and session type
		// 0, whatever the caller passed.
		communicationManager.request(frameid, pageid, instanceid, requestType, requestText, false, false, 0);
	}

	public void request(int frameid, int pageid, int instanceid, int reqType, String requestText, boolean requestInBackground, boolean isAutoRequest, int sessionType) {
		communicationManager.request(frameid, pageid, instanceid, reqType, requestText, requestInBackground, isAutoRequest, sessionType);
	}

	public void request(int frameid, int pageid, int requestType, byte[] buffer, int offset, int bufLength, boolean requestInBackground, boolean isAutoRequest, boolean isNeedWaitAck) {
		communicationManager.request(frameid, pageid, requestType, buffer, offset, bufLength, requestInBackground, isAutoRequest, isNeedWaitAck);
	}

	public void request(int frameid, int pageid, int requestType, byte[] buffer, int offset, int bufLength, boolean requestInBackground, boolean isAutoRequest, boolean isNeedWaitAck, int sessionType){
		communicationManager.request(frameid, pageid, requestType, buffer, offset, bufLength, requestInBackground, isAutoRequest, isNeedWaitAck, sessionType);
	}

	public void requestStopRealTimeData() {
		communicationManager.requestStopRealTimeData();
	}

	public void requestStopRealTimeData(EQPageNode currentPageNode) {
		communicationManager.requestStopRealTimeData(currentPageNode);
	}

	public void requestStopRealTimeData(int frameid) {
		communicationManager.requestStopRealTimeData(frameid);
	}

	public void requestChangeBackForGround(boolean isGoBackGround) {
		communicationManager.requestChangeBackForGround(isGoBackGround);
	}

	public void requestInBackGround(int frameid, int pageid, int instanceId, int reqType, String pszBuffer) {
		// Defaults isNeedWaitAck to true.
		communicationManager.requestInBackGround(frameid, pageid, instanceId, reqType, pszBuffer, true);
	}

	public void requestInBackGround(int frameid, int pageid, int instanceId, int reqType, String pszBuffer, boolean isNeedWaitAck) {
		communicationManager.requestInBackGround(frameid, pageid, instanceId, reqType, pszBuffer, isNeedWaitAck);
	}

	/**清空所有会话的请求页面列表
	 *
	 */
	public void clearRequestPageList() {
		// Clears each session type listed in Session.SESSION_SERVERS in turn.
		int sessionServersLen = Session.SESSION_SERVERS.length;
		for (int i = 0; i < sessionServersLen; i++) {
			int sessionType = Session.SESSION_SERVERS[i];
			communicationManager.clearRequestPageList(sessionType);
		}
	}

	public void clearRequestPageList(int pageId, int sessionType) {
		communicationManager.clearRequestPageList(pageId, -1, sessionType);
	}

	public void handleAfterTransReLogin() {
		communicationManager.handleAfterTransReLogin();
	}

	public boolean isConnectToServer() {
		return communicationManager.isConnectToServer();
	}

	public CommunicationManager getCommunicationManager() {
		return communicationManager;
	}

	public static CommunicationService getCommunicationService() {
		return communicationService;
	}

	public String getServerIp() {
		return communicationManager.getConnectIp();
	}

	public String getNetworkInfo() {
		// The manager appends its description into the buffer, which is returned as a string.
		StringBuffer buf = new StringBuffer();
		communicationManager.getNetworkInfo(buf);
		return buf.toString();
	}

	public UserInfo getUserInfo() {
		return hangqingAuthManager.getUserInfo();
	}

	public String getAppConfig() {
		return hangqingAuthManager.getAppConfig();
	}

	/**
	 * Last reported status of one activity, keyed by name; either ACTIVITY_START or ACTIVITY_STOP.
	 */
	public class ActivityStatePair {
		String activityName;
		int activityState;
	}

	public void activityStateChangeNotify(String activityName, int status) {
		if (activityName == null || activityName.length() <= 0)
			return;

		// Set only when a "Hexin" event changed the app phase; such an event is then not recorded
		// in activityStateList, while every other event is.
		boolean isBackGround = false;
		if(activityStateList == null){
			activityStateList = new ArrayList<ActivityStatePair>();
		}
		//如果是Hexin的启动事件发生
		if(activityName.equals("Hexin") == true){
			if(status == ACTIVITY_START){
				// If any other recorded activity is still started, the app never left the
				// foreground, so no phase change is sent. For example, with {"WebViewActivity",
				// ACTIVITY_START} in the list, hasOneActivity returns true and the Hexin start is
				// only recorded.
				if(hasOneActivity(ACTIVITY_START) == false){
					setAppPhaseStatus(AppPhaseStatus.PHASE_RUNNING_FORGROUND);
					MiddlewareProxy.requestChangeBackForGround(false);
					isBackGround = true;
				}
			}else if(status == ACTIVITY_STOP){
				// Moves to background only when no other activity is recorded as started. The
				// phase is set before the middleware is told, and real-time data is stopped last.
				if(hasOneActivity(ACTIVITY_START) == false){
					setAppPhaseStatus(AppPhaseStatus.PHASE_RUNNING_BACKGROUND);//切到后台处理
					MiddlewareProxy.requestChangeBackForGround(true);
					isBackGround = true;
					MiddlewareProxy.requestStopRealTimeData();//退到后台Stop
				}
			}
		}

		// Updates the existing entry for this name in place or appends a new one, so the list
		// holds at most one entry per name.
		if (isBackGround == false) {
			//跟随的不是hexin发生的状态
			boolean isExist = false;
			Iterator<ActivityStatePair> it = activityStateList.iterator();
			while(it.hasNext()){
				ActivityStatePair state = it.next();
				if(state != null && state.activityName != null && state.activityName.equals(activityName)){
					//设置当前的状态
					state.activityState = status;
					isExist = true;
					break;
				}
			}
			//如果状态信息不存在，则需要插入
			if(isExist == false){
				ActivityStatePair activityState = new ActivityStatePair();
				activityState.activityName = activityName;
				activityState.activityState = status;
				activityStateList.add(activityState);
			}
		}
	}

	/**
	 * Returns true if any recorded activity other than "Hexin" has the given status; null entries
	 * are skipped. activityStateList must exist, which activityStateChangeNotify ensures before
	 * calling.
	 */
	private boolean hasOneActivity(int status){
		boolean bRet = false;
		Iterator<ActivityStatePair> it = activityStateList.iterator();
		while(it.hasNext()){
			ActivityStatePair state = it.next();
			if(state != null && state.activityState == status){
				if("Hexin".equals(state.activityName)==false){
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}

	/**
	 * Values held in appPhase; isAppExit treats EXITING and EXITED as exited.
	 */
	public class AppPhaseStatus {
		public static final int PHASE_STARTING = 1;
		public static final int PHASE_RUNNING_FORGROUND = 2;
		public static final int PHASE_RUNNING_BACKGROUND = 3;
		public static final int PHASE_EXITING = 4;
		public static final int PHASE_EXITED = 5;
	}

	public boolean isAppExit(){
		if(appPhase == AppPhaseStatus.PHASE_EXITED || appPhase == AppPhaseStatus.PHASE_EXITING){
			return true;
		}else{
			return false;
		}
	}
	public void refreshPassport() {
		hangqingAuthManager.refreshPassport();
	}
	public void submitAuthNetWorkClientTask(AuthNetWorkClientTask task) {
		hangqingAuthManager.addNetWorkClientTask(task);
	}

	public void setAuthProcessListener(AuthProcessListener l){
		hangqingAuthManager.setAuthProcessListener(l);
	}

	public void reconnect() {
		// Disconnects first, then asks to reconnect all servers.
		communicationManager.disconnect(true);
		communicationManager.reConnectAllServer(7);
	}

	public ServerManager getServerManager(int networkType, int operatorType) {

		ServerManager serverManager = new ServerManager();
		// Any Throwable from loadConfig is printed and swallowed, so a ServerManager is returned
		// even when the config failed to load.
		try {
			serverManager.loadConfig(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return serverManager;
	}

}
