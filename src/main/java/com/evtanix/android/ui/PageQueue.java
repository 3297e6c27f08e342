/*
 * Shows an ordered list of child controllers side by side in a ViewScroller and tracks which one
 * has focus. setControllers must run first: it fills the list, sets the start focus and creates
 * naviBar, which the param and lifecycle methods use without a null check. A focus change always
 * goes through the scroller: gotoPage calls setCurrentView, and the scroller calls back
 * onViewChange, which backgrounds the old page, foregrounds the new one and notifies the
 * listeners. Params go to the navi bar and then to the children, either all of them or one page
 * chosen by id.
 */
package com.evtanix.android.ui;

import android.view.ViewGroup;

import com.evtanix.android.common.component.NullNaviBar;
import com.evtanix.android.common.component.SimplePageQueueNaviBar;
import com.evtanix.android.ui.framework.UIController;
import com.evtanix.android.ui.listener.OnPageQueueFocusPageChangeListener;
import com.evtanix.android.ui.listener.OnViewChangedListener;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.param.EQRunTimeParam;
import com.evtanix.app.node.EQComponentNode;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

/********************
 * QueuePage有别于Page, 他维护了多个子PAGE的顺序，对子PAGE做了切换。
 * 
 ********************/
public class PageQueue extends UIController implements OnViewChangedListener
{

	/*************
	 * 页队列的导航显示。
	 * 
	 *************/
	private Component naviBar;

	/*************
	 * 当前聚焦页的索引。
	 * 
	 *************/
	private int focusPageIndex = 1;

	/*************
	 * 左右滑动的控件
	 * 
	 *************/
	private ViewScroller viewScroller;

	/**
	 * Holds only non-null controllers, in the same order as the scroller's views, so an index into
	 * it is also a scroller position.
	 */
	private ArrayList<UIController> uiControllerList;

	/**
	 * The navi bar is added here during initNaviBar when it implements the listener interface.
	 */
	private ArrayList<OnPageQueueFocusPageChangeListener> focusPageChangeListeners;

	public PageQueue(EQPageNode pageNode, ViewGroup rootView)
	{
		super(pageNode, rootView);
		viewScroller = (ViewScroller) rootView.findViewById(R.id.queue_scroller);
		viewScroller.setViewChangeListener(this);
		uiControllerList = new ArrayList<UIController>();
		focusPageChangeListeners = new ArrayList<OnPageQueueFocusPageChangeListener>(
				3);
	}

	/**
	 * Null entries are skipped, so the focus index counts only non-null controllers: [A, null, B]
	 * with B's id as focus gives index 1. If several match, the last wins; if none match,
	 * focusPageIndex keeps its old value, 1 at first.
	 */
	public void setControllers(UIController[] uiControllers, int focusControllerId)
	{
		
		if (uiControllers != null)
		{
			int size = uiControllers.length;
			for (int i = 0; i < size; i++)
			{
				UIController temController = uiControllers[i];
				if (temController != null)
				{
					temController.getNavigationbarId();
					uiControllerList.add(temController);
					// Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2) for each page.
					viewScroller.addView(temController.getRootView(),
							new ViewGroup.LayoutParams(-1, -2));
				}
				if (temController != null && temController.getId() == focusControllerId)
				{
					focusPageIndex = uiControllerList.size() - 1;
				}
			}
		}

		// The scroller is positioned before the navi bar is built so that both start on the same
		// index.
		viewScroller.initWorkspace(focusPageIndex);
		initNaviBar();
		notifyPageQueueFocusChange(focusControllerId);
	}

	@Override
	public void onViewChange(int toCurIndex)
	{
		// A callback to the index already focused does nothing, so repeated scroller reports
		// neither re-foreground nor re-notify.
		if (focusPageIndex != toCurIndex)
		{
			// 步骤1.将前一页面设置为背景化。
			UIController tempController = uiControllerList.get(focusPageIndex);
			tempController.onBackground();

			focusPageIndex = toCurIndex;

			// 步骤2.将当前页面设置为前台化。
			tempController = uiControllerList.get(focusPageIndex);
			// The new page comes forward only while this queue is itself in the foreground;
			// otherwise it waits for onForeground.
			if (displayState.mState == UIDisplayState.STATE_STATE_FOREGROUND)
			{
				tempController.onForeground();
			}
			notifyPageQueueFocusChange(tempController.getId());
		}
	}

	private void notifyPageQueueFocusChange(int focusControlerId)
	{
		for (OnPageQueueFocusPageChangeListener focusPageChangeListener : focusPageChangeListeners)
		{
			focusPageChangeListener.pageQueueFocusPageChange(getId(),
					focusControlerId, focusPageIndex);
		}
	}

