/*
 * Hosts the tabbed main screen. Pages from TabUIManager are placed in pageContent through
 * showUIController, and each UI request the manager raises (toasts, tab switches, page jumps,
 * waiting and prompt dialogs) arrives as a message to HexinHandler and runs on the main thread.
 * onCreate builds the handler, the manager and the app frame in that order, then binds a remote
 * service whose interface is handed to MiddlewareProxy. Pause and resume reach the app frame only
 * after message 4 has built the tabs.
 */
package com.evtanix.plat.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.remoteconnect.aidl.ShutdownService;
import com.evtanix.android.remoteconnect.aidl.mIservice;
import com.evtanix.android.service.PushService;
import com.evtanix.android.ui.HXDialog;
import com.evtanix.android.ui.framework.TabUIManager;
import com.evtanix.android.ui.framework.UIController;
import com.evtanix.android.ui.framework.UIDisplayer;
import com.evtanix.android.view.HXToast;
import com.evtanix.app.AndroidAppFrame;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.common.ui.EQTabBarItem;
import com.evtanix.exception.handler.ExceptionHandler;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.config.Image;
import com.evtanix.weituo.android.R;

import java.util.List;

/**
 * 主界面（竖屏、底部tab）。页面显示在 pageContent 中，由 TabUIManager 通过 handler 消息驱动。
 */
public class Hexin extends TabActivity implements UIDisplayer {

	// 菜单事件所使用的页面id
	private int mUsingPageMenuId = 0;

	// tab 已显示（消息4处理完）后才转发 onPause/onResume
	private boolean isTabShown = false;

	private TabUIManager tabUIManager;

	private Handler hexinHandler;

	private AndroidAppFrame appFrame;

	/**
	 * Publishes the remote interface to MiddlewareProxy while the service is bound and sets it to
	 * null when the service goes away, so users of that connection see null when none exists.
	 */
	private final ServiceConnection remoteConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MiddlewareProxy.setWeituoConnection(mIservice.Stub.asInterface(service));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			MiddlewareProxy.setWeituoConnection(null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before TabUIManager, which is built with it and posts its UI
		// requests to it.
		hexinHandler = new HexinHandler();
		tabUIManager = new TabUIManager(this, hexinHandler);
		appFrame = (AndroidAppFrame) AppEntryHolder.getEQAppFrame();
		appFrame.registerUIManager(tabUIManager);
		appFrame.initCommunication();
		// init 建立各tab的页面栈并发送消息4，之后才能设置显示器
		tabUIManager.init();
		tabUIManager.setPageDisplayer(this);
		ExceptionHandler.register(this);
		ShutdownService shutdownService = ShutdownService.getShutdownService();
		if (shutdownService != null) {
			shutdownService.setHexin(this);
		}
		// 行情程序交来的委托，经它的 mIservice 读取
		bindService(new Intent(mIservice.class.getName()).setPackage(getString(R.string.gpad_componentname)),
				remoteConnection, BIND_AUTO_CREATE);
		// Handles a push intent that started the activity; onNewIntent does the same for later
		// intents.
		doPushIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		doPushIntent(intent);
	}

