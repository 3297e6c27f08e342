/*
 * Hosts landscape pages in a single activity. It reads the frame id and stock code from the
 * launching intent, builds a LandUIManager around a private Handler, and registers that manager
 * with the app frame. It then acts as the manager's UIDisplayer, swapping each controller's root
 * view into rootView. Other code drives the screen by sending numbered messages to the handler:
 * set content, show dialogs, go to a frame, set orientation, show or close a progress dialog, and
 * set brightness. When the device turns to portrait, the activity maps the focused page to a
 * portrait frame, returns it with the stock through setResult, and finishes. Pause and resume are
 * forwarded to the manager, and start and stop are reported to CommunicationService.
 */
package com.evtanix.plat.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evtanix.android.service.PushService;
import com.evtanix.android.ui.HXDialog;
import com.evtanix.android.ui.Page;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.android.ui.framework.LandUIManager;
import com.evtanix.android.ui.framework.UIController;
import com.evtanix.android.ui.framework.UIDisplayer;
import com.evtanix.android.view.HexinLandBaseLayout;
import com.evtanix.app.AndroidAppFrame;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.EQScreenManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.handler.ExceptionHandler;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

public class LandscapeActivity extends ParentActivity  implements UIDisplayer{

	private static final String TAG  ="LandscapeActivity";
	
	// 菜单事件所使用的菜单id
	private  int mUsingFrameMenuId =  0;
	
	//横屏中显示的页面的id
	private   int     mCurFrameId = 0;
	
	// 当前选中的股票。因为是横屏activity,当切换到竖屏的时候会用到这里选中的股票
	private String mCurStockCode ;

	//横屏的window  管理。窗口栈管理等。
	public LandUIManager   uiManager;
	