	/***************
	 * 获取控件id所在页队列的位置
	 * 
	 ***************/
	public int findPageIndex(int controllerId)
	{
		int tempSize = uiControllerList.size();
		int index = -1;
		for (int i = 0; i < tempSize; i++)
		{
			UIController tempUiController = uiControllerList.get(i);
			if (tempUiController != null
					&& tempUiController.getId() == controllerId)
			{
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public void onViewLocked(boolean lock)
	{
		// 该功能先不实现。

	}

	@Override
	public void dispatchEvent(int typeID)
	{
		// 暂时先不分发
	}

	/**
	 * Non-runtime params and runtime params marked FOR_ALL_PAGE reach every child; a targeted
	 * runtime param reaches only the first child whose id equals mUsedPageId.
	 */
	@Override
	public void dispatchParam(EQParam param)
	{
		/*
		 *首先发送给Navibar,再发送给控件内部
		 */
		naviBar.parseRuntimeParam(param);
		for (UIController uiController : uiControllerList)
		{
			// 非运行时参数，所有页面都通知
			if (!(param instanceof EQRunTimeParam))
			{
				uiController.dispatchParam(param);
			}
			else
			{
				// 参数对所有页面有效，所有页面都通知
				EQRunTimeParam temParam = (EQRunTimeParam) param;
				if (temParam.mUsedPageId == EQRunTimeParam.FOR_ALL_PAGE)
				{
					uiController.dispatchParam(param);
				}
				else
				{
					// 找到这个元素中消息定位的页面
					if (temParam.mUsedPageId == uiController.getId())
					{
						uiController.dispatchParam(param);
						// Stops at the first match, so a second child with the same id is not
						// reached.
						break;
					}

				}

			}

		}
	}

	@Override
	public void onBackground()
	{
		super.onBackground();
		naviBar.onBackground();
		// Only the focused child changes state; the others keep theirs.
		UIController tempController = uiControllerList.get(focusPageIndex);
		tempController.onBackground();
	}

	@Override
	public void onForeground()
	{
		super.onForeground();
		naviBar.onForeground();
		UIController tempController = uiControllerList.get(focusPageIndex);
		tempController.onForeground();
	}

	@Override
	public void onRemove()
	{
		super.onRemove();
		naviBar.onRemove();

		for (UIController tempUIController : uiControllerList)
		{
			tempUIController.onRemove();
		}
	}

	/************
	 * 激活唤醒
	 * @see com.evtanix.android.ui.framework.UIController#onActivity()
	 ************/
	@Override
	public void onActivity()
	{
		// Unlike the other lifecycle methods, it reaches every child, not only the focused one,
		// and it does not call super.
		for (UIController temController : uiControllerList)
			temController.onActivity();
	}
	
	
	
	public Page getFocusPage()
	{

		Page tempPage = null;
		// A focused PageNavi is unwrapped to its top Page; any other non-Page controller gives
		// null.
		UIController currentController = uiControllerList.get(focusPageIndex);
		if (currentController instanceof PageNavi)
		{
			PageNavi pageNavi = (PageNavi) currentController;
			tempPage = pageNavi.getFocusPage();
		}
		else if (currentController instanceof Page)
		{
			tempPage = (Page) currentController;
		}
		return tempPage;
	}

	/********
	 * 页队列PAGE发生变化，都需要通知外部的。
	 * 
	 ********/
	public void setFocusPageChangeListener(
			OnPageQueueFocusPageChangeListener focusPageChangeListener)
	{
		this.focusPageChangeListeners.add(focusPageChangeListener);
	}

	/**
	 * Returns true in every case.
	 */
	public boolean gotoPage(int index, EQGotoFrameAction param)
	{
		/****
		 * gotoPage需要作两件事 1。如果有参，要将参传给控件 2。如果该index与focusPageIndex判断。
		 * 不相等的时候，就需要立即切换到该FrameIndex.
		 * 
		 ****/
		if (param != null)
		{
			EQParam temParam = param.getParam();
			// Only params with value type 1 or 21 and a non-null value are forwarded.
			if (temParam != null
					&& (temParam.getValueType() == 1 
					|| temParam.getValueType() == 21)
					&& temParam.getValue() != null)
			{
				dispatchParam(temParam);
				naviBar.parseRuntimeParam(temParam);
			}

		}

		if (focusPageIndex != index)
		{
			// The actual background/foreground switch runs later in onViewChange, when the
			// scroller reports the new view.
			changePageFocus(index);
		}
		else
		{
			// With no page change, the scroller would not call back, so the focused page is
			// brought forward here.
			if (displayState.mState == UIDisplayState.STATE_STATE_FOREGROUND)
			{
				UIController temController = uiControllerList.get(index);
				temController.onForeground();
			}

		}
		return true;
	}

	
	private void initNaviBar()
	{
		naviBar = (Component) rootView.findViewById(R.id.navi_bar);
		if (naviBar != null)
		{
			if (naviBar instanceof SimplePageQueueNaviBar)
			{
				SimplePageQueueNaviBar tempNaviBar = (SimplePageQueueNaviBar) naviBar;
				// One title per control in the page node, taken from each component node's text.
				int naviPathCount = pageNode.getCtrlCount();
				String[] strArray = new String[naviPathCount];
				for (int i = 0; i < naviPathCount; i++)
				{
					EQComponentNode componentNode = this.pageNode
							.getComponentNode(i);
					strArray[i] = componentNode.getText();
				}
				tempNaviBar.setTitles(strArray, this.focusPageIndex);

				setFocusPageChangeListener(tempNaviBar);
			}
			else if (naviBar instanceof OnPageQueueFocusPageChangeListener)
			{
				setFocusPageChangeListener((OnPageQueueFocusPageChangeListener) naviBar);
			}
		}
		else
		{
			// A NullNaviBar stands in when the layout has no navi bar, so calls on naviBar need no
			// null check.
			naviBar = new NullNaviBar();
		}

	}
	

	/************************
	 * 切换页面焦点
	 * 
	 * @param focusPageIndex
	 ***********************/
	private void changePageFocus(int focusPageIndex)
	{
		viewScroller.setCurrentView(focusPageIndex);
		// 前一聚焦页的背景化和前台化的处理在scroller回调里面处理了
	}

	public void backToPortrait(int backToIndex)
	{
		// Passes the index straight to the scroller without changing focusPageIndex here.
		viewScroller.onScreenChange(backToIndex);
	}

	/**
	 * 广播切换屏幕
	 */
	public void broadcastScreenChange() {
		Page page = this.getFocusPage();
		if(page != null ){
			page.broadcastScreenChange();
		}
	}
}