	// 从推送通知进入时打开对应消息（在tab显示之后执行）
	private void doPushIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// Only extras whose ACCESS is "PUSH" count, and PUSH_ID defaults to -1 when it is absent.
		if (extras != null && "PUSH".equals(extras.getString("ACCESS"))) {
			final int pushId = extras.getInt("PUSH_ID", -1);
			// Posting defers the work until the main looper reaches it, behind any message already
			// queued, such as the tab setup that tabUIManager.init sends.
			hexinHandler.post(new Runnable() {
				@Override
				public void run() {
					PushService.getInstance().doPushMessage(pushId);
				}
			});
		}
	}

	@Override
	protected void onStart() {
		// The service may be absent, and then the state notice (1 here, 2 in onStop) is skipped.
		CommunicationService service = CommunicationService.getCommunicationService();
		if (service != null)
			service.activityStateChangeNotify("Hexin", 1);
		((HexinApplication) getApplication()).logoutWT();
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PushService.getInstance().bindDialogWindow(this);
		// Until the tabs exist, the app frame is not told about resume or pause.
		if (isTabShown) {
			appFrame.onAppResume(null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PushService.getInstance().unBindDialogWindow();
		if (isTabShown) {
			appFrame.onAppPause();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		((HexinApplication) getApplication()).startWTTimer();
		super.onUserLeaveHint();
	}

	@Override
	protected void onStop() {
		CommunicationService service = CommunicationService.getCommunicationService();
		if (service != null)
			service.activityStateChangeNotify("Hexin", 2);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ShutdownService shutdownService = ShutdownService.getShutdownService();
		if (shutdownService != null) {
			shutdownService.setHexin(null);
		}
		unbindService(remoteConnection);
		super.onDestroy();
	}

	@Override
	public void onTabClick(int currentIndex, int nextIndex) {
		tabUIManager.changeSelectTab(nextIndex);
	}

	/**
	 * 页面容器
	 */
	public ViewGroup getPageContainer() {
		return pageContent;
	}

	public void setmUsingPageeMenuId(int id) {
		mUsingPageMenuId = id;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setHexinSystemMenu(menu);
		// 新的菜单对象，下次准备时按当前页面重建
		mUsingPageMenuId = 0;
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (tabUIManager.getCurFocusPage() != null) {
			// The manager gets the id used last and returns the id now in use, which
			// onOptionsItemSelected later passes back with the chosen item. With no focused page,
			// the previous id stays.
			mUsingPageMenuId = tabUIManager.setSysMenu(mUsingPageMenuId);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MiddlewareProxy.getUserBehaviorInstance().saveMenuClickOperation(item.getItemId());
		// Routes the item with the page id that onPrepareOptionsMenu kept.
		tabUIManager.onMenuEvent(mUsingPageMenuId, item);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and handed to tabUIManager, so this key never triggers the
		// activity's default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MiddlewareProxy.getUserBehaviorInstance().saveKeyDownOperation(4);
			tabUIManager.onKeyDown(KeyEvent.KEYCODE_BACK);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			MiddlewareProxy.getUserBehaviorInstance().saveKeyDownOperation(3);
		else if (keyCode == KeyEvent.KEYCODE_MENU)
			MiddlewareProxy.getUserBehaviorInstance().saveKeyDownOperation(5);
		return super.onKeyDown(keyCode, event);
	}

	// registered in uimanager
	@Override
	public void showUIController(UIController controller, int direction) {
		// A null controller, or one without a root view, leaves the current page in place;
		// direction is not used.
		View controllerView = controller != null ? controller.getRootView() : null;
		if (controllerView != null) {
			// Only one page is shown at a time: the old views are removed before the new one is
			// added to fill the container.
			pageContent.removeAllViews();
			pageContent.addView(controllerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	// registered in uimanager
	@Override
	public void showDialog(final UIController dialog) {
		// Posted so that the dialog is shown on the main thread; the controller must be an
		// HXDialog.
		hexinHandler.post(new Runnable() {
			@Override
			public void run() {
				((HXDialog) dialog).getSysDialog().show();
			}
		});
	}

	private class HexinHandler extends Handler {

		private ProgressDialog myDialog = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// toast
			{
				Bundle bundle = (Bundle) msg.obj;
				boolean isCenter = bundle.getBoolean(HandlerHelper.TOAST_POSITION_CENTER);
				// Centred toasts get offset 0, and the others sit at the bottom with
				// HXToast.OFFSET; TOAST_LENGTH_SHORT picks the short or the long duration.
				HXToast.makeText(Hexin.this, bundle.getString(HandlerHelper.TOAST_BODY),
						bundle.getBoolean(HandlerHelper.TOAST_LENGTH_SHORT) ? HXToast.HXTOAST_SHORT : HXToast.HXTOAST_LONG,
						HXToast.TYPE_UNSPECIFIED, isCenter ? Gravity.CENTER : Gravity.BOTTOM,
						isCenter ? 0 : HXToast.OFFSET).show();
			}
				break;
			case 3:// 切换tab，目标tab已保存待跳转的页面
			{
				int toIndex = msg.getData().getInt(HandlerHelper.TO_TAB_INDEX);
				// Focuses the target tab first; onClick then receives the manager's current index
				// as the old tab and toIndex as the new one.
				requestTabFocus(toIndex);
				onClick(tabUIManager.getSelectedTabIndex(), toIndex);
			}
				break;
			case 4:// 初始化tab
			{
				@SuppressWarnings("unchecked")
				List<EQTabBarItem> items = (List<EQTabBarItem>) msg.obj;
				// With a null list no tab is added and isTabShown stays false, so onResume and
				// onPause keep skipping the app frame.
				if (items != null) {
					for (EQTabBarItem item : items) {
						int imageId = Image.getImageResourceIdForName(item.getImageName(), 0);
						addSubtab(item.getTitle(), imageId != 0 ? getResources().getDrawable(imageId) : null);
					}
					requestTabFocus(tabUIManager.getSelectedTabIndex());
					tabUIManager.showDefaultPage();
					// Set last, after the default page is shown, so lifecycle forwarding starts
					// only once a page is in place.
					isTabShown = true;
				}
			}
				break;
			case 7:// 退出应用
				appFrame.onExitApp();
				AppEntryHolder.close();
				finish();
				break;
			case 8:// 页面跳转
				tabUIManager.gotoFrame((EQGotoFrameAction) msg.obj);
				break;
			case 10:// 提示对话框
			{
				Bundle bundle = (Bundle) msg.obj;
				AlertDialog.Builder builder = new AlertDialog.Builder(Hexin.this);
				String title = bundle.getString(HandlerHelper.TIP_DIALOG_TITLE);
				if (title != null) {
					builder.setTitle(title);
				}
				builder.setMessage(bundle.getString(HandlerHelper.TIP_DIALOG_BODY));
				builder.setPositiveButton(R.string.button_ok, null);
				builder.create().show();
			}
				break;
			case 12:// 资讯cookie：在后台WebView中打开cookie地址
			{
				final String cookieUrl = msg.getData().getString(HandlerHelper.ZIXUN_COOKIE_URL);
				// An off-screen WebView that only loads the cookie URL; it is never attached to
				// the layout.
				WebView webView = new WebView(Hexin.this);
				webView.setWebViewClient(new WebViewClient() {
					private boolean isError = false;

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						isError = true;
					}

					@Override
					public void onPageFinished(final WebView view, String url) {
						// Reports success only when no load error was seen, and passes the URL
						// back to the manager.
						tabUIManager.cookieUpdated(!isError, cookieUrl);
						// Destroy is posted rather than called here, so the WebView is not torn
						// down inside its own callback.
						hexinHandler.post(new Runnable() {
							@Override
							public void run() {
								view.destroy();
							}
						});
					}
				});
				webView.loadUrl(cookieUrl);
			}
				break;
			case 13:// 设置显示等待对话框
			{
				DialogInterface.OnCancelListener listener = (DialogInterface.OnCancelListener) msg.obj;
				// A dialog that is already showing is reused and keeps its title and body; only
				// the cancel listener below is replaced.
				if (myDialog == null || !myDialog.isShowing()) {
					Bundle bundle = msg.getData();
					// Indeterminate and cancelable, so the user can cancel it, which fires the
					// listener set below.
					myDialog = ProgressDialog.show(Hexin.this, bundle.getString(HandlerHelper.PROGRESSDIALOG_TITLE),
							bundle.getString(HandlerHelper.PROGRESSDIALOG_BODY), true, true);
				}
				if (listener != null) {
					myDialog.setOnCancelListener(listener);
				}
			}
				break;
			case 14:// 关闭等待对话框
				if (myDialog != null && myDialog.isShowing()) {
					myDialog.dismiss();
				}
				break;
			case 15:// 取消等待对话框
				if (myDialog != null && myDialog.isShowing()) {
					// Cancel, unlike the dismiss in message 14, runs the listener that message 13
					// set.
					myDialog.cancel();
				}
				break;
			case 17:// 重置tab
				tabUIManager.doResetTab(msg.getData().getInt(HandlerHelper.RESET_TAB_INDEX));
				break;
			case 25:// 推送消息对话框
			{
				Bundle bundle = (Bundle) msg.obj;
				final int pushId = bundle.getInt(HandlerHelper.PUSH_ID);
				Dialog pushDialog = new AlertDialog.Builder(Hexin.this)
						.setTitle(bundle.getString(HandlerHelper.PUSH_DIALOG_TITLE))
						.setMessage(bundle.getString(HandlerHelper.PUSH_DIALOG_BODY))
						.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// OK opens the pushed message; Cancel only closes the dialog.
								PushService.getInstance().doPushMessage(pushId);
							}
						}).setNegativeButton(R.string.button_cancel, null).create();
				pushDialog.show();
			}
				break;
			default:
				break;
			}
		}
	}
}
