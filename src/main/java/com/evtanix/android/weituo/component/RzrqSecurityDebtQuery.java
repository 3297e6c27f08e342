/*
 * Implements the Component and NetWorkClinet callbacks as empty methods, so the page shows only
 * what its layout contains: it sends no request, keeps no state and ignores any received data.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.data.StuffBaseStruct;

/**
 * 融资融券证券负债查询
 */
public class RzrqSecurityDebtQuery extends LinearLayout implements Component, NetWorkClinet {

    public RzrqSecurityDebtQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqSecurityDebtQuery(Context context) {
        super(context);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public int OnNotifyProcess(String content) {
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
    public void parseRuntimeParam(EQParam xiaoShuaiParam) {

    }

    /**
     * Any struct delivered here is dropped without being read.
     */
    @Override
    public void receive(StuffBaseStruct arg0) {
    }

    /**
     * Sends nothing, so this page never triggers receive by itself.
     */
    @Override
    public void request() {
    }
}
