/*
 * Fetches and applies the user's contact details. The constructor takes a queue id from
 * QueueManagement; receive frees it, caches the raw reply bytes, parses them into a one-level
 * record and copies ckmobile, ckemail, ckmobile_sp, ckmobile_area and online onto the shared
 * UserInfo before calling loadFinish. When a UI manager exists and the reply carries a non-empty
 * userid, the mobile number is also saved to shared preferences under that userid. The
 * showuserinfo flag is only stored and returned here, and request does nothing.
 */
package com.evtanix.common.net;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.news.NewsDataProcessor;
import com.evtanix.middleware.data.news.StuffBaseNewsStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.util.config.SPConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class UserInfoQuery implements NetWorkClinet {

	/**
	 * 间隔查询时间4000ms
	 */
	public static final int INTERVAL_SEARCH_USENINFO = 4000; // 4s
	/**
	 * 标记使用
	 */
	private int instanceid = 0;

	/**
	 * 是否已展现过用户信息
	 */
	private boolean isShowuserinfoComplete = false;

	/**
	 * 构造函数
	 */
	public UserInfoQuery() {
		// This local shadows the field; setInstanceid copies it across, leaving -1 when the queue
		// is full.
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		setInstanceid(instanceid);
	}

	/**
	 * 解析用户信息（手机号、邮箱、在线时长）并保存
	 */
	@Override
	public void receive(StuffBaseStruct baseStruct) {
		// 去掉请求
		QueueManagement.remove(instanceid);
		if (baseStruct instanceof StuffResourceStruct) {
			StuffResourceStruct resourceStruct = (StuffResourceStruct) baseStruct;
			byte[] buffer = resourceStruct.getBuffer();
			// The raw bytes are cached before parsing, so a reply that lacks the required fields
			// is still kept in the cache.
			MiddlewareProxy.getMobileDataCache().saveUserInfoCache(buffer);
			InputStream is = new ByteArrayInputStream(resourceStruct.getBuffer());
			StuffBaseNewsStruct data = NewsDataProcessor.stuffNews(null, is);
			if (data instanceof StuffLevelOneNewsStruct) {
				StuffLevelOneNewsStruct resultStruct = (StuffLevelOneNewsStruct) data;

				// Both ckemail and ckmobile are required. Without either one, UserInfo is left
				// untouched and loadFinish is not called. ckmobile_sp, ckmobile_area and online
				// are optional and become null when absent.
				if (null == resultStruct.getData("ckemail") || null == resultStruct.getData("ckmobile")) {
					return;
				} else {
					String strMobile = resultStruct.getData("ckmobile")[0];
					String strEmail = resultStruct.getData("ckemail")[0];
					String ckmobile_sp = null;
					if (null != resultStruct.getData("ckmobile_sp")) {
						ckmobile_sp = resultStruct.getData("ckmobile_sp")[0];
					}
					String ckmobile_area = null;
					if (null != resultStruct.getData("ckmobile_area")) {
						ckmobile_area = resultStruct.getData("ckmobile_area")[0];
					}
					String onLineTime = null;
					if (null != resultStruct.getData("online")) {
						onLineTime = resultStruct.getData("online")[0];
					}
					// Optional fields that were absent are set as null and overwrite any earlier
					// value on UserInfo.
					UserInfo userinfo = MiddlewareProxy.getUserInfo();
					userinfo.setPhoneNum(strMobile);
					userinfo.setUserEmail(strEmail);
					userinfo.setOnLineTime(onLineTime);
					userinfo.setPhoneNumSp(ckmobile_sp);
					userinfo.setPhoneNumArea(ckmobile_area);
					AbstractUIManager abstractUIManager = MiddlewareProxy.getUiManager();
					if (null != abstractUIManager) {
						// userid defaults to "" so that a reply without it skips the preference
						// write below.
						String userid = "";
						if (null != resultStruct.getData("userid")) {
							userid = resultStruct.getData("userid")[0];
						}
						// Both values must be non-empty; for example, userid "u1" with mobile ""
						// skips the write. The entry goes into the "sp_userinfo_mobile_record"
						// store with userid as its key and the mobile number as its value.
						if (!"".equals(userid) && !"".equals(strMobile)) {
							SPConfig.saveStringSPValue(abstractUIManager.getActivity().getApplicationContext(),
									"sp_userinfo_mobile_record", userid, strMobile);
						}
					}
					// Runs whether or not a UI manager was present, but only after every UserInfo
					// setter above has run.
					userinfo.loadFinish();
				}
			}
		}
	}

	@Override
	public void request() {
	}

	public void setInstanceid(int instanceid) {
		this.instanceid = instanceid;
	}

	public int getInstanceid() {
		return instanceid;
	}

	/**
	 * 用户信息是否展现过
	 */
	public boolean isShowuserinfoComplete() {
		return isShowuserinfoComplete;
	}

	/**
	 * 用户信息展现
	 * 
	 * @param isShowuserinfoComplete
	 */
	public void setShowuserinfoComplete(boolean isShowuserinfoComplete) {
		this.isShowuserinfoComplete = isShowuserinfoComplete;
	}

}
