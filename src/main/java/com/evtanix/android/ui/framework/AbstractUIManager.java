/*
 * Base for screen-level UI managers that sit between pages and the hosting Activity. Most UI
 * requests, such as toasts, dialogs, progress boxes, navigation, notifications and cookies, are
 * not performed here. Each is packed into a Message with a numeric what code and posted to the
 * Activity's Handler, which decides how to act on it. Any request is silently dropped when that
 * handler is null. Menu work runs in two steps: setSysMenu builds and filters the system menu for
 * the focused page, and onMenuEvent routes a chosen item to the page's component container, to
 * framework handling or to the page itself. Subclasses supply the page stack through
 * getCurFocusPage, gotoFrame, back and the lifecycle hooks.
 */
package com.evtanix.android.ui.framework;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.ui.Page;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQMenuEventInfo;
import com.evtanix.app.event.struct.ScreenChangeStackInfo;
import com.evtanix.common.ui.component.EQMenu;
import com.evtanix.common.ui.component.EQMenuItem;
import com.evtanix.common.ui.component.EQMenuList;
import com.evtanix.common.ui.listener.CookieUpdateListener;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LandscapeActivity;
import com.evtanix.plat.android.ParentActivity;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.Log;
import com.evtanix.util.config.Image;
import com.evtanix.weituo.android.R;

import java.util.Iterator;

public abstract class AbstractUIManager {
	
	/**
	 * 每一个UIManager的索引值,用来跟状态栈中存储的内容相对应
	 */
	protected static int UIMANAGER_INDEX_LAND = 6;
	
    /**
     * cookie更新监听器
     */
    public CookieUpdateListener mCookieUpdateListener;
	
	protected Activity mActivity;
	/**
	 * Receiver of every Message this class posts; may be null, in which case each send is skipped.
	 */
	protected Handler mActivityHandler;
	
	/**
	 * 系统菜单过滤器
	 */
	protected MenuFiltrater menuFiltrater;
	
	public MenuFiltrater getMenuFiltrater() {
		return menuFiltrater;
	}

	public void setMenuFiltrater(MenuFiltrater menuFiltrater) {
		this.menuFiltrater = menuFiltrater;
	}

	public AbstractUIManager(Activity context, Handler handler) {
		super();
		this.mActivity = context;
		this.mActivityHandler = handler;
		// Created here so the menu methods can call it without a null check; setMenuFiltrater can
		// replace it later.
		menuFiltrater = new MenuFiltrater();
	}
    
	
	
	public void setCookieUpdateListener(CookieUpdateListener cookieUpdateListener) {
		this.mCookieUpdateListener = cookieUpdateListener;
	}

	/**
	 * Forwards to the listener when one is registered; otherwise the result is discarded.
	 */
	public void cookieUpdated(boolean isSuccess, String cookieUrl) {
		if (mCookieUpdateListener != null) {
			mCookieUpdateListener.cookieUpdated(isSuccess, cookieUrl);
		}
	}

	/**
	 * 该textid是否可以用来在底层的级别上处理
	 * @param textId
	 * @return
	 */
	protected boolean isCanFullHandleTextId(int textId) {
		boolean isCanFullHandle = false;
		// True for the contiguous range 3004–3009 and false for every other id, so 3003 and 3010
		// both give false.
		switch (textId) {
		case 3004:
		case 3005:
		case 3006:
		case 3007:
		case 3008:
		case 3009:
			
			isCanFullHandle = true;
			break;
		default:
			isCanFullHandle = false;
			break;
		}
		return isCanFullHandle;
	}
	
	public Activity getActivity() {
		return mActivity;
	}
	
	/**
	 * 发送dialog激活消息
	 * 
	 * @param dialogId
	 *            待激活id
	 * @param what
	 *            消息类型
	 */
	public void showDialog(final int dialogId, final int what) {
		// The dialog id travels boxed in obj and the caller chooses the what code, so the handler
		// decides how the id is read.
		Message dialogMsg = new Message();
		dialogMsg.obj = Integer.valueOf(dialogId);
		dialogMsg.what = what;
		if (mActivityHandler != null) {
			mActivityHandler.sendMessage(dialogMsg);			
		}
	}
	
