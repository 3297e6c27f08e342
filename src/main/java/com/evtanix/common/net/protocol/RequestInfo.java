/*
 * Carries one outgoing request: the frame and page it targets, its binary dataBuffer or askText,
 * its sequence number, repeat interval and priority, plus flags for a waiting dialog, timed
 * refresh, acknowledgement, and automatic or appended requests. The fields are package-private, so
 * code in this package can read them directly as well as through the getters and setters. The copy
 * constructor takes frameId, pageId, type, nRequestId, interval, priority and needWaitingDialog,
 * and it copies the text and buffer. Every other field keeps its default, so needWaitAck is true,
 * the other flags are false, and packageid, pageCount and componentPageids are 0 or null.
 */
package com.evtanix.common.net.protocol;

import java.util.Vector;

/**
 * 请求数据
 */
public class RequestInfo {
    /**
     * Priority values run from 0 (PRIORITY_IDLE) to 6 (PRIORITY_HIGHEST) in the order listed.
     */
    final public static int PRIORITY_IDLE = 0;					//空闲优先级
    final public static int PRIORITY_LOOP = 1;					//循环请求
    final public static int PRIORITY_LOWEST = 2;				//最低优先级
    final public static int PRIORITY_LOW = 3;					//低优先级	
    final public static int PRIORITY_NORMAL = 4;				//一般优先级
    final public static int PRIORITY_HIGH = 5;					//高优先级
    final public static int PRIORITY_HIGHEST = 6;				//最高优先级

    /**
     * 5*60*1000 = 300000 ms, that is, five minutes.
     */
    final public static int TOTAL_TIME_IN_PHASE_1 = 5*60*1000;	//普通阶段请求时间
    /**
     * 1*6*1000 = 6000 ms; INTERVAL_PHASE_2 is 5*6*1000 = 30000 ms and INTERVAL_INDEXT_BAR is also
     * 6000 ms.
     */
    final public static int INTERVAL_PHASE_1 = 1*6*1000;		//普通间隔时间
    final public static int INTERVAL_PHASE_2 = 5*6*1000;		//第二阶段间隔时间
    final public static int INTERVAL_INDEXT_BAR = 1*6*1000;		//大盘间隔时间
    
	int frameId;										    	//数据处理
	int pageId;													//数据查询
	int type;													//数据简式/详式
	int packageid; 												//包ID
	Vector<Integer> componentPageids;							//页面ID
	byte[] dataBuffer;											//参数
	String askText;												//文本请求
	int nRequestId;			 				   					//请求序列号
	int interval;												//间隔时间
	int priority;												//优先级
	int pageCount;
	boolean needWaitingDialog;									//等待处理
	boolean needTimingRefresh;	
	/**
	 * Defaults to true; the field initializer and the eight-argument constructor both set it.
	 */
	boolean needWaitAck = true;									//是否需要回执
	boolean isAotuRequest = false;								//是否自动请求
	boolean isAppendRequest = false;
	
	public RequestInfo(){
		
	}
	
	/**
	 * dataBuffer is stored by reference, so later changes to the caller's array show up in this
	 * request, unlike with the copy constructor.
	 */
	public RequestInfo(int frameId,int pageId , int type , byte[] dataBuffer
			, String askText , int nRequestId , int interval , int priority){
		this.frameId = frameId;
		this.pageId = pageId;
		this.type = type;
		this.dataBuffer = dataBuffer;
		this.askText = askText;
		this.nRequestId = nRequestId;
		this.interval = interval;
		this.priority = priority;
		this.needWaitAck = true;
	}
	
	public RequestInfo(RequestInfo re){
		// A null source yields an object holding only default field values.
		if(re != null){
			this.frameId = re.frameId;
			this.pageId = re.pageId;
			this.type = re.type;
			this.nRequestId = re.nRequestId;
			this.interval = re.interval;
			this.priority = re.priority;
			this.needWaitingDialog = re.needWaitingDialog;
			if(re.askText != null){
				// new String gives a separate String object with the same characters.
				this.askText = new String(re.askText);
			}
			if(re.dataBuffer != null){
				int size = re.dataBuffer.length;
				// A fresh array, so later writes to either object's buffer do not reach the other.
				this.dataBuffer = new byte[size];
				System.arraycopy(re.dataBuffer, 0, this.dataBuffer, 0, size);
			}
		}
	}
	
	public int getFrameId() {
		return frameId;
	}
	public void setFrameId(int frameId) {
		this.frameId = frameId;
	}
	public int getPageId() {
		return pageId;
	}
	public void setPageId(int pageId) {
		this.pageId = pageId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public byte[] getDataBuffer() {
		return dataBuffer;
	}
	/**
	 * Stores the given reference as is, with no copy.
	 */
	public void setDataBuffer(byte[] dataBuffer) {
		this.dataBuffer = dataBuffer;
	}
	public String getAskText() {
		return askText;
	}
	public void setAskText(String askText) {
		this.askText = askText;
	}
	public int getInterval() {
		return interval;
	}
	public void setInterval(int interval) {
		this.interval = interval;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public boolean isNeedWaitingDialog() {
		return needWaitingDialog;
	}
	public void setNeedWaitingDialog(boolean needWaitingDialog) {
		this.needWaitingDialog = needWaitingDialog;
	}

	public int getPackageId() {
		return packageid;
	}

	public void setPackageId(int packageid) {
		this.packageid = packageid;
	}

	
	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	
	public boolean isNeedTimingRefresh() {
		return needTimingRefresh;
	}

	public void setNeedTimingRefresh(boolean needTimingRefresh) {
		this.needTimingRefresh = needTimingRefresh;
	}

	public boolean isNeedWaitAck() {
		return needWaitAck;
	}

	public void setNeedWaitAck(boolean needWaitAck) {
		this.needWaitAck = needWaitAck;
	}

	/**
	 * Returns the stored Vector itself, so edits made by the caller change this request.
	 */
	public Vector<Integer> getComponentPageids() {
		return componentPageids;
	}

	public void setComponentPageids(Vector<Integer> componentPageids) {
		this.componentPageids = componentPageids;
	}

	public boolean isAotuRequest() {
		return isAotuRequest;
	}

	public void setAotuRequest(boolean isAotuRequest) {
		this.isAotuRequest = isAotuRequest;
	}
	public boolean isAppendRequest() {
		return isAppendRequest;
	}

	public void setAppendRequest(boolean isAppendRequest) {
		this.isAppendRequest = isAppendRequest;
	}
}
