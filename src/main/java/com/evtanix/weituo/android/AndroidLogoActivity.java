/*
 * Shows a splash screen, loads app resources on a worker thread, then walks a fixed startup
 * sequence before opening the main screen. The steps are: optional launcher shortcut, optional
 * disclaimer dialog, network check, display cache initialization, and launching Hexin. The shared
 * step counter is advanced only through goNext, whether directly, from a dialog button, from the
 * network callback, or from a LogoHandler message. Settings come from appconfig.properties, looked
 * up in private app files and then in assets. The disclaimer and shortcut flags are kept in two
 * SharedPreferences files.
 */
package com.evtanix.weituo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.ui.framework.SimpleUIManager;
import com.evtanix.app.AndroidAppFrame;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.DisplayCacheManager;
import com.evtanix.exception.handler.ExceptionHandler;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.CompatibleDataManager;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.database.EQLogosManager;
import com.evtanix.util.Log;
import com.evtanix.util.io.Properties;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AndroidLogoActivity extends Activity implements Runnable
  {
	/**
	 * Ids for showDialog; onCreateDialog switches on these values to build the matching dialog.
	 */
	private static final int DIALOG_SHOW_DISCLAIMER = 2;
	private static final int DIALOG_NEWORK_SETTING = 3;
	/**
	 * Number of steps entered so far. goNext increments it before switching, so resetting it to 0
	 * makes the next goNext run STEP1. Any value above STEP5 falls to the default branch and does
	 * nothing.
	 */
	private int step;
	private static final int STEP1 = 1;
	private static final int STEP2 = 2;
	private static final int STEP3 = 3;
	private static final int STEP4 = 4;
	private static final int STEP5 = 5;
	
	/**
	 * Passed as false on the install broadcast so the launcher is asked not to create a second
	 * copy of the shortcut.
	 */
	private static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";

	public static final String ADD_SHORT_CUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";

	public static final String DELETE_SHORT_CUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	/**
	 * Created while the activity is constructed, so it runs on that thread's looper. Worker-thread
	 * steps use it to post dialogs and to start cache initialization and the main screen.
	 */
	private Handler handler = new LogoHandler();
	private ImageView imageView = null;
	private HXNetworkManager hNetworkUtil;
	/**
	 * Loaded lazily by getConfig. It stays null if the file cannot be opened, so every later
	 * lookup tries to load it again.
	 */
	private Properties configProp;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	  {
		super.onCreate(savedInstanceState);
		//去标题
		if (Build.VERSION.SDK_INT < 14) {
		    // The title bar is removed only below API 14.
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // 检查并兼容旧的数据存储
        CompatibleDataManager cdm = new CompatibleDataManager(this);
        // Old stored data is checked before any other startup work.
        cdm.checkData();
        
        //标准使用图片显示
        imageView=new ImageView(this);
        // The bundled splash is decoded first. It serves as the fallback when no downloaded logo
        // exists.
        Bitmap bm =BitmapFactory.decodeResource(getResources(), R.drawable.weituo_splash);
        BitmapDrawable bmd=new BitmapDrawable(getResources(), bm);
        imageView.setBackgroundDrawable(bmd);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(params);  
        relativeLayout.addView(imageView);  
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);  
        imageView.setLayoutParams(params1);  
        imageView.setId(R.id.frame_layout);  
        
        //获取新下载的图片，显示在前台,若没有新图显示默认图片
        byte[] bis = EQLogosManager.getInstance().readBitmap(this);
        // A non-null byte array from EQLogosManager replaces the default background with the
        // downloaded image.
        if(null != bis){
        	Bitmap bitmap =BitmapFactory.decodeByteArray(bis, 0, bis.length);
        	BitmapDrawable bdDrawable=new BitmapDrawable(getResources(), bitmap);
        	imageView.setBackgroundDrawable(bdDrawable);
        }   
        setContentView(relativeLayout);  

        // run() does resource initialization off the UI thread, then starts the step sequence.
        Thread t = new Thread(this);
		t.start();	
		
		ExceptionHandler.register(getBaseContext());	
	  }

	@Override
	protected void onResume()
	  {
		super.onResume();
	  }

	@Override
	protected void onDestroy()
	  {
		try
		  {
			super.onDestroy();
			// Recycles the bitmap of whichever background was set last. The background is detached
			// before recycling so the view no longer draws that bitmap. Any exception here, such
			// as a background that is not a BitmapDrawable, is only printed.
			if(imageView!=null){
				BitmapDrawable bdDrawable=(BitmapDrawable) imageView.getBackground();
				imageView.setBackgroundResource(0);
				bdDrawable.setCallback(null);
				bdDrawable.getBitmap().recycle();
				imageView = null;
			}
		  }
		catch(Exception e)
		  {
			e.printStackTrace();
		  }
	  }

	@Override
	protected Dialog onCreateDialog(int id)
	  {
		// The disclaimer case returns its own dialog. For ids without a case, ad stays null and
		// null is returned.
		AlertDialog ad = null;
		switch(id)
		  {
		 
		case DIALOG_SHOW_DISCLAIMER:
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			 builder.setTitle(R.string.mzsm_title);
			 builder.setMessage(R.string.mzsm_content);  
			 builder.setPositiveButton(R.string.mzsm_agree, new DialogInterface.OnClickListener() {				  
				  @Override
				 public void onClick(DialogInterface dialog, int which) {
				  // The agreement is saved before goNext, because needShowDisclaimer reads this
				  // flag to skip the dialog on later launches.
				  dialog.dismiss();
				 // 配置信息保存到文件中 并跳转到下一步
				  saveBooleanValue("has_agree_disclaimer", true);
				  goNext();
				  }
			 }); 		  
			 builder.setNegativeButton(R.string.mzsm_reject, new DialogInterface.OnClickListener() {				  
			  @Override
			 public void onClick(DialogInterface dialog, int which) {				 
			  // Rejecting or cancelling finishes the activity without advancing the sequence.
			  finish();			 
			  }
			 });
			 /**
			  * 设置取消事件，默认是消失事件
			  */
			 builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				 
				  public void onCancel(DialogInterface arg0) {
	
					  finish();
				  }
			 }); 
			 builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				 
				 @Override
				 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					 // Returning true consumes the search key. All other keys return false and get
					 // default handling.
					 if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						 return true;
					 }
					 return false;
				 }
			 });
			 AlertDialog ad1 = builder.create();			
		     return ad1;
		
		
		case DIALOG_NEWORK_SETTING:
			ad = new AlertDialog.Builder(this)
			.setTitle(R.string.network_noavailable_title)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(R.string.network_noavailable_message)
			.setPositiveButton(R.string.network_noavailable_positivebutton,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the wireless settings and ends the splash; the startup sequence
						// does not resume in this instance.
						hNetworkUtil.goToWirelessSettings(AndroidLogoActivity.this);
						finish();	
					}
				})
			.setNegativeButton(R.string.btn_exit_str,
				new DialogInterface.OnClickListener()
				  {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				  }).create();

			ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					finish();
				}
			});
		  }
		return ad;
	  }

	/**
	 * Handles message 21 from gotoMain and message 24 from STEP4, so both actions run on the
	 * handler's thread.
	 */
	public class LogoHandler extends Handler
	  {

		@Override
		public void handleMessage(Message msg)
		  {
			switch(msg.what)
			  {				
			case 21:
			  {
				// Hexin is started only while the activity is not finishing.
				if(!isFinishing())
				  {
					Intent intent = new Intent(AndroidLogoActivity.this,Hexin.class);
					AndroidLogoActivity.this.startActivity(intent);
					finish();
					break;
				  }
				// falls through when finishing
			  }
			// Reached by message 24 or by fall-through from 21. It initializes the display cache,
			// then goNext moves to STEP5. After a fall-through, goNext lands past STEP5 and does
			// nothing.
			case 24:
			  {
				DisplayCacheManager displayCacheManager = DisplayCacheManager.getInstance();
				displayCacheManager.initCache();
				goNext();
				break;
			  }
			default:
			  break;
			  }
		  }

	  }

	/** Called after the resources are loaded; starts the step sequence
	 */
	private void resourceLoadFinish(){
		// Starts the sequence from the beginning: step becomes 1 inside goNext.
		step = 0;
		goNext();
	}

	@Override
	public void run()
	{
		try {
			SimpleUIManager uiSimpleManager = new SimpleUIManager(this, null, 0, "");
			AndroidAppFrame instance = (AndroidAppFrame)AppEntryHolder.getEQAppFrame();
			instance.registerUIManager(uiSimpleManager);
            instance.initRes();		
		} catch (Exception e) {
			e.printStackTrace();
			// If resource initialization throws, the sequence never starts and the splash stays on
			// screen.
			return;
		}
		resourceLoadFinish();
	}

	private void goNext()
	{
		step++;
		switch(step)
		  {
		case STEP1:
			{
			// The short_cut property defaults to 0, which means a shortcut may be added. Any other
			// value skips that.
			int type = MiddlewareProxy.getFunctionManager().getProperty("short_cut", 0);
			if(type == 0){
				addShortCut(); // 添加桌面快捷方式
			}
			// STEP1 needs no waiting, so it recurses straight into STEP2.
			goNext();
			break;
			}
		case STEP2:
			{	
			// Advances either immediately or later from the disclaimer's agree button.
			decideShowDisclaimer();
			break;
			}
		case STEP3:
			{
			  // Advances only through the success callback, which reaches
			  // startCommunicationServive and then goNext.
			  manageNetwork();
			  break;
			}
		case STEP4:
			{
			// 初始化缓存
			handler.sendEmptyMessage(24);
			break;
			}
		case STEP5:
		  {
			gotoMain();
			break;
		  }
		default:
		  break;
		  }
	  }

	private void gotoMain()
	{
        // 启动主界面
        handler.sendEmptyMessage(21);
	}

        /**
         * Returns true only when the user has not yet agreed and the config value show_disclaimer
         * is exactly "1". A missing file or key, or a saved agreement, gives false.
         */
        private boolean needShowDisclaimer()
        {
                String isShowDisclaimerStr = null;
                boolean isShowDisclaimer = false;
                boolean hasAgreeDisclaimer = getBooleanValue("has_agree_disclaimer");
                if (!hasAgreeDisclaimer){
                    isShowDisclaimerStr = getConfig("show_disclaimer");
                    if(isShowDisclaimerStr!=null && "1".equals(isShowDisclaimerStr)){
                        isShowDisclaimer = true;
                    }
                }
                return !hasAgreeDisclaimer && isShowDisclaimer;
        }
        
        
        private void decideShowDisclaimer()
        {

            if(needShowDisclaimer()){
                if(!isFinishing()){
                    // The dialog is posted to the handler because this step can run on the worker
                    // thread started in onCreate. If showing it fails, the activity finishes. If
                    // the activity is already finishing, nothing is posted and the sequence stops.
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            try
                            {
                                showDialog(DIALOG_SHOW_DISCLAIMER);
                            }
                            catch (Exception e){
                            	e.printStackTrace();
            				finish();
            			}
                        }});
    			}
            }
            else {
                goNext();
            }	
        }
        
	private void manageNetwork()
	{
        // Kept in a field so the network-settings dialog button can use it later.
        hNetworkUtil=new HXNetworkManager(this);
        
        HXNetworkManager.GoNextAfterCheckNet goNetAfterChectNet = new HXNetworkManager.GoNextAfterCheckNet(){
        	
        	@Override
        	public void goNextSuccess(int sucType) {
        		startCommunicationServive();
        	}

        	@Override
        	public void goNextFail() {
        		noticeSetNetwork();
        	}
        };
        
        CommunicationService service = CommunicationService.getCommunicationService();
        // The phase status is set only on an existing service instance.
        if(service != null)
        	service.setAppPhaseStatus(1);
        hNetworkUtil.checkNetworkAvalible(goNetAfterChectNet);
	}
	
	private void startCommunicationServive()
    {
		Intent intent = new Intent(this, CommunicationService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The service is started only when no instance exists. The sequence advances in either
		// case.
		if(CommunicationService.getCommunicationService() == null)
			startService(intent);
		goNext();
    }

	private void noticeSetNetwork()
	{
        // The dialog is posted to the handler for the same thread reason as the disclaimer.
        // Nothing is shown once the activity is finishing.
        if(!isFinishing()){
            handler.post(new Runnable(){
                @Override
                public void run() {
                      try
                      {
                          showDialog(DIALOG_NEWORK_SETTING);
                      }
                      catch (Exception e){
                    	  e.printStackTrace();
                          finish();
                      }
               }});
        }
	}

	 /**
     * 创建桌面快捷方式
     * */
	public void addShortCut() {
		try {
			// A shortcut is created only if the preference flag is unset and neither launcher
			// provider reports one. Any old shortcut is deleted first. The flag is set after the
			// broadcast, so later launches skip this block. Exceptions are printed and the
			// sequence continues.
			boolean hasAdd = getSharedPreferences("_sp_shortcut", Context.MODE_PRIVATE).getBoolean("add_short_cut", false);
			if (!hasAdd && !isHaveShortCut()) {
				delShortcut(); // 创建之前先删除快捷方式
				Intent shortcut = new Intent(ADD_SHORT_CUT_ACTION);
	
				// 快捷方式名称
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
				Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.weituojiaoyi);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
				shortcut.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);// 不允许重复创建
				Intent intent = null;
				// SDK 14以下手动构造启动Intent
				if (Build.VERSION.SDK_INT < 14) {
				    ComponentName comp = new ComponentName(getPackageName(), "." + getLocalClassName());
				    intent = new Intent();
				    intent.setAction(Intent.ACTION_MAIN);
				    intent.setComponent(comp);
				    intent.addCategory(Intent.CATEGORY_LAUNCHER);
				} else {
				    intent = getIntent();
				}
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
				sendBroadcast(shortcut);
				getSharedPreferences("_sp_shortcut", Context.MODE_PRIVATE).edit().putBoolean("add_short_cut", true).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 删除桌面快捷方式
     * */
	private void delShortcut() {
		try {
			Intent shortcut = new Intent(DELETE_SHORT_CUT_ACTION);
			// 名字
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			// Uses the launch intent and the app name to match the shortcut for removal.
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getIntent());
			// 发送广播
			sendBroadcast(shortcut);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否存在桌面快捷方式,通过查询launcher的ContentProvider来判断
	 */
	private boolean isHaveShortCut(){
		// Queries the launcher and then the launcher2 favorites providers for rows whose
		// iconPackage equals this package. Any row means true; any exception leaves false.
		boolean isInstallShortcut = false;
		try {
			ContentResolver cr = getContentResolver();
			final Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
			// 应用的包名
			
			Log.d("KOP", "packageName=" + getPackageName());
			Cursor c = cr.query(CONTENT_URI, new String[] { "intent" }, "iconPackage = ?", new String[] {getPackageName()}, null);
			if (c != null && c.getCount() > 0) {
				isInstallShortcut = true;
			}
			if (!isInstallShortcut) {
				final Uri CONTENT_URI2 = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
				// The first cursor is closed before the variable is reused for the second query.
				if (c != null) {
					c.close();
				}
				c = cr.query(CONTENT_URI2, new String[] { "intent" }, "iconPackage = ?", new String[] {getPackageName()}, null);
				if (c != null && c.getCount() > 0) {
					isInstallShortcut = true;
				}
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInstallShortcut;
	}
	
	/**
	 * 得到配置相关参数，如满足某个条件时才需要加载其他界面
	 * @param key
	 */
	private String getConfig(String key) {
		// Returns null when the file cannot be opened, the key is absent, or loading throws an
		// IOException.
		String result = null;
        try {
			if (configProp == null) {
				configProp = loadProperty("appconfig.properties");
			}
			if (configProp != null) {
				result = configProp.get(key);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * loading info
	 * 
	 * @param property
	 * @return
	 * @throws IOException
	 */
	private Properties loadProperty(String property) throws IOException {

		Properties result = null;

		// Returns null when no stream could be opened, so getConfig keeps configProp null.
		InputStream in = openFileInputStream(property);

		if (in != null) {
			result = new Properties();
			result.load(new InputStreamReader(in,"UTF-8"));
			in.close();
		}

		return result;
	}

	/**
	 * 打开配置文件
	 * 
	 * @param filename
	 * @return
	 */
	private InputStream openFileInputStream(String filename) {
		// A leading slash is stripped because openFileInput does not accept path separators and
		// throws IllegalArgumentException for them.
		if (filename.startsWith("/")) {
			filename = filename.substring(1);
		}

		InputStream is = null;
		
		// Private app files are tried first. On FileNotFoundException or IllegalArgumentException
		// the same name is opened from assets. Any other exception yields null.
		try {
			is = openFileInput(filename);
		} catch (FileNotFoundException e) {

			try {
				is = getAssets().open(filename);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		} catch (IllegalArgumentException e) {
			try {
				is = getAssets().open(filename);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		} catch (Exception e3) {
			e3.printStackTrace();
		}

		return is;
	}
	
	/**
	 * Reads from the disclaimer preferences file, kept apart from the shortcut preferences. A
	 * missing key reads as false.
	 */
	private boolean getBooleanValue(String key){
		return getSharedPreferences("_sp_disclaimer", Context.MODE_PRIVATE).getBoolean(key, false);
	}
	
	private void saveBooleanValue(String key, boolean value){
		getSharedPreferences("_sp_disclaimer", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
  }
