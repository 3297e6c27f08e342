/*
 * Drives a bottom tab bar as a list of PageStackController objects, one per stack sub-model, with
 * mSelectedTabIndex marking the active tab. init builds that list through setModel and then
 * display posts the tab items to the activity handler. gotoFrame works out which tab owns a frame:
 * it navigates inside the selected tab, or hands the action to another tab and posts a switch
 * request. Switching and resetting are posted as handler messages (3 and 17); changeSelectTab and
 * doResetTab perform the actual pause, resume and reset. Lifecycle calls and the back key go only
 * to the selected tab.
 */
package com.evtanix.android.ui.framework;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.evtanix.android.ui.Page;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.EQAppFrame;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.ScreenChangeStackInfo;
import com.evtanix.app.model.EQModel;
import com.evtanix.app.model.EQModelManager;
import com.evtanix.app.model.EQTabBarControllerModel;
import com.evtanix.app.model.EQUIControllerModel;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQNodeManager;
import com.evtanix.common.ui.EQTabBarItem;
import com.evtanix.common.ui.component.model.EQStackModel;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部select UI显示管理类
 * 
 */
public class TabUIManager extends AbstractUIManager {

	/**
	 * 当前选中的选项卡。
	 * 
	 */
	private int mSelectedTabIndex = 0;

	/**
	 * 选项卡对象列表。
	 * 
	 */
	protected List<PageStackController> mPageStackControllerList = new ArrayList<PageStackController>(
			5);

	/**
	 * Set through setModel. gotoFrame and isFrameBelongManager dereference it, so init must have
	 * found a tab bar model before they are called.
	 */
	public EQTabBarControllerModel mModel;

	public TabUIManager(Activity activity, Handler handler) {
		super(activity,handler);
	}

	/**
	 * 初始化选项卡。
	 * 
	 */
	@Override
	public void init() {
		// setModel runs only when the created controller model is a tab bar model. display runs
		// regardless, and posts a null list if no tabs were built.
		EQAppFrame appFrame = AppEntryHolder.getEQAppFrame();
		EQModelManager pModelMgr = appFrame.getModelManager();
		EQNodeManager pNodeMgr = appFrame.getNodeManager();

		if (pModelMgr != null && pNodeMgr != null) {
			EQBaseNode pNode = pNodeMgr.getTabBarNode();
			if (pNode != null) {
				EQUIControllerModel pRootModel = pModelMgr
						.createControllerModel(pNode.getId()); // 底部栏算根控制器
				if (pRootModel instanceof EQTabBarControllerModel)
					setModel((EQTabBarControllerModel) pRootModel);
			}
		}
		display();
	}

	public PageStackController getCurNavigationController() {
		// Returns null for an out-of-range index, e.g. before any tab has been added.
		return (mPageStackControllerList != null)
				&& mSelectedTabIndex >= 0
				&& mSelectedTabIndex < mPageStackControllerList.size() ? mPageStackControllerList
				.get(mSelectedTabIndex) : null;
	}

	/**
	 * 返回当前选中的选项卡。
	 * 
	 * @return
	 */
	public int getSelectedTabIndex() {
		return mSelectedTabIndex;
	}

	/**
	 * 设置当前选中的选项卡。
	 * 
	 * @param index
	 * @return
	 */
	public boolean setSelectedNavigationController(int index) {
		boolean bCompleted = true;

		// Only moves the index, with no pause/resume or message, unlike changeSelectTab. An
		// invalid index returns false and leaves the selection unchanged.
		if (isValidTabIndex(index)) {
			if (mSelectedTabIndex != index) {
				mSelectedTabIndex = index;
			}
		} else {
			bCompleted = false;
		}

		return bCompleted;
	}

	/**
	 * 根据tabid获取tabindex
	 * 
	 * @param tabId
	 *            如6628、6629
	 * @return -1如果没找到，返回正确index
	 */
	public int getTabIndexFromId(int tabId) {
		int tabIndex = -1;
		if ((mPageStackControllerList != null)
				&& (mPageStackControllerList.size() > 0)) {
			int size = mPageStackControllerList.size();
			// The first tab with a matching id wins; -1 comes back for an empty list or no match.
			for (int i = 0; i < size; i++) {
				PageStackController tempPageStackController = mPageStackControllerList
						.get(i);
				if (tempPageStackController.getTabId() == tabId) {
					tabIndex = i;
					break;
				}
			}
		}
		return tabIndex;
	}