	 /**
		 * Make a toast and show it.
		 * 
		 * @param toastBody
		 *            Toast body as String
		 * @param settingDuration
		 *            display duration length, true:takes short length;
		 *            false:takes long length
		 * @param isCenterView
		 *            display center view or not
		 */
	public void showToast(String toastBody, boolean settingDuration, boolean isCenterView) {
		Message toasMsg = new Message();
		Bundle bundle = new Bundle();
		// Bundle carries the text, whether to use the short duration (true) or the long one, and
		// whether to center; what code 2 is set below.
		bundle.putString("toastBody", toastBody);
		bundle.putBoolean("toastLengthShort", settingDuration);
		bundle.putBoolean("toastInCenter", isCenterView);
		toasMsg.obj = bundle;
		toasMsg.what = 2;
		if (mActivityHandler != null) {
			mActivityHandler.sendMessage(toasMsg);
		}
	}
	
	/**
	 * 显示loading状态框
	 * @param listener 点击返回键取消对话框监听者
	 * @param tipDialogBody 对话框显示消息
	 */
	public void showProgressbar(DialogInterface.OnCancelListener listener,String tipDialogTitle,String tipDialogBody)
	{
		// Nothing is posted without a cancel listener, because the listener rides in obj.
		if (listener != null) {
			Message fwMsg = new Message();
			fwMsg.obj = listener;
			Bundle bundle = new Bundle();
			bundle.putString("progressDialigBody",tipDialogBody);
			// The body goes through setData here because obj already holds the listener.
			fwMsg.setData(bundle);
			fwMsg.what = 13;
			if (mActivityHandler != null) {
				mActivityHandler.sendMessage(fwMsg);
			}
		}
	}
	
	/**
	 * 隐藏并清除对话框
	 */
	public void cancelProgressbar()
	{
		// Posts what code 15, while dismissProgressbar posts 14; the two differ only in the code
		// the handler receives.
		Message fwMsg = new Message();
		fwMsg.what = 15;
		if (mActivityHandler != null) {
			mActivityHandler.sendMessage(fwMsg);
		}
	}
	
	/**
     * 隐藏并清除对话框
     */
    public void dismissProgressbar()
    {
        Message fwMsg = new Message();
        fwMsg.what = 14;
        if (mActivityHandler != null) {
            mActivityHandler.sendMessage(fwMsg);
        }
    }
    
	/**
	 * 处理菜单事件
	 * @param item
	 */
	public void onMenuEvent(int usingPageMenuId,MenuItem item)
	{		
		// Drops the event when no page has focus or when the menu belongs to another page id.
		// setSysMenu returns the id it built the menu for, so a stale menu cannot act on a newer
		// page.
		Page curPage = getCurFocusPage();
		if (curPage == null) {
			return;
		}
		
		if (curPage.getId() != usingPageMenuId) {
			return;
		}
		
		int id = item.getItemId();		
		
		ComponentContainer componentContainer = curPage.getComponentContainer();
		boolean retult = false;
		
		// Up button: the component container gets the first chance to handle it. Only if the
		// container declines does the manager hide the keyboard and execute a back action with
		// argument 1.
		if (id == android.R.id.home) {
			//如果是标题中的返回按钮
			//优先判断是否可以进行页面内部的返回
			if (!retult && componentContainer != null) {
				
				//处理组件容器变化的菜单
				retult = componentContainer.onMenuItemSelected(item);
			}
			
			//再进行跳转处理
			if (!retult) {
				//进行页面的跳转处理
				closeInputChanged();
				EQBackAction backAction = new EQBackAction(1);
				MiddlewareProxy.executorAction(backAction);
			}
		} else {			
			
			if (componentContainer != null) {
				
				retult = componentContainer.onMenuItemSelected(item);
			}
			
			// Items the container declines are looked up among the page's own EQMenuItems; ids the
			// page does not know are ignored.
			if (!retult) {
				
				//如果本组件无法处理，就进行当前页面中的查找
				EQMenuItem eqMenuItem = curPage.getMenuItemWithId(id);
				if (eqMenuItem != null) {
					
					//进行页面的跳转处理
					closeInputChanged();
					
					//分发系统菜单事件
					dispatchMenuEvent(curPage,eqMenuItem);
				}
			}
		}
    	
	}
	
