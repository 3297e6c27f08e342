/*
 * Hosts the login and registration page in a WebView and connects the page's actions to native
 * Android features. onFinishInflate sets up the WebView, registers for server replies and loads
 * either a cached login page or the bundled asset page. The page then drives the flow by
 * navigating to client.html?action= URLs, which shouldOverrideUrlLoading turns into a
 * phone-binding request, an SMS send, a dial, a mail view or closing the activity. Replies to the
 * binding request, whether read from a local debug file or fetched through InformationUtils, reach
 * handleStruct and pass through the Handler to doResponse's result dialog. The progress dialog is
 * shown, dismissed and cancelled only through Handler messages 13, 14 and 15, and the page
 * callbacks share the isProgressBarDismiss flag with cancelBar.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.news.NewsDataBaseProcessor;
import com.evtanix.middleware.data.news.NewsDataProcessor;
import com.evtanix.middleware.data.news.StuffBaseNewsStruct;
import com.evtanix.middleware.data.news.StuffBindStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.app.SMSReceiver;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.Log;
import com.evtanix.util.business.InformationUtils;
import com.evtanix.util.business.WeituoUserInfoManager;
import com.evtanix.util.config.SPConfig;
import com.evtanix.weituo.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public class NewLogin extends LinearLayout implements View.OnClickListener, InformationUtils.InformationListener {
    /**
     * Looked up in onFinishInflate and null before then, so initwebView and every later page call
     * depend on inflation having finished.
     */
    private WebView browser;

    /**
     * Column name read from the binding reply in doResponse; its first row holds "1" when the
     * phone number was bound.
     */
    private static final String BOOL = "bool";

    /**
     * Cache sub-directory that onFinishInflate checks for a downloaded copy of the login page.
     */
    public static final String LOGIN_FOLDER = "login_cache";

    /**
     * Page file inside LOGIN_FOLDER that is loaded instead of the asset page when the folder is
     * complete.
     */
    public static final String LOGIN_HTML = "login.html";

    private static final String LOGIN_KEY = "ctrlvalue_0";

    private static final byte SHOW_PAGE_WEBVIEW_TITLE_NAVI = 20;

    private static final byte HIDE_PAGE_WEBVIEW_TITLE_NAVI = 21;

    // 加载网页调用时的最小进度条
    private static final byte LOAD_PAGE_PROGRESS_LIMIT = 10;

    /**
     * While true, requestWithWeb parses a local debug response file instead of sending the request
     * through InformationUtils.
     */
    private boolean isDebug = true;

    /**
     * Set to false when a visible page starts loading; cancelBar only sends the cancel message
     * while it is false.
     */
    private boolean isProgressBarDismiss = true;

    private LoginAndRegisterActivity activity;

    private InformationUtils inforUtils;

    private WeituoUserInfoManager weituoInfoManager;

    /**
     * Phone number of the last binding request; it is saved as the bound mobile when the success
     * dialog is confirmed.
     */
    private String loginPhone;

    /**
     * Format string from resources with one placeholder, which requestWithWeb fills with the
     * password.
     */
    private String submitUrl;

    private StuffLevelOneNewsStruct struct;

    protected NewsDataBaseProcessor processor;

    /**
     * Created, dismissed and cancelled only inside handleMessage, so it is touched only on the
     * handler's thread.
     */
    private ProgressDialog myDialog = null;

    public static final int LOGIN_RESPONSE = 1;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the view, normally the UI thread. Dialog and reply work is routed through it so that callers
     * on other threads never touch views directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // LOGIN_RESPONSE delivers a parsed reply, 13 shows the progress dialog, 14 dismisses
            // it, and 15 cancels it so that its cancel listener runs.
            switch (msg.what) {
                case LOGIN_RESPONSE:
                    StuffBaseNewsStruct newsStruct = (StuffBaseNewsStruct) msg.obj;
                    doResponse(newsStruct);
                    break;
                case 13:
                    DialogInterface.OnCancelListener cancelListener = null;
                    // A new dialog is created only when none is showing, so repeated 13 messages
                    // do not stack dialogs; the cancel listener below is still attached to the
                    // existing dialog.
                    if (myDialog == null || !myDialog.isShowing()) {
                        cancelListener = (DialogInterface.OnCancelListener) msg.obj;
                        Bundle progressDialogArguments = msg.getData();
                        msg.getData();
                        String body = progressDialogArguments.getString("progressDialigBody");
                        String title = progressDialogArguments.getString("progressDialigTitle");
                        boolean isCancelDlg = true;
                        // Showing a dialog on a finishing activity can fail with a bad window
                        // token, so no dialog is created once the activity is finishing.
                        if (activity != null && !activity.isFinishing()) {
                            // The dialog is indeterminate and cancelable, so the back key can
                            // cancel it and fire the listener set below.
                            myDialog = ProgressDialog.show(activity, title, body, true, isCancelDlg);
                        }
                    }
                    if (cancelListener != null && myDialog != null) {
                        myDialog.setOnCancelListener(cancelListener);
                    }
                    break;
                case 14:
                    if (activity != null && !activity.isFinishing()) {
                        if (myDialog != null) {
                            myDialog.dismiss();
                        }
                    }
                    break;
                case 15:
                    if (activity != null && !activity.isFinishing()) {
                        if (activity != null && !activity.isFinishing()) {
                            if (myDialog != null) {
                                if (myDialog.isShowing()) {
                                    // cancel is used rather than dismiss, so any OnCancelListener
                                    // attached by message 13 is called.
                                    myDialog.cancel();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The context must be a LoginAndRegisterActivity; any other context fails the cast with a
     * ClassCastException. Each time the view is built, a preference flag under login_recive_state
     * is set to true.
     */
    public NewLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (LoginAndRegisterActivity) context;
        SPConfig.saveBooleanSPValue(activity, "_sp_login_record_state", "login_recive_state", true);
    }

    /**
     * Runs after the layout children exist, so the WebView can be found here. submitUrl is read
     * here and must be set before any page action reaches requestWithWeb.
     */
    @Override
    public void onFinishInflate() {
        browser = (WebView) this.findViewById(R.id.browser);
        submitUrl = getResources().getString(R.string.submit_url);
        initwebView();
        inforUtils = new InformationUtils(activity, "NewLogin");
        // Registers this view so that replies to requestByPolicy come back through handleStruct.
        inforUtils.registerInformationListener(this);
        weituoInfoManager = WeituoUserInfoManager.getInstance(this.getContext());

        // 缓存目录中的登录页面完整时优先使用，否则使用assets中的页面
        String fname = "/android_asset/login/reg.html";
        String login_filepath = activity.getCacheDir() + File.separator + LOGIN_FOLDER + File.separator;
        File f = new File(login_filepath);
        // The cached page is used only when the cache folder exists, holds exactly four entries
        // and includes login.html; otherwise the asset page stays selected. For example, a folder
        // with three files keeps reg.html from assets.
        if (f.exists() && f.listFiles() != null && f.listFiles().length == 4) {
            fname = activity.getCacheDir() + File.separator + LOGIN_FOLDER + File.separator + LOGIN_HTML;

            File file = new File(fname);
            if (!file.exists()) {
                fname = "/android_asset/login/reg.html";
            }
        }
        WebView.enablePlatformNotifications();
        browser.loadUrl("file://" + fname);
    }

    /**
     * JavaScript must be enabled for the page's alerts and confirms and for the receive call made
     * later. The two clients installed here route page events back into this view.
     */
    private void initwebView() {
        if (browser != null)
        {
            final WebSettings webSettings = browser.getSettings();
            webSettings.setJavaScriptEnabled(true);
            browser.addJavascriptInterface(new Object() {
                @SuppressWarnings("unused")
                public void callbackAndroid(String str) {
                }
            }, "android");

            // The default browser user agent is replaced by the platform string from resources.
            webSettings.setUserAgentString(getResources().getString(R.string.platform));
            webSettings.setSupportZoom(false);
            webSettings.setNavDump(true);
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            WebViewClient webViewClient = new WebBrowserClient();
            browser.setWebViewClient(webViewClient);
            /* WebChromeClient */
            WebChromeClient webChromeClient = new WebBrowserChromeClient();
            browser.setWebChromeClient(webChromeClient);
            browser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        }
    }

    /**
     * 取消进度条
     */
    private void cancelBar() {
        // Sends the cancel message only while a page load has marked the bar as not yet dismissed.
        if (!isProgressBarDismiss) {
            cancelProgressbar();
        }
    }

    /**
     * Posts message 14, which dismisses the dialog without running its cancel listener.
     */
    private void dismissProgressBar() {
        Message msg = new Message();
        msg.what = 14;
        handler.sendMessage(msg);
    }

    /**
     * Posts message 15, which cancels the dialog and so fires its cancel listener. It can be
     * called from any thread because the work runs on the handler's thread.
     */
    public void cancelProgressbar() {
        Message msg = new Message();
        msg.what = 15;
        handler.sendMessage(msg);
    }

    /**
     * The dialog is built inside post, so it runs on the UI thread whatever thread calls this.
     * With pass true, OK saves loginPhone as the bound mobile, cancels the progress dialog and
     * closes the activity; with pass false, OK only dismisses.
     */
    public void showDialog(final boolean pass, final String title, final String content) {
        post(new Runnable()
        {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(content);
                builder.setPositiveButton(activity.getResources().getString(R.string.button_ok),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                if (pass) {
                                    // 存储绑定手机号码
                                    weituoInfoManager.saveBindMobile(loginPhone);
                                    cancelBar();
                                    activity.close();
                                }
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            }
        });
    }

    /**
     * Acts only on level-one replies with at least one row and one column; other replies,
     * including an empty table, show no dialog. If the first value of the bool column is "1", the
     * success text is shown and the activity closes on OK; any other value shows the failure text.
     */
    private void doResponse(StuffBaseNewsStruct newsStruct) {
        if (newsStruct instanceof StuffLevelOneNewsStruct) {
            struct = ((StuffLevelOneNewsStruct) newsStruct);
            int rows = struct.getRow();
            int cols = struct.getCol();
            if (rows > 0 && cols > 0) {
                String[] titles = struct.getData(BOOL);
                if (titles[0].equals("1")) {
                    // 验证通过
                    showDialog(true, getResources().getString(R.string.wt_bindmobile_ts),
                            getResources().getString(R.string.wt_bindmobile_success));
                } else {
                    showDialog(false, getResources().getString(R.string.wt_bindmobile_ts),
                            getResources().getString(R.string.wt_bindmobile_fail));
                }
            }
        }
    }

    /**
     * A back press is consumed on key down and handled by back(). The matching key up and every
     * other key go through normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean rs = false;
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK && keyAction == KeyEvent.ACTION_DOWN) {
            Log.i("test_keyback", "KeyEvent.KEYCODE_BACK");
            back();
            rs = true;
        } else {
            rs = super.dispatchKeyEvent(event);
        }
        return rs;
    }

    /**
     * Replaces the WebView's JavaScript dialogs with native AlertDialogs and cancels the progress
     * dialog once loading passes LOAD_PAGE_PROGRESS_LIMIT.
     */
    class WebBrowserChromeClient extends WebChromeClient {
        /*
         * (non-Javadoc)
         * @see android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView,
         * java.lang.String, java.lang.String, android.webkit.JsResult)
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog is not cancelable, so the page's alert stays blocked until OK calls
            // confirm. Returning true tells the WebView that this code handled the alert.
            Dialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.revise_notice)
                    .setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setCancelable(false).create();
            dialog.show();
            return true;
        }

        /*
         * (non-Javadoc)
         * @see
         * android.webkit.WebChromeClient#onJsConfirm(android.webkit.WebView,
         * java.lang.String, java.lang.String, android.webkit.JsResult)
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // A message of the form text^first^second sets the body and both button labels; any
            // other split count keeps the whole message and the default labels. When the second
            // label is 登录邮箱, the title changes to 注册成功.
            String msg = message;
            String op1 = "确定";
            String op2 = "取消";
            String st_revise_notice = getResources().getString(R.string.revise_notice);
            if (message != null) {
                String[] temps = HexinUtils.split(message, "^");
                if (temps.length == 3) {
                    msg = temps[0];
                    op1 = temps[1];
                    op2 = temps[2];
                    if (op2.equalsIgnoreCase("登录邮箱")) {
                        st_revise_notice = "注册成功";
                    }
                }
            }
            Dialog dialog = new AlertDialog.Builder(activity).setTitle(st_revise_notice).setMessage(msg)
                    .setCancelable(false).create();

            ((AlertDialog) dialog).setButton(op1, new DialogInterface.OnClickListener() {
                // The first button reports cancel, so the page's confirm() returns false for it;
                // the second button reports confirm and returns true.
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            ((AlertDialog) dialog).setButton2(op2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            dialog.show();
            return true;
        }

        /*
         * (non-Javadoc)
         * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit .
         * WebView, int)
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is a percentage. Once it passes 10 while the bar is still marked as shown,
            // the cancel message is sent; for example, 5 does nothing and 11 cancels.
            super.onProgressChanged(view, newProgress);
            if (!isProgressBarDismiss && newProgress > LOAD_PAGE_PROGRESS_LIMIT) {
                cancelBar();
            }
        }
    }

    /**
     * Page start and finish update the progress state, client.html?action= URLs are turned into
     * native actions, and receive passes downloaded text back into the page's JavaScript.
     */
    class WebBrowserClient extends WebViewClient implements NetWorkClinet {

        public static final int LOGIN_PAGEID = 1001;
        public static final int LOGIN_FRAMEID = 2054;
        private int instanceId;

        public WebBrowserClient() {
            super();
        }

        /*
         * (non-Javadoc)
         * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView
         * , java.lang.String)
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // 页面加载完成时取消进度条
            super.onPageFinished(view, url);
            // The progress dialog is cancelled first. The last user name is filled in only when
            // the middleware has user info, and any failure there is only printed.
            cancelProgressbar();
            post(new Runnable()
            {
                public void run() {
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();
                    if (userInfo != null) {
                        try {
                            loadLastUserName();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // 获取用户最后一次登录的用户名
        private void loadLastUserName() {
            // Reads the stored name and, when it is not empty, writes it into the first field
            // named user and focuses that field.
            String userName = SPConfig.getStringSPValue(getContext(), "_sp_last_username", "login_username");
            if (userName != null && !"".equals(userName)) {
                // 转义后再拼入脚本字符串
                String escapedName = userName.replace("\\", "\\\\").replace("'", "\\'");
                browser.loadUrl("javascript:document.getElementsByName(\"user\")[0].value='" + escapedName + "'");
                browser.loadUrl("javascript:document.getElementsByName(\"user\")[0].focus()");
            }
        }

        /*
         * (non-Javadoc)
         * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView,
         * java.lang.String, android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 页面开始加载时标记进度条未取消
            if (view.isShown()) {
                isProgressBarDismiss = false;
            }
        }

        /*
         * (non-Javadoc)
         * @see com.evtanix.android.ui.NetWorkClinet#request()
         */
        @Override
        public void request() {
        }

        /**
         * Packs the cancel listener as the message object and the body text into the bundle.
         * Message 13 in the handler reads that bundle key, so the key spelling must match there.
         */
        public void showProgressbar(DialogInterface.OnCancelListener listener, String dialogTitle, String dialogBody) {
            Message msg = new Message();
            msg.obj = listener;
            Bundle arguments = new Bundle();
            arguments.putString("progressDialigBody", dialogBody);
            msg.setData(arguments);
            msg.what = 13;
            handler.sendMessage(msg);
        }

        /**
         * 请求校验手机是否注册
         * @param telphone String
         * @param password String
         */
        public void requestWithWeb(String telphone, String password) {
            // The password fills the placeholder in submitUrl. telphone is not part of the URL; it
            // is kept only in loginPhone so it can be saved on success.
            String url = String.format(submitUrl, password);
            Log.i("mobile_msg", url);
            processor = new StuffBindStruct();
            if (isDebug) {
                loginPhone = telphone;
                InputStream is = null;
                // openFileInput rejects names that contain a path separator with
                // IllegalArgumentException, so this name ends in the catch that opens the same
                // file from assets. A missing file takes the same fallback.
                try {
                    is = getContext().openFileInput("debug_res/checkmobile.xml");
                }
                catch (FileNotFoundException e) {
                    try {
                        is = getContext().getAssets().open("debug_res/checkmobile.xml");
                    }
                    catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                catch (IllegalArgumentException iae) { // 捕捉到参数错误
                    try {
                        is = getContext().getAssets().open("debug_res/checkmobile.xml");
                    }
                    catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // A parsed reply goes through handleStruct just like a network reply, so
                // doResponse runs on the handler's thread in both modes. If no stream could be
                // opened, nothing happens.
                if (is != null) {
                    StuffBaseNewsStruct struct = NewsDataProcessor.stuffNews(is, processor);
                    handleStruct(struct);
                }
            }
            else {
                if (processor == null) {
                    processor = new StuffBindStruct();
                }
                loginPhone = telphone;
                // The reply arrives later through handleStruct, the InformationListener registered
                // in onFinishInflate.
                inforUtils.requestByPolicy(url, processor);
            }
        }

        /**
         * 取出键值对中键名后面的值
         */
        private String findKeyValue(String key, String action) {
            // Skips the key and the one separator character after it, so with key receiver the
            // piece receiver=123 yields 123. A piece that is only the bare key throws
            // StringIndexOutOfBoundsException, which the sms branch catches.
            String value = action.substring(key.length() + 1);
            return value;
        }

        /*
         * (non-Javadoc)
         * @see
         * android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit
         * .WebView, java.lang.String)
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.indexOf("client.html?action=") >= 0) {
                // The action text starts at action=, so anything before it in the query is
                // ignored.
                String action = url.substring(url.indexOf("action="));
                if (action.startsWith("action=request")) {
                    // 14 is the length of action=request, so values holds everything after it,
                    // which is split on ^ into a phone number and a password.
                    String values = action.substring(action.indexOf("action=request") + 14);
                    String[] keyvalues = HexinUtils.split(values, "^");
                    if (keyvalues != null && keyvalues.length >= 2) {
                        // The number is checked before any request is sent, and an invalid number
                        // shows the mobile-number error. If there are fewer than two parts, the
                        // binding notice is shown instead.
                        if (!HexinUtils.checkMobilePhonenumber(keyvalues[0])) {
                            Dialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.revise_notice)
                                    .setMessage(R.string.mobilebnum_error)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create();
                            dialog.show();
                        }
                        else {
                            requestWithWeb(keyvalues[0], keyvalues[1]);
                        }
                    }
                    else {
                        Dialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.revise_notice)
                                .setMessage(R.string.bindmobile_notice)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).create();
                        dialog.show();
                    }
                }
                else if (action.startsWith("action=sms")) {
                    try {
                        // The whole action is split on ^, and each piece is matched by its key
                        // prefix; the leading action=sms piece matches none of them. If a key
                        // appears twice, its last value wins.
                        String[] keyvalues = HexinUtils.split(action, "^");
                        String smsTo = null;
                        String msg = null;
                        String spType = null;
                        String nextpage = null;
                        for (String str : keyvalues) {
                            if (str.startsWith("receiver")) {
                                smsTo = findKeyValue("receiver", str);
                            }
                            else if (str.startsWith("content")) {
                                msg = findKeyValue("content", str);
                            }
                            else if (str.startsWith("type")) {
                                spType = findKeyValue("type", str);
                            }
                            else if (str.startsWith("nextpage")) {
                                nextpage = findKeyValue("nextpage", str);
                            }
                        }

                        // 该部分作发送短信行为分析用
                        String behaviorObj = null;
                        // Maps the carrier type to the behaviour tag recorded after sending. An
                        // unknown or missing type records nothing.
                        if (spType != null && !"".equals(spType)) {
                            if ("ChinaMobile".equalsIgnoreCase(spType)) {
                                behaviorObj = "smsregister.yidong";
                            }
                            else if ("ChinaTelecom".equalsIgnoreCase(spType)) {
                                behaviorObj = "smsregister.dianxin";
                            }
                            else if ("ChinaUnicom".equalsIgnoreCase(spType)) {
                                behaviorObj = "smsregister.liantong";
                            }

                        }

                        // The SMS is sent only when both receiver and content are given. The sent
                        // PendingIntent broadcasts SMSReceiver's send action with the result.
                        if (smsTo != null && msg != null) {
                            PendingIntent sentintent = PendingIntent.getBroadcast(activity, 0, new Intent(SMSReceiver.SMS_SEND_ACTIOIN), 0);
                            SmsManager.getDefault().sendTextMessage(smsTo, null, msg, sentintent, null);
                            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                            int status = tm.getSimState();
                            // The SIM state only chooses the toast text; the send has already been
                            // issued in both cases.
                            if (status != TelephonyManager.SIM_STATE_UNKNOWN
                                    && status != TelephonyManager.SIM_STATE_ABSENT) {
                                Toast.makeText(activity, "短信已发送", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(activity, "设备无法进行发送短信或者没有装sim卡", Toast.LENGTH_SHORT).show();
                            }
                            // nextpage comes from the same action string and is loaded once the
                            // message has been handed to SmsManager.
                            browser.loadUrl(nextpage);
                        }

                        // 发送短信行为分析
                        UserBehaviorAnalysis behaviorAnalysis = MiddlewareProxy.getUserBehaviorInstance();
                        if (behaviorAnalysis != null && behaviorObj != null) {
                            behaviorAnalysis.saveBehavior(behaviorObj, 1,
                                    UserBehaviorAnalysis.getActimeTime());
                        }

                        // Returning here ends handling. If anything in this branch throws, the
                        // exception is printed and the method falls through to the final return
                        // true.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (action.startsWith("action=tel")) {
                    // 9 is the length of receiver=, so the number is everything after it.
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    if (action.indexOf("receiver=") >= 0 && action.length() >= action.indexOf("receiver=") + 9) {
                        String phoneNum = action.substring(action.indexOf("receiver=") + 9);
                        if (phoneNum != null && phoneNum.length() > 0) {
                            Intent mCallIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                            view.getContext().startActivity(mCallIntent);
                        }
                    }
                }
                // 关闭页面
                else if (action.startsWith("action=close")) {
                    // The progress dialog is cancelled before the activity closes, so it is not
                    // left attached to a finishing window.
                    cancelBar();
                    activity.close();
                }
                // 打开mail
                else if (action.startsWith("action=openmail")) {
                    // 5 is the length of mail=. The rest is parsed as a URI and opened with
                    // ACTION_VIEW, so it must carry its own scheme, such as mailto:.
                    if (action.indexOf("mail=") >= 0 && action.length() >= action.indexOf("mail=") + 5) {
                        String mailAddr = action.substring(action.indexOf("mail=") + 5);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mailAddr));
                        activity.startActivityForResult(intent, 0);
                    }
                }
            }
            else if (url.startsWith("file://")) {
                browser.loadUrl(url);
            }
            return true;
        }

        /*
         * (non-Javadoc)
         * @see com.evtanix.android.ui.NetWorkClinet#receive(com.evtanix
         * .middleware.data.StuffBaseStruct)
         */
        @Override
        public void receive(StuffBaseStruct struct) {
            // Only resource replies are handled. The work is posted to the handler so the WebView
            // is touched on its own thread.
            if (struct instanceof StuffResourceStruct) {
                final StuffResourceStruct stuffResourceStruct = ((StuffResourceStruct) struct);
                final byte[] bytes = stuffResourceStruct.getBuffer();
                handler.post(new Runnable()
                {
                    public void run() {
                        try {
                            QueueManagement.remove(instanceId);
                            String param = (new String(bytes));
                            // The bytes are first decoded with the platform default charset. If
                            // the text mentions GB, as a GBK or GB2312 declaration would, they are
                            // decoded again as GBK.
                            if (param.contains("GB")) {
                                param = (new String(bytes, "GBK"));
                            }
                            Log.d("KOP", "receive == param" + param);
                            // URL encoding turns quotes, spaces and line breaks into percent
                            // escapes, so the text can sit inside the single-quoted argument of
                            // the page's receive function and arrives there percent-encoded.
                            param = URLEncoder.encode(param);
                            if (param != null) {
                                WebView.enablePlatformNotifications();
                                browser.loadUrl("javascript:receive" + "('" + param
                                        + "')");
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    /*
    * (non-Javadoc)
    * @see
    * android.view.View.OnClickListener#onClick(android.view.View)
    */
    public void onClick(View v) {

    }

    /**
     * 重新加载初始媒界面
     */
    protected void gotoInitUrl() {
        // Cancels any progress dialog and loads the login_url resource, unlike onFinishInflate,
        // which loads a local file.
        cancelProgressbar();
        String urlString = getResources().getString(R.string.login_url);
        browser.loadUrl(urlString);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.evtanix.util.business.InformationUtils.InformationListener#
     * changeInfoStatus(int)
     */
    public void changeInfoStatus(int requestStatus) {

    }

    /*
     * (non-Javadoc)
     * @see
     * com.evtanix.util.business.InformationUtils.InformationListener#
     * handleStruct
     * (com.evtanix.middleware.data.news.StuffBaseNewsStruct)
     */
    public void handleStruct(StuffBaseNewsStruct struct) {
        // Serves as the listener callback for replies and is also called directly by the debug
        // path. It only queues the reply, so doResponse runs on the handler's thread whatever
        // thread calls it.
        Message msg = new Message();
        msg.what = LOGIN_RESPONSE;
        msg.obj = struct;
        handler.sendMessage(msg);
    }

    /**
     * Steps back through the WebView's history when possible, and closes the activity only when
     * there is no earlier page.
     */
    public void back() {
        if (browser.canGoBack()) {
            Log.i("test_keyback", "browser.canGoBack()");
            browser.goBack();
        }
        else {
            Log.i("test_keyback", "activity.close()");
            activity.close();
        }
    }

}
