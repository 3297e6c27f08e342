/*
 * Navigation bar whose only behavior is a back button: after inflation, a tap on backBtn sends
 * EQBackAction(1) through the middleware. Every Component lifecycle callback is empty, so the bar
 * keeps no state and sends no requests.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

public class RzrqYzzzPageNavi extends LinearLayout implements Component, View.OnClickListener{
    private Button btnBack;
    
    public RzrqYzzzPageNavi(Context context) {
        super(context);
    }

    public RzrqYzzzPageNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
    
    /**
     * Has to run after super.onFinishInflate so that backBtn can be found among the inflated
     * children.
     */
    private void init() {
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onPageFinishInflate() {
        
    }

    @Override
    public int OnNotifyProcess(String Url) {
        return 0;
    }

    @Override
    public void onBackground() {
        
    }

    @Override
    public void onForeground() {
        
    }

    @Override
    public void onRemove() {
        
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void lock() {
        
    }

    @Override
    public void unlock() {
        
    }

    @Override
    public void onClick(View v) {
        // Only backBtn has this listener, but the id is still checked before the action is sent.
        if(v.getId() == R.id.backBtn){
            EQBackAction action = new EQBackAction(1);
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        
    }

    
}
