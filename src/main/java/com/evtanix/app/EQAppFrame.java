/*
 * Holds the app's shared managers as protected fields that a platform subclass fills in, exposes
 * them through plain getters, and declares the abstract UI and lifecycle calls the subclass must
 * supply. Getters return the fields as they stand, so they can be null before initialization or
 * after exit teardown. Besides the getters, gotoFrameForNet and upgradeApp are the only concrete
 * calls.
 */
package com.evtanix.app;

import android.content.DialogInterface;

import com.evtanix.android.service.FileListManager;
import com.evtanix.android.ui.framework.AbstractUIControllerFactory;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.ScreenChangeStackInfo;
import com.evtanix.app.model.EQModelManager;
import com.evtanix.app.node.EQNodeManager;
import com.evtanix.middleware.database.DatabaseService;
import com.evtanix.middleware.database.SelfStockManager;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.util.business.FileManager;

/**
 * No field is initialized here; in AndroidAppFrame they are assigned by initRes and
 * registerUIManager and partly cleared by onExitApp.
 */
public abstract class EQAppFrame {
    /**
     * 配置文件
     */
    protected FileManager configManager;
    /**
     * 节点管理器
     */
    protected EQNodeManager nodeManager;
    /**
     * UI工厂
     */
    protected AbstractUIManager uiManager;
    /**
     * model管理类
     */
    protected EQModelManager modelManager;
    /**
     * 通信管理器
     */
    protected CommunicationManager communicationManager;

    /**
     * ui切换显示管理类
     */
    protected EQFrameSwitchManager frameSwitchManager;
    /**
     * 界面运行时参数
     */
    protected RuntimeDataManager runtimeDataManager;
    /**
     * 下载文件列表管理器
     */
    protected FileListManager fileListManager;
    /**
     * 页面跳转管理器
     */
    protected PageJumpManager pageJumpManager;
    /**
     * 可见屏管理器，对应于原来protocolID为1的frame
     */
    protected EQScreenManager screenManager;
    /**
     * 股票信息管理类
     */
    protected EQStockManager stockManager;

    /**
     * 数据库，目前主要使用数据库存放 股票自选列表
     */
    protected DatabaseService databaseService;

    /**
     * 应用层消息处理
     */
    protected AppNetOperationManager appNetOperationManager;

    /**
     * 控件工厂，用来生产不同种类的控件，以ctrlid为对象，生产工厂，生产控件，主要的用处就是，在实际的运行过程中，能够精细的控制每一个控件，做到一个控件对应一个工厂
     */
    protected AbstractUIControllerFactory uiControllerFactory;

    /**
     * 自选股数据管理
     */
    protected SelfStockManager selfStockManager;


    /**
     * @return UI工厂
     */
    public AbstractUIManager getUIManager() {
        // Null until registerUIManager runs in the Android subclass, and null again after its
        // onExitApp.
        return uiManager;
    }

    /**
     * 配置文件接口
     * 
     * @return FileManager
     */
    public FileManager getConfigManager() {
        // Built by initRes and nulled by onExitApp in the Android subclass; EQFrameSwitchManager
        // reads it during construction.
        return configManager;
    }

    /**
     * 独立界面(frame)管理接口
     * 
     * @return EQNodeManager
     */
    public EQNodeManager getNodeManager() {
        // Same lifecycle as the config manager; DisplayCacheManager keeps the value it reads here
        // on first use.
        return nodeManager;
    }

    /**
     * 运行时数据管理器，和平台密切相关，所以放在平台对象中有助于减少耦合
     * 
     * @return RuntimeDataManager
     */
    public RuntimeDataManager getRuntimeDataManager() {
        // The Android subclass creates this in initRes and does not clear it on exit, so it
        // survives onExitApp.
        return runtimeDataManager;
    }

    /**
     * 获取frame切换管理器实例对象
     * 
     * @return frame切换管理器
     */
    public EQFrameSwitchManager getFrameSwitchManager() {
        // Created in initRes, where its constructor loads the frame groups, and nulled by
        // onExitApp.
        return frameSwitchManager;
    }

