/*
 * Mutable record of a frame id, an int request type and a request string. The constructor sets all
 * three, and each setter replaces one value with no checks.
 */
package com.evtanix.app;

/**
 * 存放工程下载以及跳转分时图的信息
 *
 */
public class EQFrameRequestStruct {
	private int mFrameId;
	private int mRequestType;//控制界面的请求（inits或displays）
	private String mRequestStr;//界面请求格式，一致化格式有利于包装出公共接口
	public EQFrameRequestStruct(int frameid,int requestType,String requestStr){
		mFrameId = frameid;
		mRequestType = requestType;
		mRequestStr = requestStr; 
	}
	public void setFrameId(int frameId) {
		mFrameId = frameId;
	}

	public int getFrameId() {
		return mFrameId;
	}

	public void setRequestType(int mRequestType) {
		this.mRequestType = mRequestType;
	}

	public int getRequestType() {
		return mRequestType;
	}
	public void setRequestStr(String requestStr){
		mRequestStr = requestStr;
	}
	public String getRequestStr(){
		return mRequestStr;
	}
	

}
