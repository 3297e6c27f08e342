/*
 * Keeps a process-wide list of EQSiteFileFetch threads so they can be stopped or cleaned up
 * together. downloadFile creates a fetch for the bean, attaches the listener, records it and
 * starts its thread. closeDownloadFile and deleteTempFile act on every recorded fetch. onDestroy
 * closes them and clears the singleton, so the next getInstance returns an empty manager.
 */
package com.evtanix.android.service.update;

import java.io.IOException;
import java.util.Vector;

/**
 * @文件名: EQDownloadManager.java
 * @功能: 下载文件的管理器类
 */

public class EQDownloadManager
{
	/**
	 * Fetches are only added, so close and delete also reach downloads that have already finished.
	 */
	private Vector<EQSiteFileFetch> siteFileFetchs = new Vector<EQSiteFileFetch>();//用来停止下载

	private static EQDownloadManager downloadManager = null;
	
	private EQDownloadManager()
	{

	}

	/**
	 * @功能: 获取下载文件的管理实例
	 */
	public static EQDownloadManager getInstance()
	{
		if (downloadManager == null)
		{
			downloadManager = new EQDownloadManager();
		}
		return downloadManager;
	}
	
	/**
	 * @功能: 下载文件。
	 * @param siteInfoBean - 断点下载文件实体
	 * @param downloadListener - 下载进度的通知接收者
	 */	
	public void downloadFile(EQSiteInfoBean siteInfoBean, EQSiteFileFetch.OnNotifyDownloadListener downloadListener)
	{
		try
		{

			// If this constructor throws, nothing is recorded or started and the listener gets no
			// callback.
			EQSiteFileFetch siteFileFetch = new EQSiteFileFetch(siteInfoBean);
			siteFileFetch.setOnNotifyDownloadListener(downloadListener);
			siteFileFetchs.add(siteFileFetch);
			siteFileFetch.start();

		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * @功能: 停止下载实例
	 */
	public void closeDownloadFile()
	{
		for (EQSiteFileFetch siteFileFetch : siteFileFetchs)
		{
			// The stop flag is set before closing so the read loop ends at its next check.
			siteFileFetch.setStop();
			siteFileFetch.close();
		}
	}
	
	/**
	 * @功能: 删除临时下载文件
	 */
	public void deleteTempFile()
	{
		for (EQSiteFileFetch siteFileFetch : siteFileFetchs)
		{
			siteFileFetch.deleteTempFile();
		}
	}
	
	/**
	 * @功能: 当app退出时，销毁该对象
	 */
	public static void onDestroy()
	{
		try
		{
			if (null != downloadManager)
			{
				downloadManager.closeDownloadFile();
				downloadManager = null;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
}