    /**
     * @return 返回数据库service
     */
    public DatabaseService getDatabaseService() {
        // onExitApp closes the database but leaves this field set, so after exit this returns the
        // closed service.
        return databaseService;
    }

    /**
     * 跳转到发送协议前的frame
     * 
     * @param gotoFrameAction
     */
    public void gotoFrameForNet(EQGotoFrameAction gotoFrameAction) {
        // Skipped silently when no UI manager is registered.
        if (uiManager != null) {
            uiManager.gotoFrameForNet(gotoFrameAction);
        }
    }

    /**
     * 返回模块管理接口
     * 
     * @return
     */
    public EQModelManager getModelManager() {
        // Created in initRes with this frame passed in, and nulled by onExitApp.
        return modelManager;
    }

    /**
     * 返回通信接口
     * 
     * @return
     */
    public CommunicationManager getCommunicationManager() {
        return communicationManager;
    }

    /**
     * @return 返回股票信息管理接口
     */
    public EQStockManager getStockManager() {
        // initRes in the Android subclass never creates this, and onExitApp sets it to null.
        return stockManager;
    }

    /**
     * @return 返回屏幕信息管理接口
     */
    public EQScreenManager getScreenManager() {
        return screenManager;
    }

    /**
     * 获取设定文件信息的管理接口
     */
    public FileListManager getFilelistManager() {
        // Like the stock manager, this is not created by the Android initRes and is nulled by its
        // onExitApp.
        return fileListManager;
    }
    /**
     * @return 返回页面跳转管理器
     */
    public PageJumpManager getPageJumpManager() {
        // Created in initRes; onExitApp leaves it set.
        return pageJumpManager;
    }

    /**
     * Calls through the file list manager with no null check, so fileListManager must already be
     * set.
     */
    public void upgradeApp(){
    	getFilelistManager().upgradeApp();
    }
    /**
     * 初始化通信
     */
    public abstract void initCommunication();

    /**
     * 退出应用
     */
    public abstract void exitApp();

    /**
     * 更新自选股信息
     */
    public abstract void changeFrameStockCode(int changedframeId, String stockCode, String stockName);

    /**
     * 更新当前页转种数据
     */
    public abstract void changePageStockCode(int changedframeId, String stockCode, String stockName);

    /**
     * 更新frame的标题
     */
    public abstract void changeFrameTitle(int changedframeId, String leftTitle, String midTitle, String rightTitle);

    /**
     * 初始资源
     */
    public abstract void initRes();

    /**
     * 操作回退
     */
    public abstract void back();

    /**
     * 指定table切换，目参数仅数tableId
     * 
     * @param targetpageId
     */
    public abstract void resetTab(int targetpageId);

    /**
     * 显示基本的dialog,里面的内容都是动态赋值，但是格式被最新都被定死了
     * 
     * @param dialogBody
     *            对话框正文内容
     */
    public abstract void showDialog(String dialogTitle, String dialogBody);

    /***
     * 显示原生的进度框，格式上最多不可以超过两行
     * 
     * @param cancelListener
     *            监听
     * @param dialogTitle
     *            对话框标题
     * @param dialogBody
     *            进度框内容
     */
    public abstract void showProgressbar(DialogInterface.OnCancelListener cancelListener, String dialogTitle, String dialogBody);

    /**
     * 取消掉进度条
     */
    public abstract void cancelProgressbar();

    /**
     * 关闭掉进度条
     */
    public abstract void dismissProgressbar();

    /**
     * 显示toast
     * 
     * @param toastText
     *            文本内容
     * @param isLenthShort
     *            是否是强提示
     * @param isCenter
     *            是否居中显示
     */
    public abstract void showToast(String toastText, boolean isLenthShort, boolean isCenter);

    /**
     * 关闭 ，一些释放资源的操作
     */
    public abstract void onExitApp();

    /**
     * 当主页面到后台的时候
     */
    public abstract void onAppPause();

    /**
     * 当主页面从后台到前台的时候
     */
    public abstract void onAppResume(ScreenChangeStackInfo screenChangeInfo);

    /**
     * 调整frame
     * 
     * @param gotoFrameAction
     */
    public abstract void gotoFrame(EQGotoFrameAction gotoFrameAction);


}
