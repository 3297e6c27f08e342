package com.evtanix.android.ui.framework;

/**
 * 分发接口
 */
public interface UIDisplayer {
    
    /**
     * 显示controller
     * @param controller 控制器
     * @param direction 显示方向
     */
    public void showUIController(UIController controller, int direction);

    /**
     * 以dialog形式显示
     * @param controller 控制器
     */
    public void showDialog(UIController controller);

}
