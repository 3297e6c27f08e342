/*
 * Keeps one tab's stack of UI controllers in an ArrayList, with index 0 as the root and the last
 * entry as the one on screen. Navigation goes through gotoFrame: it either reuses a controller
 * already in the stack, passing it the action's parameters and popping everything above it, or it
 * builds a new one from the display cache or MiddlewareProxy and pushes it, trimming entries by
 * stack level first. Every change ends in showTopUIController, which posts the top through the
 * UIDisplayer, calls its onForeground callback and reports the focused page id. Back-key handling,
 * the return from landscape, dialog dismissal and page-queue focus changes all feed into the same
 * push and pop paths. setModel, or initSubTabController, must run first because it creates the
 * list, and setUIDisplayer must run before anything is shown.
 */
package com.evtanix.android.ui.framework;

import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.KeyEvent;

import com.evtanix.android.common.component.FragmentExitDialog;
import com.evtanix.android.ui.HXDialog;
import com.evtanix.android.ui.Page;
import com.evtanix.android.ui.PageNavi;
import com.evtanix.android.ui.PageQueue;
import com.evtanix.android.ui.listener.OnDialogDismissListener;
import com.evtanix.android.ui.listener.OnPageQueueFocusPageChangeListener;
import com.evtanix.android.view.HXToast;
import com.evtanix.app.DisplayCacheManager;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.ScreenChangeStackInfo;
import com.evtanix.app.model.EQModel;
import com.evtanix.common.ui.EQTabBarItem;
import com.evtanix.common.ui.EQUIController;
import com.evtanix.common.ui.component.model.EQStackModel;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.Log;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces so that initUIController can register this object on every
 * dialog and page queue it manages, which is how dismissed dialogs leave the stack and how focus
 * changes inside a queue get reported.
 */
public class PageStackController implements OnDialogDismissListener, OnPageQueueFocusPageChangeListener {
	/*******************需要做特殊处理的界面*********************************************************/
	/**
	 * 需要横屏返回竖屏是做提示的界面id
	 */
	public static int[] needNoticePageList = { 2238, 2239, 2240, 2241, 2242, 2248, 2249, 2257, 2215, 2217, 2224, 2226, 2796 };
	/**
	 * 需要横屏返回竖屏跳转到特定竖屏界面的界面id
	 */
	public static int[] needBackToSpecialPageList = { 2214, 2216, 2223, 2225, 2221 };
	/**
	 * 横屏返回竖屏界面切换时，需要特殊处理动画的界面组合
	 */
	public static int[][] needAnimationWhenBackPageList = { { 2794, 2201, -1 }, { 2246, 2203, -1 }, { 2247, 2204, -1 }, { 2793, 2221, -1 } };
	/****************************************************************/

	protected EQStackModel mStackModel;
	/**
	 * Built in setModel from the model's text and picture name. While it is null, getTabId returns
	 * -1, and that value is also the tab key used for display-cache lookups.
	 */
	protected EQTabBarItem mTabBarItem;
	/**
	 * Must be set before the first show, because postView dereferences it with no null check.
	 */
	private UIDisplayer mUIDisplayer;
	/**
	 * Filled in onPause from getUIControllerIds, ordered from bottom to top.
	 */
	protected int[] mPauseControllerIds;// 暂停前视图id保留栈
	/**
	 * Read and cleared in focusBack, so a stored action is replayed at most once.
	 */
	private EQAction mOfflineAction;// 恢复时待执行的界面跳转
	protected int mId;
	/**
	 * Compared against LandUIManager.UIMANAGER_INDEX_LAND in back to pick the landscape handling.
	 */
	protected int mIndexOfTabBar;
	/**
	 * Set only by appExiting and never cleared here. Once it is true, onDismiss stops popping
	 * dialogs and onPause stops backgrounding the top.
	 */
	protected boolean isAppExiting = false;

	/**
	 * Null until initSubTabController receives a non-null root. back, reset, onDismiss,
	 * getStackLevel and several other methods dereference it without a check, so a successful
	 * setModel is a precondition for them.
	 */
	ArrayList<UIController> mUIControllerList;
	/**
	 * Stays 0 until a root is installed. reset may replace it with a new root id, and the new
	 * value persists for later resets.
	 */
	protected int mDefaultRootId = 0;

	public PageStackController(int indexOfTabBar) {
		mIndexOfTabBar = indexOfTabBar;
	}

	public void setUIDisplayer(UIDisplayer pDisplayer) {
		mUIDisplayer = pDisplayer;
	}

	/**
	 * Acts only on models whose class type is 1019 and ignores everything else, including null.
	 * The root controller comes from the model's link id.
	 */
	public void setModel(EQModel pModel) {
		if (pModel != null && pModel.getClassType() == 1019) {
			mStackModel = (EQStackModel) pModel;
			int linkId = mStackModel.getLinkId();
			UIController controller = MiddlewareProxy.createController(linkId);
			// Safe with a null controller, because instanceof is false for null and so neither
			// listener is registered.
			initUIController(controller);
			if (controller != null) {
				initSubTabController(controller);
			} else {
				System.out.println("CEQNavigationController setModel occor an error !!");
			}
			String pPicName = mStackModel.getPicName();
			// The tab item is created only when both the text and the picture name are present.
			// Otherwise mTabBarItem keeps its previous value.
			if (mStackModel.getText() != null && pPicName != null) {
				setTabBarItem(mStackModel.getText(), pPicName, pModel.getId());
			}
		}
	}

