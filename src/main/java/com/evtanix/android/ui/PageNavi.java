/*
 * Keeps a stack of NaviStackItem entries and shows, inside contentLayout, the displayed controller
 * of the top entry. A selection on the button bar reaches changeDisplayController, which reuses a
 * controller already on the stack or creates one through MiddlewareProxy, then lets adjustStack
 * reshape the stack by stack level before showing the result. Foreground, background, activity and
 * param calls go only to the top controller, while onRemove reaches every controller on the stack.
 * init runs from the constructor and pushes the first entry, so these lifecycle methods can assume
 * the stack is not empty.
 */
package com.evtanix.android.ui;

import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.ui.framework.UIController;
import com.evtanix.android.ui.listener.OnSelectedChangeListener;
import com.evtanix.android.view.ButtonBar;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

/*************
 * 页栈的导航控制
 * 
 *************/
public class PageNavi extends UIController implements OnSelectedChangeListener
{

	/**
	 * Its selection drives the displayed controller through onSelectedIdChange, and it also
	 * receives lifecycle calls and params when it is a Component.
	 */
	private ButtonBar buttonBar;

	/**
	 * Holds only the root view of the top entry's displayed controller; showTopController clears
	 * it before each add.
	 */
	private ViewGroup contentLayout;

	/**
	 * Bottom entry at index 0, top entry last; adjustStack pushes only above a strictly lower
	 * level, so stack levels rise strictly from bottom to top.
	 */
	protected ArrayList<NaviStackItem> mStackItemList;
	// 保存当前的运行时参数。
	private EQParam lastParam;

	public PageNavi(EQPageNode pageNode, ViewGroup rootView)
	{
		super(pageNode, rootView);
		init();
	}

	private void init()
	{

		mStackItemList = new ArrayList<NaviStackItem>(3);
		buttonBar = (ButtonBar) rootView.findViewById(R.id.navi_buttonbar);
		buttonBar.setSelectedChangeListener(this);

		contentLayout = (ViewGroup) rootView.findViewById(R.id.navi_content);

		// The first controller shown is the one whose data id sits at the bar's currently selected
		// index.
		int defaultIndex = buttonBar.getSelectedIndex();
		//获取选中状态按钮的id
		int initControllerId = buttonBar.getDataId(defaultIndex);
		initController(initControllerId);

	}

	/**
	 * Returns the displayed controller of the last entry, or null when the stack list is empty.
	 */
	private UIController getTopUIController()
	{
		UIController topController = null;
		if (mStackItemList != null && mStackItemList.size() > 0)
		{
			NaviStackItem topStackItem = mStackItemList.get(mStackItemList
					.size() - 1);
			topController = topStackItem.getDisplayController();
		}
		return topController;
	}

	/*******************
	 * 获取当前聚焦的PAGE框
	 * 
	 *******************/
	public Page getFocusPage()
	{
		Page ret = null;
		UIController tempController = getTopUIController();
		if (tempController instanceof Page)
		{
			ret = (Page) tempController;
		}
		return ret;
	}

	/*********
	 * 初始化页的堆栈
	 * 
	 *********/
	public void initController(int initControllerId)
	{

		// Always pushes a new entry showing its single controller at index 0, without checking the
		// levels of entries already on the stack.
		UIController temController = MiddlewareProxy
				.createController(initControllerId);
		NaviStackItem tempItem = new NaviStackItem(
				temController.getStackLevel());
		tempItem.addUIController(temController);
		tempItem.setDisplayIndex(0);
		mStackItemList.add(tempItem);
		showTopController();
	}

