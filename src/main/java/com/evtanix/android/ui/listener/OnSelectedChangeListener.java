package com.evtanix.android.ui.listener;

/**
 * ViewPage切换监听<br>
 * 用于监听ViewPage切换时的情况
 */
public interface OnSelectedChangeListener {

    /**
     * ViewPage切换选项时触发
     * @param oldSelected  原先位置
     * @param newSelected  新位置
     */
    void onSelectedChange(int oldSelected, int newSelected);
    
    /**
     * ViewPage切换后的id变化时触发
     * @param currentId
     */
    void onSelectedIdChange(int currentId);

}