	/**
	 * 显示顶层控制器
	 * @param isNeedRepaint
	 * @param animationType
	 */
	public void showTopUIController(boolean isNeedRepaint, int animationType) {
		// The order is display, then onForeground, then notification. With an empty stack the top
		// is null and is still handed to postView.
		UIController uiController = getTopUIController();
		postView(uiController, animationType);
		setControllerForeground(uiController);
		// 通知页面切换
		notifyFrameStackChanged();
	}

	public void populate(EQUIController pController) {
		pController.populate();
	}

	/**
	 * Dialogs go to showDialog with no animation type. Every other controller is shown with the
	 * requested animation.
	 */
	public void postView(UIController pController, int animationType) {
		if (pController instanceof HXDialog) {
			mUIDisplayer.showDialog(pController);
		} else {
			mUIDisplayer.showUIController(pController, animationType);
		}
	}

	/**
	 * Only the back key is handled, and it always allows the exit dialog.
	 */
	public void onKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back(true);
			break;
		}
	}

	/**
	 * Replaces any existing list with a new one that holds only the root, and records the root's
	 * id as the default root. A null root leaves the state unchanged.
	 */
	public void initSubTabController(UIController rootController) {
		if (rootController != null) {
			mDefaultRootId = rootController.getId();
			mUIControllerList = new ArrayList<UIController>();
			mUIControllerList.add(rootController);
		}
	}

	/**
	 * Returns false only when nothing can be pushed. Otherwise the order is: background the old
	 * top, trim by level, append, show.
	 */
	private boolean pushUIController(UIController pNewController, int animationType) {
		if (pNewController == null || mUIControllerList == null) {
			return false;
		}
		// 现操作顶层设为后台
		if (mUIControllerList.size() > 0) {
			// The old top is backgrounded before trimming, so if adjustControllerStack then
			// removes it, it receives onBackground followed by onRemove.
			setControllerBackground(mUIControllerList.get(mUIControllerList.size() - 1));
		}
		// 根据层级大小删除对应层级及高的controller
		adjustControllerStack(pNewController);
		mUIControllerList.add(pNewController);
		showTopUIController(true, animationType);
		return true;
	}

	/**
	 * 根据层级大小删除对应层级及高的controller
	 * @param pNewController
	 */
	private void adjustControllerStack(UIController pNewController) {
		// Removes entries from the top down while their level is greater than or equal to the new
		// level. Example: levels [0,1,2] and a new level of 1 remove the 2 and the 1 and stop at
		// the 0. If every entry, including the root, has level 0, pushing a level-0 controller
		// empties the stack before the new one is added.
		int newStackLevel = getUIControllerStackLevel(pNewController);
		for (int i = (mUIControllerList.size() - 1); i >= 0; i--) {
			UIController controller = mUIControllerList.get(i);
			if (getUIControllerStackLevel(controller) < newStackLevel) {
				break;
			}
			// Dialogs are dismissed as well as receiving onRemove, so they leave the screen and
			// not just the list.
			if (controller instanceof HXDialog) {
				HXDialog dialog = (HXDialog) controller;
				dialog.dismiss();
			}
			UIController removedController = mUIControllerList.remove(i);
			setControllerRemove(removedController);
		}
	}

	/**
	 * 获取UIController所在层级
	 * @param pController
	 * @return
	 */
	private int getUIControllerStackLevel(UIController pController) {
		// A null controller counts as level 0.
		int stackLevel = 0;
		if (pController != null) {
			stackLevel = pController.getStackLevel();
		}
		return stackLevel;
	}

	/**
	 * These three wrappers funnel the lifecycle callbacks and do not check for null, so callers
	 * must pass an existing controller.
	 */
	private void setControllerBackground(UIController pController) {
		pController.onBackground();
	}

	protected void setControllerForeground(UIController pController) {
		pController.onForeground();
	}

	private void setControllerRemove(UIController pController) {
		pController.onRemove();
	}

	/**
	 * 根据点击返回或点击一级tabbar时，清除堆栈
	 * @param animationType
	 *            动画类型
	 * @param isNeedRepaint
	 *            是否需要重绘
	 */
	private void popUIController(int animationType, boolean isNeedRepaint) {
		// Never removes the root: with a single entry this is a no-op. The removed controller gets
		// onBackground and then onRemove before the new top is shown.
		if (mUIControllerList.size() > 1) {
			UIController controller = mUIControllerList.remove((mUIControllerList.size() - 1));
			setControllerBackground(controller);
			setControllerRemove(controller);
			showTopUIController(isNeedRepaint, animationType);
		}
	}

	/**
	 * 移除栈中指定controller之上的所有controller
	 * @param pNewController
	 */
	private boolean popUIController(UIController pNewController, int animationType, boolean isNeedRepaint) {
		// Finds the target by identity, searching from the top, then removes everything above it.
		// Example: with [A,B,C,D] and target B, D and then C are removed and B is shown. If the
		// target is absent, this returns false and nothing changes. If the target is already the
		// top, nothing is removed but the top is still re-shown.
		if (pNewController == null || mUIControllerList == null) {
			return false;
		}
		int nFind = -1;
		int size = mUIControllerList.size();
		for (int i = size - 1; i >= 0; i--) {
			UIController controller = mUIControllerList.get(i);
			if (controller == pNewController) {
				nFind = i;
				break;
			}
		}
		// 开关控制窗口退出时不刷新
		boolean isPopOnlyDialog = true;
		if (nFind >= 0) {
			for (int i = size - 1; i > nFind; i--) {
				UIController popController = mUIControllerList.remove(i);
				if (popController instanceof HXDialog) {
					HXDialog dialog = (HXDialog) popController;
					dialog.dismiss();
				} else {
					isPopOnlyDialog = false;
				}
				setControllerRemove(popController);
			}
			// Removing only dialogs keeps the caller's repaint flag. Removing any non-dialog
			// forces a repaint.
			if (!isPopOnlyDialog) {
				isNeedRepaint = true;
			}
			showTopUIController(isNeedRepaint, animationType);
			return true;
		}
		return false;
	}

	/**
	 * 获取堆栈顶层的controller
	 * @return
	 */
	public UIController getTopUIController() {
		// Returns null when the list is null or empty.
		UIController controller = null;
		if (mUIControllerList != null && mUIControllerList.size() > 0) {
			int nSize = mUIControllerList.size();
			controller = mUIControllerList.get(nSize - 1);
		}
		return controller;
	}

	public EQModel getModel() {
		return mStackModel;
	}

	protected boolean setTabBarItem(String title, String pPicName, int id) {
		mTabBarItem = new EQTabBarItem(title, pPicName, id);
		return true;
	}

	public EQTabBarItem getTabBarItem() {
		return mTabBarItem;
	}

	/**
	 * Returns -1 when no tab item has been built.
	 */
	public int getTabId() {
		return mTabBarItem != null ? mTabBarItem.getId() : -1;
	}

	/**
	 * Return value: false when the list is null, or when the target was found and is already the
	 * top; in that case callers such as focusBack and backToPortrait show the top themselves.
	 * Every other path returns true, including when creating a new controller failed.
	 */
	public boolean gotoFrame(EQGotoFrameAction gotoFrameAction) {
		if (mUIControllerList != null) {
			final int frameId = gotoFrameAction.getGotoFrameId();
			int nFrameIndexInQueue = -1;
			int listIndex = -1;
			boolean isFind = false;
			int uiControllerSize = mUIControllerList.size();
			// Scans from the bottom, so the lowest match wins. A page queue matches when it
			// contains the frame. A Page, HXDialog or PageNavi matches by its own id.
			for (int i = 0; i < uiControllerSize; i++) {
				final UIController controller = mUIControllerList.get(i);
				if (controller instanceof PageQueue) {
					PageQueue pageQueue = (PageQueue) controller;
					int nFind = pageQueue.findPageIndex(frameId);
					if (nFind >= 0) {
						nFrameIndexInQueue = nFind;
						listIndex = i;
						isFind = true;
						break;
					}
				} else if (controller instanceof com.evtanix.android.ui.Page || controller instanceof HXDialog || controller instanceof PageNavi) {
					if (controller.getId() == frameId) {
						isFind = true;
						listIndex = i;
						break;
					}
				}
			}
			// With replaceOld set, any match is ignored and a new controller is always created and
			// pushed through the level-based trimming.
			if (isFind && !gotoFrameAction.isReplaceOld()) {
				UIController uiController = mUIControllerList.get(listIndex);
				boolean isInTop;
				// Whether the match is on top is decided by comparing ids, not object identity.
				if (getTopUIController().getId() == uiController.getId()) {
					isInTop = true;
				} else {
					isInTop = false;
				}
				// A match inside a queue activates the queue and switches to the found page,
				// passing the whole action. Pages and navis only receive the parameter, and only
				// when it is non-null.
				if (nFrameIndexInQueue != -1) {
					uiController.onActivity();
					final PageQueue pageQueue = (PageQueue) uiController;
					pageQueue.gotoPage(nFrameIndexInQueue, gotoFrameAction);
				} else if (uiController instanceof Page || uiController instanceof HXDialog) {
					final Page page = (Page) uiController;
					EQParam gotoParam = gotoFrameAction.getParam();
					if (gotoParam != null) {
						page.dispatchParam(gotoParam);
					}
				} else if (uiController instanceof PageNavi) {
					final PageNavi pageNavi = (PageNavi) uiController;
					EQParam gotoParam = gotoFrameAction.getParam();
					if (gotoParam != null) {
						pageNavi.dispatchParam(gotoParam);
					}
				}
				if (!isInTop) {
					popUIController(uiController, gotoFrameAction.getAnimationType(), true);
					return true;// 包含dispatchParamt()和popUIController()时显示顶层不能调用两次
				}
				// Already on top: nothing was re-shown, so false tells the caller to show the top.
				return false;
			}
			UIController controller = null;
			controller = createUIController(gotoFrameAction);
			if (controller != null) {
				// 跳转为dialog或界面
				pushUIController(controller, gotoFrameAction.getAnimationType());
			}
			// Reports true even when creation returned null, because nothing is left for the
			// caller to show.
			return true;
		}
		return false;
	}

	/**
	 * The cache is keyed by this tab's id together with the controller id.
	 */
	private UIController getCacheUIController(int uiControllerId) {
		DisplayCacheManager displayCacheManager = DisplayCacheManager.getInstance();
		UIController cacheController = displayCacheManager.getCacheController(getTabId(), uiControllerId);
		return cacheController;
	}

	/**
	 * 创建UIController
	 * @param gotoFrameAction
	 * @return
	 */
	private UIController createUIController(EQGotoFrameAction gotoFrameAction) {
		// On a cache hit the controller is treated as a PageQueue: it is activated and switched to
		// the page for the requested id, with the action carrying the parameter. On a miss,
		// MiddlewareProxy builds the controller and any parameter is dispatched directly. Both
		// paths then register this object as a listener.
		int uiControllerId = gotoFrameAction.getGotoFrameId();
		UIController gotoController = getCacheUIController(uiControllerId);
		if (gotoController != null) {
			UIController controller = gotoController;
			controller.onActivity();
			PageQueue pageQueue = (PageQueue) controller;
			int focusPageIndex = pageQueue.findPageIndex(uiControllerId);
			pageQueue.gotoPage(focusPageIndex, gotoFrameAction);
		} else {
			gotoController = MiddlewareProxy.createController(uiControllerId);
			EQParam param = gotoFrameAction.getParam();
			if (gotoController != null && param != null) {
				gotoController.dispatchParam(param);
			}
		}
		if (gotoController != null) {
			initUIController(gotoController);
		}
		return gotoController;
	}

	/**
	 * Controllers that are neither dialogs nor page queues get no listener.
	 */
	private void initUIController(UIController controller) {
		if (controller instanceof HXDialog) {
			HXDialog dialog = (HXDialog) controller;
			dialog.setOnDismissListener(this);
		} else if (controller instanceof PageQueue) {
			((PageQueue) controller).setFocusPageChangeListener(this);
		}
	}

	/**
	 * Resolves the focused page of the top: the queue's or navi's focus page, or the page itself.
	 * Otherwise, or when the stack is empty, returns null.
	 */
	public Page getCurFocusPage() {
		Page page = null;
		UIController controllerTop = getTopUIController();
		if (controllerTop instanceof PageQueue) {
			PageQueue pageQueue = (PageQueue) controllerTop;
			page = pageQueue.getFocusPage();
		} else if (controllerTop instanceof Page) {
			page = (Page) controllerTop;
		} else if (controllerTop instanceof PageNavi) {
			page = ((PageNavi) controllerTop).getFocusPage();
		}
		return page;
	}

	/**
	 * 返回上一页
	 * @param isShowExitDialog
	 */
	public void back(boolean isShowExitDialog) {
		// The branches are: a lone controller in the landscape tab never pops and only redirects
		// or shows a notice; more than one controller dismisses a top dialog or pops the top;
		// otherwise, only if isShowExitDialog is set, the exit flow runs for a stack of size 0 or
		// 1.
		int stackSize = mUIControllerList.size();
		if (stackSize == 1 && mIndexOfTabBar == LandUIManager.UIMANAGER_INDEX_LAND) {
			UIController controller = mUIControllerList.get(stackSize - 1);
			if (controller.getId() == 2242) {
				// 板块个股返回板块指数页面
				EQGotoFrameAction gotoBankuaiAction = new EQGotoFrameAction(1, 2241);
				MiddlewareProxy.executorAction(gotoBankuaiAction);
			} else if (controller.getId() == 2795) {
				// 分时走势返回板块指数页面
				EQGotoFrameAction gotoBankuaiAction = new EQGotoFrameAction(1, 2249);
				MiddlewareProxy.executorAction(gotoBankuaiAction);
			} else if (isNeedNoticeForBack(controller.getId())) {
				Context context = MiddlewareProxy.getUiManager().mActivity;
				String notice = context.getResources().getString(R.string.notice_back_to_portrait);
				HXToast.makeText(context, notice, 2000, 1).show();
			}
		} else if (stackSize > 1) {
			// 判断是否需要从委托界面返回到板块个股界面
			boolean result = checkNeedBackToBankuaiGeGuPage();
			if (!result) {
				// 堆栈remove功能实现
				UIController topController = mUIControllerList.get(stackSize - 1);
				// Dismissing the dialog does not remove it here. Its entry is popped by onDismiss
				// when the dismissal reaches this controller's listener.
				if (topController instanceof HXDialog) {
					// 获取堆栈中的最后一个元素，如果是dialog时，该dialog消失
					HXDialog dialog = (HXDialog) topController;
					dialog.dismiss();
				} else {
					UIController secondController = mUIControllerList.get(stackSize - 2);
					// The animation comes from needAnimationWhenBackPageList, matched on the ids
					// of the top and the controller below it.
					popUIController(animationTypeWhenBack(topController, secondController), true);
				}
			}
		} else if (isShowExitDialog) {
			// 应用界面正常初始化后，栈体大小会发生变化，异常情况弹出提示
			if (stackSize == 0) {
				try {
					Log.e("PageStackController", "PageStackController  back error stackSize == 0");
					HXToast.makeText(MiddlewareProxy.getUiManager().getActivity(),
							MiddlewareProxy.getUiManager().getActivity().getResources().getString(R.string.init_fail), 2000, 0).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Exit order: return to the remote app if it is still alive and the top is not
				// 2602; otherwise open the other app if it is installed; otherwise show the exit
				// dialog, or go to frame 2281 on API levels below 14.
				boolean isHandleLastApp = false;
				UIController topController = mUIControllerList.get(stackSize - 1);
				RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
				// The first remote entry is the identifier passed to isAppAlive and startActivity.
				// The entries are cleared after the switch, so the return happens only once.
				String[] remotedata = rdm.getRemoteDatas();
				if (remotedata != null) {
					isHandleLastApp = MiddlewareProxy.isAppAlive(remotedata[0]);
				}
				if (isHandleLastApp && topController.getId() != 2602) {
					MiddlewareProxy.startActivity(remotedata[0]);
					rdm.setRemoteDatas(null);
				} else {
					// 优板已安装时跳转到优板
					boolean isDLWTinstalled = checkDLWTAppIsExist();
					if (isDLWTinstalled) {
						gotoGpad();
					} else {
						// The runtime flag stops a second exit dialog from being stacked. On API
						// 14 or higher with the dialog already shown, the back key does nothing.
						if (Build.VERSION.SDK_INT >= 14 && !rdm.isExitDialogShow()) {
							rdm.setExitDialogShow(true);
							DialogFragment newFragment = new FragmentExitDialog();
							newFragment.show(MiddlewareProxy.getUiManager().getActivity().getFragmentManager(), "dialog");
						} else if (Build.VERSION.SDK_INT < 14) {
							EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2281);
							gotoFrame(gotoFrameAction);
						}
					}
				}
			}
		}
	}

	/**
	 * 跳转到优板
	 */
	private void gotoGpad() {
		// Returns early when the UI manager exists but has no activity. The component and class
		// names are read from string resources.
		Context context = null;
		if (MiddlewareProxy.getUiManager() != null) {
			context = MiddlewareProxy.getUiManager().getActivity();
			if (context == null) {
				return;
			}
		}
		Intent intent = new Intent();
		ComponentName cn = new ComponentName(context.getResources().getString(R.string.gpad_componentname), context.getResources()
				.getString(R.string.gpad_classname));
		intent.setComponent(cn);
		if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null) {
			MiddlewareProxy.getUiManager().getActivity().startActivity(intent);
		}
	}

	/**
	 * 判断优板是否已经安装
	 * @return
	 */
	private boolean checkDLWTAppIsExist() {
		// Checks for installation by resolving an explicit component through PackageManager. The
		// result is true when at least one activity matches, and false when the activity is
		// unavailable.
		boolean flag = false;
		if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null) {
			Context context = MiddlewareProxy.getUiManager().getActivity();
			Intent intent = new Intent();
			ComponentName cn = new ComponentName("com.evtanix.plat.android.gpad", "com.evtanix.plat.android.gpad.Hexin");
			intent.setComponent(cn);

			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> activitys = pm.queryIntentActivities(intent, 0);

			if (activitys.size() != 0) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 判断是否需要从委托界面返回到板块个股界面
	 * @return
	 */
	private boolean checkNeedBackToBankuaiGeGuPage() {
		// Called only when the stack holds at least two controllers. The ids of the top and the
		// controller below it come from a queue's focus page or from a page itself, and are -1 for
		// any other kind.
		final int stackSize = mUIControllerList.size();
		int topPageId = -1;
		int bottomPageId = -1;
		final UIController uiTopController = mUIControllerList.get(stackSize - 1);
		final UIController uiBottomController = mUIControllerList.get(stackSize - 2);
		if (uiTopController instanceof PageQueue) {
			topPageId = ((PageQueue) uiTopController).getFocusPage().getId();
		} else if (uiTopController instanceof Page) {
			topPageId = ((Page) uiTopController).getId();
		}
		if (uiBottomController instanceof PageQueue) {
			bottomPageId = ((PageQueue) uiBottomController).getFocusPage().getId();
		} else if (uiBottomController instanceof Page) {
			bottomPageId = ((Page) uiBottomController).getId();
		}
		// Redirects only when the top is in needBackToSpecialPageList, the page below is 2247 or
		// 2204, and stock info was stored on the application. Without stored info it returns false
		// and back pops normally.
		if (isNeedBackToSpecialPage(topPageId) && (bottomPageId == 2247 || bottomPageId == 2204)) {
			// 找到该返回到的Balock系列的股票
			EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2221);
			Context context = MiddlewareProxy.getUiManager().mActivity;
			EQBasicStockInfo basicStockInfo = ((HexinApplication) context.getApplicationContext()).getBankuaiGeGuStockInfo();
			if (basicStockInfo != null) {
				EQGotoParam gotoParam = new EQGotoParam(1, basicStockInfo);
				// The stored info is cleared right after the jump, so a later back press does not
				// reuse it.
				gotoParam.setUsedForAll();
				gotoFrameAction.setParam(gotoParam);
				MiddlewareProxy.executorAction(gotoFrameAction);
				// 执行完后，置空
				((HexinApplication) context.getApplicationContext()).setBankuaiGeGuStockInfo(null);
				return true;
			}
		}
		return false;
	}

	public void setOfflineAction(EQAction action) {
		mOfflineAction = action;
	}

	/**
	 * With screen-change info the stack switches back to the portrait target. Without it, any
	 * stored offline action is replayed or the top is simply re-shown.
	 */
	public void onResume(ScreenChangeStackInfo screenChangeStackInfo) {
		if (screenChangeStackInfo != null) {
			backToPortrait(screenChangeStackInfo);
		} else {
			focusBack();
		}
	}

	private void backToPortrait(ScreenChangeStackInfo screenChangeStackInfo) {
		String stockCode = null;
		String stockName = null;
		// The stock code and name come from the page at the top, so the portrait page can open the
		// same stock. Both stay null when the top has no page.
		Page topPage = getTopPage();
		if (topPage != null) {
			stockCode = topPage.getStockCode();
			stockName = topPage.getStockName();
		}
		backToPortrait(screenChangeStackInfo.getToPageId(), stockCode, stockName);
	}

	/**
	 * 获取堆栈顶层的页面
	 * @return
	 */
	private Page getTopPage() {
		Page topPage = null;
		UIController controller = getTopUIController();
		if (controller instanceof Page) {
			topPage = (Page) controller;
		} else if (controller instanceof PageQueue) {
			topPage = ((PageQueue) controller).getFocusPage();
		} else if (controller instanceof PageNavi) {
			topPage = ((PageNavi) controller).getFocusPage();
		}
		return topPage;
	}

	/**
	 * 后台跳转窗口
	 */
	private void focusBack() {
		// Only actions of class type 7501, 7510 or 7531 are replayed, as goto-frame actions. The
		// stored action is cleared either way.
		boolean isHandledGotoFrame = false;
		if (mOfflineAction != null) {
			int actionType = mOfflineAction.getClassType();
			if (actionType == 7501 || actionType == 7510 || actionType == 7531) {
				EQGotoFrameAction gotoFrame = (EQGotoFrameAction) mOfflineAction;
				boolean isPostController = gotoFrame(gotoFrame);
				isHandledGotoFrame = true;
				// gotoFrame returns false when the target is already on top, so the top is shown
				// explicitly with the action's animation.
				if (!isPostController) {
					showTopUIController(true, gotoFrame.getAnimationType());
				}
			}
			mOfflineAction = null;
		}
		if (!isHandledGotoFrame) {
			showTopUIController(true, -1);
		}
	}

	@Override
	public void onDismiss(int dialogId) {
		// Pops only when the top is a dialog whose id matches. Dismissals of dialogs no longer on
		// top, and of a dialog that is the root, leave the stack as it is. The pop passes no
		// animation and does not request a repaint.
		if (!isAppExiting && mUIControllerList.size() > 1) {
			UIController controller = mUIControllerList.get(mUIControllerList.size() - 1);
			if (controller instanceof HXDialog && controller.getId() == dialogId) {
				// 不重绘
				popUIController(-1, false);
			}
		}
	}

	/**
	 * Only the top gets onBackground, and then the ids are saved from bottom to top.
	 */
	public void onPause() {
		if (!isAppExiting) {
			// 只将顶层视图置为后台
			UIController controller = getTopUIController();
			setControllerBackground(controller);
			mPauseControllerIds = getUIControllerIds();
		}
	}

	public boolean isFrameInStack(int level, int frameId) {
		return false;
	}

	/**
	 * 通知栈中聚焦页面已切换
	 */
	private void notifyFrameStackChanged() {
		// Reports the nearest page found going down from the top. Nothing is reported when there
		// is none.
		Page focusePage = getFocusPageInStack();
		if (focusePage != null) {
			MiddlewareProxy.showPageChanged(focusePage.getId());
		}
	}

	/**
	 * 获取堆栈中的聚焦页面
	 * @return
	 */
	private Page getFocusPageInStack() {
		// Controllers that are neither a Page nor a PageQueue are skipped, and the first match
		// from the top wins.
		int uiControllerSize = mUIControllerList.size();
		Page page = null;
		for (int i = uiControllerSize - 1; i >= 0; i--) {
			UIController controller = mUIControllerList.get(i);
			if (controller instanceof Page) {
				page = (Page) controller;
				break;
			} else if (controller instanceof PageQueue) {
				page = ((PageQueue) controller).getFocusPage();
				break;
			}
		}
		return page;
	}

	/**
	 * 切屏时通知页面切换
	 * @param curIndex
	 */
	public void onViewChange(int curIndex) {
		// The index is not used. This only re-announces the current focus page.
		notifyFrameStackChanged();
	}

	public void appExiting() {
		isAppExiting = true;
	}

	/**
	 * 重置当前栈中的所有界面(保留底层), 界面切换到顶部
	 */
	public void reset(boolean isFocusTab) {
		reset(isFocusTab, 0);
	}

	/**
	 * 根据pRootId判定是否重置根界面
	 * @param pRootId=0不设置根界面
	 *            pRootId=-3重置所有界面,不设置根界面
	 *            pRootId=其他值(如2604)重置所有界面,重设根界面为2604
	 */
	public void reset(boolean isFocusTab, int pRootId) {
		// Removes every entry above the root, each with onRemove. pRootId 0 keeps the current
		// default root id, -3 leaves the bottom untouched, and any other value becomes the new
		// default root. Example: root 2604 and pRootId 2605 removes 2604, creates 2605 and stores
		// 2605 for later resets.
		boolean isStackChanged = false;
		if (mUIControllerList.size() > 0) {
			int size = mUIControllerList.size();
			if (size > 1) {
				for (int i = size - 1; i > 0; i--) {// ---该循环削掉底层之上的界面,如为底层,则只有栈顶第一个界面----//
					UIController popController = mUIControllerList.remove(i);
					setControllerRemove(popController);
					isStackChanged = true;
				}
			} else if (size == 1) {// 如果只有一个界面，并且包含dialog
				getTopUIController();
			}
			if (pRootId != -3) {
				UIController controller = mUIControllerList.get(0);
				mDefaultRootId = pRootId == 0 ? mDefaultRootId : pRootId;
				// The root is rebuilt only when its id differs from the default root id, so
				// resetting with the current root keeps the same instance.
				if (controller.getId() != mDefaultRootId) {
					UIController popController = mUIControllerList.remove(0);
					setControllerRemove(popController);
					popController = MiddlewareProxy.createController(mDefaultRootId);
					initUIController(popController);
					mUIControllerList.add(popController);
					if (popController instanceof PageQueue) {
						((PageQueue) popController).setFocusPageChangeListener(this);
					}
					isStackChanged = true;
				}
			}
		}
		// The top is re-shown only when the tab is focused and something was actually removed or
		// replaced.
		if (isFocusTab && isStackChanged) {
			showTopUIController(true, -1);
		}
	}

	/**
	 * 是否只有底层
	 * @return
	 */
	public boolean isDefaultRootInStackBottom() {
		// False when the list is null or empty, or when the bottom id differs from mDefaultRootId.
		boolean isInStackBottom = false;
		if (mUIControllerList != null && mUIControllerList.size() > 0) {
			UIController popController = mUIControllerList.get(0);
			if (popController.getId() == mDefaultRootId) {
				isInStackBottom = true;
			} else {
				isInStackBottom = false;
			}
		}
		return isInStackBottom;
	}

	public int getStackLevel() {
		return mUIControllerList.size();
	}

	/**
	 * Returns ids in bottom-to-top order, in an array with one slot per stack entry.
	 */
	public int[] getUIControllerIds() {
		int level = getStackLevel();
		int[] ids = new int[level];
		for (int i = 0; i < level; i++) {
			UIController popController = mUIControllerList.get(i);
			ids[i] = popController.getId();
		}
		return ids;
	}

	/**
	 * Drops a dialog at the top before the tab changes. It is removed before dismissing, so if the
	 * dismissal reaches onDismiss, the dialog is no longer on top and popUIController is not run
	 * for it. No new top is shown here.
	 */
	public void beforeTabChangeToLeave() {
		UIController controller = getTopUIController();
		if (controller instanceof HXDialog) {
			UIController topDialog = mUIControllerList.remove(mUIControllerList.size() - 1);
			((HXDialog) topDialog).dismiss();
		}
	}

	/**
	 * Returns the id of the nearest Page from the top, or 0 when there is none. A PageQueue entry
	 * itself does not count, unlike in getFocusPageInStack.
	 */
	public int getTopFrameId() {
		int topFrameId = 0;
		if (mUIControllerList != null && mUIControllerList.size() > 0) {
			// 如果找到界面，便将其ID返回
			int nSize = mUIControllerList.size();
			for (int i = nSize - 1; i >= 0; i--) {
				UIController controller = mUIControllerList.get(i);
				if (controller instanceof Page) {
					topFrameId = controller.getId();
					break;
				}
			}
		}
		return topFrameId;
	}

	@Override
	public void pageQueueFocusPageChange(int pageQueueId, int pageId, int controllerIndex) {
		UIController topController = getTopUIController();
		if (topController.getId() == pageQueueId) {
			notifyFrameStackChanged();
		}
	}

	/**
	 * 横屏返回竖屏，跳转到指定的竖屏界面
	 * @param backToPageId
	 *            目标竖屏界面页面id
	 * @param stockCode
	 *            股票代码
	 * @param stockName
	 *            股票名称
	 */
	public void backToPortrait(final int backToPageId, final String stockCode, final String stockName) {
		// Builds the goto parameter from the stock code and name only when at least one of them is
		// non-null. Targets in the special list get a parameter marked for all pages. For a queue
		// on top, a special target skips the queue's own backToPortrait. For a page on top, a
		// parameter is built only when the target is that page or a special one.
		UIController controllerTop = getTopUIController();
		EQBasicStockInfo basicStockInfo = null;
		EQGotoParam gotoParam = null;
		// 横屏界面切换到竖屏界面时，获取目标界面，并构造对应的EQGotoparam
		if (controllerTop instanceof PageQueue) {
			if (isNeedBackToSpecialPage(backToPageId)) { // 需要跳转到特殊的界面，不能让返回的界面通过list的方式找到
				if (stockCode != null || stockName != null) {
					basicStockInfo = new EQBasicStockInfo(stockName, stockCode);
					gotoParam = new EQGotoParam(1, basicStockInfo);
					gotoParam.setUsedForAll();
				}
			} else {
				PageQueue pageQueue = (PageQueue) controllerTop;
				int findPageIndex = pageQueue.findPageIndex(backToPageId);
				if (findPageIndex != -1) {
					if (stockCode != null || stockName != null) {
						basicStockInfo = new EQBasicStockInfo(stockName, stockCode);
						gotoParam = new EQGotoParam(1, basicStockInfo);
					}
				}
				// The queue is asked to switch even when the target is not in it; only the
				// parameter depends on finding it.
				pageQueue.backToPortrait(backToPageId);
			}
		} else if (controllerTop instanceof Page) {
			if (controllerTop.getId() == backToPageId) {
				if (stockCode != null || stockName != null) {
					EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode);
					gotoParam = new EQGotoParam(1, stockInfo);
				}
			} else if (isNeedBackToSpecialPage(backToPageId)) {
				if (stockCode != null || stockName != null) {
					EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode);
					gotoParam = new EQGotoParam(1, stockInfo);
					gotoParam.setUsedForAll();
				}
			}
		}
		// 构造界面跳转的EQGotoFrameAction
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(23, backToPageId);
		gotoFrameAction.setParam(gotoParam);
		// The action uses type 23. A false result means the target is already on top, so it is
		// shown directly.
		boolean isPostController = gotoFrame(gotoFrameAction);
		if (!isPostController) {
			showTopUIController(true, gotoFrameAction.getAnimationType());
		}
	}

	/**
	 * 移除所有的uicontroller
	 */
	public void removeAllUIControllers() {
		// Calls onRemove from the top down. The list entries themselves are kept.
		int uiControllerSize = mUIControllerList.size();
		for (int i = uiControllerSize - 1; i >= 0; i--) {
			UIController controller = mUIControllerList.get(i);
			controller.onRemove();
		}
	}

	/**
	 * 是否需要返回提示
	 * @param pageId
	 * @return
	 */
	private boolean isNeedNoticeForBack(int pageId) {
		// Linear scan of needNoticePageList; the result is true on the first match.
		boolean result = false;
		int length = needNoticePageList.length;
		for (int i = 0; i < length; i++) {
			if (pageId == needNoticePageList[i]) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 是否需要返回到特定的界面
	 * @param pageId
	 * @return
	 */
	private boolean isNeedBackToSpecialPage(int pageId) {
		// Linear scan of needBackToSpecialPageList; the result is true on the first match.
		boolean result = false;
		int length = needBackToSpecialPageList.length;
		for (int i = 0; i < length; i++) {
			if (pageId == needBackToSpecialPageList[i]) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 获取返回时使用的动画类型
	 * @param topController
	 * @param secondController
	 * @return
	 */
	private int animationTypeWhenBack(final UIController topController, final UIController secondController) {
		// Ids come from a page itself or from a queue's focus page. Example: a top of 2794 over
		// 2201 matches the first row and returns its third value, -1. Every row shown carries -1,
		// so the result equals the default.
		if (topController == null || secondController == null) {
			return -1;
		}
		final int defaultType = -1;
		int length = needAnimationWhenBackPageList.length;
		int topPageId = -1;
		int secondPageId = -1;
		if (topController instanceof Page) {
			topPageId = topController.getId();
		} else if (topController instanceof PageQueue) {
			topPageId = ((PageQueue) topController).getFocusPage().getId();
		}
		if (secondController instanceof Page) {
			secondPageId = secondController.getId();
		} else if (secondController instanceof PageQueue) {
			secondPageId = ((PageQueue) secondController).getFocusPage().getId();
		}
		for (int index = 0; index < length; index++) {
			// 一组三个页面id
			if (needAnimationWhenBackPageList[index].length == 3) {
				// 数组的前两个页面id为过滤条件，第三个为动画类型
				if (topPageId == needAnimationWhenBackPageList[index][0] && secondPageId == needAnimationWhenBackPageList[index][1]) {
					return needAnimationWhenBackPageList[index][2];
				}
			}
		}
		return defaultType;
	}

	/**
	 * 获取当前栈页面形成的栈中的上一页面id
	 * @return
	 */
	public int getLastFrameId() {
		// Returns the id of the controller just below the top, as the page's id or the queue's
		// focus page id. The result is -1 for a null list, fewer than two entries, or any other
		// kind of controller.
		int frameId = -1;
		if (mUIControllerList == null) {
			return frameId;
		}
		int size = mUIControllerList.size();
		if (size >= 2) {
			UIController uiController = mUIControllerList.get(size - 2);
			if (uiController instanceof Page) {
				frameId = ((Page) uiController).getId();
			}
			if (uiController instanceof PageQueue) {
				frameId = ((PageQueue) uiController).getFocusPage().getId();
			}
		}
		return frameId;
	}
}
