/*
 * Runs a one-shot logo upgrade in the background. Each start command runs TaskUpgrade at once and
 * schedules TimeTaskDestroy 120 seconds later on a shared two-thread executor. TaskUpgrade deletes
 * expired logos, starts the upgrade and polls every second until the download reports finished. It
 * then drops the pending timeout, shuts down the executor and stops the service. The timeout
 * instead closes the download file and stops the service. onDestroy shuts the executor down with
 * interruption.
 */
package com.evtanix.plat.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evtanix.android.service.update.EQDownloadManager;
import com.evtanix.exception.handler.ExceptionHandler;
import com.evtanix.plat.android.database.EQLogosManager;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogoUpgradeService extends Service {
	
	private final static String TAG ="KOP";
	
	private ScheduledThreadPoolExecutor scheduledExecutor;
	
	//线程延时时间
	private long delay = 2*60;
	
	//第2个参数delay 的时间单位
	private TimeUnit unit = TimeUnit.SECONDS;
	
	private TaskUpgrade taskUpgrade;
	
	private TimeTaskDestroy timeTaskDestroy;
	
	
	private class TaskUpgrade implements Runnable{

		@Override
		public void run() {
			try {
				EQLogosManager logosManager = EQLogosManager.getInstance();
				
				//先删除已过期的logo，再开始升级
				logosManager.deleteExpiredBitmap(getApplication());
				logosManager.startUpgradeOnService(getApplication());
				boolean isFinish = false;
				//等待logo文件下载完毕
				while(!isFinish){
					// There is no upper bound here. onDestroy's shutdownNow interrupts this sleep,
					// which ends the loop through InterruptedException.
					Thread.sleep(1*1000);
					
					isFinish = logosManager.fileDowloadFinish();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Read into a local because onDestroy can set the field to null. remove() drops
				// the pending timeout so it does not fire after the task ends.
				ScheduledThreadPoolExecutor executor = scheduledExecutor;
				if (executor != null) {
					executor.remove(timeTaskDestroy);
					executor.shutdown();
				}
				stopSelf();
			}
		}		
	}
	
	private class TimeTaskDestroy implements Runnable{

		@Override
		public void run() {
			// Runs only when the delay expires first.
			EQDownloadManager.getInstance().closeDownloadFile();
			stopSelf();
		}
		
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		
		Log.e(TAG,"onStartCommand");

		// Created once and reused by later start commands. The shutdown policy makes shutdown()
		// discard any timeout that is still pending.
		if (scheduledExecutor == null) {
			scheduledExecutor = new ScheduledThreadPoolExecutor(2);
			scheduledExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		}	

		//下载的任务。
		timeTaskDestroy = new TimeTaskDestroy();
		taskUpgrade = new TaskUpgrade();
		//超时后必须把下载文件关闭。
		scheduledExecutor.schedule(timeTaskDestroy, delay, unit);
		//在线程池中执行logo下载
		scheduledExecutor.execute(taskUpgrade);
	
		//服务被系统回收后不重新创建
		return START_NOT_STICKY;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		ExceptionHandler.register(this.getBaseContext());
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdownNow();
		}
		scheduledExecutor = null;
		
	}
	
}
