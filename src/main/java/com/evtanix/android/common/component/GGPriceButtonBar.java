/*
 * Tab-style button bar, built on ButtonBar, that tells title listeners which index is selected.
 * Runtime params steer it two ways. A value of type 21 carrying stock info clicks the button whose
 * data id matches the info's controller id. A value of type 5 is turned into a default index that
 * is pushed to listeners and given focus. A user click goes through onClick, which notifies
 * listeners with the button's position before the ButtonBar handling runs. Lifecycle callbacks
 * record foreground, background or removed in a UIDisplayState, and goToLogin reads that state to
 * decide whether to run its goto action now or a second later.
 */
package com.evtanix.android.common.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.UIDisplayState;
import com.evtanix.android.view.ButtonBar;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;

public class GGPriceButtonBar extends ButtonBar implements Component{
    private ButtonBarHandler handle = null;
    private UIDisplayState uiDisplayState;
    /**
     * Created on the first add; null means no listener has ever been registered.
     */
    private ArrayList<onChangeTitleListener> listeners;
    /***
     * 默认索引值
     */
    private int defaultIndex = 0;
    

    public interface onChangeTitleListener{
        public void changeTitle(int index);
    }
    public GGPriceButtonBar(Context context) {
        super(context);
        init();
    }

    public GGPriceButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        handle = new ButtonBarHandler();
        uiDisplayState = new UIDisplayState();
    }

    public void parseRuntimeParam(EQParam param) {
        if (param != null && param.getValueType() == 21) {

            // The cast relies on type 21 carrying an EQTechStockInfo; a null value is ignored.
            EQTechStockInfo techStockInfo = (EQTechStockInfo) param.getValue();
            if (techStockInfo != null) {
                handleTechStockInfo(techStockInfo);
            }

        }
        if(param != null && param.getValueType() == 5){
            this.defaultIndex = (Integer) param.getValue();
            // Example: a value of 2660 becomes index 1, listeners receive 1, and button 1 takes
            // focus. An unmapped value such as 3 is used as the index unchanged.
            if(defaultIndex == 2648 || defaultIndex==2659){
                this.defaultIndex = 0;
            }else if(defaultIndex == 2665 || defaultIndex==2660){
                this.defaultIndex = 1;
            }else if(defaultIndex == 2666|| defaultIndex==2661){
                this.defaultIndex = 2;
            }else if (defaultIndex == 2667){
                this.defaultIndex = 3;
            }
            if(listeners!=null && listeners.size()>0){
                for(onChangeTitleListener listner:listeners){
                    listner.changeTitle(this.defaultIndex);
                }
            }
            setButtonFocus(this.defaultIndex);
        }

    }

    /**
     * Scans the data id list for the first entry equal to the controller id and replays a click on
     * the button at that position, so listeners and ButtonBar treat it like a tap. If nothing
     * matches, the bar is left unchanged.
     */
    private void handleTechStockInfo(EQTechStockInfo techStockInfo) {
        int controllerId = techStockInfo.getControllerId();
        int len = getDataIdList().size();
        int index = -1;
        for (int i = 0; i < len; i++) {
            if (controllerId == getDataIdList().elementAt(i)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Relies on buttonList and the data id list sharing positions.
            Button eventButton = buttonList.get(index);
            onClick(eventButton);
        }

    }

    public void lock() {
    }

    public void unlock() {
    }

    public void onClick(View v) {
        Button b = (Button) v;
        // indexOf gives -1 for a view not in buttonList, and that -1 is passed on to getDataId and
        // the listeners as is.
        int selectIndex = buttonList.indexOf(b);
        getDataId(selectIndex);
        if(listeners!=null && listeners.size()>0){
            for(onChangeTitleListener listner:listeners){
                listner.changeTitle(selectIndex);
            }
        }
        // Superclass handling runs after the listeners, so they receive the new index before
        // ButtonBar reacts.
        super.onClick(v);
    }

    private void goToLogin() {
        // Any state other than foreground, including removed, delays the goto action by 1000 ms on
        // the handler.
        if (!(uiDisplayState.mState == UIDisplayState.STATE_STATE_FOREGROUND)) {
            handle.postDelayed(new HandleLoginRunnable(), 1000);

        } else {
            subimtGotoAction();
        }

    }

    class HandleLoginRunnable implements Runnable {
        public void run() {
            subimtGotoAction();
        }
    }

    private void subimtGotoAction() {
        EQGotoParam gotoParam = new EQGotoParam(25, null);
        EQAction action = new EQGotoActivityAction(1, 0, false);
        action.setParam(gotoParam);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 添加监听者
     * @param listener
     */
    public void addChengeTitleListrner(onChangeTitleListener listener){
    	// Duplicates are not checked, so a listener added twice is notified twice.
    	if(this.listeners == null){
    		this.listeners = new ArrayList<onChangeTitleListener>();
    	}
    	this.listeners.add(listener);
    }
    
    /**
     * 移除监听者
     * @param listener
     */
    public void removeChengeTitleListrner(onChangeTitleListener listener){
    	// ArrayList.remove drops only the first matching entry.
    	if(this.listeners!=null)
    		this.listeners.remove(listener);
    }
    
    public int OnNotifyProcess(String action) {
        return 0;
    }

    public void onForeground() {
        uiDisplayState.mState = UIDisplayState.STATE_STATE_FOREGROUND;
    }

    public void onBackground() {
        uiDisplayState.mState = UIDisplayState.STATE_STATE_BACKGROUND;
    }

    @Override
    public void onRemove() {
        uiDisplayState.mState = UIDisplayState.STATE_STATE_REMOVED;
    }

    class ButtonBarHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onPageFinishInflate() {
        
    }
}
