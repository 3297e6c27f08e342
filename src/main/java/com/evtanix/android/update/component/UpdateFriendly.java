/*
 * Shows an upgrade prompt. parseRuntimeParam puts the server-supplied tip into the content view.
 * The OK button accepts the upgrade and the cancel button closes the dialog, each closing it
 * through an EQBackAction run by MiddlewareProxy. Accepting needs a usable SD card; without one, a
 * notice is shown and the prompt stays open. The two private statistics helpers send a log string
 * to frame 2019, page 1005.
 */
package com.evtanix.android.update.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.util.HexinUtils;
import com.evtanix.weituo.android.R;

public class UpdateFriendly extends LinearLayout
implements Component, View.OnClickListener, NetWorkClinet {
    public static final int DIALOGID = 2052;
    private TextView tv;
    private String tip = "";
    private Handler handler;
    private Button btnUpdate;
    private Button btnCancel;
    /**
     * Only this constructor creates handler, which parseRuntimeParam posts through. LayoutInflater
     * uses this constructor when building the view from XML.
     */
    public UpdateFriendly(Context context,AttributeSet attrs) {
        super(context,attrs);
        handler = new Handler();
    }

    public UpdateFriendly(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs);
    }

    public UpdateFriendly(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain content, btn_ok and btn_cancel. A missing button leaves a null
        // field, and the listener calls below throw.
        tv = (TextView) findViewById(R.id.content);
        btnUpdate = (Button) findViewById(R.id.btn_ok);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnUpdate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onForeground() {

    }
    @Override
    public void onRemove() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onActivity() {
    }

    /**
     * 上网统计
     * 对话框出现的时候
     */
    private void requestOnDialogAppear(){
        // Builds, for example, log=UPDATE_OPEN:updateid=<id>,forceupdate=0 from the update id held
        // by the file list manager.
        String str = "log="+"UPDATE_OPEN:"
                +"updateid="+AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().getUpdateId()
                +",forceupdate=0";

        try {
            // QueueFullException is swallowed, so the log is simply lost when the queue is full.
            // remove(this) runs in both cases.
            MiddlewareProxy.request(2019, 1005,QueueManagement.getId(this),str,true,true);
        } catch (QueueFullException e) {

        }
        QueueManagement.remove(this);
    }
    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        // Only a non-null param with value type 26 is used, and its value is cast to String. A
        // null or empty tip leaves the current text. setText is posted to handler so it runs on
        // the thread that created handler.
        if(param!=null){
            if(param.getValueType()== 26){
                tip = (String) param.getValue();
                if(tip!=null&&!tip.equals("")){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv.setText(tip);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void receive(StuffBaseStruct response) {

    }

    @Override
    public void request() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_ok:// 升级
            // acceptUpgrade runs first, and then EQBackAction(1) closes this dialog. Without a
            // usable SD card, the prompt stays open behind the notice.
            if(HexinUtils.isCanUseSdcard()){
                AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().acceptUpgrade();
                EQBackAction backDiaogAction = new EQBackAction(1);
                MiddlewareProxy.executorAction(backDiaogAction);
            }else{
                showNeedSdcardDialog();
            }
            break;

        case R.id.btn_cancel:// 取消
            EQBackAction backAction = new EQBackAction(1);
            MiddlewareProxy.executorAction(backAction);

            break;
        }
    }

    /**
     * 提示需要Sdcard
     */
    private void showNeedSdcardDialog(){
        // The neutral button has a null listener, so pressing it only dismisses the notice.
        Dialog dialog=new AlertDialog.Builder(getContext())
        .setMessage(getContext().getResources().getString(R.string.needSdcard))
        .setTitle(getContext().getResources().getString(R.string.notice))
        .setNeutralButton(R.string.label_ok_key, null)
        .create();
        dialog.show();
    }

    /**
     * 上网统计
     * 点击更新按钮时
     */
    private void requestButtonUpdateClicked(){
        // Same as requestOnDialogAppear, but tagged UPDATE_DO, with no forceupdate field and using
        // the four-argument request overload.
        String str = "log="+"UPDATE_DO:"
                +"updateid="+AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().getUpdateId();
        try {
            MiddlewareProxy.request(2019, 1005,QueueManagement.getId(this),str);
        } catch (QueueFullException e) {

        }
        QueueManagement.remove(this);
    }
}
