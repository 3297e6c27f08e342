/*
 * Application subclass that exposes itself through a static field set in onCreate. It holds state
 * shared across pages: the last page id and node, market list state, stock info for curve and
 * sector pages, and two sync timestamps. It also drives the trading timeout in two ways. An
 * AlarmManager alarm broadcasts to QuitWeiTuoReceiver. A Timer task sends a quit request and sets
 * a flag, which logoutWT later uses to leave trading pages. All of this state is plain fields, so
 * it lasts only as long as the process.
 */
package com.evtanix.plat.android;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.android.weituo.component.ListStateStruct;
import com.evtanix.app.QuitWeiTuoReceiver;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.config.SPConfig;

import java.util.Timer;
import java.util.TimerTask;

public class HexinApplication extends Application {
	
	/**
	 * Null until onCreate runs.
	 */
	public static HexinApplication hexinApplication = null;

	private boolean isFromRemoteApp = false;
	
	public void setFromRemoteApp(boolean isfromRemoteApp){this.isFromRemoteApp = isfromRemoteApp; }
	
	public boolean isFromRemoteApp(){return isFromRemoteApp;}
	
	public int getLastPageId() {
		return lastPageId;
	}

	public void setLastPageId(int lastPageId) {
		this.lastPageId = lastPageId;
	}

	public AlarmManager getWeituoAlarm() {
		return weituoAlarm;
	}
	