	/**
	 * 添加选项卡对象。
	 * 
	 * @param p
	 * @return
	 */
	public boolean addPageStackController(PageStackController p) {
		boolean bCompleted = false;
		// Null is ignored and duplicates are accepted; the position in the list becomes the tab
		// index.
		if (p != null && mPageStackControllerList != null) {
			mPageStackControllerList.add(p);
			bCompleted = true;
		}

		return bCompleted;
	}

	@Override
	public void gotoFrame(EQGotoFrameAction gotoFrameAction) {
		int frameId = gotoFrameAction.getGotoFrameId();
		int precedenceTabIndex = gotoFrameAction.getGotoTabIndex();

		PageStackController navController = null;

		// A tab index of -1 means no preferred tab, so the current tab is used as the preference
		// when resolving which tab holds the frame.
		if (precedenceTabIndex == -1) {
			precedenceTabIndex = mSelectedTabIndex;
		}
		int navigationIndex = mModel.getTabBarItemIndex(frameId,
				precedenceTabIndex);

		// A frame found in no tab falls back to the current tab, so navigation stays where it is.
		if (navigationIndex == -1) {
			navigationIndex = mSelectedTabIndex;
		}

		// 记录当前行情页面的脱机信息
		if (gotoFrameAction != null) {
			RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
			if (rdm != null) {
				// The viewed-stock info is saved with the resolved tab index before any navigation
				// happens.
				rdm.saveLookedStockInfo(gotoFrameAction, navigationIndex);
			}
		}
		
		if ((navigationIndex >= 0)
				&& (mPageStackControllerList != null)
				&& (navigationIndex < mPageStackControllerList.size())) {
			PageStackController pageStackController = mPageStackControllerList
					.get(navigationIndex);
			// A tab without a model is not a valid target, and the action is then dropped.
			if (pageStackController != null
					&& pageStackController.getModel() != null)
				navController = pageStackController;
		}

		// Same tab: navigate inside it directly. Other tab, e.g. target 2 while tab 0 is selected:
		// tab 0 is told it is leaving, tab 2 receives the action through setOfflineAction, and
		// changeTab(2) posts the switch.
		if (navController != null && navigationIndex == mSelectedTabIndex) {
			navController.gotoFrame(gotoFrameAction);
		} else if (navController != null) {
			PageStackController curController = mPageStackControllerList
					.get(mSelectedTabIndex);
			curController.beforeTabChangeToLeave();

			navController.setOfflineAction(gotoFrameAction);
			changeTab(navigationIndex);
		}
	}

	@Override
	public void changeControllerStockCode(int changedframeId,
			EQBasicStockInfo basicStockInfo) {

	}

	@Override
	public void changePageStockCode(int changedPageId,
			EQBasicStockInfo basicStockInfo) {

	}

	public void changeTab(int toIndex) {
		// Does not change mSelectedTabIndex itself. It posts message 3 with toTabIndex to the
		// activity handler, and sends nothing when the target is already selected.
		if (toIndex != mSelectedTabIndex) {
			Message msg = new Message();
			msg.what = 3;

			Bundle param = new Bundle();
			param.putInt("toTabIndex", toIndex);
			msg.setData(param);
			mActivityHandler.sendMessage(msg);
		}
	}

	/**
	 * 关联indicator model
	 * 
	 * @param pModel
	 *            indicator model
	 */
	public void setModel(EQTabBarControllerModel pModel) {
		mModel = pModel;
		EQAppFrame pEQAppFrame = AppEntryHolder.getEQAppFrame();
		EQModelManager pModelMgr = pEQAppFrame.getModelManager();
		// Only a model of class type 3002 is expanded. Each sub-model of type 1019 becomes a tab
		// built with its sub-index. Other sub-models are skipped, so sub-models [1019, other,
		// 1019] give list positions 0 and 1 built with indices 0 and 2. Calling again appends more
		// tabs.
		if (pModelMgr != null && mModel != null
				&& mModel.getClassType() == 3002) {
			EQModel pSubModel = null;
			EQStackModel pStackModel = null;

			int nCount = mModel.getSubCount(); // 获得子组件的个数

			for (int i = 0; i < nCount; i++) {
				pSubModel = pModelMgr.createComponentModel(mModel, i);

				if (pSubModel != null
						&& pSubModel.getClassType() == 1019) {
					pStackModel = (EQStackModel) pSubModel;
					PageStackController pageStackController = new PageStackController(
							i);
					pageStackController.setModel(pStackModel);
					addPageStackController(pageStackController);
				}
			}
		}
	}

