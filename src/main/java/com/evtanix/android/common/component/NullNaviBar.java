/*
 * Placeholder Component whose every callback does nothing and whose OnNotifyProcess returns 0, so
 * code expecting a Component can hold one that ignores all calls.
 */
package com.evtanix.android.common.component;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.param.EQParam;

public class NullNaviBar implements Component{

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
    public void onActivity() {
        
    }
    @Override
    public void onPageFinishInflate() {
        
    }
}
