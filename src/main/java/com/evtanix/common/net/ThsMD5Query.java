/*
 * Handles the reply to an account query: receive frees the queued request id, parses a text
 * resource into a one-level record and, when its code field is "0", stores the value found under
 * the MD5 key on the shared UserInfo, then notifies the listener. getInstanceid registers this
 * object with QueueManagement and must be called before a reply arrives, since receive removes the
 * id saved there. getRequestText builds the text for that request, and request does nothing.
 */
package com.evtanix.common.net;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.news.NewsDataProcessor;
import com.evtanix.middleware.data.news.StuffBaseNewsStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.middleware.environment.ThsMD5GetListener;
import com.evtanix.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ThsMD5Query implements NetWorkClinet {

	public static final int WHAT_NOTICE = 0;

	public static final int PAGE_ID = 1030;
	public static final int FRAME_ID = 2022;
	public static final String MD5 = "passwd";

	/**
	 * Holds the id from the last getInstanceid call; it stays 0 until then and becomes -1 if the
	 * queue was full.
	 */
	private int instanceid = 0;

	/**
	 * Optional; when it is null, a successful reply still updates UserInfo but no one is notified.
	 */
	private ThsMD5GetListener listener = null;

	@Override
	public void receive(StuffBaseStruct baseStruct) {
		/** 删除请求队列 **/
		QueueManagement.remove(instanceid);

		// Any other struct type, or a resource whose type is not 4, is dropped once its queue
		// entry has been removed.
		if (baseStruct instanceof StuffResourceStruct) {
			StuffResourceStruct stuff = (StuffResourceStruct) baseStruct;
			// 4：文本类型的资源
			if (stuff.getType() == 4) {
				byte[] theBuff = stuff.getBuffer();
				InputStream is = new ByteArrayInputStream(theBuff);
				StuffBaseNewsStruct data = NewsDataProcessor.stuffNews(null, is);
				if (data instanceof StuffLevelOneNewsStruct) {
					StuffLevelOneNewsStruct mobileStruct = (StuffLevelOneNewsStruct) data;
					// getData returns an array, and only the first value of each field is read.
					String code = mobileStruct.getData("code")[0];
					String msg = mobileStruct.getData("msg")[0];
					// Any code other than "0" only logs msg; UserInfo and the listener are left
					// alone.
					if (code.equals("0")) {
						String md5 = mobileStruct.getData(MD5)[0];
						UserInfo user = MiddlewareProxy.getUserInfo();
						user.setThsMD5Pwd(md5);
						if (listener != null) {
							// Called after the value is stored, so the listener can read it back
							// from UserInfo.
							listener.getThsMd5();
						}
					} else {
						Log.e("ThsMD5Query", "msg=" + msg);
					}
				}
			}
		}
	}

	@Override
	public void request() {
	}

	/**
	 * 获取请求ID
	 */
	public int getInstanceid() {
		// -1 is kept when QueueManagement reports a full queue, and receive later passes that same
		// value to remove.
		int id = -1;
		try {
			id = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		instanceid = id;
		return instanceid;
	}

	/**
	 * 获取请求内容
	 */
	public String getRequestText(String thsAccount) {
		// Builds two lines, host then URL, with the account inserted as given. For example,
		// account "abc" gives
		// "host=thsauth\r\nurl=verify?reqtype=query_account&account=abc&notcheck=1&fieldid=2".
		StringBuilder sb = new StringBuilder();
		sb.append("host=thsauth\r\n");
		sb.append("url=verify?reqtype=query_account&account=");
		sb.append(thsAccount);
		sb.append("&notcheck=1&fieldid=2");
		return sb.toString();
	}

	public void setListener(ThsMD5GetListener listener) {
		this.listener = listener;
	}

}
