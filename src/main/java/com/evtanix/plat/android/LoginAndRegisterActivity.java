/*
 * Shows the login and account-opening pages as a stack of inflated views inside one activity.
 * Callers request a page by layout id through gotoPage or gotoPageWithParam, which post a message.
 * The handler inflates the layout, gives any object to a Component as an EQParam of type 26,
 * pushes the view and makes it the content. back() pops one view; close() empties the stack,
 * points CommunicationService at the UI manager's activity, sets result 2 and finishes.
 * RuntimeDataManager's login-and-register flag is set in onCreate and cleared in onStop.
 * needKillDialog is false from onStart until onStop.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.evtanix.android.service.PushService;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.HXToast;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.handler.ExceptionHandler;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.HangqingConfigManager;
import com.evtanix.util.Log;
import com.evtanix.weituo.android.R;

import java.util.Stack;

public class LoginAndRegisterActivity extends Activity{

	public static final String TAG = "LoginAndRegisterActivity";
    /**
     * These are msg.what values; the handler acts only on 0 (load a page) and 1 (show a tip
     * string).
     */
    public static final int WHAT_GOTO_PAGE = 0;
    public static final int WHAT_SHOW_TIP_MESSAGE = 1;
    public static final int WHAT_GOTO_DIALOG = 2;
    public static final int WHAT_SHOW_EXIT_MESSAGE = 2;
    /**
     * Passed as the dialog id when dismissals of the two tip dialogs are recorded.
     */
    public static final int DIALOGID_0 = 0;
    public static final int DIALOGID_1 = 1;
    /**
     * Read from the intent's animation extra, defaulting to true; decides whether close() plays
     * the slide-out transition.
     */
    private boolean exitHaveAnimation=true;
    private String sp;//行情服务代码
    private LayoutInflater inflater;
    /*
     *  管理页面的stack 
     *	1.在开户与登录两个页面跳转时，直接将栈内元素个数设置为1
     *	2.在开户与登录的两个主页面间的跳转，从开户1到开户2的跳转 以栈方式处理
     */
    private Stack<View> viewStack;

    @Override
    protected void onStart ()
    {
    	CommunicationService service=CommunicationService.getCommunicationService();
		if(service != null)
		service.activityStateChangeNotify("LoginAndRegisterActivity", 1);	
		
		((HexinApplication)getApplicationContext()).logoutWT();
        super.onStart(); 
        // Cleared on every start and set in onStop, so isNeedKillDialog returns true only while
        // the activity is stopped.
        needKillDialog = false;
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		if(PushService.getInstance()!=null){
			PushService.getInstance().bindDialogWindow(this);
		}
	}
    @Override
    protected void onPause(){
		super.onPause();
        if(PushService.getInstance()!=null){
        	PushService.getInstance().unBindDialogWindow();
        }
	}
    
    
    @Override
	protected void onStop() {
		CommunicationService service = CommunicationService
				.getCommunicationService();
		if (service != null)
			service
					.activityStateChangeNotify("LoginAndRegisterActivity",
							2);
		
		super.onStop();
		
		// Cleared on stop, not on destroy. onStart does not set it again, so a restarted activity
		// leaves it false.
		RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();			
		if(rdm!=null){
			rdm.setStartLoginAndRegisterActivity(false);
		}

		needKillDialog = true;
	}
	
	private boolean needKillDialog = false;
	public boolean isNeedKillDialog()
	{
		return this.needKillDialog;
	}
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// A NullPointerException anywhere in setup is logged and swallowed, and the remaining
    	// steps, including posting the first page, are skipped.
    	try{
	        // Below API 14 the title bar is removed through a window feature; on newer versions
	        // nothing is hidden here.
	        if(Build.VERSION.SDK_INT < 14)
	            requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        // Must exist before any page message is handled, since the handler pushes onto it.
	        viewStack = new Stack <View> ();
	        inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	       
	        if(CommunicationService.getCommunicationService()!= null)
			{
	        	CommunicationService.getCommunicationService().notifyCurrentActivity(this);
			}
	        
			RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
			if (rdm != null) {
				rdm.setStartLoginAndRegisterActivity(true);
			}
			
	        Intent intent = getIntent();
	        exitHaveAnimation=intent.getBooleanExtra("animation", true);
	        //跳转时显示信息
	        String str = intent.getStringExtra("relogin_notice");
	        // The relogin notice is shown as a toast only when it is non-empty.
	        if(str!=null&&str.length()>0){
	        	HXToast.makeText(this, str, 2000, 3).show();
	        }
	        
	        HangqingConfigManager manager = new HangqingConfigManager(getApplication());//行情服务
	        sp = manager.getConfig("sp");
	        
	        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
	        if(functionManager!=null)functionManager.getProperty("double_authentication", 0);
	        
	        // The first page is posted rather than inflated here, so it appears when the handler
	        // runs after onCreate returns.
	        gotoPage(R.layout.page_login_new, LoginAndRegisterActivity.WHAT_GOTO_PAGE);
	        //设置异常处理
	        ExceptionHandler.register(this.getBaseContext());
    	}
    	catch(NullPointerException exception){
    		Log.e(TAG,exception.getMessage());
    	}
    }
    
    /**
     * Created as a field initializer while the activity is constructed, so its messages are
     * handled on the main thread.
     */
    public Handler handler = new Handler(){
    	 @Override
    	 public void handleMessage(Message msg) {
             switch(msg.what){
             case WHAT_GOTO_PAGE:
                 Object obj = msg.obj;
                 View currentView;
                 int id = msg.arg1;
                 currentView = inflater.inflate(id, null);
                 // A non-null obj reaches the page only if the inflated root is a Component,
                 // wrapped as an EQParam of type 26; otherwise it is dropped.
                 if(obj!=null&&currentView instanceof Component){
                 	 Component currentComp =(Component) currentView;
        	    	 EQParam param = new EQParam(26, obj);
        	    	 currentComp.parseRuntimeParam(param);
 				 }
                 // The new view is pushed, set as content, and then sent onForeground. The
                 // previous top view gets no callback here.
                 viewStack.push(currentView);
                 setContentView(currentView);
                 if(currentView instanceof Component){
                	 ((Component)currentView).onForeground();
                 }
                 break;
             case WHAT_SHOW_TIP_MESSAGE:
            	 String str=(String)msg.obj;
            	 AlertDialog.Builder builder=new AlertDialog.Builder(LoginAndRegisterActivity.this);
     			
     			builder.setTitle(R.string.revise_notice);
     			builder.setMessage(str);
     			builder.setPositiveButton(R.string.button_ok, null);
     			Dialog tipDialog = builder.create();
     			tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

     				@Override
     				public void onDismiss(DialogInterface dialog) {
     					MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(2054, DIALOGID_0);
     				}
    				
    			});

     			// Any exception thrown by show() is printed instead of propagating out of the
     			// handler.
     			try {
     				tipDialog.show();
     			} 
     			catch (Exception e) {
     				e.printStackTrace();
     			}
     		break;
             default:
                 break;
             }
    	 }
    };
    
    /**
     * 进入到某个页面
     * @param id
     */
    public void gotoPage(int id,int type){
        gotoPageWithParam(id,null,type);
    }
    
    /**
     * 进入到某个页面，并携带参数信息
     * @param id
     * @param param
     */
    public void gotoPageWithParam(int id,Object param,int type){
    	// type becomes msg.what. WHAT_GOTO_PAGE loads layout id; WHAT_SHOW_TIP_MESSAGE would show
    	// param as a tip string; other values are ignored by the handler.
    	Message message = handler.obtainMessage();
        message.obj = param;
        message.arg1 = id;
        message.what = type;
        handler.sendMessage(message);
    }

    /**
     * 返回
     */
    public void back(){
    	// A view is popped only when double_authentication is 0, or when no FunctionManager
    	// exists, since value then stays 0; any other value makes back() do nothing. A popped
    	// Component gets onBackground then onRemove. Example: with stack [A, B], B is popped and A
    	// is shown again. When the stack becomes empty, close() finishes the activity.
    	int value = 0;
    	if(viewStack !=null){
    		if(MiddlewareProxy.getFunctionManager() != null)
	    		value = MiddlewareProxy.getFunctionManager().getProperty("double_authentication", 0);
    			
    				if(value == 0){
    					try{
	    					View temp = viewStack.pop();
	    					if(temp instanceof Component){
	    						((Component) temp).onBackground();
	    						((Component) temp).onRemove();
	    					}
	    					if(viewStack.size()>0)
	    					    setContentView(viewStack.peek());
	    					else
	    					    close();
    					}
    					catch(NullPointerException exception){
    						// Rethrown as a new NullPointerException whose message carries the
    						// manager, the property value and the stack.
    						throw new NullPointerException("LoginAndRegisterActivity back"+" functionManager="+MiddlewareProxy.getFunctionManager()+", type="+value+", viewStack="+viewStack);
	    				}
    					
	    			}
    	}
    }
    
    @Override
    protected void onUserLeaveHint() {
    	((HexinApplication)getApplicationContext()).startWTTimer();
    	super.onUserLeaveHint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
    	// When analytics are available, menu, back and search are recorded as 2, 1 and 0 with
    	// "2054".
    	UserBehaviorAnalysis userBehaviorAnalysis = MiddlewareProxy.getUserBehaviorInstance();
    	if(userBehaviorAnalysis!=null){
	    	switch(keyCode){
		    	case KeyEvent.KEYCODE_MENU:
		    	{
		    		userBehaviorAnalysis.saveKeyDownOperation(
		    				2,
		    				"2054");
		    	}
		    	break;
		    	case KeyEvent.KEYCODE_BACK:
		    	{
		    		userBehaviorAnalysis.saveKeyDownOperation(
		    				1,
		    				"2054");
		    	}
		    	break;
		    	case KeyEvent.KEYCODE_SEARCH:
		    	{
		    		userBehaviorAnalysis.saveKeyDownOperation(
		    				0,
		    				"2054");
		    	}
		    	break;
		    	default:
		    		break;
	    	}
    	}
        // Back is always consumed through back(); every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Log.i("test_keyback", "LoginAndRegisterActivity "+" KeyEvent.KEYCODE_BACK");

        	back();
            result = true;
        }
        if(!result){
        	result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public void close()
    {
    	if(viewStack !=null){
	        // Every remaining view is popped, and each Component gets onBackground then onRemove.
	        // The stack is then set to null, so later back() and gotoTop() calls do nothing.
	        while(viewStack.size()>0){
	            View temp = viewStack.pop();
	            if(temp instanceof Component){
	                ((Component) temp).onBackground();
	                ((Component) temp).onRemove();
	            }
	        }
	    }
        viewStack = null;
		// onCreate registered this activity with CommunicationService. Before finishing, the
		// service is pointed at the UI manager's activity when both exist.
		if(CommunicationService.getCommunicationService()!= null)
        {
        	Activity curActivitys = null;
        	if(MiddlewareProxy.getUiManager()!= null)
	        	curActivitys = MiddlewareProxy.getUiManager().getActivity();
			if(curActivitys != null){
				CommunicationService.getCommunicationService().notifyCurrentActivity(curActivitys);
			}
        }
        // Result code 2 reports the exit to the caller.
        setResult(2);
        finish();
    	if(exitHaveAnimation)
    	    if(Build.VERSION.SDK_INT>=5){
    	    	// The anonymous class only forwards to the activity's overridePendingTransition:
    	    	// no enter animation and slide_out_down on exit, called right after finish().
    	    	new Object(){
    	            public void overridePendingTransition(Activity c,int i1, int i2) {
    	                c.overridePendingTransition(i1, i2);
    	            }
    	    	}.overridePendingTransition(this, 0, R.anim.slide_out_down);
    	    }
    }
    
    /**
     * 显示提示信息
     * 
     * @param str
     */
    public void showTipDialog(String str){
    	// Posts the string so the dialog is built on the handler's thread; this overload can
    	// therefore be called from any thread.
    	Message message = handler.obtainMessage();
        message.obj = str;
        message.what = WHAT_SHOW_TIP_MESSAGE;
        handler.sendMessage(message);
    }
    
    /**
     * 显示提示信息
     * 
     * @param titleId
     * @param messageId
     */
    public void showTipDialog(int titleId,int messageId){
    	// Builds and shows the dialog directly on the calling thread, and its dismissal is
    	// recorded with DIALOGID_1.
    	AlertDialog.Builder builder=new AlertDialog.Builder(LoginAndRegisterActivity.this);
		
		builder.setTitle(titleId);
		builder.setMessage(messageId);
		builder.setPositiveButton(R.string.button_ok, null);
		Dialog tipDialog = builder.create();
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(2054, DIALOGID_1);
			}
			
		});
		tipDialog.show();
    }

    /**
     * 返回到栈底的页面
     */
    public void gotoTop(){
        // A null or empty stack is left alone. Otherwise every view above the bottom one is popped
        // and removed, and the bottom view is shown again. Example: with three views, two are
        // popped and the first becomes the content.
        if(viewStack==null||viewStack.size()==0)
            return;
        while(viewStack.size()>1){
            View temp = viewStack.pop();
            if(temp instanceof Component){
                ((Component) temp).onBackground();
                ((Component) temp).onRemove();
            }
        }
        if(viewStack.size()==1){
            View currentView = viewStack.peek();
            setContentView(currentView);
        }
    }
    
    /**
     * 后面的Activity返回到本Activity后调用
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// Whatever result comes back, the stack returns to its bottom page.
    	super.onActivityResult(requestCode, resultCode, data);
    	//后面无论是什么动作，都返回到栈底
    	gotoTop();
    }

}