	private void dispatchMenuEvent(Page curPage,EQMenuItem menuItem) {		
		
		// Closes the open system menu before acting, then routes on isFrameworkHandle. The menu is
		// found only when the activity is a ParentActivity. A NullPointerException raised anywhere
		// in this sequence is printed and swallowed rather than propagated.
		boolean isFrameworkHandle = menuItem.isFrameworkHandle();
		//分发消息
		Menu menu = null;
		try {
			if (mActivity instanceof ParentActivity) {
				menu = ((ParentActivity) mActivity).getHexinSystemMenu();
			}
			if(menu != null){
				menu.close();
			}
			
			if (isFrameworkHandle) {
				frameworkHandleMenuEvent(curPage, menuItem);	
			}else {
				dispatchMenuEventToPage(curPage, menuItem);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	public void dispatchNotification(EQSiteInfoBean dataBean){
		// The bean travels as a Serializable in the data bundle and is posted with what code 27.
		Message msg = new Message();
		msg.what = 27;
		Bundle bundle = new Bundle();
		bundle.putSerializable("notifacation_id", dataBean);
		msg.setData(bundle);           
		if (mActivityHandler != null) {
			mActivityHandler.sendMessage(msg);			
		}
	}
	
	/**
	 * 进行系统菜单事件分发，直接分发给当前页面
	 * @param menuItem
	 */
	private void dispatchMenuEventToPage(Page curPage,EQMenuItem menuItem) {
		
    	//数据菜单事件数据
		EQMenuEventInfo menuEventInfo = new EQMenuEventInfo(menuItem.getId(),menuItem.getDataId());
		
		//菜单分发参数
		EQParam menuParam = new EQParam(30,menuEventInfo);
		
		//进行分发
    	curPage.dispatchParam(menuParam);
    	
    	//进行弹出式菜单过滤
    	handleMenuEventAfterFiltrate();
	}
	
	
	/**
	 * 分发菜单事件参数给当前页面处理
	 * @param eqparam
	 */
	public void dispatchMenuEventToCurrPage(EQParam eqparam) {
		// Caller must ensure a page has focus, since the result of getCurFocusPage is used without
		// a check.
		Page curPage = getCurFocusPage();
		curPage.dispatchParam(eqparam);
	}
	
	/**
	 * 框架处理菜单事件
	 * @param menuItem
	 */
	private void frameworkHandleMenuEvent(Page curPage,EQMenuItem menuItem)
	{		
		// Command types 5 and 6 are acted on; any other type falls to default and does nothing.
		int menuCommandType = menuItem.getCommandType();
		switch (menuCommandType) {
		case 5: {
			//跳转到页面的命令		
			EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, menuItem.getLinkId());
			
			//设置参数
			if (curPage.getStockCode() != null) {
				
				// When the page has a stock code, its name and code are attached as the action's
				// goto param; otherwise the jump carries no param.
				EQBasicStockInfo stockInfo = new EQBasicStockInfo(curPage.getStockName(), curPage.getStockCode());
				EQGotoParam gotoParam = new EQGotoParam(1,stockInfo);
				gotoParam.setUsedForAll();
				gotoFrameAction.setParam(gotoParam);
			}
			// Goes through the subclass's gotoFrame, so subclass handling applies, such as
			// LandUIManager recording the looked-at stock.
			gotoFrame(gotoFrameAction);
			break;
		}
		case 6: {
			//自选股处理操作
			//1、获取stockcode 和 stockname
			String stockName = curPage.getStockName();
			String stockCode = curPage.getStockCode();
			// Ids 6000 and 6019 call addSelfcode and deleteSelfcode with the page's stock, both
			// with -1 and 1254. Each then notifies and re-filters the menu so its entries follow
			// the new state. Id 6097 opens frame 2104 with the stock.
			if (menuItem.getId() == 6000) {
				//添加自选股
				MiddlewareProxy.addSelfcode(-1, 1254, stockCode, stockName);
				//通知自选股发生变化
				MiddlewareProxy.notifySelfStockChange();
				
				//处理菜单状态
				handleMenuEventAfterFiltrate();
				
			}else if (menuItem.getId() == 6019) {
				//删除自选股
				MiddlewareProxy.deleteSelfcode(-1, 1254, stockCode);
				MiddlewareProxy.notifySelfStockChange();
				
				handleMenuEventAfterFiltrate();
			}else if(menuItem.getId() == 6097){
				
				// When the market is known and isCanAddToStockWarning rejects it, a long toast is
				// shown and no jump happens; a null market skips the check.
				String marketCode = MiddlewareProxy.getStockMarket(stockCode);
				
				if (marketCode != null) {
					boolean result = HexinUtils.isCanAddToStockWarning(marketCode);
					
					if (!result) {
						showToast(mActivity.getString(R.string.price_warning_notice13), false, false);
						return;
					}
				}
				
				EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2104);
				
				//设置参数
				EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode);
				EQGotoParam gotoParam = new EQGotoParam(1,stockInfo);
				gotoParam.setUsedForAll();
				gotoFrameAction.setParam(gotoParam);
				// Unlike case 5, this jump is executed through the middleware rather than through
				// gotoFrame.
				MiddlewareProxy.executorAction(gotoFrameAction);
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 进行系统菜单过滤
	 */
	private void handleMenuEventAfterFiltrate() {
		
		//分发消息
		Menu menu = null;
		// The menu stays null unless the activity is a ParentActivity, and the filter receives it
		// as it is.
		if (mActivity instanceof ParentActivity) {
			menu = ((ParentActivity) mActivity).getHexinSystemMenu();
		}
		
    	Page curPage = getCurFocusPage();
    	menuFiltrater.filtrate(curPage, menu);
	}
	
	
	
	/**
	 * 设置当前页面的系统菜单，返回当前页面id
	 */
	public int setSysMenu(int usingPageMenuId) {
		// Rebuilds the menu only when the focused page differs from usingPageMenuId; otherwise it
		// just re-filters. For example, with usingPageMenuId 100, focus on page 100 means filter
		// only, while focus on page 200 means createSysMenu and then filter. If clearMenu returns
		// true, neither step runs.
		Menu menu = null;
		if (mActivity instanceof ParentActivity) {
			menu = ((ParentActivity) mActivity).getHexinSystemMenu();
		}
		Page curPage = getCurFocusPage();
		int curPageId = curPage.getId();
		
		// Hexin activities also record the focused page id on themselves.
		if (mActivity instanceof Hexin) {
			((Hexin)mActivity).setmUsingPageeMenuId(curPageId);
		}else if (mActivity instanceof LandscapeActivity) {			
		}
		
		//创建页面菜单
		if (menu != null && !menuFiltrater.clearMenu(curPageId, menu)) {
			if (curPageId != usingPageMenuId) {
				
				//创建菜单
				createSysMenu(curPage, menu);
			}
			
			//进行菜单过滤
	    	menuFiltrater.filtrate(curPage, menu);
		}
		
		// Returned so the caller can pass it back as usingPageMenuId to the next setSysMenu and
		// onMenuEvent calls.
		return curPageId;
	}
	
	/**
	 * 创建页面菜单
	 * @param curPage
	 * @param menu
	 */
	private void createSysMenu(Page curPage,Menu menu) {
		// Repopulates from the page's menu tree. EQMenuItem entries become top-level items in
		// group 1. Any other EQMenu is cast to EQMenuList and becomes a submenu.
		menu.clear();
		
		int groupId = 1;
		int order = 0;
		
		Iterator<EQMenu> menuIterator = curPage.getMenuIterator();
		if (menuIterator != null) {
			while (menuIterator.hasNext()) {
				EQMenu eqMenu = menuIterator.next();
				String icon = eqMenu.getIcon();
				// Passing 0 as the fallback means a name that resolves to nothing leaves the entry
				// without an icon.
				int iconRes = Image.getImageResourceIdForName(icon, 0);
								
				if (eqMenu instanceof EQMenuItem) {					
					EQMenuItem menuItem = (EQMenuItem) eqMenu;
					MenuItem newMenu = menu.add(groupId, menuItem.getId(), order, menuItem.getTitle());
					// Order advances only for plain items, so for item, list, item the two items
					// get orders 0 and 1.
					order ++;
					
					if (iconRes != 0) {
						newMenu.setIcon(iconRes);
						
						// Action-bar placement needs API 14 or later and is set only for items
						// with an icon. The default is IF_ROOM, and the first true flag in the
						// order always, if-room, never, with-text wins. For example, with never
						// and with-text both true, the result is NEVER.
						if (Build.VERSION.SDK_INT >= 14) {
							
							int actionEnum = MenuItem.SHOW_AS_ACTION_IF_ROOM;
							
							if (menuItem.isShowAlways()) {
								actionEnum = MenuItem.SHOW_AS_ACTION_ALWAYS;
							}else if (menuItem.isShowIfRoom()) {
								actionEnum = MenuItem.SHOW_AS_ACTION_IF_ROOM;
							}else if (menuItem.isShowNever()) {
								actionEnum = MenuItem.SHOW_AS_ACTION_NEVER;
							}else if (menuItem.isShowWithText()) {
								actionEnum = MenuItem.SHOW_AS_ACTION_WITH_TEXT;
							}
							
							//进行是否显示在更多的判断
							newMenu.setShowAsAction(actionEnum);
						}						
					}
				}else {
				
					//添加子菜单
					EQMenuList menuList = (EQMenuList) eqMenu;
					// Submenus are added by title alone, so they get no item id or group; their
					// items use group 1 with their own order starting at 0.
					SubMenu subMenu = menu.addSubMenu(menuList.getTitle());
					
					if (iconRes != 0) {
						subMenu.setIcon(iconRes);
					}
					
					//添加二级菜单
					Iterator<EQMenuItem> menuItems = menuList.getMenuIterator();
					int subMenuOrder = 0;
					while (menuItems.hasNext()) {
						EQMenuItem menuItem = menuItems.next();
						MenuItem newItem = subMenu.add(groupId, menuItem.getId(), subMenuOrder, menuItem.getTitle());
						
						
						String subMenuIcon = menuItem.getIcon();
						int subMenuIconRes = Image.getImageResourceIdForName(subMenuIcon, 0);
						if (subMenuIconRes != 0) {
							newItem.setIcon(subMenuIconRes);
						}
						subMenuOrder ++;
					}
				}
						
			}
		}
	}
	
	/**
	 * 处理UI内部跳转
	 * @param action
	 */
	public abstract void gotoFrame(EQGotoFrameAction action);
	
	/**
	 * 处理UI内部跳转，这个方法为 gotoFrame 方法在经过框架跳转映射之后所调用的，用来解决
	 * 不同框架下面的跳转映射问题
	 */
	public void gotoFrameForNet(EQGotoFrameAction action){
		// Posts the action with what code 8; subclasses may rewrite the target id before calling
		// this, as LandUIManager does.
		Message gotoMsg = new Message();
	    gotoMsg.obj = action;
	    gotoMsg.what = 8;
	    if (mActivityHandler != null) {
			mActivityHandler.sendMessage(gotoMsg);			
		}
	}
	
	public abstract boolean isFrameBelongManager(int frameId);
	
	/**
	 * 初始化
	 */
	public abstract void init();
	
	public abstract void setPageDisplayer(UIDisplayer dp);

	public abstract void onPause();

	public abstract void onRestart();

	public abstract void onResume(ScreenChangeStackInfo info);

	public abstract void back();
	
	public abstract UIController getCurFocusUIController();
	
	/**
	 * 返回当前页面
	 * @return
	 */
	public abstract Page getCurFocusPage();
	
	public abstract void close();

	/**
	 * 处理动态修改此种页面的标题名称
	 * @param changedframeId
	 * @param mainTitle
	 * @param subTitle
	 * @param rightTitle
	 */
	public void changeFrameTitle(int changedframeId, String mainTitle,
			String subTitle, String rightTitle) {
	}

	public abstract void changeControllerStockCode(int frameId,EQBasicStockInfo basicStockInfo);
	
	/**
	 * 更改代码分发
	 * @param changedPageId
	 * @param basicStockInfo
	 */
	public abstract void changePageStockCode(int changedPageId,EQBasicStockInfo basicStockInfo);
	
	public abstract void onKeyDown(int keyCode);
	
	public Handler getHandler() {
		return mActivityHandler;
	}
	
	public void showDialog(String title , String message){
			
			// Null messages and messages starting with "@" are skipped. A null title is simply
			// left out of the bundle. Posted with what code 10.
			if (message != null && !message.startsWith("@")) {
			 	Message hineViewMsg = new Message();
				Bundle bundle = new Bundle();
				if (title != null) {
					bundle.putString("tipDialogTitle", title);
				}
				bundle.putString("tipDialogBody", message);
				
				hineViewMsg.obj = bundle;
				hineViewMsg.what = 10;
				if (mActivityHandler != null) {
					mActivityHandler.sendMessage(hineViewMsg);	
				}
			}
		
	}
    
	public void showDialog(String msgErr) {
		/*
		 * 进行程序调试
		 */		
		if (Log.isLogOpen()) {//仅在日志开启时弹框提示
			// Runs only when logging is on and the text is non-empty: the error is logged and
			// shown in a tip dialog, also with what code 10.
			if (msgErr != null && msgErr.length() > 0) {
				Log.e("AbstractUIManager", msgErr);
				Message hineViewMsg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("tipDialogTitle", "系统异常");
				bundle.putString("tipDialogBody", "亲，发生问题了，这是个很严重的问题，请停下来处理一下! \n["+msgErr+"]");
				hineViewMsg.obj = bundle;
				hineViewMsg.what = 10;
				if (mActivityHandler != null) {
					mActivityHandler.sendMessage(hineViewMsg);	
				}
			}
		}
	}
	
	public void showPushDialog(String messageBody,int id) {
		Message hineViewMsg = new Message();
		Bundle bundle = new Bundle();
		// The title comes from a string resource and the caller's id goes in as push_db_id; posted
		// with what code 25.
		bundle.putString("pushDialogTitle", getActivity().getString(R.string.push_dialog_title));
		bundle.putString("pushDialogBody", messageBody);
		bundle.putInt("push_db_id", id);
		hineViewMsg.obj = bundle;
		hineViewMsg.what = 25;
		if (mActivityHandler != null) {
			mActivityHandler.sendMessage(hineViewMsg);	
		}
	}
    
    /**
     * 收到cookie信息
     * @param cookiestring
     */
	public void receiveCookie(String cookiestring){
		
		Message hineViewMsg = new Message();
		Bundle bundle = new Bundle();
		// The cookie string travels through setData with what code 12; cookieUpdated is the
		// separate path that reaches the listener.
		bundle.putString("zixunCookieUrl", cookiestring);
		hineViewMsg.setData(bundle);
		hineViewMsg.what = 12;
		if (mActivityHandler != null) {
			mActivityHandler.sendMessage(hineViewMsg);
		}
	}
	
	/**
	 * 重置显示页面分页
	 * @param index
	 */
	public void resetTab(int index) {
		
	}
	
	/**
	 * 关闭软键盘
	 */
	public void closeInputChanged() {
		//输入法控制
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		Activity curentActivity = getActivity();
		if(imm != null && curentActivity != null){
			// Hides the keyboard attached to the view that currently has focus; with no focused
			// view, nothing happens.
			View focusView = curentActivity.getCurrentFocus();
			if (focusView != null) {
				imm.hideSoftInputFromWindow(focusView.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

}