	@Override
	public void setPageDisplayer(UIDisplayer uiDisplayer) {
		// The same displayer is given to every non-null tab.
		if ((mPageStackControllerList != null)
				&& (mPageStackControllerList.size() > 0)) {
			int size = mPageStackControllerList.size();
			for (int i = 0; i < size; i++) {
				PageStackController pageStackController = mPageStackControllerList
						.get(i);
				if (pageStackController != null) {
					pageStackController.setUIDisplayer(uiDisplayer);
				}
			}
		}
	}

	/**
	 * 显示Tab选项卡。
	 * 
	 */
	public void display() {
		// Posts message 4 carrying the tab item list, which is null when there are no tabs.
		Message msg = new Message();
		msg.obj = this.getTabItemList();
		msg.what = 4;

		mActivityHandler.sendMessage(msg);
	}

	/**
	 * 获取选项卡项目列表。
	 * 
	 * @return
	 */
	public List<EQTabBarItem> getTabItemList() {
		List<EQTabBarItem> result = null;

		if (mPageStackControllerList != null
				&& mPageStackControllerList.size() != 0) {
			int tabCount = mPageStackControllerList.size();

			result = new ArrayList<EQTabBarItem>(tabCount);

			// One item per controller, in list order, so item positions match tab indices.
			for (int i = 0; i < tabCount; i++) {
				PageStackController pageStackController = mPageStackControllerList
						.get(i);
				result.add(pageStackController.getTabBarItem());
			}
		}

		return result;
	}

	@Override
	public Page getCurFocusPage() {
		Page focusPage = null;
		PageStackController pNaviCtoller = this.getCurNavigationController();
		if (pNaviCtoller != null)
			focusPage = pNaviCtoller.getCurFocusPage();

		return focusPage;
	}

	@Override
	public UIController getCurFocusUIController() {
		UIController focusUIController = null;
		PageStackController pNaviCtoller = this.getCurNavigationController();
		if (pNaviCtoller != null)
			focusUIController = pNaviCtoller.getTopUIController();

		return focusUIController;
	}

	@Override
	public boolean isFrameBelongManager(int frameId) {
		boolean bBelongManager = false;

		// Passing -1 asks for any tab, with no preferred tab; -1 back means no tab holds the
		// frame.
		int navigationIndex = mModel.getTabBarItemIndex(frameId, -1);

		if (navigationIndex != -1) {
			bBelongManager = true;
		}

		return bBelongManager;
	}

	@Override
	public void back() {
		PageStackController pageStackController = this.getCurNavigationController();
		if (pageStackController != null) {
			pageStackController.back(true);
		}
	}

	@Override
	public void close() {
		// The selected tab is told to exit first, then every other tab in list order.
		if (mPageStackControllerList != null && !mPageStackControllerList.isEmpty()) {
			PageStackController pageStackController = mPageStackControllerList
					.get(mSelectedTabIndex);
			pageStackController.appExiting();

			int subTabSize = mPageStackControllerList.size();
			for (int i = 0; i < subTabSize; i++) {
				if (i != mSelectedTabIndex) {
					pageStackController = mPageStackControllerList
							.get(i);
					pageStackController.appExiting();
				}
			}
		}
	}

	@Override
	public void resetTab(int tabId) {
		if (mPageStackControllerList != null) {
			int tabIndex = getTabIndexFromId(tabId);
			// Only ids 6629 and 6628 trigger a reset, and both take the same path; any other id or
			// an id not found does nothing.
			if ((tabId == 6629) && (tabIndex != -1)) {
				resetTabByIndex(tabIndex);
			} else if ((tabId == 6628)
					&& (tabIndex != -1)) {
				resetTabByIndex(tabIndex);
			}
		}
	}

