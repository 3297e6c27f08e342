/*
 * Abstract base for a screen container that pairs a page node's configuration with its root view.
 * Each lifecycle call (background, foreground, remove, activity) first records the new state in
 * displayState and then hands the matching EVENT_ code to the subclass's dispatchEvent. Lock and
 * unlock only forward their event. Page attributes such as id, type, stack level and bar flags are
 * read from pageNode, falling back to 0 or false when it is null. On foreground, focus is moved
 * onto a hidden zero-size view kept in the activity's page container.
 */
package com.evtanix.android.ui.framework;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.ui.UIDisplayState;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.util.HexinUtils;

/**
 * UIController 抽象类<br>
 * 屏幕显示容器抽象类，及event分发，UI生命周期管理
 */
public abstract class UIController {

	/**
	 * 退到后台
	 */
	protected static final int EVENT_ONBACKGROUND = 1;

	/**
	 * 退到前台
	 */
	protected static final int EVENT_ONFOREGROUND = 2;

	/**
	 * 移除
	 */
	protected static final int EVENT_ONREMOVE = 3;

	/**
	 * lock状态
	 */
	protected static final int EVENT_ONLOCK = 4;

	/**
	 * unlock状态
	 */
	protected static final int EVENT_ONUNLOCK = 5;

	/**
	 * 请求数据
	 */
	protected static final int EVENT_REQUEST = 6;

	/**
	 * 数据完成加载
	 */
	protected static final int EVENT_ONPAGEFINISHLOAD = 7;

	/**
	 * 停止实时数据
	 */
	protected static final int EVENT_STOPREALDATE = 8;

	/**
	 * 转为活动页面时触发
	 */
	protected static final int EVENT_ONACTIVITY = 9;

	/**
	 * Lifecycle state, written by the four lifecycle methods just before they dispatch; lock and
	 * unlock leave it unchanged.
	 */
	protected UIDisplayState displayState;

	/**
	 * 页面对应的view
	 */
	protected ViewGroup rootView;
	
	/**
	 * May be null; every getter here then returns 0 or false instead of failing.
	 */
	protected EQPageNode pageNode;

	public UIController(EQPageNode pageNode, ViewGroup rootView) {
		this.pageNode = pageNode;
		this.rootView = rootView;
		displayState = new UIDisplayState();
	}

	public int getId() {
		int id = 0;
		if (pageNode != null) {
			id = pageNode.getId();
		}
		return id;
	}

	public int getType() {
		int type = 0;
		if (pageNode != null) {
			type = pageNode.getType();
			pageNode.getType();
		}
		return type;
	}

	/**
	 * 设置该容器从前台到后台状态
	 */
	public void onBackground() {
	    // The soft keyboard is hidden before the state change and the event dispatch.
	    HexinUtils.hideSystemSoftInput();
		// Set before dispatching so subclass event handlers already see the new state;
		// onForeground, onRemove and onActivity keep the same order.
		displayState.mState = UIDisplayState.STATE_STATE_BACKGROUND;
		dispatchEvent(EVENT_ONBACKGROUND);
	}

	/**
	 * 设置该容器从后台到前台状态
	 */
	public void onForeground() {
		displayState.mState = UIDisplayState.STATE_STATE_FOREGROUND;
		dispatchEvent(EVENT_ONFOREGROUND);
		// Below API level 14 the focus is left where it was.
		if(Build.VERSION.SDK_INT>=14){
			// Null makes the helper look up the current activity's page container itself.
			changeFocusToCustomView(null);			
		}
	}

	/**
	 * 用一个空的view拿走原有的focus。
	 */
	private void changeFocusToCustomView(ViewGroup customView){
		ViewGroup vg=customView;
		try {
			// Only a Hexin activity whose page container is a ViewGroup yields a target; otherwise
			// vg stays null and nothing is focused.
			if(vg==null){
				AbstractUIManager uimanager = MiddlewareProxy.getUiManager();
				Activity hexin = uimanager.getActivity();
				if (hexin instanceof Hexin) {
					Hexin activity = (Hexin) hexin;
					if(activity.getPageContainer() instanceof ViewGroup){
						vg = activity.getPageContainer();
					}
				}
			}
			if(vg!=null){
				// The fixed id 11111 lets a later call find the placeholder again, so each
				// container gets it at most once.
				View focusView = vg.findViewById(11111);
				if(focusView==null){
					focusView = new View(vg.getContext());
					focusView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
					focusView.setId(11111);
					vg.addView(focusView);
					// Focusable in touch mode is needed, or the focus request would be refused
					// while the device is in touch mode.
					focusView.setFocusable(true);
					focusView.setFocusableInTouchMode(true);
				}
				focusView.requestFocus();
				focusView.requestFocusFromTouch();	
			}
		} catch (NullPointerException e) {
			// The new exception puts the page id and container in its message; the caught
			// exception is not attached as its cause.
			throw new NullPointerException("UIController pageid="+getId()+",vg="+vg);
		}
	}