	/*************
	 * 显示堆栈中最上层的UIController
	 * 
	 *************/
	private void showTopController()
	{
		UIController topController = getTopUIController();
		View topVew = topController.getRootView();
		if (topVew != null && contentLayout != null)
		{
			// The -1, -1 layout params are MATCH_PARENT for both width and height, so the shown
			// view fills the container.
			contentLayout.removeAllViews();
			contentLayout.addView(topVew, new ViewGroup.LayoutParams(-1, -1));
		}
	}

	
	/*****************
	 * 切换显示的UIController
	 * 
	 * @param toControllerId
	 *****************/
	public void changeDisplayController(int toControllerId)
	{
		//先检索栈中是否存在，如果存在就不创建
		UIController tempController = getController(toControllerId);
		// A controller found anywhere on the stack is reused, so its state survives being switched
		// away from and back to.
		if(tempController==null) {
			tempController = MiddlewareProxy.createController(toControllerId);
		}
		int tempSize = mStackItemList.size();
		NaviStackItem tempItem = mStackItemList.get(tempSize - 1);
		UIController topController = tempItem.getDisplayController();

		// 如果是当前的自身就不需要切换了
		if (topController.getId() != toControllerId)
		{
			// adjustStack returns -1 only when the stack list is empty; in that case nothing is
			// shown or notified.
			int tempIndex = adjustStack(tempController);
			if (tempIndex != -1)
			{
				// The top entry is read again because adjustStack may have popped or pushed
				// entries.
				tempSize = mStackItemList.size();
				tempItem = mStackItemList.get(tempSize - 1);
				tempItem.setDisplayIndex(tempIndex);
				// 2682和2604不接收保存的运行时参数
				if (lastParam != null && tempController.getId() != 2682 && tempController.getId() != 2604)
				{
					// lastParam stays null until dispatchParam has run once, so no param is
					// replayed before then.
					tempController.dispatchParam(lastParam);
				}
				tempController.onForeground();
				showTopController();
			}
		}
	}

	/**
	 * Only calls onRemove on the entry's controllers; the caller must take the entry out of
	 * mStackItemList itself.
	 */
	private void removeNaviStackItem(NaviStackItem removeItem)
	{
		ArrayList<UIController> uiControllerList = removeItem
				.getAllController();
		for (UIController uiController : uiControllerList)
		{
			uiController.onRemove();
		}
	}

	/**************
	 * 堆栈调整
	 * 
	 * @param addUIController
	 * @return 返回该UIController在内部的index
	 **************/
	private int adjustStack(UIController addUIController)
	{
		// Walks from the top down: higher-level entries are popped and removed, and the first
		// entry at or below the new level has its displayed controller backgrounded. Example with
		// levels [0,1,2] and a new level-1 controller: level 2 is popped, the level-1 entry gets
		// the controller appended and its index returned. Adding level 3 instead backgrounds level
		// 2 and pushes a new entry, returning 0.
		int curInsideIndex = -1;// 记录该控件在内部的index
		int controllerStackLevel = addUIController.getStackLevel();
		boolean addLast = false;
		int tempSize = mStackItemList.size();
		for (int i = tempSize - 1; i >= 0; i--)
		{
			NaviStackItem tempItem = mStackItemList.get(i);
			int tempStackLevel = tempItem.getStackLevel();

			if (tempStackLevel > controllerStackLevel)
			{
				tempItem = mStackItemList.remove(i);
				removeNaviStackItem(tempItem);
				// Popping the bottom entry means every level was higher, so a fresh entry must be
				// pushed.
				if (i == 0)// 已经全部移除，需新建栈项加入
				{
					addLast = true;
					break;
				}
			}
			else
			{
				// 现在显示的UIController 要背景化，
				UIController tempController = tempItem.getDisplayController();
				tempController.onBackground();
				if (tempStackLevel < controllerStackLevel)
				{
					addLast = true;
					break;
				}
				else if (tempStackLevel == controllerStackLevel)
				{
					curInsideIndex = tempItem
							.getUIControllerIndex(addUIController.getId());
					// A controller already in the entry keeps its slot; only a new one is appended
					// at the end.
					if (curInsideIndex == -1)
					{
						tempItem.addUIController(addUIController);
						curInsideIndex = tempItem.getControllerSize() - 1;
					}
					break;
				}
			}

		}

		if (addLast)
		{
			NaviStackItem addStackItem = new NaviStackItem(
					addUIController.getStackLevel());
			addStackItem.addUIController(addUIController);
			curInsideIndex = 0;
			mStackItemList.add(addStackItem);

		}
		return curInsideIndex;

	}

	/**
	 * Searches from the top entry down and returns the first match, or null when no entry holds
	 * that id.
	 */
	public UIController getController(int controllerId)
	{
		UIController tempUIController = null;
		int tempSize = mStackItemList.size();
		for (int i = tempSize - 1; i >= 0; i--)
		{
			NaviStackItem tempItem = mStackItemList.get(i);
			int index = tempItem.getUIControllerIndex(controllerId);
			if (index != -1)
			{
				tempUIController = tempItem.getController(index);
				break;
			}
		}
		return tempUIController;

	}

	@Override
	public void onBackground()
	{
		super.onBackground();
		if (buttonBar instanceof Component)
		{
			((Component) buttonBar).onBackground();
		}
		// 只有栈中最上面的背景化
		UIController topUIController = getTopUIController();
		// Lower entries were already backgrounded by adjustStack when something was pushed over
		// them.
		topUIController.onBackground();
	}