	public void setWeituoAlarm(int time){
		Intent weiTuoTimeOutIntent = new Intent(this, QuitWeiTuoReceiver.class);
		// Both alarm methods build the same intent with request code 0, so they share one
		// PendingIntent, and a new set replaces the pending alarm.
		PendingIntent pweiTuoTimeOutIntent = PendingIntent.getBroadcast(this, 0, weiTuoTimeOutIntent, 0);
		if(time>0)
		{
			weituoAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			// time is in minutes: 5 gives 5*1000*60 = 300000 ms from now.
			weituoAlarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+time*1000*60, pweiTuoTimeOutIntent);
		}else if(null != weituoAlarm){
			weituoAlarm.cancel(pweiTuoTimeOutIntent);
			weituoAlarm = null;
		}
	}

	public void setNewWeituoAlarm(){
		Intent weiTuoTimeOutIntent = new Intent(this, QuitWeiTuoReceiver.class);
		PendingIntent pweiTuoTimeOutIntent = PendingIntent.getBroadcast(this, 0, weiTuoTimeOutIntent, 0);

		weituoAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Fires 500 ms from now, so the receiver runs almost at once.
		weituoAlarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+500, pweiTuoTimeOutIntent);

	}

	private AlarmManager weituoAlarm = null;

	/**
	 * -1 until a page id is stored.
	 */
	private int lastPageId = -1;

	/**
	 * 保存市场列表的状态
	 */
	private ListStateStruct marketListState = null;

	/**
	 * 上一个页面的节点
	 */
	private EQPageNode lastPageNode = null;
	
	public ListStateStruct getMarketListState() {
		return marketListState;
	}

	public void setMarketListState(ListStateStruct marketListState) {
		this.marketListState = marketListState;
	}
	
	/**
	 * 获取上一个页面的节点
	 * @return 上一个页面的节点
	 */
	public EQPageNode getLastPageNode() {
		return lastPageNode;
	}
	
	/**
	 * 保存上一个页面的节点
	 * @param eqPageNode
	 */
	public void setLastPageNode(EQPageNode eqPageNode) {
		this.lastPageNode = eqPageNode;
	}

	/**
	 * 分时、K线等曲线界面使用的股票信息
	 */
	private EQBasicStockInfo CurveStockInfo;

	/**
	 * 获取股票信息
	 * 
	 * @return
	 */
	public EQBasicStockInfo getCurveStockInfo() {
		return CurveStockInfo;
	}

	/**
	 * 设置股票信息
	 * 
	 * @param curveStockInfo
	 */
	public void setCurveStockInfo(EQBasicStockInfo curveStockInfo) {
		CurveStockInfo = curveStockInfo;
	}

	// 板块个股的股票信息
	private EQBasicStockInfo bankuaiGeGuStockInfo = null;

	/**
	 * 获取板块股票信息
	 * 
	 * @return
	 */
	public EQBasicStockInfo getBankuaiGeGuStockInfo() {
		return bankuaiGeGuStockInfo;
	}

	/**
	 * 设置板块股票信息
	 * 
	 * @param curveStockInfo
	 */
	public void setBankuaiGeGuStockInfo(EQBasicStockInfo curveStockInfo) {
		this.bankuaiGeGuStockInfo = curveStockInfo;
	}



	private long synMyTechLastSynTime = 0;

	private long syncPcSelfcodeLastSynTime = 0;
	
	public long getSynMyTechLastSynTime() {
		return synMyTechLastSynTime;
	}

	public void setSynMyTechLastSynTime(long synMyTechLastSynTime) {
		this.synMyTechLastSynTime = synMyTechLastSynTime;
	}

	public long getSyncPcSelfcodeLastSynTime() {
		return syncPcSelfcodeLastSynTime;
	}

	public void setSyncPcSelfcodeLastSynTime(long syncPcSelfcodeLastSynTime) {
		this.syncPcSelfcodeLastSynTime = syncPcSelfcodeLastSynTime;
	}

	private Timer wtTimer = null;
	private boolean isNeedToOutOfWT = false;

	/**
	 * 开启标识，用于退出交易的倒计时
	 */
	public void startWTTimer() {
		// Cleared first, so an earlier expiry doesn't make logoutWT navigate once a new countdown
		// starts.
		isNeedToOutOfWT = false;
		RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		if (runtimeDataManager != null && runtimeDataManager.isLoginState()) {
			synchronized (this) {
				if (wtTimer == null) {
					wtTimer = new Timer();
				}
				// Minutes read from preferences, where the default -1 means no countdown. For
				// example, 10 schedules the task 600000 ms later. Each call adds another task to
				// the same Timer until a task cancels it.
				int time = SPConfig.getIntSPValue(getApplicationContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", -1);
				if(time != -1)
				{
					// 按配置的分钟数倒计时
					wtTimer.schedule(new WTTimerTask(), time * 60 * 1000);
				}
			}
		}
	}

	class WTTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread.
			MiddlewareProxy.request(2680, 1817, -1, "reqctrl=2021", true, true);//退出交易
			synchronized (HexinApplication.this) {
				if (wtTimer != null) {
					// Cancelling the whole Timer also drops any other tasks queued by repeated
					// startWTTimer calls.
					wtTimer.cancel();
					wtTimer = null;
				}
			}
			// logoutWT reads this flag on its next call to decide whether to leave the trading
			// pages.
			isNeedToOutOfWT = true;
		}
	}

	private void cancelWTTimer() {
		synchronized (this) {
			if (wtTimer != null) {
				wtTimer.cancel();
				wtTimer = null;
			}
		}
	}

	/**
	 * 真的退出交易
	 */
	public void logoutWT() {
		if (isNeedToOutOfWT) {
            //如果退出交易开启
		    AbstractUIManager mUiManager = MiddlewareProxy.getUiManager();
		    if(mUiManager != null) {
                int frameId = Integer.valueOf(mUiManager.getCurFocusPage().getId());
                // Pages 2601–2615 and 2617–2699 cause a jump to frame 2602; page 2616 and any page
                // outside those ranges stay where they are.
                if ((frameId >= 2601 && frameId <= 2615) || (frameId >= 2617 && frameId <= 2699)) {
                    EQGotoFrameAction quitWeituoAction = new EQGotoFrameAction(0, 2602);
                    mUiManager.gotoFrame(quitWeituoAction);
                }
            }
			isNeedToOutOfWT = false;
		}
		// Always runs, so logoutWT also stops a countdown that hasn't fired yet.
		cancelWTTimer();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// From here on, other code can reach the instance through hexinApplication.
		hexinApplication = this;
	}
}
