/*
 * Drives a trading-account login screen: the user picks a broker branch, fills in an account and
 * passwords, and a login request goes out through MiddlewareProxy. Touching most input controls
 * first runs checkLoginReady, which can redirect to user login, query the bound mobile number, or
 * warn that no broker is configured. Replies come back through receive (network) or
 * parseRuntimeParam (page parameters) and are dispatched to handleTextStruct or
 * handleQueryResponse, which update the broker store, refill the spinners or continue the login.
 * Broker records and remembered credentials live in the shared BrokerManager (loginStore). Two
 * java.util.Timer instances guard the steps: timer runs a 5-second LoginResponseTask after a login
 * response arrives, and requestTimer runs a 20-second LoginTimeoutTask after each request is sent.
 */
package com.evtanix.android.weituo.component.v14;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.weituo.android.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppLog;
import unnamed.BindMobileDialogRunnable;
import unnamed.BrokerInfo;
import unnamed.BrokerManager;
import unnamed.CommonUtils;
import unnamed.ComponentParam;
import unnamed.ConfigParam;
import unnamed.ConfirmDialogRunnable;
import unnamed.EmergencyDialogRunnable;
import unnamed.ForbiddenDialogRunnable;
import unnamed.InstanceIdManager;
import unnamed.LifecycleComponent;
import unnamed.LoginDataManager;
import unnamed.LoginHandler;
import unnamed.LoginNoticeThread;
import unnamed.LoginRequestData;
import unnamed.LoginResponseTask;
import unnamed.LoginTimeoutTask;
import unnamed.MiddlewareProxy;
import unnamed.NetworkClient;
import unnamed.PageAction;
import unnamed.PageComponent;
import unnamed.ParamValue;
import unnamed.QueryResult;
import unnamed.RequestIdException;
import unnamed.ResponseStruct;
import unnamed.ServerConfig;
import unnamed.ServerParam;
import unnamed.ShowDialogRunnable;
import unnamed.SpecialNoticeRunnable;
import unnamed.SpinnerFillRunnable;
import unnamed.StuffBaseStruct;
import unnamed.TextStruct;
import unnamed.TitleBarSupport;
import unnamed.ToastUtil;
import unnamed.TradeLoginInfo;
import unnamed.UiManager;
import unnamed.UserInfo;
import unnamed.UserLoginAction;

/**
 * The view implements every listener itself, so onClick, onTouch, onItemSelected and
 * onEditorAction all compare the source view against fields filled in by initViews; those fields
 * are null until onFinishInflate has run.
 */
public class WeituoLogin extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, TitleBarSupport, LifecycleComponent, NetworkClient, PageComponent {
    private final String ANNOUNCEMENT_TITLE = "公告";
    private EditText accountEdit; // 帐号输入框
    private CheckBox accountCheck; // 记住帐号
    private EditText tradePasswordEdit; // 交易密码输入框
    private EditText comPasswordEdit; // 通讯密码输入框
    private EditText dynamicPasswordEdit; // 动态口令密码输入框
    private Dialog dialog;
    private Button addButton; // 添加按钮
    private CheckBox comPasswordCheck; // 记住密码
    private Spinner yybSpinner; // 证券营业部
    /**
     * Label for the extra last entry that fillYybSpinner appends after the real brokers;
     * onItemSelected treats the last spinner position as this entry and opens page 2012 instead of
     * selecting a broker.
     */
    private final String ADD_BROKER_TEXT = "添加新券商\n";
    private Spinner accountSpinner; // 资金账号下拉列表
    private Button loginButton;// 登录按钮
    private TextView menuButton; //actionbar上的关联按钮;
    /**
     * Static, so one dialog reference is shared by all instances; onForeground dismisses whatever
     * it holds.
     */
    private static AlertDialog alertDialog;
    /**
     * Guards initViews so its listener wiring and registry registration run only while this flag
     * is false.
     */
    private boolean initialized;
    /**
     * Broker list, selected index, remembered account/password and stored mobile number; obtained
     * in initViews and reloaded in onForeground.
     */
    private BrokerManager loginStore;

    /**
     * Returns its argument so a caller can assign and use the dialog in one expression.
     */
    public static AlertDialog setAlertDialog(AlertDialog alertDialog) {
        WeituoLogin.alertDialog = alertDialog;
        return alertDialog;
    }

    public static Dialog setDialog(WeituoLogin weituoLogin, Dialog dialog) {
        weituoLogin.dialog = dialog;
        return dialog;
    }

    /**
     * Created in initViews; resetSpinners sends it message 1 after posting empty spinner contents.
     */
    private LoginHandler uiHandler;
    /**
     * Runs the 5-second LoginResponseTask scheduled by startLoginRequest; cancelled in onRemove.
     */
    private Timer timer;
    private TimerTask timerTask;

    private static Context appContext;

    /**
     * Created lazily by sendLogin for the 20-second LoginTimeoutTask; requestTimerTask holds the
     * pending task so a reply can cancel it.
     */
    private Timer requestTimer;
    private TimerTask requestTimerTask;
    /**
     * When true, login depends on the user-centre account (UserInfo); when false it depends on the
     * mobile stored in loginStore. initViews only ever sets it to false.
     */
    private boolean userLoginMode = false;
    /**
     * Counts calls to request(); the user-login page is launched only on the first call that finds
     * no login, so later refreshes do not reopen it.
     */
    private int requestCount = 0;
    /**
     * Set when parseRuntimeParam receives 2021; continueLogin then refills the broker spinner once
     * and clears the flag.
     */
    private boolean needYybQuery = false;

    public WeituoLogin(Context context) {
        this(context, null);
    }

    public WeituoLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void creatCustomTitleView(ActionBar actionBar) {
        // The right-aligned menu button is wired to this view's onClick, which treats it the same
        // as the add button.
        View actionBarView = LayoutInflater.from(getContext()).inflate(R.layout.action_bar_display_weituo_button, null);
        menuButton = actionBarView.findViewById(R.id.menubutton);
        menuButton.setOnClickListener(this);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // Clears the horizontal gravity bits before adding RIGHT, so any vertical gravity already
        // in the params is kept.
        layoutParams.gravity = Gravity.RIGHT | (layoutParams.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK);
        actionBar.setCustomView(actionBarView, layoutParams);
    }