	@Override
	public void onRemove()
	{
		super.onRemove();
		if (buttonBar instanceof Component)
		{
			((Component) buttonBar).onRemove();
		}

		// 堆栈中所有的UIController都要移除掉
		int tempSize = mStackItemList.size();
		// The entries are notified from the top down but stay in mStackItemList.
		for (int i = tempSize - 1; i >= 0; i--)
		{
			NaviStackItem tempItem = mStackItemList.get(i);
			removeNaviStackItem(tempItem);
		}
	}

	@Override
	public void onForeground()
	{
		super.onForeground();

		if (buttonBar instanceof Component)
		{
			((Component) buttonBar).onForeground();
		}
		// 只有栈中最上面的前台化
		UIController topUIController = getTopUIController();
		topUIController.onForeground();
	}

	@Override
	public void dispatchEvent(int typeID)
	{
		// 暂时先不分发

	}

	@Override
	public void dispatchParam(EQParam param)
	{
		// Saved so changeDisplayController can hand the same param to controllers shown later.
		lastParam = param;
		if (buttonBar instanceof Component)
		{
			((Component) buttonBar).parseRuntimeParam(param);
		}
		// 只分发给栈中最上面的
		UIController topUIController = getTopUIController();
		topUIController.dispatchParam(param);
	}

	@Override
	public void onSelectedIdChange(int currentSelectId)
	{
		changeDisplayController(currentSelectId);
	}

	@Override
	public void onSelectedChange(int oldPosition, int position)
	{

	}

	/**********
	 * 激活栈中最上面的UIController
	 * @see com.evtanix.android.ui.framework.UIController#onActivity()
	 *********/
	@Override
	public void onActivity()
	{
		super.onActivity();
		UIController topController = getTopUIController();
		// Only the top controller is activated; lower entries stay as they are.
		topController.onActivity();
	}


	/**
	 * Groups controllers that share one stack level; only the one at mDisplayIndex is shown.
	 */
	class NaviStackItem
	{

		private ArrayList<UIController> mUIControllerList;

		/**
		 * Stays -1 until setDisplayIndex gets an in-range index; getDisplayController expects it
		 * to have been set.
		 */
		private int mDisplayIndex = -1;// 默认是-1

		int mStackLevel;

		public NaviStackItem(int stackLevel)
		{
			mStackLevel = stackLevel;
			mUIControllerList = new ArrayList<UIController>(3);
		}

		public int getControllerSize()
		{
			return mUIControllerList.size();
		}

		public ArrayList<UIController> getAllController()
		{
			return mUIControllerList;
		}

		/***********
		 * 返回该NaviStackItem的StackLevel
		 * 
		 ***********/
		public int getStackLevel()
		{
			return this.mStackLevel;
		}

		/**********
		 * 添加新的UIController到UIController List 中。
		 * 
		 **********/
		public void addUIController(UIController controller)
		{
			mUIControllerList.add(controller);
		}

		/***********
		 * 设置当前显示的UIController
		 * 
		 ***********/
		public void setDisplayIndex(int index)
		{
			if (index >= 0 && index < mUIControllerList.size())
			{
				mDisplayIndex = index;
			}
		}

		/*************
		 * 获取当前显示的UIController
		 * 
		 * @return UIController
		 *************/
		public UIController getDisplayController()
		{
			// Throws IndexOutOfBoundsException while mDisplayIndex is still -1.
			return mUIControllerList.get(mDisplayIndex);
		}

		/**********
		 * 根据索引值返回查找到的控件
		 * 
		 * @param index
		 * @return UIController
		 *********/
		public UIController getController(int index)
		{
			if (index >= 0 && index < mUIControllerList.size())
			{
				return mUIControllerList.get(index);
			}
			return null;
		}

		/**********
		 * 在UIController的List 中查找到该UIController的index值
		 * 
		 * @param controllerId
		 * @return
		 *********/
		public int getUIControllerIndex(int controllerId)
		{
			// Linear search that returns the first controller with a matching id, or -1 when none
			// matches.
			int index = -1;
			int size = mUIControllerList.size();
			for (int i = 0; i < size; i++)
			{
				UIController tempController = mUIControllerList.get(i);
				if (tempController.getId() == controllerId)
				{
					index = i;
					break;
				}
			}
			return index;

		}
	}

}
