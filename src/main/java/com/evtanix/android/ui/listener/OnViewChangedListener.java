package com.evtanix.android.ui.listener;

/**
 * 行情切换监听<br>
 * 用于监听行情提供双击与锁定的变化
 */
public interface OnViewChangedListener {

    /**
     * 双击后 行情表格数据变化
     * @param uuid  一组行情表格id号
     */
    void onViewChange(int uuid);
    
    /**
     * isLocked carries the new lock state of the quote view.
     */
    void onViewLocked(boolean isLocked);
}
