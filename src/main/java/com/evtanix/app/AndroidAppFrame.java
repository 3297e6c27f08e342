/*
 * Runs the app frame on Android. initRes builds the shared managers and hands them to
 * MiddlewareProxy, and initCommunication starts and binds CommunicationService, whose connection
 * callback wires the AMConnectionManager listeners and appNetOperationManager into it. Most UI
 * calls are forwarded to the uiManager set by registerUIManager. registerUIManager must run before
 * initRes or initCommunication, because both use its activity. exitApp only posts a message to the
 * UI handler, while onExitApp runs the exit listeners, closes the UI and database, unbinds the
 * service and clears references. A few strings are also kept in, and read from, a private
 * SharedPreferences file.
 */
package com.evtanix.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.evtanix.android.db.DatabaseAdapter;
import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.android.ui.framework.UIControllerFactory;
import com.evtanix.android.ui.listener.OnAppExitListener;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.ScreenChangeStackInfo;
import com.evtanix.app.model.EQModelManager;
import com.evtanix.app.node.EQNodeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.database.DatabaseService;
import com.evtanix.middleware.database.SelfStockManager;
import com.evtanix.middleware.session.AMConnectionManager;
import com.evtanix.plat.android.AndroidRuntimeDataManager;
import com.evtanix.plat.android.AndroidUpdateAsyncTask;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.LogoUpgradeService;
import com.evtanix.util.Log;
import com.evtanix.util.business.FileManager;
import com.evtanix.util.business.TransAutoReloginManager;
import com.evtanix.util.business.WeituoUserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class AndroidAppFrame extends EQAppFrame {
    /**
     * 是否已经初始化了
     */
    private boolean isInitRes;

    /**
     * Set only from the binder in onServiceConnected and then passed to MiddlewareProxy; it stays
     * null until the bind completes.
     */
    private CommunicationService communicationService;
    /**
     * Bound in initCommunication with BIND_AUTO_CREATE, then unbound and set to null in onExitApp.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Nothing is reset on disconnect, so communicationService, MiddlewareProxy and the
        // registered listeners keep pointing at the old service.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder is ignored; a non-null one must be a CommunicationServiceBinder or the
            // cast throws ClassCastException.
            if (service != null) {
                CommunicationService.CommunicationServiceBinder binder =
                                (CommunicationService.CommunicationServiceBinder) service;
                communicationService = binder.getService();
                // Listener registration on AMConnectionManager runs only when its singleton
                // exists; onExitApp unregisters both listeners under the same check.
                if (AMConnectionManager.getAMConnectionManager() != null) {
                    AMConnectionManager.getAMConnectionManager().registerCommunicationManagerStatusChangeListener();
                    AMConnectionManager.getAMConnectionManager()
                                    .registerCommunicationDataSendNotifyListener();
                }
                MiddlewareProxy.setCommunicationService(communicationService);
                // appNetOperationManager must already exist here; initCommunication calls initRes
                // before binding, so on that path it does.
                communicationService.setAuthProcessListener(appNetOperationManager);
                appNetOperationManager.registerUserchange();
            }
        }
    };

    /**
     * 需要在初始化中需要加入的listener
     */
    private List<OnAppExitListener> appExitListenerList;

    /**
     * @param onAppExitListener
     */
    public void addAppExitListener(OnAppExitListener onAppExitListener) {
        // The list is created on the first add, and indexOf compares with equals, so a listener
        // already present is not added twice.
        if (appExitListenerList == null) {
            appExitListenerList = new ArrayList<OnAppExitListener>();
        }
        if (appExitListenerList.indexOf(onAppExitListener) < 0) {
            appExitListenerList.add(onAppExitListener);
        }
    }

    @Override
    public void initRes() {
        // Resources are rebuilt when they were never built, or when onExitApp has nulled
        // configManager or nodeManager. isInitRes is not reset on exit, so a second run rebuilds
        // only because of these null checks. uiManager must be registered first, because the
        // database adapter takes its activity.
        if (!isInitRes || configManager == null || nodeManager == null) {// 应用第一次启动，需要新建这些对象
            configManager = new FileManager(this);
            configManager.InitConfigs();
            // The FunctionManager is local, so only MiddlewareProxy.init keeps a reference to it.
            FunctionManager functionManager = new FunctionManager();
            functionManager.initFunction();
            nodeManager = new EQNodeManager();
            nodeManager.loadAllNodeRes();
            modelManager = new EQModelManager(this);
            // Its constructor reads the config manager of the frame held by AppEntryHolder, so it
            // is created only after configManager.
            frameSwitchManager = new EQFrameSwitchManager();
            pageJumpManager = new PageJumpManager();
            screenManager = new EQScreenManager();
            runtimeDataManager = new AndroidRuntimeDataManager();
            databaseService = new DatabaseService(new DatabaseAdapter(uiManager.getActivity(), "hexin.db"));
            databaseService.initDatabase();
            appNetOperationManager = new AppNetOperationManager(this);
            uiControllerFactory = new UIControllerFactory();
            selfStockManager = new SelfStockManager();
            // stockManager and fileListManager are not created here; MiddlewareProxy.init receives
            // whatever those fields currently hold.
            isInitRes = true;
            MiddlewareProxy.init(configManager, nodeManager, uiManager, frameSwitchManager, stockManager,
                            screenManager, runtimeDataManager, fileListManager, pageJumpManager, databaseService,
                            uiControllerFactory, selfStockManager, functionManager);
        }
    }

    @Override
    public void initCommunication() {
        initRes();
        Intent communication = new Intent(uiManager.getActivity(), CommunicationService.class);
        communication.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The service is started only when no running instance is reported, so a live service is
        // not started again; the bind below happens on every call.
        if (CommunicationService.getCommunicationService() == null) {
            uiManager.getActivity().startService(communication);// 开始一个服务
        }
        uiManager.getActivity().bindService(communication, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 注册UI工厂
     * 
     * @param uiManager
     */
    public void registerUIManager(AbstractUIManager uiManager) {
        // MiddlewareProxy gets the new manager too, and a service that is already running is told
        // about the new activity.
        this.uiManager = uiManager;
        MiddlewareProxy.setUIManager(uiManager);
        if (CommunicationService.getCommunicationService() != null) {
            CommunicationService.getCommunicationService().notifyCurrentActivity(uiManager.getActivity());
        }
    }

    /**
     * 调整frame
     * 
     * @param gotoFrameAction
     */
    public void gotoFrame(EQGotoFrameAction gotoFrameAction) {
        if (uiManager != null) {
            uiManager.gotoFrame(gotoFrameAction);
        }
    }

    /**
     * 显示系统默认对话框
     * 
     * @param dialogContent
     *            对话框正文内容
     */
    public void showDialog(String dialogTitle, String dialogContent) {
        // Unlike gotoFrame and cancelProgressbar, this and the other unchecked forwarders here do
        // not test uiManager, so they need registerUIManager to have run and onExitApp not to have
        // run yet.
        uiManager.showDialog(dialogTitle, dialogContent);
    }

    /***
     * 显示原生的进度框
     * 
     * @param dialogBody
     */
    public void showProgressbar(DialogInterface.OnCancelListener cancelListener, String dialogTitle, String dialogBody) {
        uiManager.showProgressbar(cancelListener, dialogTitle, dialogBody);

    }

    /**
     * 取消掉进度条
     */
    public void cancelProgressbar() {
        if (uiManager != null) {
            uiManager.cancelProgressbar();
        }
    }

    /**
     * 关闭掉进度条
     */
    public void dismissProgressbar() {
        uiManager.dismissProgressbar();
    }

    /**
     * 显示toast
     * 
     * @param bodytext
     * @param isLenthShort
     * @param isCenter
     */
    public void showToast(String bodytext, boolean isLenthShort, boolean isCenter) {
        uiManager.showToast(bodytext, isLenthShort, isCenter);
    }

    /**
     * 退出界面后，执行的一些操作都是不能直接在本线程中进行的，所以发送一个message给UI线程来执行
     */
    public void exitApp() {
        if (uiManager != null) {
            // Only a message with what set to 7 is posted to the UI handler; nothing is torn down
            // here, and the call does nothing when uiManager or its handler is null.
            Handler uithread = uiManager.getHandler();
            if (uithread != null) {
                Message msg = new Message();
                msg.what = 7;
                uithread.sendMessage(msg);
            }
        }

    }

    private void notifyAppExit() {
        if (appExitListenerList != null) {
            // Walking from the end and removing each entry calls listeners in reverse order of
            // registration and empties the list. Each listener therefore fires once per
            // registration, and the removals never shift indexes that are still to be visited.
            for (int i = (appExitListenerList.size() - 1); i >= 0; i--) {
                OnAppExitListener onAppExitListener = appExitListenerList.remove(i);
                onAppExitListener.onAppExit();
            }
        }
    }

    public void onExitApp() {
        Log.e("AndroidAppFrame", "onExitApp");
        // The service instance is captured before teardown so that its auth listener can be
        // removed and reconnect called after unbinding.
        CommunicationService communication = CommunicationService.getCommunicationService();
        notifyAppExit();
        appNetOperationManager.onDestroy();
        AutoUpdateManager.getAutoUpdateManagerInstance().onDestroy();
        uiManager.close();
        AndroidUpdateAsyncTask.onDestroy();
        databaseService.closeDatabase();
        // Only these references are dropped; runtimeDataManager, pageJumpManager, databaseService,
        // appNetOperationManager, uiControllerFactory and selfStockManager stay set.
        configManager = null;
        nodeManager = null;
        modelManager = null;
        frameSwitchManager = null;
        stockManager = null;
        screenManager = null;
        fileListManager = null;
        WeituoUserInfoManager.destroyInstance();
        TransAutoReloginManager.destroyInstance();
        // The activity is taken from uiManager after close() but before uiManager is nulled
        // further down. It is then reused for unbinding, for starting LogoUpgradeService and for
        // exitPush.
        Context mActivity = uiManager.getActivity();
        mActivity.unbindService(serviceConnection);
        serviceConnection = null;
        Intent logoupgrdeService = new Intent(mActivity, LogoUpgradeService.class);
        logoupgrdeService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startService(logoupgrdeService);// 启动服务检测升级

        if (AMConnectionManager.getAMConnectionManager() != null) {
            AMConnectionManager.getAMConnectionManager().unregisterCommunicationManagerStatusChangeListener();
            AMConnectionManager.getAMConnectionManager().unregisterCommunicationDataSendNotifyListener();
        }
        if (communication != null) {
            communication.removeAuthProcessListener();// 此处必须把它清除掉，否则会存在内存泄露
            communication.reconnect();// 重新登录
        }
        uiManager = null;
        MiddlewareProxy.destroy();
        exitPush(mActivity);
    }

    /**
     * 退出推送
     * 
     * @param mActivity
     */
    private void exitPush(Context mActivity) {
    }

    /**
     * Does nothing without a uiManager or an activity. Otherwise the four strings go to the
     * private wxts_text preferences in one synchronous commit, replacing any earlier values.
     */
    public void saveWXTSID(String wxtsid, String user, String isread, String content) {
        if (uiManager == null) {
            return;
        }
        Context context = uiManager.getActivity();

        if (context != null) {

            SharedPreferences settings = context.getSharedPreferences("wxts_text", Context.MODE_PRIVATE);

            settings.edit().putString("wxtsid", wxtsid)
                            .putString("username", user)
                            .putString("is_read", isread)
                            .putString("wxts_content", content)
                            .commit();
        }

    }

    /**
     * 获取四项保存的内容
     */
    public ArrayList<String> getWXTSDetail() {

        // Returns null when there is no uiManager or activity. Otherwise it returns four entries
        // in the order of saveWXTSID's parameters, each null if that value was never saved.
        if (uiManager == null) {
            return null;
        }
        ArrayList<String> info = new ArrayList<String>();
        Context context = uiManager.getActivity();
        String wxtsid = null;
        String username = null;
        String isread = null;
        String content = null;
        if (context != null) {

            SharedPreferences settings = context.getSharedPreferences("wxts_text", Context.MODE_PRIVATE);
            wxtsid = settings.getString("wxtsid", null);
            username = settings.getString("username", null);
            isread = settings.getString("is_read", null);
            content = settings.getString("wxts_content", null);
            info.add(wxtsid);
            info.add(username);
            info.add(isread);
            info.add(content);
        } else {
            return null;
        }

        return info;

    }

    public void back() {
        if (uiManager != null) {
            uiManager.back();
        }

    }

    /**
     * EQBasicStockInfo takes the name first and the code second, the reverse of this method's
     * parameter order; changePageStockCode below does the same.
     */
    public void changeFrameStockCode(int changedframeId, String stockCode, String stockName) {
        EQBasicStockInfo basicStockInfo = new EQBasicStockInfo(stockName, stockCode);
        uiManager.changeControllerStockCode(changedframeId, basicStockInfo);

    }

    public void changePageStockCode(int changedPageId, String stockCode, String stockName) {
        EQBasicStockInfo basicStockInfo = new EQBasicStockInfo(stockName, stockCode);
        uiManager.changePageStockCode(changedPageId, basicStockInfo);

    }

    public void changeFrameTitle(int changedframeId, String leftTitle, String midTitle, String rightTitle) {
        uiManager.changeFrameTitle(changedframeId, leftTitle, midTitle, rightTitle);

    }

    public void resetTab(int targetpageId) {
        uiManager.resetTab(targetpageId);

    }

    @Override
    public void onAppPause() {
        // Pause is skipped when no UI is registered, but onAppResume has no such check.
        if (uiManager != null) {
            uiManager.onPause();
        }
    }

    @Override
    public void onAppResume(ScreenChangeStackInfo screenChangeInfo) {
        uiManager.onResume(screenChangeInfo);
    }

}
