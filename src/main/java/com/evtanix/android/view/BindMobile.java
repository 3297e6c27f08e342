/*
 * Binds a mobile number to the logged-in account. onClick checks the number and sends a bind
 * request to frame 2016, page 1002. receive parses the reply buffer with NewsDataProcessor into a
 * code and a message, then hands them to UIHandler, which builds dialogs on the thread that
 * created it. Code 3 opens a BindMobileConfirm dialog for the remembered number, and other codes
 * show a plain notice. On code 0, a Timer task keeps the runtime data manager's correct-mobile
 * flag set for 30 minutes; a later success replaces that task and a user-name change cancels it.
 */
package com.evtanix.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.news.NewsDataProcessor;
import com.evtanix.middleware.data.news.StuffBaseNewsStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.middleware.environment.UserChangeListener;
import com.evtanix.weituo.android.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机绑定控件
 */
public class BindMobile extends LinearLayout implements NetWorkClinet, View.OnClickListener,
UserChangeListener {

    private final int FRAMEID = 2016;
    private final int PAGEID = 1002;

    /**
     * The outer dialog hosting this view, set by setDialog. It may stay null, and this class only
     * dismisses it, never shows it.
     */
    private Dialog dialog;

    private EditText mobile;
    private Button btnBind;
    private Button btnCancel;
    private UIHandler handler;

    private String mobileBindContent;// 绑定成功时候的提示词
    private String mobileBindTitle;// 标题
    private String okKey;// 确定字符串
    private String mobileNullNotice;// 空的提示词
    private String mobileErrorNotice;// 手机号码格式错误提示词
    /**
     * The number from the last valid submit. It is handed to the confirm dialog when the reply has
     * code 3.
     */
    private String bindPhoneNum;// 绑定的手机号码

    /**
     * Queue id of the request in flight, which receive releases. A later submit overwrites it.
     */
    private int instanceid;

    private Timer timer;// 定时器
    private TimerTask task;

    public BindMobile(Context context) {
        super(context);
        init(context, null);
    }

    public BindMobile(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs){
        // The handler is made during construction, so it is bound to the constructing thread's
        // looper, which is where UIHandler shows dialogs.
        handler  = new UIHandler();
        mobileBindContent = context.getResources().getString(R.string.mobile_bind_content);
        mobileBindTitle = context.getResources().getString(R.string.mobile_bind_title);
        okKey = context.getResources().getString(R.string.label_ok_key);
        mobileNullNotice = context.getResources().getString(R.string.mobile_null_notice);
        mobileErrorNotice = context.getResources().getString(R.string.mobile_error_notice);
        timer = new Timer();

        // Registering as a listener lets onNameChanged cancel the reset task. If no user info
        // exists yet, this view never hears of name changes.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.addUserChangeListener(this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * 初始化控件
     */
    private void init(){
        mobile = (EditText) findViewById(R.id.phone);
        btnBind = (Button) findViewById(R.id.btn_bind);
        btnBind.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        // btn_cancel is optional in the layout. btn_bind is required, because a missing one throws
        // on the line above.
        if(btnCancel!=null){
            btnCancel.setOnClickListener(this);
        }
    }

    @Override
    public void receive(StuffBaseStruct response) {
        if(response instanceof StuffResourceStruct){
            // The queue id is released before parsing, and only the first value of code and msg is
            // used. For example, code 0 gives the local success text, code 3 the confirm dialog,
            // and any other code the server's msg.
            QueueManagement.remove(instanceid);
            InputStream in = new ByteArrayInputStream(((StuffResourceStruct)response).getBuffer());
            StuffBaseNewsStruct xmlStruct = NewsDataProcessor.stuffNews(null,in);

            StuffLevelOneNewsStruct s =(StuffLevelOneNewsStruct)xmlStruct;
            String code = s.getData("code")[0];
            String msgNotice = s.getData("msg")[0];

            Message msg = new Message();
            DiliverMsg mobileMsg = new DiliverMsg();
            mobileMsg.title = mobileBindTitle;
            mobileMsg.code = code;

            if(code.equals("0")){
                // 绑定成功
                msgNotice = mobileBindContent;

                // 30分钟内标记已输入正确的手机号码
                final RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
                // rdm is final so the timer task can still reach it later. The flag is set now and
                // cleared by the task.
                if (rdm != null) {
                    rdm.setHasInputRightMobile(true);
                }
                if(task!=null){
                    task.cancel();
                }
                task = new TimerTask() {
                    @Override
                    public void run() {
                        if (rdm != null) {
                            rdm.setHasInputRightMobile(false);
                        }
                    }
                };
                // 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes, after which the flag resets.
                // A second success cancels the earlier task, so the newest one sets the time.
                timer.schedule(task, 1000 * 60 * 30);
            }
            mobileMsg.content = msgNotice;

            msg.what = 0;
            msg.obj = mobileMsg;
            // receive hands title, code and text to UIHandler, so the dialog is built on the
            // handler's thread rather than the caller's.
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
    }


    @Override
    public void onClick(View v) {
        if(v==btnBind){// 绑定
            if(mobile!=null){
                String phoneNum = mobile.getText().toString();
                // Empty input shows the empty-number notice. Otherwise the pattern needs exactly
                // 11 digits starting with 1: for example, 13812345678 passes, while 1381234567 (10
                // digits) or 23812345678 shows the format error.
                if(phoneNum!=null&&phoneNum.length()!=0){
                    String regExp = "^[1][0-9]{10}$";
                    Pattern p = Pattern.compile(regExp);
                    Matcher m = p.matcher(phoneNum);
                    if (m.find()) {
                        // 手机号码正确
                        if(dialog!=null){
                            // The outer dialog closes before the request is sent, so only the
                            // reply dialog follows.
                            dialog.dismiss();
                        }

                        UserInfo userInfo = MiddlewareProxy.getUserInfo();
                        String account = userInfo.getUserName();
                        String md5psw = userInfo.getMd5();

                        bindPhoneNum = phoneNum;

                        // Mode 2, source 001007 and type 1 are fixed here. The account and MD5
                        // password come from the current user info.
                        String bindMobileRequest = getBindMobileRequest(account, md5psw, 2, phoneNum, "001007", 1);

                        // If the queue is full, no request is sent.
                        int instanceid = -1;
                        try {
                            instanceid = QueueManagement.getId(this);
                        } catch (QueueFullException e) {
                            e.printStackTrace();
                            return;
                        }
                        this.instanceid = instanceid;
                        MiddlewareProxy.request(FRAMEID, PAGEID, this.instanceid, bindMobileRequest);
                    }else{
                        // 手机号码错误
                        createDialog(mobileBindTitle,mobileErrorNotice);
                    }
                }else{
                    // 为空
                    createDialog(mobileBindTitle,mobileNullNotice);
                }
            }
        }else if(v==btnCancel){// 取消
            if(dialog!=null){
                dialog.dismiss();
            }
        }
    }

    /**
     * 弹出对话框
     */
    private void createDialog(String title,String content){
        Dialog dialog =new AlertDialog.Builder(getContext())
        .setTitle(title)
        .setMessage(content)
        .setPositiveButton(okKey, null)
        .create();

        dialog.show();
    }

    /**
     * Carries one reply from receive to UIHandler. code decides the kind of dialog, while title
     * and content fill it.
     */
    private class DiliverMsg{
        public String code;
        public String content;
        public String title;
    }

    private class UIHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Dialog dialog = null;
                DiliverMsg msgNotice = (DiliverMsg)msg.obj;
                // For code 3 the confirm dialog shows itself, so dialog stays null and nothing
                // else is shown. Messages with a what other than 0 are ignored.
                if (msgNotice.code.equals("3")) {// code=3时特殊处理
                    createBMConfirmDialog(mobileBindTitle, msgNotice.content);
                } else {
                    dialog = new AlertDialog.Builder(getContext()).setTitle(msgNotice.title)
                    .setMessage(msgNotice.content).setPositiveButton(okKey, null)
                    .create();
                }
                if (dialog != null) {// 展示对话框
                    dialog.show();
                }
                break;
            }
        }
    }

    /**
     * 获取手机绑定请求
     * @param account 绑定账号
     * @param psw 账号密码
     * @param mode 账号密码类型
     * @param mobile 绑定的手机号码
     * @param source 绑定来源
     * @param type 指定code值
     */
    protected String getBindMobileRequest(String account, String psw, int mode, String mobile, String source, int type) {

        StringBuilder sb = new StringBuilder();

        // Builds a host line ending in CRLF and then a url line. For example, account a, psw p,
        // mode 2, mobile 13812345678, source 001007 and type 1 give
        // url=verify?reqtype=pa_modify_active_info&account=a&passwd=p&mode=2&mobile=13812345678&source=001007&ismobile=1&type=1.
        // Values are appended as given, with no URL encoding.
        sb.append("host=auth\r\n")
        .append("url=verify?reqtype=pa_modify_active_info&").append("account=")
        .append(account).append("&passwd=").append(psw).append("&mode=")
        .append(mode).append("&mobile=").append(mobile).append("&source=")
        .append(source).append("&ismobile=").append(1).append("&type=").append(type);

        return sb.toString();
    }

    /**
     * 绑定手机 服务器返回code==3时弹出确定的对话框
     */
    private void createBMConfirmDialog(String title, String content) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.page_bind_mobile_confirm, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setView(view);
        Dialog tipDialog = builder.create();

        // The dialog, number and message are passed on only if the inflated root is a
        // BindMobileConfirm. That view then sends its own request and dismisses the dialog.
        if (view instanceof BindMobileConfirm) {
            ((BindMobileConfirm) view).setDialog(tipDialog, bindPhoneNum,content);
        }
        tipDialog.show();
    }

    /**
     * 设置dialog
     */
    public void setDialog(Dialog dialog){
        this.dialog = dialog;
    }

    @Override
    public String getUserLicense() {
        return "BindMobile";
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void onNameChanged(String oldname, String name) {
        // A name change cancels the pending reset task. A null old name or an unchanged name
        // leaves the task running.
        if (task != null && oldname != null) {
            if (!oldname.equals(name)) {// 用户名改变时，去除定时器
                task.cancel();
            }
        }
    }

    @Override
    public void onSidChanged(String oldsid, String newsid) {
    }
}
