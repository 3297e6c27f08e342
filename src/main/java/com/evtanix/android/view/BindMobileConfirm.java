/*
 * Confirmation view shown by BindMobile when the bind reply has code 3. setDialog supplies the
 * hosting dialog, the phone number and the message, and pressing OK sends a second bind request to
 * frame 2016, page 1002, with secflag=1. Its own receive parses the reply, sets the 30-minute
 * correct-mobile flag on code 0, and shows the result through UIHandler, which logs the dialog's
 * dismissal.
 */
package com.evtanix.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * 绑定手机
 */
public class BindMobileConfirm extends LinearLayout implements NetWorkClinet,
View.OnClickListener,UserChangeListener {

    /**
     * The what value of the result message, also passed as the dialog id when the dismissal is
     * logged.
     */
    private static final int DIALOGID_0 = 0;

    private final int FRAMEID = 2016;
    private final int PAGEID = 1002;

    private Dialog dialog;

    private String phoneNum;// 手机号码

    private TextView viewContent;

    private Button btnOk;
    private Button btnCancel;

    private UIHandler handler;
    private int instanceid;
    private Timer timer;
    private TimerTask task;

    public BindMobileConfirm(Context context) {
        super(context);
    }

    public BindMobileConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // handler, timer and the listener are all created at inflation, so receive depends on this
        // view having been inflated.
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        viewContent = (TextView) findViewById(R.id.content);

        handler = new UIHandler();
        timer = new Timer();
        // Registration lets onNameChanged cancel the reset task when the user name changes.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.addUserChangeListener(this);
        }
    }

    @Override
    public void receive(StuffBaseStruct response) {
        if(response instanceof StuffResourceStruct){
            // The queue id is released first, and then the first code and msg values are read.
            // Code 0 replaces msg with the local success text. Unlike BindMobile, there is no
            // special case for code 3.
            QueueManagement.remove(instanceid);
            InputStream in = new ByteArrayInputStream(((StuffResourceStruct)response).getBuffer());
            StuffBaseNewsStruct xmlStruct = NewsDataProcessor.stuffNews(null,in);

            StuffLevelOneNewsStruct s =(StuffLevelOneNewsStruct)xmlStruct;
            String code = s.getData("code")[0];
            String msgNotice = s.getData("msg")[0];

            Message msg = new Message();
            DiliverMsg mobileMsg = new DiliverMsg();
            mobileMsg.title = getContext().getResources().getString(R.string.mobile_bind_title);

            if(code.equals("0")){
                msgNotice = getContext().getResources().getString(R.string.mobile_bind_content );
                // 设置时间
                final RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
                if(rdm!=null){
                    rdm.setHasInputRightMobile(true);
                }
                // The previous task is cancelled first, so only the latest success decides when
                // the flag returns to false: 1,800,000 ms, or 30 minutes, after that success.
                if(task!=null){
                    task.cancel();
                }
                task = new TimerTask() {
                    @Override
                    public void run() {
                        if(rdm!=null){
                            rdm.setHasInputRightMobile(false);
                        }
                    }
                };
                timer.schedule(task,  1000*60*30);
            }
            mobileMsg.content = msgNotice;
            msg.what = DIALOGID_0;
            msg.obj = mobileMsg;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {

    }

    @Override
    public void onClick(View v) {
        if(v==btnOk){// 确定发送添加手机的消息
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            String account = userInfo.getUserName();
            String md5psw = userInfo.getMd5();
            String bindMobileRequest = null;
            // Type is 2 when getPhoneNum is non-empty, and 1 when it is null or empty. phoneNum is
            // the number passed in through setDialog.
            if(userInfo.getPhoneNum()!=null&&
                    userInfo.getPhoneNum().length()!=0){
                // 已经绑定手机号码
                bindMobileRequest = getBindMobileRequest(account, md5psw, 2, phoneNum, "001007", 2);
            }else{
                // 未绑定手机号码
                bindMobileRequest = getBindMobileRequest(account, md5psw, 2, phoneNum, "001007", 1);
            }
            // If the queue is full, no request is sent and the dialog is closed.
            int instanceid = -1;
            try {
                instanceid = QueueManagement.getId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                // The dialog is dismissed on this path too, since the return skips the dismiss at
                // the end.
                dialog.dismiss();
                return;
            }
            this.instanceid = instanceid;

            MiddlewareProxy.request(FRAMEID, PAGEID, this.instanceid, bindMobileRequest);
        }
        // Both OK and cancel end here, so setDialog must have supplied a dialog before any click.
        dialog.dismiss();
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
        // The same query BindMobile builds, plus secflag=1 at the end; for example, type 2 ends
        // with &type=2&secflag=1.
        sb.append("host=auth\r\n").append("url=verify?reqtype=pa_modify_active_info&").append("account=").append(account)
        .append("&passwd=").append(psw).append("&mode=").append(mode).append("&mobile=")
        .append(mobile).append("&source=").append(source).append("&ismobile=").append(1)
        .append("&type=").append(type).append("&secflag=").append(1);
        return sb.toString();
    }

    private class DiliverMsg{
        public String content;
        public String title;
    }

    private class UIHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DIALOGID_0:
                DiliverMsg msgNotice = (DiliverMsg)msg.obj;
                Dialog dialog =new AlertDialog.Builder(getContext())
                .setTitle(msgNotice.title)
                .setMessage(msgNotice.content)
                .setPositiveButton(getContext().getResources().getString(R.string.label_ok_key), null)
                .create();

                if(dialog!=null){
                    // On dismissal, the behavior recorder gets FRAMEID and DIALOGID_0, which are
                    // 2016 and 0.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(FRAMEID, DIALOGID_0);
                        }
                    });
                    dialog.show();
                }
                break;
            }
        }
    }
    /**
     * 设置dialog、手机号码和提示内容
     */
    public void setDialog(Dialog dialog,String phone,final String content){
        this.dialog = dialog;
        this.phoneNum =phone;
        // View.post runs the setText on the UI thread, after viewContent has been looked up at
        // inflation.
        this.post(new Runnable() {
            @Override
            public void run() {
                viewContent.setText(content);
            }
        });
    }

    @Override
    public String getUserLicense() {
        return "BindMobileConfirm";
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void onNameChanged(String oldsid, String sid) {
        if(task!=null&&oldsid!=null){
            if(!oldsid.equals(sid)){//用户名改变时，去除定时器
                task.cancel();
            }
        }
    }

    @Override
    public void onSidChanged(String oldsid, String newsid) {

    }
}
