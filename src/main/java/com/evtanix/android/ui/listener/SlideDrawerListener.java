package com.evtanix.android.ui.listener;

import com.evtanix.common.ui.listener.BaseListener;

/**
 * SlideDrawer close and open callback listener<br>
 * 回调接口，当收缩或展开的页面close或open时，发送回调。
 */
public interface SlideDrawerListener extends BaseListener {
    
    /**
     * open回调
     * @param jsonData
     */
    void onDrawerOpened(String jsonData);
    
    /**
     * close回调
     */
    void onDrawerClosed();
    
}