	private void resetTabByIndex(int tabIndex) {
		PageStackController pageStackController = this.mPageStackControllerList
				.get(tabIndex);
		if (pageStackController != null) {
			// Posts message 17 with resetTabIndex instead of resetting here; doResetTab performs
			// the reset.
			Message msg = new Message();
			Bundle arguments = new Bundle();
			arguments.putInt("resetTabIndex", tabIndex);
			msg.setData(arguments);
			msg.what = 17;
			mActivityHandler.sendMessage(msg);
		}
	}

	/**
	 * 刷新tab
	 * 
	 * @param tabIndex
	 */
	public void doResetTab(int tabIndex) {
		// Tab 3 picks its root by login state: 2607 when logged in, and 2602 when not logged in or
		// when no runtime data manager exists. Every other tab passes -3.
		if (tabIndex == 3) {
			RuntimeDataManager runtimeDataManager = MiddlewareProxy
					.getmRuntimeDataManager();
			if (runtimeDataManager != null) {
				if (!runtimeDataManager.isLoginState()) {
					doResetTab(tabIndex, 2602);
				} else {
					doResetTab(tabIndex, 2607);
				}
			} else {
				doResetTab(tabIndex, 2602);
			}
		} else {
			doResetTab(tabIndex, -3);
		}
	}

	private void doResetTab(int tabIndex, int rootControllerId) {
		if (this.mPageStackControllerList != null) {
			PageStackController pageStackController = this.mPageStackControllerList
					.get(tabIndex);
			if (pageStackController != null) {
				// Tells the tab whether it is the selected one while it is reset.
				pageStackController.reset(this.mSelectedTabIndex == tabIndex,
						rootControllerId);
			}
		}
	}

	public void showDefaultPage() {
		// Resumes the selected tab with no stack info; the list must be non-empty and the index
		// valid.
		mPageStackControllerList.get(mSelectedTabIndex).onResume(null);
	}

	/**
	 * 判断参数传入的tabIndex是否有效。
	 * 
	 * @param tabIndex
	 * @return
	 */
	private boolean isValidTabIndex(int tabIndex) {
		return (mPageStackControllerList != null)
				&& tabIndex >= 0
				&& tabIndex < mPageStackControllerList.size() ? true : false;
	}

	private PageStackController getSelectStackController() {
		PageStackController selectStackController = null;
		if (this.isValidTabIndex(mSelectedTabIndex)) {
			selectStackController = mPageStackControllerList
					.get(this.mSelectedTabIndex);
		}
		return selectStackController;
	}

	@Override
	public void onPause() {
		PageStackController selectStackController = this
				.getSelectStackController();
		if (selectStackController != null) {
			selectStackController.onPause();
		}
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume(ScreenChangeStackInfo screenChangeStackInfo) {
		PageStackController selectStackController = this
				.getSelectStackController();
		if (selectStackController != null) {
			selectStackController.onResume(screenChangeStackInfo);
		}
	}

	@Override
	public void onKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			PageStackController pageStackController = this
					.getSelectStackController();
			if (pageStackController != null) {
				pageStackController.back(true);
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Order matters here. The old tab is notified and paused, the soft keyboard is closed, and
	 * only then does the index move and the new tab resume. The new index is not range-checked.
	 */
	public void changeSelectTab(int selectTabIndex) {
		if (mSelectedTabIndex != selectTabIndex) {
			PageStackController curController = mPageStackControllerList
					.get(mSelectedTabIndex);
			curController.beforeTabChangeToLeave();
			curController.onPause();

			// 关闭软键盘
			closeInputChanged();
			mSelectedTabIndex = selectTabIndex;
			mPageStackControllerList.get(mSelectedTabIndex).onResume(null);
		}
	}
	
	public void backToPortrait(int backToPageId, String stockCode, String stockName){
		PageStackController naviController = this.getCurNavigationController();

		// Delegates to the selected tab, which must exist.
		naviController.backToPortrait(backToPageId, stockCode, stockName);
	}
}
