/*
 * Describes a jump to an Activity chosen by integer id. getIntent turns the id into an Intent
 * built from the current activity, and the executor starts it under class type 7502.
 */
package com.evtanix.app.event.action;

import android.app.Activity;
import android.content.Intent;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * EQGotoActivityAction 打开Activity EQAction
 */
public class EQGotoActivityAction extends EQAction {

	/**
	 * Activity界面 登录界面id
	 */
	public static final int ACTIVITY_LOGIN_ID = 0;
	
	/**
	 * Activity界面 带WebView显示界面
	 */
	public static final int ACTIVITY_WEBVIEW_ID = 1;
	
	/**
	 * 待跳转的Activity的id
	 */
	private int mGotoActivityId;

	/**
	 * 是否需要关闭当前页面
	 */
	private boolean bExitCurrent;
	
	/**
	 * 传递给目标Activity的参数
	 */
	private String param;

	/**
	 * Activity的id与对应Activity的class
	 */
	private static Map<Integer, Class<?>> activityMap = new HashMap<Integer, Class<?>>();
	
	static {
		// Only ids registered in this map resolve to a class; an id without an entry makes
		// getIntent return null.
		activityMap.put(ACTIVITY_LOGIN_ID, LoginAndRegisterActivity.class);
	}

	public EQGotoActivityAction(int sysEventType, int gotoActivityId,boolean exitCurrent) {
		super(sysEventType);
		mGotoActivityId = gotoActivityId;
		bExitCurrent=exitCurrent;
	}

	public EQGotoActivityAction(int sysEventType, int gotoActivityId,boolean exitCurrent,String wparam) {
		super(sysEventType);
		mGotoActivityId = gotoActivityId;
		bExitCurrent=exitCurrent;
		param=wparam;
	}
	
	//获取跳转用的Intent
	public Intent getIntent() {

		// Returns null when the id has no class or there is no current activity; the executor then
		// starts nothing.
		Class<?> cls = activityMap.get(mGotoActivityId);

		if (cls != null) {
			Activity act = null;
			if (MiddlewareProxy.getUiManager() != null) {
				act = MiddlewareProxy.getUiManager().getActivity();
			}
			if (act != null) {
				Intent intent = new Intent(act, cls);
				// The optional string goes under the extra key "param"; without it the intent
				// carries no extras.
				if(param!=null){
					intent.putExtra("param", param);
				}
				return intent;
			}
		}
		return null;
	}

	/**
	 * 是否需要关闭当前页面
	 */
	public boolean isExitCurrent(){
		return bExitCurrent;
	}
	
	@Override
	public int getClassType() {
		return 7502;
	}
}
