/*
 * A forced variant of the install prompt, in which neither button returns to the app. The update
 * button calls upgradeApp and then exits through EQExitappAction(1). The other button exits at
 * once with the same action.
 */
package com.evtanix.android.update.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.app.event.action.EQExitappAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

public class UpdateInstallForce extends LinearLayout implements View.OnClickListener {
    public static final int DIALOGID = 2814;

    private Button btnUpdate;
    private Button btnExit;
    public UpdateInstallForce(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs);
    }

    public UpdateInstallForce(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public UpdateInstallForce(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        btnUpdate = (Button) findViewById(R.id.btn_update);
        // The layout's btn_cancel id serves as the exit button here and is wired to the same click
        // handler as update.
        btnExit = (Button) findViewById(R.id.btn_cancel);
        btnUpdate.setOnClickListener(this);
        btnExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_update:
            // 升级操作
            AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().upgradeApp();
            EQExitappAction exitAction = new EQExitappAction(1);
            MiddlewareProxy.executorAction(exitAction);
            break;

        case R.id.btn_cancel:
            // 退出程序
            EQExitappAction backDialogAction = new EQExitappAction(1);
            MiddlewareProxy.executorAction(backDialogAction);

            break;
        }
    }
}
