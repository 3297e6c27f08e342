/*
 * Button bar for an exit confirmation layout. After inflation it wires the confirm and cancel
 * buttons to itself, and onClick turns each press into middleware actions. Confirm sets the
 * communication service's app phase status to 4 when a service exists, then runs a back action
 * followed by an exit-app action. Cancel runs only the back action. Every Component lifecycle
 * method is empty, and OnNotifyProcess returns 0.
 */
package com.evtanix.android.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQExitappAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.weituo.android.R;

public class ExitDialogButtonBar extends LinearLayout implements Component,
        View.OnClickListener {

    public ExitDialogButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExitDialogButtonBar(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views can only be found once inflation has finished, so the buttons are looked up
        // here. A layout lacking btn_ok or btn_cancel makes findViewById return null, and setting
        // the listener then throws NullPointerException.
        setOnclickListener();
    
    }

    private void setOnclickListener() {
        Button exitOk = (Button) findViewById(R.id.btn_ok);
        exitOk.setOnClickListener(this);
        Button exitCancel = (Button) findViewById(R.id.btn_cancel);
        exitCancel.setOnClickListener(this);
    }

    public void onClick(View v) {
        int nId = v.getId();
        if (nId == R.id.btn_ok) {
            CommunicationService service = CommunicationService
                    .getCommunicationService();
            // The status update is skipped when no service instance is available, but both actions
            // below still run.
            if (service != null) {
                service.setAppPhaseStatus(4);
            }
            // The back action is dispatched before the exit action, and both pass the argument 1.
            EQBackAction backAction = new EQBackAction(1);
            MiddlewareProxy.executorAction(backAction);
            EQExitappAction action = new EQExitappAction(1);
            MiddlewareProxy.executorAction(action);
        } else if (nId == R.id.btn_cancel) {
            EQBackAction backAction = new EQBackAction(1);
            MiddlewareProxy.executorAction(backAction);
        }
    }

    public void parseRuntimeParam(EQParam param) {
        
    }

    public int OnNotifyProcess(String action) {
        return 0;
    }

    public void onForeground() {
        
    }

    public void onBackground() {
        
    }

    public void onRemove() {
        
    }

    public void lock() {
        
    }

    public void unlock() {
    	   
    }

    @Override
    public void onPageFinishInflate() {
        
    }

    @Override
    public void onActivity() {
        
    }

}