	/**
	 * 获取用于拿走focus的空view，不存在时创建。
	 */
	public View getCustomFocusView(){
		// Finds or creates the same id-11111 placeholder as changeFocusToCustomView but does not
		// request focus; returns null when the activity is not a Hexin or has no ViewGroup page
		// container.
		AbstractUIManager uimanager = MiddlewareProxy.getUiManager();
		Activity hexin = uimanager.getActivity();
		View focusView = null;
		if (hexin instanceof Hexin) {
			Hexin activity = (Hexin) hexin;
			if(activity.getPageContainer() instanceof ViewGroup){
				ViewGroup vg = activity.getPageContainer();
				if(vg!=null){
					focusView = vg.findViewById(11111);
					if(focusView==null){
						focusView = new View(vg.getContext());
						focusView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
						focusView.setId(11111);
						vg.addView(focusView);
						focusView.setFocusable(true);
						focusView.setFocusableInTouchMode(true);
					}
				}
			}
		}
		return focusView;
	}

	/**
	 * 设置该容器移除状态
	 */
	public void onRemove() {
		displayState.mState = UIDisplayState.STATE_STATE_REMOVED;
		dispatchEvent(EVENT_ONREMOVE);
	}

	/**
	 * 设置当前可见的页面设为活动页面是触发
	 */
	public void onActivity() {
		displayState.mState = UIDisplayState.STATE_STATE_ACTIVITY;
		dispatchEvent(EVENT_ONACTIVITY);
	}

	/**
	 * 负责通知event，给页面或frame加锁
	 */
	public void lock() {
		// Unlike the lifecycle methods, lock and unlock do not touch displayState.
		dispatchEvent(EVENT_ONLOCK);
	}

	/**
	 * 负责通知event，给页面或frame解锁
	 */
	public void unlock() {
		dispatchEvent(EVENT_ONUNLOCK);
	}

	/**
	 * EQ 分发event
	 * 
	 * @param id
	 *            id
	 */
	public abstract void dispatchEvent(int id);

	/**
	 * 分发参数
	 * 
	 * @param param
	 */
	public abstract void dispatchParam(EQParam param);

	/**
	 * 是否显示下侧指示条
	 * 
	 * @return true 显示 false 不显示
	 */
	public boolean isShowIndexBar() {
		boolean show = false;
		if (pageNode != null) {
			show = pageNode.isShowIndexBar();
		}
		return show;
	}

	/**
	 * 返回view
	 * 
	 * @return
	 */
	public View getRootView() {
		return rootView;
	}

	/**
	 * 获取堆栈层级
	 * 
	 * @return 堆栈层级
	 */
	public int getStackLevel() {
		int stackLevel = 0;
		if (pageNode != null) {
			stackLevel = pageNode.getStackLevel();
		}
		return stackLevel;
	}

	/**
	 * 获取navigationbarId
	 * 
	 * @return
	 */
	public int getNavigationbarId() {
		int menuId = 0;
		if (pageNode != null) {
			menuId = pageNode.getNavigationbarId();
		}
		return menuId;
	}

	/**
	 * 当前节点是否属于显示广告页面
	 * 
	 * @return true显示 false不显示
	 */
	public boolean isShowAdView() {
		boolean show = false;
		if (pageNode != null) {
			show = pageNode.isShowAdView();
		}
		return show;
	}

	/**
	 * @return 是否不响应menu键
	 * 
	 */
	public boolean isNotResponseMenuKey() {
		boolean flag = false;
		if (pageNode != null) {
			flag = pageNode.isNotResponseMenuKey();
		}
		return flag;
	}
}