	/**
	 * Created in initialize() with the no-argument constructor during onCreate, so its messages
	 * and posted runnables run on the main thread.
	 */
	private Handler  landscapeHandler;
	
	
	//保存主要的布局框架 
	protected  HexinLandBaseLayout  rootView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//隐藏标题栏
		if(Build.VERSION.SDK_INT >= 14)
			getActionBar().hide();
		else
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		

		
		// Without an intent or extras, mCurFrameId stays 0 and mCurStockCode stays null, and both
		// are passed to the manager as they are. A missing landscapeFrameId key also yields 0.
		Intent intent  = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				mCurFrameId = bundle.getInt("landscapeFrameId");
				mCurStockCode = bundle.getString("stockCode");
			}
		}
		
		//root view frame. all the pages will display in this frame
		rootView = (HexinLandBaseLayout)getLayoutInflater().inflate(R.layout.hexin_landlayout_frame, null);
		
		//初始化用于打开页面的相关对象
		initialize();
		//设置屏幕亮度
		landscapeHandler.sendEmptyMessage(23);

		ExceptionHandler.register(this);
	}
	
	
	@Override
	protected void onStart ()
	{
		// State 1 is reported under this activity's name on start, and onStop reports 2. The
		// report is skipped when no service instance exists.
		CommunicationService service=CommunicationService.getCommunicationService();
		if(service != null)
		service.activityStateChangeNotify("LandscapeActivity", 1);	
		((HexinApplication)getApplication()).logoutWT();
		
		super.onStart(); 
	}
	
	//初始化相关对象。
	private void initialize(){
		
		//跟随用户设置的屏幕方向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		
		// The frame is cast to AndroidAppFrame so the landscape manager can be registered with it
		// below.
		AndroidAppFrame appFrame =(AndroidAppFrame) AppEntryHolder.getEQAppFrame();
		
		// Must be created before LandUIManager, which receives it in its constructor. The
		// brightness message sent from onCreate also depends on it.
		landscapeHandler = new LandscapeHandler();
		
		//管理窗口的栈，弹出，回退等。
		uiManager =new LandUIManager(this, landscapeHandler, mCurFrameId,mCurStockCode);
		
		//set framework
		uiManager.setPageDisplayer(this);
		
		//注册uiManager
		appFrame.registerUIManager(uiManager);
		
		// Stays null when no stock code was passed. Otherwise the code is wrapped, with a null
		// name, in an EQGotoParam of type 1 for init.
		EQParam gotoParam  = null;
		//如果用户选择了某支股票，那么option里面显示这支股票
		if(mCurStockCode != null){
			EQBasicStockInfo stockInfo = new EQBasicStockInfo(null, mCurStockCode);
			gotoParam = new EQGotoParam(1,stockInfo);
		}

		// Runs last, after the displayer has been set and the manager registered with the app
		// frame.
		uiManager.init(gotoParam);
	}
	

	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}

	//给横屏布局加载view
	private void setView(ViewGroup view){
		setContentView(view);
	}
	
	//横屏 到 竖屏
	private void onChangeToPortrait() {
		// getScreenMappingPage(id, 1) gives a portrait frame for the focused page, with 0 meaning
		// none. If the id is 0 but the screen manager reports this frame as a portrait first page,
		// the same id is reused. If it is still 0, nothing happens and the activity stays in
		// landscape.
		EQScreenManager sm = AppEntryHolder.getEQAppFrame().getScreenManager();
		Page currentPage = uiManager.getCurFocusPage();
		int currentFrameId = currentPage.getId();
		int portraitFrameId = EQScreenManager.getScreenMappingPage(currentFrameId,
				1);
		if(portraitFrameId == 0 && sm.isPortraitFristPage(currentFrameId)){
			portraitFrameId = currentFrameId;
		}
		if (portraitFrameId != 0) {
			// A focused HXDialog is dismissed, and a focused Page is told about the screen change,
			// before the page stack is removed.
			UIController topController = uiManager.getCurFocusUIController();
			
			if(topController instanceof HXDialog){
				((HXDialog)topController).dismiss();
			}
			
			if (topController instanceof Page) {
				((Page) topController).broadcastScreenChange();
			}
			
			uiManager.removePageStackController();
			
			//保存当前的选中的股票代码、名字等
			String stockCode = currentPage.getStockCode();
			String stockName = currentPage.getStockName();		
			// The stock code, stock name and portraitFrameId are handed back with result code 1
			// before the activity finishes.
			Intent intent = new Intent();
	        Bundle bundle = new Bundle();
	        bundle.putString("stockCode", stockCode);
	        bundle.putString("stockName", stockName);
	        bundle.putInt("portraitFrameId", portraitFrameId);
	        intent.putExtras(bundle);
	        setResult(1,intent);
			finish();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The focused page id from the global manager is recorded as an orientation change. Only a
		// switch to portrait then leaves the activity; other new orientations need no further
		// work.
		AbstractUIManager uimanager = MiddlewareProxy.getUiManager();
		if (uimanager != null) {
			Page page = uimanager.getCurFocusPage();
			int rid = page.getId();
			MiddlewareProxy.getUserBehaviorInstance()
					.saveChangeOrientationOperation(rid);
		}
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			onChangeToPortrait();
		}
	}


	//键盘事件  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and routed to uiManager.back() instead of finishing the
		// activity, and is recorded as 4. Search (3) and menu (5) are only recorded and then get
		// the default handling.
		boolean result = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			MiddlewareProxy.getUserBehaviorInstance().saveKeyDownOperation(4);
			uiManager.back();
			result = true;
		}else{
			
			
			//用于记录。
			if(keyCode == KeyEvent.KEYCODE_SEARCH)
			MiddlewareProxy.getUserBehaviorInstance().saveKeyDownOperation(3);
			else if(keyCode == KeyEvent.KEYCODE_MENU)
			MiddlewareProxy.getUserBehaviorInstance().saveKeyDownOperation(5);
			
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected  void onPause(){
		super.onPause();
		// Unbinding here and binding in onResume tie PushService's dialog window to this activity
		// only while it is in the foreground.
		PushService.getInstance().unBindDialogWindow();
		uiManager.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PushService.getInstance().bindDialogWindow(this);
		// If the activity resumes already in portrait, it leaves at once through
		// onChangeToPortrait instead of resuming the manager. Any other orientation value does
		// neither.
		Configuration config = getResources().getConfiguration();
		
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			uiManager.onResume(null);
		else if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
			onChangeToPortrait();
		}  
	}
	@Override
	protected void onUserLeaveHint(){
		((HexinApplication)getApplication()).startWTTimer();
		super.onUserLeaveHint();
	}
	@Override
	protected void onStop ()
	{
		CommunicationService service=CommunicationService.getCommunicationService();
		if(service != null)
		service.activityStateChangeNotify("LandscapeActivity", 2);
		super.onStop();        
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PushService.getInstance().unBindDialogWindow();
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MiddlewareProxy.getUserBehaviorInstance().saveMenuClickOperation(item.getItemId());
		// Every item is forwarded with mUsingFrameMenuId, and the event is always reported as
		// handled.
		uiManager.onMenuEvent(mUsingFrameMenuId, item);
    	
		return true;
	}

	//registered in uimanager
	@Override
	public void showDialog(final UIController dialog) {
		// Posted so the system dialog is shown from the handler's main thread, whichever thread
		// calls this. The controller must be an HXDialog, because the cast runs inside the
		// runnable.
		landscapeHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Dialog hxdialog =  ((HXDialog)dialog).getSysDialog();
				hxdialog.show();
			}
		});
	}


	//registered in uimanager
	@Override
	public void showUIController(UIController controller, int direction) {
		// direction is not used. A null controller leaves the screen unchanged; otherwise the
		// controller's view fills rootView, and rootView is set as the content each time.
		if(controller != null){
			setControllerContent(controller);
			setContentView(rootView);
		}
		
	}

	
	private void setControllerContent(UIController controller){
		View controllerView = controller.getRootView();
		// rootView holds one child at a time: it is emptied before the new view is added at full
		// size. If either view is null, nothing changes.
		if(controllerView != null && rootView != null){
			rootView.removeAllViews();
			rootView.addView(controllerView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	

	/**
	 * Dispatches on msg.what. Each case casts msg.obj or reads msg.getData() into the type it
	 * expects, without checking.
	 */
	private  class LandscapeHandler extends Handler{
		
		/**
		 * The single progress dialog shared by cases 13, 14 and 15.
		 */
		public ProgressDialog myDialog = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			{
				// obj must be a ViewGroup; it becomes the content view and then requests focus.
				ViewGroup naviView = (ViewGroup) msg.obj;
				setView(naviView);			
				naviView.requestFocus();
			}
				break;
			case 5:// 显示对话框
			{
				// obj must be a boxed Integer, which is passed as the id to
				// Activity.showDialog(int).
				int dialogId = (Integer)msg.obj;
				
				showDialog(dialogId);
			}
				break;
			case 6:// show dialog
			{
				Dialog dialog = (Dialog) msg.obj;
				dialog.show();
			}
				break;
			case 8:// 页面跳转
			{	
				EQGotoFrameAction gotoFrameAction = (EQGotoFrameAction)msg.obj;
				uiManager.gotoFrame(gotoFrameAction);
			}
				break;
			case 11:// 设置竖屏或者横屏
			{
				Bundle bundle = msg.getData();
				// The screenOrientation value is passed straight to setRequestedOrientation; a
				// missing key yields 0.
				int screenMode = bundle.getInt("screenOrientation");
				setRequestedOrientation(screenMode);
			}
				break;
			case 13:// 设置显示等待对话框
			{
				DialogInterface.OnCancelListener listener = null;
				// A new indeterminate, cancelable dialog is created only when none exists or the
				// last one is hidden. If one is already showing, its text is kept and no listener
				// is attached, because listener stays null.
				boolean isUserShowDialog = (myDialog == null || !myDialog.isShowing());
				if (isUserShowDialog) {
					listener = (DialogInterface.OnCancelListener) msg.obj;

					Bundle progressDialogArguments = msg.getData();
					Bundle extra = msg.getData();
					// Title and body come from the message data under these exact keys.
					String message = progressDialogArguments.getString("progressDialigBody");
					String title = progressDialogArguments.getString("progressDialigTitle");

					boolean isCancelDlg = true;
					
					myDialog = ProgressDialog.show(LandscapeActivity.this, title,
							message, true, isCancelDlg);
	
						
				}
				if (listener != null) {
					myDialog.setOnCancelListener(listener);
				}

			}
				break;
			case 14:// 关闭等待对话框
			{
				// Case 14 dismisses the dialog, while case 15 cancels it. Only cancel triggers the
				// OnCancelListener attached in case 13.
				if (myDialog != null && myDialog.isShowing()) {
					myDialog.dismiss();
				}

			}
				break;
			case 15:
			{
				
				if (myDialog != null && myDialog.isShowing()) {
					myDialog.cancel();
				}
			}
				break;
			case 16:// 设置内容视图
			{
				ViewGroup viewGroup = (ViewGroup)msg.obj;
				setContentView(viewGroup);
			}
				break;
				

			case 23://设置屏幕亮度
			{
				// A stored value of -1 or a missing key leaves the window brightness alone.
				// Otherwise the value is divided by 255, so 128 gives 128/255 ≈ 0.50 as
				// screenBrightness.
				SharedPreferences spf =LandscapeActivity.this.getSharedPreferences("electric_setting.dat",MODE_PRIVATE);					
				if(spf!=null){
					int brighten = spf.getInt("brighten", -1);
					if(brighten!=-1){
						WindowManager.LayoutParams wl = getWindow().getAttributes();
				        float bf = brighten/255.0F;
				        wl.screenBrightness = bf;
				        getWindow().setAttributes(wl);
					}
				}
			}
				break;
			default:
				break;
			 }
			return ;
		}
		
	}
	
}
