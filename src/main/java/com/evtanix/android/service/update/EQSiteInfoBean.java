/*
 * Holds what a resumable download needs: the source URL, target folder, file name and a starting
 * byte offset. EQSiteFileFetch reads these to build its paths and its first position.
 */
package com.evtanix.android.service.update;

import java.io.Serializable;

public class EQSiteInfoBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String siteURL;//文件的下载链接
	private String filePath;//文件名的保存路径;
	private String fileName;//文件名
	/**
	 * Starting byte for a new download; it is used only when no saved positions exist.
	 */
	private long splitter = 0; //开始点

	/**
	 * The int offset is stored as a long.
	 */
	public EQSiteInfoBean(String URL, String Path, String Name, int splitter)
	{
		this.siteURL = URL;
		this.filePath = Path;
		this.fileName = Name;
		this.splitter = splitter;
	}
	/**
	 * Empty strings and offset 0.
	 */
	public EQSiteInfoBean()
	{
		this("", "", "", 0);
	}

	// getter和setter方法
	public String getFileName()
	{
		return fileName;
	}
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	public String getFilePath()
	{
		return filePath;
	}
	public void setFilePath(String path)
	{
		this.filePath = path;
	}
	public String getSiteURL()
	{
		return siteURL;
	}
	public void setSiteURL(String uRL)
	{
		siteURL = uRL;
	}
	public long getSplitter()
	{
		return splitter;
	}
	public void setSplitter(long splitter)
	{
		this.splitter = splitter;
	}

	
	
	
}