    /**
     * 返回上下文
     */
    public static Context getAppContext() {
        // Set from getContext() in initViews, so it is null before the first instance has inflated
        // and afterwards points at the most recently initialised instance's context.
        return appContext;
    }

    /**
     * 构造账户信息查询包
     */
    private String buildAccountQuery(String url) {
        // The account is trimmed and GB2312 URL-encoded; if the charset is unsupported the
        // exception is only printed and the original untrimmed text is used. A null account throws
        // at trim().
        try {
            url = URLEncoder.encode(url.trim(), "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Example: account " 123 " yields
        // "host=auth\r\nurl=verify?reqtype=query_account&notcheck=1&account=123"; the reply comes
        // back as a type-4 ResponseStruct with reqType query_account.
        stringBuilder.append("host=auth\r\nurl=verify?reqtype=query_account&notcheck=1&account=").append(url);
        return stringBuilder.toString();
    }

    public static TimerTask setTimerTask(WeituoLogin weituoLogin, TimerTask timerTask) {
        weituoLogin.timerTask = timerTask;
        return timerTask;
    }

    private void applyImeOptions(int mode) {
        // Marks the last visible password field with IME_ACTION_DONE labelled as login, and the
        // fields before it with NEXT, so the keyboard walks through the fields and onEditorAction
        // fires the login from the final one. Mode 1 uses the trade password only, 2 adds the
        // communication password, 3 adds the dynamic password; other modes change nothing.
        switch (mode) {
            case 1:
                tradePasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                tradePasswordEdit.setImeActionLabel("登陆", EditorInfo.IME_ACTION_DONE);
                break;
            case 2:
                tradePasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                comPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                comPasswordEdit.setImeActionLabel("登陆", EditorInfo.IME_ACTION_DONE);
                break;
            case 3:
                tradePasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                comPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                dynamicPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                dynamicPasswordEdit.setImeActionLabel("登陆", EditorInfo.IME_ACTION_DONE);
                break;
            default:
                break;
        }
    }

    private void sendLoginRequest(int contextId, int headerId, int nextId, String accountNo, String broker) {
        // Builds CRLF-separated key=value lines, e.g. nextId 1803, mobile "m", broker "a,b" gives
        // "reqctrl=1803\r\nmobile=m\r\nyyblist=a,b"; the yyblist line is left out when broker is
        // null or empty.
        StringBuilder data = new StringBuilder();
        data.append("reqctrl=").append(nextId).append("\r\n");
        data.append("mobile=").append(accountNo);
        if (broker != null && broker.length() > 0) {
            data.append("\r\nyyblist=").append(broker);
        }
        MiddlewareProxy.sendRequest(contextId, headerId, getRequestId(), data.toString());
    }

    private void fillSpinner(Spinner spinner, String[] items, int index, boolean showAddBroker) {
        // Filling is posted to the UI thread, so it may run after this method returns; a null
        // array posts nothing, while an empty array (as resetSpinners passes) is still posted.
        if (items != null) {
            post(new SpinnerFillRunnable(this, items, spinner, index, showAddBroker));
        }
    }

    /**
     * Static entry point that cancels only the pending 20-second request timeout, not the 5-second
     * response task.
     */
    public static void cancelRequestTimer(WeituoLogin weituoLogin) {
        weituoLogin.cancelTimerTask();
    }

    private void handleTextStruct(TextStruct textStruct) {
        int confirmFlag = textStruct.getId();
        String title = textStruct.getCaption();
        String content = textStruct.getContent();
        AppLog.debug("WeituoLogin", "handleTextStruct##" + content);
        // Dialogs are raised only for text replies from these frame ids; the confirm-flag checks
        // below are skipped for any other frame, but the generic notice and event logging at the
        // end still run.
        if (textStruct.getFrameId() == 2012 || textStruct.getFrameId() == 2616 || textStruct.getFrameId() == 2602 || textStruct.getFrameId() == 1803 || textStruct.getFrameId() == 1818 || textStruct.getFrameId() == 1817) {
            // For flags 3026, 1026 and 1013 the user is first sent to user login if needed;
            // otherwise the dialog appears only when there is no user id or a mobile is already
            // known. Flag 3026 also swaps in the no-broker notice and empties both spinners.
            if (confirmFlag == 3026 || textStruct.getId() == 1026 || textStruct.getId() == 1013) {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo.needLogin()) {
                    MiddlewareProxy.executeAction(new UserLoginAction(1, 0, false));
                } else if (CommonUtils.isEmpty(userInfo.getUserId()) || (userInfo.getMobile() != null && userInfo.getMobile().length() != 0)) {
                    if (confirmFlag == 3026) {
                        showConfirmDialog(getResources().getString(R.string.dialog_alert_title),
                                getResources().getString(R.string.wt_login_noyyb_notice_content));
                        resetSpinners();
                    } else {
                        showConfirmDialog(title, content);
                    }
                }
            }
            // Flags 3045, 3046 and 3301 each post their own dialog runnable, independent of the
            // login state checked above.
            if (confirmFlag == 3045) {
                post(new SpecialNoticeRunnable(this));
            }
            if (confirmFlag == 3046) {
                showEmergyDialog(content);
            }
            if (confirmFlag == 3301) {
                showForbiddenDialog(title, content);
            }
        }
        // A text struct with id 0 and both a caption and a content is shown as a plain notice, and
        // LoginNoticeThread is started alongside it.
        if (confirmFlag == 0 && title != null && content != null) {
            new LoginNoticeThread(this).start();
            showDialog(title, content);
        }
        int frameId = textStruct.getFrameId();
        int pageId = textStruct.getPageId();
        int reqType = textStruct.getInstanceId();
        // Logged for every text struct, whichever branch ran above.
        AppLog.recordEvent(frameId, pageId, reqType, 10, "COMPONENT_SHOW_ENTILY");
    }

    private void applyLoginState(Object state) {
        try {
            // Only a String state is handled; it is parsed as an integer and a non-numeric string
            // throws NumberFormatException, which is caught and printed, leaving the fields
            // unchanged. 1 shows only the trade password, 2 adds the communication password, 3
            // adds the dynamic password, and any other number shows both extra fields with the
            // combined notice.
            if (state instanceof String) {
                int ts = Integer.parseInt((String) state);
                switch (ts) {
                    case 1:
                        hideComPassword();
                        hideDynamicPass();
                        hideTranPwdNotice();
                        applyImeOptions(1);
                        break;
                    case 2:
                        hideDynamicPass();
                        showComPassword();
                        showTranPwdNotice(getResources().getString(R.string.wt_login_tx_notice));
                        applyImeOptions(2);
                        break;
                    case 3:
                        hideComPassword();
                        showDynamicPass();
                        applyImeOptions(3);
                        showTranPwdNotice(getResources().getString(R.string.wt_login_dt_notice));
                        break;
                    default:
                        showComPassword();
                        showDynamicPass();
                        showTranPwdNotice(getResources().getString(R.string.wt_login_txdt_notice));
                        applyImeOptions(3);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showConfirmDialog(String title, String message) {
        // Skipped while the dialog field holds a showing dialog, so repeated notices do not stack;
        // also skipped if title or message is null.
        if (dialog == null || !dialog.isShowing()) {
            if (title != null && message != null) {
                String okStr = getResources().getString(R.string.label_ok_key);
                String cancelStr = getResources().getString(R.string.button_cancel);
                post(new ConfirmDialogRunnable(this, title, message, cancelStr, okStr));
            }
        }
    }

    private void handleQueryResponse(ResponseStruct queryStruct) {
        // Type 1 is a login reply that continues into startLoginRequest; type 4 carries an XML
        // query result. Other types are ignored.
        switch (queryStruct.getType()) {
            case 1:
                startLoginRequest(queryStruct);
                AppLog.recordEvent(2602, 1803, queryStruct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
                break;
            case 4:
                QueryResult qr = new QueryResult();
                // The XML body fills qr.reqType and qr.records; reqType chooses which of the three
                // updates below applies, and an unknown or null reqType only logs the event.
                CommonUtils.parseXml(new ByteArrayInputStream(queryStruct.getData()), qr);
                if (qr.reqType != null && qr.reqType.equals("query_account")) {
                    Vector values = qr.records;
                    if (values != null && values.size() > 0) {
                        // Only the first record is read, and its ckmobile value is stored in
                        // UserInfo even when empty, so a later check sees the empty mobile as
                        // well.
                        String mobile = (String) ((HashMap) values.get(0)).get("ckmobile");
                        MiddlewareProxy.getUserInfo().setMobile(mobile);
                        // A non-empty mobile resumes the broker loading in continueLogin; an empty
                        // one asks the user to bind a mobile, as a plain notice when the trade
                        // login info says a bind notice applies, otherwise as the bind dialog.
                        if (mobile != null && mobile.length() != 0) {
                            continueLogin(mobile);
                        } else {
                            TradeLoginInfo tradeInfo = MiddlewareProxy.getTradeLoginInfo();
                            if (tradeInfo != null && tradeInfo.hasBindNotice()) {
                                showDialog(getResources().getString(R.string.mobile_bind_title), getResources().getString(R.string.mobile_bind_content));
                            } else {
                                createBindMobileDialog(getContext().getResources().getString(R.string.mobile_bind_title));
                            }
                        }
                    }
                } else if (qr.reqType != null && qr.reqType.equals("wlh_query_yyb")) {
                    // wlh_query_yyb replaces the whole broker list, saves it and refreshes the
                    // spinner.
                    loginStore.setBrokers(qr.records);
                    loginStore.save();
                    fillYybSpinner();
                } else if (qr.reqType != null && qr.reqType.equals("wlh_login_yyb")) {
                    // wlh_login_yyb merges updated broker records via updateBrokers instead of
                    // replacing them, after a 2000 ms toast.
                    ToastUtil.makeText(getContext(), getResources().getString(R.string.update_yyb_info), 2000, 0).show();
                    loginStore.updateBrokers(qr.records);
                    loginStore.save();
                    fillYybSpinner();
                }
                AppLog.recordEvent(2016, 1002, queryStruct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
                break;
        }
    }

    private void setSoftInputMode2(boolean mode) {
        // true is used in onForeground (keyboard hidden, window resized around it), false in
        // onBackground (pan instead of resize). Nothing happens if there is no UiManager or
        // activity.
        UiManager frame = MiddlewareProxy.getUiManager();
        if (frame != null) {
            Activity activity = frame.getActivity();
            if (activity != null) {
                if (mode) {
                    activity.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        }
    }

    public static BrokerManager getLoginStore(WeituoLogin weituoLogin) {
        return weituoLogin.loginStore;
    }

    private void initViews() {
        // Runs from onFinishInflate, so the child views looked up here must already be inflated.
        if (!initialized) {
            timer = new Timer();
            uiHandler = new LoginHandler(this);
            // The static context is overwritten by every instance that initialises.
            appContext = getContext();
            View title = findViewById(R.id.title).findViewById(R.id.navi_title);
            if (title instanceof TextView) {
                ((TextView) title).setText(R.string.wt_login_title);
            }
            loginStore = BrokerManager.getInstance(getContext());
            loginButton = findViewById(R.id.weituo_btn_login);
            loginButton.setOnClickListener(this);
            addButton = findViewById(R.id.navi_tianjia);
            addButton.setOnClickListener(this);
            addButton.setOnTouchListener(this);
            accountEdit = findViewById(R.id.weituo_edit_account);
            accountEdit.setOnClickListener(this);
            accountEdit.setOnTouchListener(this);
            accountCheck = findViewById(R.id.weituo_cb_account);
            accountCheck.setOnCheckedChangeListener(this);
            accountCheck.setOnTouchListener(this);
            tradePasswordEdit = findViewById(R.id.weituo_edit_trade_password);
            tradePasswordEdit.setOnClickListener(this);
            tradePasswordEdit.setOnTouchListener(this);
            comPasswordEdit = findViewById(R.id.weituo_edit_com_password);
            comPasswordEdit.setOnClickListener(this);
            comPasswordEdit.setOnTouchListener(this);
            comPasswordCheck = findViewById(R.id.weituo_cb_com_password);
            comPasswordCheck.setOnCheckedChangeListener(this);
            comPasswordCheck.setOnTouchListener(this);
            yybSpinner = findViewById(R.id.weituo_sp_yyb);
            yybSpinner.setOnItemSelectedListener(this);
            yybSpinner.setOnTouchListener(this);
            accountSpinner = findViewById(R.id.weituo_sp_account);
            accountSpinner.setOnItemSelectedListener(this);
            dynamicPasswordEdit = findViewById(R.id.weituo_edit_com_dynamic_password);
            dynamicPasswordEdit.setOnTouchListener(this);
            // Config value 0 for dynamic_token hides the dynamic password field and clears it;
            // applyLoginState can make its container visible again later.
            if (MiddlewareProxy.getFunctionConfig().getIntValue("dynamic_token", 0) == 0) {
                dynamicPasswordEdit.setVisibility(View.GONE);
                dynamicPasswordEdit.setText("");
            }
            // Config value 10000 for communication_pass hides both the communication password
            // field and its remember box.
            if (MiddlewareProxy.getFunctionConfig().getIntValue("communication_pass", 0) == 10000) {
                comPasswordCheck.setVisibility(View.GONE);
                comPasswordEdit.setVisibility(View.GONE);
                comPasswordEdit.setText("");
            }
            if (MiddlewareProxy.getFunctionConfig().getIntValue("weituo_login_to_user_login", 0) == 10000) {
                userLoginMode = false;
            }
            accountSpinner.setOnTouchListener(this);
            // Registered here and unregistered in onRemove.
            MiddlewareProxy.getUiManager().getComponentRegistry().register(this);
            tradePasswordEdit.setOnEditorActionListener(this);
            comPasswordEdit.setOnEditorActionListener(this);
            dynamicPasswordEdit.setOnEditorActionListener(this);
            // Starts with the three-field keyboard chain until a broker selection calls
            // applyLoginState.
            applyImeOptions(3);
        }
    }

    private void showTranPwdNotice(String message) {
        // The notice view is looked up on every call; the text is replaced each time, visible or
        // not.
        TextView tranPwdNotice = findViewById(R.id.weituo_tran_pwd_notice);
        if (tranPwdNotice.getVisibility() == GONE) {
            tranPwdNotice.setVisibility(VISIBLE);
        }
        tranPwdNotice.setText(message);
    }

    private void startLoginRequest(ResponseStruct queryStruct) {
        // Without data the attempt is abandoned: a system notice is shown, login status is set to
        // 4 and the saved login data and time are cleared.
        if (queryStruct != null && queryStruct.getData() != null) {
            TradeLoginInfo tradeInfo = MiddlewareProxy.getTradeLoginInfo();
            PageAction baseRequest = new PageAction(0, 2607);
            // The 5-second LoginResponseTask is scheduled on the shared timer before the page
            // action runs, whichever page is chosen.
            timerTask = new LoginResponseTask(this);
            timer.schedule(timerTask, 5000);
            if (tradeInfo != null) {
                tradeInfo.setLoggingIn(true);
                tradeInfo.setAccount(accountEdit.getText().toString());
                if (tradeInfo.getServerConfig() != null) {
                    ServerConfig cfgInfo = tradeInfo.getServerConfig();
                    ServerParam param = new ServerParam(cfgInfo.address, cfgInfo.port);
                    // Page 2607 is the default; when server config is present it becomes 2682 for
                    // alternate login or 2604 otherwise, carrying the server address and port as
                    // parameter 21.
                    if (tradeInfo.isAlternateLogin()) {
                        baseRequest = new PageAction(0, 2682);
                    } else {
                        baseRequest = new PageAction(0, 2604);
                    }
                    baseRequest.setParam(new ParamValue(21, param));
                }
            }
            baseRequest.setAnimated(false);
            MiddlewareProxy.executeAction(baseRequest);
        } else {
            showDialog(getContext().getResources().getString(R.string.system_info),
                    getContext().getResources().getString(R.string.weituo_notice));
            MiddlewareProxy.setLoginStatus(4, -1);
            LoginDataManager.getInstance(getContext()).setLoginData((LoginRequestData) null);
            LoginDataManager.getInstance(getContext()).setLoginTime(0L);
        }
    }

    public static Dialog getDialog(WeituoLogin weituoLogin) {
        return weituoLogin.dialog;
    }

    private void saveLoginInfo() {
        // Nothing is saved when no broker is selected. An unchecked remember box stores an empty
        // string, so clearing a box also wipes the stored value; the account-type position is
        // always saved.
        BrokerInfo spInfo = loginStore.getCurrentBroker();
        if (spInfo != null) {
            spInfo.rememberAccount = accountCheck.isChecked();
            spInfo.rememberPassword = comPasswordCheck.isChecked();
            spInfo.savedAccount = spInfo.rememberAccount ? accountEdit.getText().toString() : "";
            spInfo.savedPassword = spInfo.rememberPassword ? comPasswordEdit.getText().toString() : "";
            spInfo.accountTypeIndex = accountSpinner.getSelectedItemPosition();
            loginStore.save();
        }
    }

    private void continueLogin(String mobile) {
        // Runs in this order: a pending refresh request after a broker add, then a loaded store
        // with brokers is shown directly. A store that is not loaded does nothing.
        if (needYybQuery) {
            needYybQuery = false;
            fillYybSpinner();
        } else if (loginStore.isLoaded()) {
            if (loginStore.getBrokerCount() > 0) {
                fillYybSpinner();
            } else {
                StringBuilder ybb = new StringBuilder();
                loginStore.appendBrokerIds(ybb);
                // With no brokers and no stored broker ids the spinners are emptied and the
                // no-broker notice shown; otherwise the ids are sent so the server returns the
                // broker list.
                if (ybb.length() <= 0) {
                    resetSpinners();
                    showConfirmDialog(getResources().getString(R.string.dialog_alert_title),
                            getResources().getString(R.string.wt_login_noyyb_notice_content));
                } else {
                    sendLoginRequest(2019, 2019, 1803, mobile, ybb.toString());
                }
            }
        }
    }

    public static EditText getAccountEdit(WeituoLogin weituoLogin) {
        return weituoLogin.accountEdit;
    }

    private void cancelTimerTask() {
        // Nulling the field matters: sendLogin and parseRuntimeParam test it to know whether a
        // timeout is still pending.
        if (requestTimerTask != null) {
            requestTimerTask.cancel();
            requestTimerTask = null;
        }
    }

    private void sendAccountQuery(String account) {
        // Plain request; the response returns as query_account and is handled in
        // handleQueryResponse.
        String queryStr = buildAccountQuery(account);
        MiddlewareProxy.sendRequest(2016, 1002, getRequestId(), queryStr);
    }

    public static EditText getComPasswordEdit(WeituoLogin weituoLogin) {
        return weituoLogin.comPasswordEdit;
    }

    private boolean checkLoginReady() {
        // Returns false to block the touched control. In user-login mode it returns false while
        // user login is launched or the bound mobile is queried (flags false, false, 2). In store
        // mode a missing mobile launches user login but returns true. Otherwise it passes only
        // when the broker spinner has at least one item.
        if (userLoginMode) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo == null) {
                return false;
            }
            if (userInfo.needLogin()) {
                MiddlewareProxy.executeAction(new UserLoginAction(1, 0, false));
                return false;
            }
            if ((userInfo.getMobile() == null || userInfo.getMobile().length() == 0) && !CommonUtils.isEmpty(userInfo.getUserId())) {
                String strMsg = buildAccountQuery(userInfo.getUserId());
                MiddlewareProxy.sendRequestWithFlags(2016, 1002, getRequestId(), strMsg, false, false, 2);
                return false;
            }
        } else {
            // This returns true even though user login was just started, so onTouch lets the touch
            // through.
            if (!loginStore.hasMobile()) {
                MiddlewareProxy.executeAction(new UserLoginAction(1, 0, false));
                return true;
            }
        }
        // An adapter with one or more items passes, including one that holds only the add-broker
        // entry.
        if (yybSpinner.getAdapter() != null && yybSpinner.getAdapter().getCount() > 0) {
            return true;
        } else {
            showConfirmDialog(getResources().getString(R.string.dialog_alert_title),
                    getResources().getString(R.string.wt_login_noyyb_notice_content));
        }
        return false;
    }

    public static EditText getDynamicPasswordEdit(WeituoLogin weituoLogin) {
        return weituoLogin.dynamicPasswordEdit;
    }

    /**
     * 发送登录请求
     */
    private void sendLogin() {
        StringBuilder mobileInfo = new StringBuilder();
        BrokerInfo spInfo2 = loginStore.getCurrentBroker();
        // mobileInfo is "brokerId#branchId#loginType#extraInfo#" with a trailing '#', e.g. 12, 3,
        // "2", "x" gives "12#3#2#x#". A null current broker throws here, since validateInput does
        // not check it.
        mobileInfo.append(spInfo2.brokerId).append("#").append(spInfo2.branchId).append("#");
        mobileInfo.append(spInfo2.loginType).append("#").append(spInfo2.extraInfo).append("#");
        LoginDataManager mLoginReqData = LoginDataManager.getInstance(getContext());
        LoginRequestData data2 = new LoginRequestData(Objects.requireNonNull(mLoginReqData), accountEdit.getText().toString(), tradePasswordEdit.getText().toString(),
                comPasswordEdit.getText().toString(), "" + yybSpinner.getSelectedItemPosition(), "" + accountSpinner.getSelectedItemPosition(),
                dynamicPasswordEdit.getText().toString(), mobileInfo.toString());
        mLoginReqData.setLoginData(data2);
        mLoginReqData.setLoginTime(System.currentTimeMillis());
        String loginSign = "1";
        // Login sign is "1" unless login status 2 is active, in which case it becomes "0".
        if (MiddlewareProxy.isLoginStatus(2)) {
            loginSign = "0";
        }
        byte[] body = mLoginReqData.buildLoginRequest(data2.account, data2.tradePassword, data2.comPassword, data2.brokerIndex, data2.accountTypeIndex, data2.dynamicPassword, data2.mobileInfo, "" + getRequestId(), loginSign, loginStore.getMobile());
        TradeLoginInfo tradeInfo = MiddlewareProxy.getTradeLoginInfo();
        if (tradeInfo != null) {
            tradeInfo.setMobile(loginStore.getMobile());
        }
        // The whole body (offset 0, body.length) goes out under ids 2602, 1803, 70024; the reply
        // arrives as a ResponseStruct, which cancels the timeout.
        MiddlewareProxy.sendByteRequest(2602, 1803, 70024, body, 0, body.length,
                false, false, true, 2);
        if (WeituoLogin.this.requestTimer == null) {
            WeituoLogin.this.requestTimer = new Timer();
        }
        // If an earlier request is still waiting for its timeout, that timeout is cancelled and
        // login status 2 is set before the new one is scheduled, so at most one LoginTimeoutTask
        // is pending.
        if (WeituoLogin.this.requestTimerTask != null) {
            cancelTimerTask();
            MiddlewareProxy.setLoginStatus(2, -1);
        }
        // A new 20-second timeout is scheduled for every send; parseRuntimeParam cancels it when a
        // ResponseStruct arrives.
        requestTimerTask = new LoginTimeoutTask(this);
        WeituoLogin.this.requestTimer.schedule(requestTimerTask, 20000L);
    }

    public static EditText getTradePasswordEdit(WeituoLogin weituoLogin) {
        return weituoLogin.tradePasswordEdit;
    }

    private boolean validateInput() {
        // Checked in order: a non-empty broker spinner, then a non-empty account, then a non-empty
        // trade password; the first failure shows its notice and returns false.
        if (yybSpinner.getAdapter() != null && yybSpinner.getAdapter().getCount() > 0) {
            if (accountEdit != null) {
                String account = accountEdit.getText().toString();
                if (account == null || "".equals(account)) {
                    showDialog(getResources().getString(R.string.revise_notice), getResources().getString(R.string.wt_notice_account_empty));
                    return false;
                }
            }
            if (tradePasswordEdit != null) {
                String tPwd = tradePasswordEdit.getText().toString();
                // "".endsWith(tPwd) is true only when tPwd is empty, so this rejects an empty
                // trade password.
                if (tPwd == null || "".endsWith(tPwd)) {
                    showDialog(getResources().getString(R.string.revise_notice), getResources().getString(R.string.wt_notice_password_empty));
                    return false;
                }
            }
            return true;
        } else {
            showDialog(getResources().getString(R.string.revise_notice),
                    getResources().getString(R.string.wt_notice_yyb_empty));
        }
        return false;
    }

    public static TimerTask getTimerTask(WeituoLogin weituoLogin) {
        return weituoLogin.timerTask;
    }

    private void clearAllFocus() {
        // Called on inflate, foreground and background so no field keeps focus (and the keyboard)
        // across page switches.
        loginButton.clearFocus();
        addButton.clearFocus();
        accountEdit.clearFocus();
        accountCheck.clearFocus();
        tradePasswordEdit.clearFocus();
        comPasswordEdit.clearFocus();
        dynamicPasswordEdit.clearFocus();
        comPasswordCheck.clearFocus();
        yybSpinner.clearFocus();
        accountSpinner.clearFocus();
    }

    private void clearPasswords() {
        // The trade password is always cleared; the communication password is kept only while its
        // remember box is checked.
        if (tradePasswordEdit != null) {
            if (tradePasswordEdit.getText() != null && tradePasswordEdit.getText().toString().length() > 0) {
                tradePasswordEdit.setText("");
            }
        }
        if (comPasswordEdit != null) {
            if (!comPasswordCheck.isChecked()) {
                if (comPasswordEdit.getText() != null && comPasswordEdit.getText().toString().length() > 0) {
                    comPasswordEdit.setText("");
                }
            }
        }
    }

    private void resetLoginState() {
        // Clears the in-progress flag, restores the default state and clears the account, then
        // drops the saved login request and sets its time to 0.
        TradeLoginInfo tradeInfo = MiddlewareProxy.getTradeLoginInfo();
        if (tradeInfo != null) {
            tradeInfo.setLoggingIn(false);
            tradeInfo.setState(tradeInfo.getDefaultState());
            tradeInfo.setAccount((String) null);
        }
        LoginDataManager.getInstance(getContext()).setLoginData((LoginRequestData) null);
        LoginDataManager.getInstance(getContext()).setLoginTime(0L);
    }

    private void resetSpinners() {
        // Empty arrays, not null, so fillSpinner still posts and both spinners end up with no
        // items.
        String[] text = new String[0];
        fillSpinner(yybSpinner, text, 0, false);
        fillSpinner(accountSpinner, text, 0, false);
        uiHandler.sendEmptyMessage(1);
    }

    private void showComPassword() {
        // Visibility is changed only if it is GONE; INVISIBLE is left as it is.
        if (comPasswordCheck.getVisibility() == View.GONE) {
            comPasswordCheck.setVisibility(View.VISIBLE);
        }
        if (comPasswordEdit.getVisibility() == View.GONE) {
            comPasswordEdit.setVisibility(View.VISIBLE);
        }
    }

    private void hideComPassword() {
        // Clearing the text keeps a hidden communication password from being read by sendLogin.
        comPasswordCheck.setVisibility(GONE);
        comPasswordEdit.setVisibility(GONE);
        comPasswordEdit.setText("");
    }

    private void showDynamicPass() {
        // Shows the container layout, not just the edit field, so the field's own visibility
        // (which initViews may set to GONE) is left alone.
        LinearLayout dynamicPass = findViewById(R.id.dynamic_pass);
        if (dynamicPass.getVisibility() == GONE) {
            dynamicPass.setVisibility(VISIBLE);
        }
    }

    private void hideDynamicPass() {
        LinearLayout dynamicPass = findViewById(R.id.dynamic_pass);
        // Text is cleared only when the container was visible, so a value typed into an already
        // hidden field would be kept.
        if (dynamicPass.getVisibility() == VISIBLE) {
            dynamicPass.setVisibility(GONE);
            dynamicPasswordEdit.setText("");
        }
    }

    private void hideTranPwdNotice() {
        TextView tranPwdNotice = findViewById(R.id.weituo_tran_pwd_notice);
        if (tranPwdNotice.getVisibility() == VISIBLE) {
            tranPwdNotice.setVisibility(GONE);
        }
    }

    private void fillYybSpinner() {
        // Builds one label per broker plus the add-broker entry as the final item; an empty list
        // leaves the spinner as it is.
        ArrayList<BrokerInfo> loginInfos = loginStore.getBrokers();
        int infoCount = loginInfos.size();
        if (infoCount > 0) {
            String[] items = new String[infoCount + 1];
            for (int i = 0; i < infoCount; i++) {
                BrokerInfo loginInfo = loginInfos.get(i);
                String shortName = loginInfo.shortName;
                String fullName = loginInfo.fullName;
                if (shortName != null && shortName.length() > 0) {
                    // Full name is used when short and full names match or useFullName is "1".
                    if (shortName.equals(fullName) || (loginInfo.useFullName != null && loginInfo.useFullName.equals("1"))) {
                        items[i] = fullName;
                    } else if (fullName.indexOf(shortName) >= 0) {
                        int index = fullName.indexOf(shortName);
                        if (shortName.equals(fullName.substring(0, shortName.length()))) {
                            items[i] = new StringBuilder(fullName).insert(index + shortName.length(), '-').toString();
                        } else {
                            items[i] = new StringBuilder(fullName).insert(index + shortName.length(), '-').toString();
                        }
                    } else {
                        // Otherwise every '-' and '_' is removed from the full name and it is
                        // prefixed with the short name, e.g. short "A", full "B_C-D" gives
                        // "A-BCD".
                        Pattern pt = Pattern.compile("[-_]");
                        Matcher mc = pt.matcher(fullName);
                        items[i] = shortName + "-" + mc.replaceAll("").trim();
                    }
                } else {
                    items[i] = fullName;
                }
            }
            // Always last, matching the getCount() - 1 check in onItemSelected.
            items[infoCount] = ADD_BROKER_TEXT;
            int position = loginStore.getSelectedIndex();
            fillSpinner(yybSpinner, items, position, false);
        }
    }

    private int getRequestId() {
        // Returns -1 when no instance id can be obtained; the exception is only printed and the
        // request is still sent with -1.
        int request = -1;
        try {
            request = InstanceIdManager.getInstanceId(this);
        } catch (RequestIdException e) {
            e.printStackTrace();
        }
        return request;
    }

    public int OnNotifyProcess(String contextName) {
        // Always reports 0 whatever context name is passed.
        return 0;
    }

    public void createBindMobileDialog(String message) {
        // Posted so the dialog is built on the UI thread even when called from a response handler.
        post(new BindMobileDialogRunnable(this, message));
    }


    public void doSpecialRequest() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Sends the account query only when a user is logged in; the reply is handled as
        // query_account in handleQueryResponse.
        if (userInfo != null && !userInfo.needLogin()) {
            String strMsg = buildAccountQuery(userInfo.getUserId());
            MiddlewareProxy.sendSpecialRequest(2016, 1002, getRequestId(), strMsg);
        }
    }

    @Override
    public IBinder getApplicationWindowToken() {
        return super.getApplicationWindowToken();
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    /**
     * 组件被置于background时会执行该方法
     */
    @Override
    public void onBackground() {
        // Passwords are cleared on leaving the page unless the communication password is
        // remembered, and the soft-input mode is switched to pan.
        clearAllFocus();
        clearPasswords();
        setSoftInputMode2(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Remembering the password requires remembering the account: unchecking the account box
        // also unchecks and disables the password box.
        if (accountCheck == buttonView) {// 记住帐号是否被选择
            if (isChecked) { // 如果记住帐号被选中
                comPasswordCheck.setEnabled(true);
            } else {
                comPasswordCheck.setChecked(false);
                comPasswordCheck.setEnabled(false);
            }
        } else if (buttonView == comPasswordCheck) {// 记住密码是否被选中
        }
    }

    @Override
    public void onClick(View v) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // The add button and the action-bar menu button both open page 2015 once a mobile number
        // is known; without one they go to user login or, in user-login mode with a user id, query
        // the bound mobile first.
        if (v == this.addButton || v == this.menuButton) {
            if (userLoginMode) {
                if (userInfo != null && !userInfo.needLogin()) {
                    if ((userInfo.getMobile() != null && userInfo.getMobile().length() != 0) || CommonUtils.isEmpty(userInfo.getUserId())) {// 判断用户是否输入了标示
                        MiddlewareProxy.executeAction(new PageAction(1, 2015));
                    } else {// 拼装包请求
                        doSpecialRequest();
                    }
                } else {// 跳转到用户登录界面
                    MiddlewareProxy.executeAction(new UserLoginAction(1, 0, false));
                }
            } else {
                // Store mode: without a stored mobile the add action becomes a user-login
                // redirect.
                if (!loginStore.hasMobile()) {
                    MiddlewareProxy.executeAction(new UserLoginAction(1, 0, false));
                } else {// 添加券商
                    MiddlewareProxy.executeAction(new PageAction(1, 2015));
                }
            }
        } else if (v == loginButton) {// 登录按钮点击
            // In user-login mode the login proceeds only after user login and a known mobile (or
            // no user id); otherwise it logs in or queries the mobile first (flags true, false, 2)
            // and the user must press again.
            if (userLoginMode) {
                if (userInfo.needLogin()) {// 需要登录用户中心
                    MiddlewareProxy.executeAction(new UserLoginAction(1, 0, false));
                } else if (CommonUtils.isEmpty(userInfo.getUserId()) || (userInfo.getMobile() != null && userInfo.getMobile().length() != 0)) {
                    if (validateInput()) {
                        saveLoginInfo();
                        sendLogin();
                    }
                } else {
                    // Unlike checkLoginReady, this query passes true as the first flag.
                    String strMsg = buildAccountQuery(userInfo.getUserId());
                    MiddlewareProxy.sendRequestWithFlags(2016, 1002, getRequestId(), strMsg, true, false, 2);
                }
            } else {
                if (validateInput()) {
                    saveLoginInfo();
                    sendLogin();
                }
            }
        }
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only DONE triggers a login, which applyImeOptions puts on the last visible password
        // field; returning false lets the editor run its own default handling too.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onClick(loginButton);
        }
        return false;
    }

    /**
     * 重写该方法，以保证模板中的控件被正确的填充，并快速的找到组件中的控件
     */
    @Override
    protected void onFinishInflate() {
        // initViews must run before clearAllFocus, which dereferences the fields it assigns.
        super.onFinishInflate();
        initViews();
        clearAllFocus();
    }

    /**
     * 组件被置于foreground时会执行该方法
     */
    @Override
    public void onForeground() {
        // Any dialog left from an earlier visit is dismissed before state is reset.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Resets a shared static position kept by WeiTuoActionbarFrame to 0.
        WeiTuoActionbarFrame.lastPosition = 0;
        loginStore.reload();
        resetLoginState();
        clearAllFocus();
        setSoftInputMode2(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // spinner选择的时候密码回复成默认状态
        tradePasswordEdit.setText(""); // 交易密码输入框
        // The last position is the add-broker entry and opens page 2012; any other position loads
        // that broker's saved account type, login form, remember flags and credentials into the
        // form.
        if (parent == this.yybSpinner) {
            // The trade password has already been cleared above for every selection, including the
            // add-broker entry.
            if (position == this.yybSpinner.getCount() - 1) {
                PageAction baseRequest = new PageAction(0, 2012);
                baseRequest.setAnimated(false);
                MiddlewareProxy.executeAction(baseRequest);
            } else {
                BrokerInfo spInfo = loginStore.getBroker(position);
                if (spInfo == null) {
                    AppLog.log("onItemSelected " + position);
                } else {
                    loginStore.setSelectedIndex(position);
                    // Both '|' and '#' separate account types, e.g. "A|B#C" becomes ["A", "B",
                    // "C"]; the saved accountTypeIndex picks the initial one.
                    String[] items = CommonUtils.formatAccountTypes(spInfo.accountTypes).replace('|', '#').split("#");
                    fillSpinner(accountSpinner, items, spInfo.accountTypeIndex, false);
                    applyLoginState(spInfo.loginType);
                    accountCheck.setChecked(spInfo.rememberAccount);
                    accountEdit.setText(spInfo.savedAccount);
                    comPasswordCheck.setChecked(spInfo.rememberPassword);
                    comPasswordEdit.setText(spInfo.savedPassword);
                    accountEdit.requestFocus();
                    accountEdit.setSelection(accountEdit.getText().length());
                }
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * 组件被删除的时候调用改方法
     */
    @Override
    public void onRemove() {
        // The instance id is released first, then the component is unregistered and every timer
        // and the pending timeout are cancelled.
        InstanceIdManager.release(this);
        UiManager frame = MiddlewareProxy.getUiManager();
        if (frame != null) {
            frame.getComponentRegistry().unregister(this);
        }
        if (requestTimer != null) {
            requestTimer.cancel();
            requestTimer = null;
        }
        cancelTimerTask();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On ACTION_DOWN over any input control, returning true consumes the touch so the control
        // gets no focus whenever checkLoginReady refuses; other actions and views pass through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v == accountEdit || v == comPasswordEdit || v == tradePasswordEdit || v == dynamicPasswordEdit
                    || v == comPasswordCheck || v == accountCheck || v == accountSpinner || v == yybSpinner || v == addButton) {
                // checkLoginReady may already have started user login or a query, so this touch
                // only starts that step.
                return !checkLoginReady();
            }
        }
        return false;
    }

    @Override
    public void parseRuntimeParam(ComponentParam param) {
        if (param != null) {
            // Config ids 6815 and 6034 redirect to pages 2631 and 2282 and stop here; any other
            // value type or config id falls through to the value checks below.
            if (param.getValueType() == 30) {
                if (((ConfigParam) param.getValue()).getConfigId() == 6815) {
                    MiddlewareProxy.executeAction(new PageAction(1, 2631));
                    return;
                } else if (((ConfigParam) param.getValue()).getConfigId() == 6034) {
                    MiddlewareProxy.executeAction(new PageAction(1, 2282));
                    return;
                }
            }
            Object object = param.getValue();
            if (object instanceof TextStruct) {
                TextStruct textStruct = (TextStruct) object;
                if (textStruct.getId() == 3000) {
                    //toast
                    ToastUtil.makeText(appContext, getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                }
            } else if (object instanceof Integer) {
                int number = (int) object;
                // 2021 asks continueLogin to refresh the broker spinner; 2000 and 2001 toast the
                // result of adding a broker (added or duplicate).
                if (number == 2021) {
                    needYybQuery = true;
                } else if (number == 2000) {
                    ToastUtil.makeText(appContext, getResources().getString(R.string.yyb_add_success), 2000, 2).show();
                } else if (number == 2001) {
                    ToastUtil.makeText(appContext, getResources().getString(R.string.yyb_add_duplicate), 2000, 4).show();
                }
            } else if (object instanceof ResponseStruct) {
                // A ResponseStruct here is the reply to sendLogin, so its 20-second timeout is
                // cancelled before the reply is handled.
                cancelTimerTask();
                ResponseStruct queryStruct = (ResponseStruct) object;
                handleQueryResponse(queryStruct);
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct stuInBase) {
        // Network path: unlike parseRuntimeParam it does not cancel the request timeout before
        // handing a ResponseStruct on.
        if (stuInBase instanceof TextStruct) {
            TextStruct textStruct = (TextStruct) stuInBase;
            handleTextStruct(textStruct);
        } else if (stuInBase instanceof ResponseStruct) {
            ResponseStruct queryStruct = (ResponseStruct) stuInBase;
            handleQueryResponse(queryStruct);
        }
    }


    @Override
    public void request() {
        final UserInfo userInfo = MiddlewareProxy.getUserInfo();
        //需要登录用户中心
        if (userLoginMode) {
            // In user-login mode a logged-in user with a known mobile (or no user id) continues to
            // the broker list; with a user id but no mobile the mobile is queried first.
            requestCount++;
            if (!MiddlewareProxy.needUserLogin()) {
                if ((userInfo.getMobile() != null && userInfo.getMobile().length() != 0) || CommonUtils.isEmpty(userInfo.getUserId())) {// 判断用户是否输入了标示
                    continueLogin(userInfo.getMobile());
                } else {// 拼装包请求
                    sendAccountQuery(userInfo.getUserId());
                }
            } else {
                // Only the first call redirects to user login; later calls do nothing while the
                // user is still not logged in.
                if (requestCount == 1) {
                    MiddlewareProxy.executeAction(new UserLoginAction(1, 0, false));
                }
            }
        } else {
            requestCount++;
            if (loginStore.hasMobile()) {
                continueLogin(loginStore.getMobile());
            } else {
                if (requestCount == 1) {
                    MiddlewareProxy.executeAction(new UserLoginAction(1, 0, false));
                }
            }
        }
    }


    public void showDialog(String title, String message) {
        // Each dialog helper posts a runnable, so it can be called from timer or network threads
        // and the dialog is built on the UI thread.
        post(new ShowDialogRunnable(this, title, message));
    }

    public void showEmergyDialog(String message) {
        // Used for confirm flag 3046 with only the content text.
        post(new EmergencyDialogRunnable(this, message));
    }

    public void showForbiddenDialog(String title, String message) {
        // Used for confirm flag 3301 with both caption and content.
        post(new ForbiddenDialogRunnable(this, title, message));
    }

    @Override
    public void unlock() {
    }
}
