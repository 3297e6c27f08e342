/*
 * Keeps one process-wide table of timing records keyed by package id: recordSendTime creates a
 * record when a request goes out, recordReceiveTime marks arrivals on it, and
 * getValidNetSpeedRecord hands out and removes the first record whose isFullRequest() reports
 * true. A timer started with the singleton runs CheckTimerTask every 5 seconds, after a first
 * 5-second delay. That task resets records that are incomplete and timed out, but leaves them in
 * the map. The ConcurrentHashMap is the state shared between callers and the timer thread.
 */
package com.evtanix.middleware.session;

import com.evtanix.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用来记录请求的发送、接收时间，生成两次请求接收之间的响应时间；
 * 定时检查未收全且已超时的记录并将其重置
 */
public class RequestTimeRecordManager {
	/**
	 * Created lazily by getInstance, and the constructor starts the timer, so the periodic check
	 * begins with the first getInstance call.
	 */
	public	static	RequestTimeRecordManager	instance	=null;
	private	ConcurrentHashMap<Integer, NetSpeedRecord>	packageIdMapRecord	= new ConcurrentHashMap <Integer,NetSpeedRecord >();
	private	Timer	timer	= new Timer();  
	private	CheckTimerTask	timerTask	= new CheckTimerTask();
	private static int TIMER_INTERVAL = 5*1000;
	private	RequestTimeRecordManager()
	{
		timer.schedule(timerTask, TIMER_INTERVAL, TIMER_INTERVAL);
	}
	
	public	static synchronized RequestTimeRecordManager getInstance()
	{
		if(instance==null)
		{
			instance = new RequestTimeRecordManager();
		}
		return instance;
	}
	
	public	void recordSendTime(int sendFrameId, int packageId, int reqCount)
	{
		// A frame id of 0 records nothing; a later send with the same package id replaces the
		// earlier record.
		if(sendFrameId != 0)
		{
			NetSpeedRecord	mNetSpeedRecord = new NetSpeedRecord(sendFrameId, reqCount);
			
			packageIdMapRecord.put(packageId,  mNetSpeedRecord);
		}
	}
	
	public void	clearMapRecord(){
		if(packageIdMapRecord != null){
			packageIdMapRecord.clear();
		}
	}
	
	public	NetSpeedRecord getValidNetSpeedRecord()
	{
		NetSpeedRecord returnNetSpeedRecord	= null;
		if(packageIdMapRecord.size() > 0)
		{
			// Map iteration order is unspecified, so with several complete records it is not fixed
			// which one is returned; ConcurrentHashMap's iterators allow removing entries while
			// iterating.
			Iterator<Map.Entry<Integer, NetSpeedRecord>> iter = packageIdMapRecord.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, NetSpeedRecord> entry = iter.next();
				NetSpeedRecord temp = entry.getValue();
				int	mPackageid = entry.getKey();
				
				if(temp.isFullRequest())
				{
					returnNetSpeedRecord = temp;
					packageIdMapRecord.remove(mPackageid);
					if(returnNetSpeedRecord!=null){
						Log.e("getPeriod", "getP eriod mPackageid="+mPackageid+", mFrameId="+returnNetSpeedRecord.getFrameId()+", period="+returnNetSpeedRecord.getPeriod());		
					}
					break;
				}
			}
		}
		
		return	returnNetSpeedRecord;
	}
	
	public	void recordReceiveTime(int packageId)
	{
		// Package id 0 and package ids with no record are ignored.
		if(packageId!=0)
		{
			NetSpeedRecord	mNetSpeedRecord	= (NetSpeedRecord)(packageIdMapRecord.get(packageId));
			if(mNetSpeedRecord != null )
			{
				mNetSpeedRecord.recordReceived();
			}
		}
	}
	
	public int getFrameid(int packageid){
		// -1 means no record exists for the package id; the record is only read here, not removed.
		int frameid = -1;
		if(packageIdMapRecord!=null){
			NetSpeedRecord rec = packageIdMapRecord.get(packageid);
			if(rec!=null){
				frameid = rec.getFrameId();
			}
		}
		return frameid;
	}
	
	public class CheckTimerTask extends TimerTask {
		 public void run() {
			 Iterator<Map.Entry<Integer, NetSpeedRecord>> iter;
			if(packageIdMapRecord.size() > 0)
			{
				iter = packageIdMapRecord.entrySet().iterator();	
				while (iter.hasNext()) {
					Map.Entry<Integer, NetSpeedRecord> entry = iter.next();
					NetSpeedRecord	temp = entry.getValue();
					
					if(temp.isFullRequest() != true && temp.isTimeOut())
					{	
						temp.resetRecord();
					}
				}
			}
		 }
	}
}
