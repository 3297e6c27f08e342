/*
 * Shows the install prompt for a prepared upgrade. The update button calls upgradeApp on the file
 * list manager and then exits the app with EQExitappAction(1). The cancel button only closes the
 * dialog with EQBackAction(1).
 */
package com.evtanix.android.update.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQExitappAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

public class UpdateInstall extends LinearLayout implements View.OnClickListener {
    public static final int DIALOGID = 2057;

    private Button btnUpdate;
    private Button btnCancel;
    public UpdateInstall(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs);
    }

    public UpdateInstall(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public UpdateInstall(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must provide btn_update and btn_cancel. A missing one leaves a null field,
        // and the listener calls below throw.
        btnUpdate = (Button) findViewById(R.id.btn_update);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnUpdate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_update:
            // 升级操作
            AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().upgradeApp();
            // The exit runs in the same click, straight after upgradeApp returns.
            EQExitappAction exitAction = new EQExitappAction(1);
            MiddlewareProxy.executorAction(exitAction);
            break;

        case R.id.btn_cancel:
            // 关闭对话框
            EQBackAction backDialogAction = new EQBackAction(1);
            MiddlewareProxy.executorAction(backDialogAction);

            break;
        }
    }
}
