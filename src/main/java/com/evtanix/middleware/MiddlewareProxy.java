/*
 * Gives the rest of the app one static entry point to the app's managers and to the communication
 * service. init stores the managers in static fields and builds a MobileDataCache from the config
 * manager. Most methods then forward to one of those fields or to the CommunicationService
 * singleton, which is looked up again on every call. When the target is absent, they return a
 * default such as null, -1, false or an empty string, or they do nothing. Callers need init to
 * have run first. After destroy, the guarded methods fall back to their defaults.
 */
package com.evtanix.middleware;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evtanix.android.remoteconnect.aidl.mIservice;
import com.evtanix.android.service.FileListManager;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.ui.framework.AbstractUIControllerFactory;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.android.ui.framework.LandUIManager;
import com.evtanix.android.ui.framework.TabUIManager;
import com.evtanix.android.ui.framework.UIController;
import com.evtanix.app.EQFrameSwitchManager;
import com.evtanix.app.EQScreenManager;
import com.evtanix.app.EQStockManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.PageJumpManager;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.EQActionExecutor;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.struct.TitleLabelListStruct;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQNodeManager;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.common.net.SpeedTester;
import com.evtanix.middleware.cache.MobileDataCache;
import com.evtanix.middleware.database.DatabaseService;
import com.evtanix.middleware.database.SelfStockChangeListener;
import com.evtanix.middleware.database.SelfStockManager;
import com.evtanix.middleware.session.AuthNetWorkClientTask;
import com.evtanix.middleware.session.AuthProcessListener;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.middleware.session.CommunicationStatusChangeListener;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.net.http.HttpConnPool;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.Log;
import com.evtanix.util.business.FileManager;
import com.evtanix.weituo.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 代理类，统一管理类作用
 */
public class MiddlewareProxy {

    /**
     * 统一管理配置文件的读取
     */
    private static FileManager mConfigManager;

    /**
     * Node registry read by getNode and getNodeManager; getNode yields null while this is unset.
     */
    private static EQNodeManager mNodeManager;
    private static AbstractUIControllerFactory mUiControllerFactory;
    /**
     * Set by init or setUIManager. Its Activity is the Context for system services, resources and
     * the application object, so the device-info, launch and last-page methods depend on it.
     */
    private static AbstractUIManager mUiManager;
    private static EQScreenManager mScreenManager;
    /**
     * Holds version data, the pending self-stock sync code and name, the title label structs and
     * the named boolean flags.
     */
    private static RuntimeDataManager mRuntimeDataManager;

    /**
     * Backs every stock, self-stock, search-log, news and version lookup; while null those lookups
     * return null, -1, false or NEWS_INVALID.
     */
    private static DatabaseService mDatabaseService;
    /**
     * Built fresh by each call to init from the config manager passed in, replacing any earlier
     * instance.
     */
    private static MobileDataCache mMobileDataCache;
    /**
     * Used by the three self-stock listener methods without a null check, so they need init to
     * have run.
     */
    private static SelfStockManager mSelfStockManager;

    /**
     * Set only through setWeituoConnection; init and destroy leave it as it is.
     */
    private static mIservice mIservice;
    private static FunctionManager mFunctionManager;

    /**
     * 页面跳转管理
     */
    private static PageJumpManager mPageJumpManager;


    /**
     * All members are static, so the private constructor keeps instances from being made.
     */
    private MiddlewareProxy() {

    }

    /**
     *
     * 接口说明：初始化接口
     *
     * 入参说明：
     * - configManager : 全局config管理类，用来读取配置文件的管理类
     * - uiControllerFactory : ui控制器工厂，创建ui控制器
     * - selfStockManager : 自选股管理类
     * - functionManager：功能管理类
     */
    public static void init(
            FileManager configManager,
            EQNodeManager nodeManager,
            AbstractUIManager uiManager,
            EQFrameSwitchManager frameSwitchManager,
            EQStockManager stockNameManager,
            EQScreenManager screenManager,
            RuntimeDataManager runtimeDataManager,
            FileListManager fileListManager,
            PageJumpManager frameJumpManager,
            DatabaseService databaseService,
            AbstractUIControllerFactory uiControllerFactory,
            SelfStockManager selfStockManager,
            FunctionManager functionManager
    ) {
        // Each assignment overwrites the previous reference, so a second init replaces all of
        // these managers at once.
        mConfigManager = configManager;
        mNodeManager = nodeManager;
        mUiManager = uiManager;
        mScreenManager = screenManager;
        mRuntimeDataManager = runtimeDataManager;
        mPageJumpManager = frameJumpManager;
        mDatabaseService = databaseService;
        mUiControllerFactory = uiControllerFactory;
        // The cache is created here rather than passed in, so it always reads the same config
        // manager that was stored in mConfigManager.
        mMobileDataCache = new MobileDataCache(configManager);
        mSelfStockManager = selfStockManager;
        mFunctionManager = functionManager;
    }

    /**
     * 设置UIManager
     */
    public static void setUIManager(AbstractUIManager uiManager) {
        // Replacing the manager changes what getLastFrameId and getProtraitTabIndexSelect report,
        // since both test its concrete type, and changes which Activity the context-based methods
        // use.
        mUiManager = uiManager;
    }

    /**
     *
     * 程序退出的时候把MiddlewareProxy的数据清除
     */
    public static void destroy() {
        // Once these are null, the null-checked forwarders return their defaults instead of
        // reaching the old managers.
        mConfigManager = null;
        mNodeManager = null;
        mUiManager = null;
        mScreenManager = null;
        mRuntimeDataManager = null;
        mPageJumpManager = null;
        mDatabaseService = null;
    }

    /**
     * 名称：connect
     * 功能：空实现
     */
    public static void connect(int protocol) {
    }

    /**
     * 名称：stopConnect
     * 功能：空实现
     */
    public static void stopConnect(int protocol) {
    }

    /**
     * 名称：stopConnectAll
     * 功能：空实现
     */
    public static void stopConnectAll() {
    }

    /**
     * 名称：connectIndicatedServer
     * 功能：重新连接指定的服务器
     * @param operatorType
     */
    public static void connectIndicatedServer(int operatorType) {
        // Both the service and its manager can be absent, and either one makes the reconnect a
        // silent no-op.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            CommunicationManager cManager = communicationService.getCommunicationManager();
            if (cManager != null) {
                cManager.reConnectIndicatedServer(operatorType, true);
            }
        }
    }

    /**
     * 名称：addRequestToBuffer
     * 功能：添加请求至缓存
     * @param frameId
     * @param pageId
     * @param instanceId
     * @param requestMsg
     */
    public static void addRequestToBuffer(int frameId, int pageId, int instanceId,
            String requestMsg) {
        // Session 0 is the default. Frames in the weituo ranges use session 2: frameId 2605 gives
        // 2, while 2500 gives 0.
        int sessionType=0;
        if(isWeituoRequest(frameId)){
            sessionType=2;
        }
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.addRequestToBuffer(frameId, pageId, instanceId, requestMsg,sessionType);
        }
    }

    /**
     *
     * requestFlush 发送缓冲区内的请求数据
     *
     * @param bloodyWar
     *            : 是否在后台请求
     */
    public static void requestFlush(boolean bloodyWar) {
        // bloodyWar is handed on unchanged as the background flag of the flush.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.requestFlush(bloodyWar);
        }
    }

    /**
     * 名称：request 接口说明：请求数据 入参说明：
     *
     * @param frameId
     *            :框架ID
     * @param pageId
     *            :页面ID
     * @param pageInstanceId
     *            : 页面实例ID
     * @param reqType
     *            : 请求类型
     * @param req
     *            :请求数据
     */
    public static void request(int frameId, int pageId, int pageInstanceId,
            int reqType, String req) {
        // The caller's reqType goes through as-is, and the background and auto-request flags are
        // both false.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.request(frameId, pageId, pageInstanceId,
                    reqType, req, false, false);
        }
    }

    /**
     * 名称：request 接口说明：请求数据
     *
     * 入参说明：
     *
     * @param pageId
     *            :页面ID
     * @param pageInstanceId
     *            : 页面实例ID
     * @param request
     *            : 请求数据<br/>
     * @param inBackground
     *            : 是否在后台请求<br/>
     * @param isAutoRequest
     */
    public static void request(int frameId, int pageId, int pageInstanceId,
            String request, boolean inBackground, boolean isAutoRequest) {
        // String requests go out with type 65536 and session 0, whatever the frameId. Frame 2605
        // sent through this overload therefore does not get session 2, unlike the four-argument
        // overload.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.request(frameId, pageId, pageInstanceId,
                    65536, request, inBackground,
                    isAutoRequest, 0);
        }
    }

    /**
     * 名称：request 接口说明：请求数据
     */
    public static void request(int frameId, int pageId, int pageInstanceId, String request) {
        // Uses the same frame-range test as addRequestToBuffer, then sends in the foreground as a
        // non-automatic request.
        int sessionType=0;
        if(isWeituoRequest(frameId)){
            sessionType=2;
        }
        request(frameId, pageId, pageInstanceId, request, false, false,sessionType);
    }

    /**
     * 名称：request 接口说明：请求数据
     *
     * 入参说明：
     *
     * @param pageId
     *            :页面ID
     * @param pageInstanceId
     *            : 页面实例ID
     * @param request
     *            : 请求数据<br/>
     * @param inBackground
     *            : 是否在后台请求<br/>
     * @param isAutoRequest
     * @param sessionType
     */
    public static void request(int frameId, int pageId, int pageInstanceId,
            String request, boolean inBackground, boolean isAutoRequest, int sessionType) {
        // The caller picks the session type, and the type stays 65536 as in the other string
        // overloads.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.request(frameId, pageId, pageInstanceId,
                    65536, request, inBackground,
                    isAutoRequest, sessionType);
        }
    }

    /**
     * 名称：request 接口说明：请求数据 入参说明：
     *
     * @param pageId
     *            :页面ID
     * @param cmdId
     *            : 请求类型
     * @param requestBuffer
     *            : 请求数据<br/>
     * @param reqOffset
     *            : 数据偏移
     * @param reqLen
     *            : 数据长度
     */
    public static void request(int frameId, int pageId, int cmdId, byte[] requestBuffer,
            int reqOffset, int reqLen, boolean inBackground, boolean isAutoRequest) {
        // Same as the nine-argument byte overload with isNeedWaitAck fixed to false.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.request(frameId, pageId, cmdId,
                    requestBuffer, reqOffset, reqLen, inBackground,
                    isAutoRequest, false);
        }
    }

    /**
     * 发送请求，isNeedWaitAck为true时等待应答
     */
    public static void request(int frameId, int pageId, int cmdId, byte[] requestBuffer,
            int reqOffset, int reqLen, boolean inBackground, boolean isAutoRequest, boolean isNeedWaitAck) {
        // reqOffset and reqLen mark the slice of requestBuffer to send; they pass to the service
        // unchanged.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.request(frameId, pageId, cmdId,
                    requestBuffer, reqOffset, reqLen, inBackground,
                    isAutoRequest, isNeedWaitAck);
        }
    }


    /**
     * 接口说明：请求数据 入参说明：
     *
     * @param pageId
     *            :页面ID
     * @param cmdId
     *            : 请求类型
     * @param requestBuffer
     *            : 请求数据<br/>
     * @param isNeedWaitAck
     *            : 是否等待应答
     * @param whichBufffer
     *            : 放入哪个队列
     */
    public static void request(int frameId, int pageId, int cmdId, byte[] requestBuffer,
            int reqOffset, int reqLen, boolean inBackground, boolean isAutoRequest, boolean isNeedWaitAck, int whichBufffer) {
        // whichBufffer is handed on so the service picks the queue; this class does not check its
        // value.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.request(frameId, pageId, cmdId,
                    requestBuffer, reqOffset, reqLen, inBackground,
                    isAutoRequest, isNeedWaitAck, whichBufffer);
        }
    }

    /**
     * Stops real-time data with no page given; the two overloads below name a page node or a node
     * id instead.
     */
    public static void requestStopRealTimeData() {
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.requestStopRealTimeData();
        }
    }

    /**
     * Passes the page node through; this class does not check it for null.
     */
    public static void requestStopRealTimeData(EQPageNode lastPageNode) {
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.requestStopRealTimeData(lastPageNode);
        }
    }

    /**
     * Same stop request, keyed by node id.
     */
    public static void requestStopRealTimeData(int nodeId) {
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.requestStopRealTimeData(nodeId);
        }
    }

    /**
     * Background request without the acknowledgement flag; the overload below adds it.
     */
    public static void requestInBackGround(int frameId, int protocolId, int cmdId,
            int requestPriority, String requestMessage) {
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.requestInBackGround(frameId, protocolId,
                    cmdId, requestPriority, requestMessage);
        }
    }

    /**
     * Same as above, but lets the caller ask the service to wait for an acknowledgement.
     */
    public static void requestInBackGround(int frameId, int protocolId, int cmdId,
            int requestPriority, String requestMessage, boolean isNeedWaitAck) {
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.requestInBackGround(frameId, protocolId,
                    cmdId, requestPriority, requestMessage, isNeedWaitAck);
        }
    }

    /*
     * 名称：requestChangeBackForGround 接口说明：修改TCP后台的状态 入参说明：
     *
     * @param isBackGround : 是否在后台
     */
    public static void requestChangeBackForGround(boolean isBackGround) {
        // Tells the service whether the app is now in the background.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.requestChangeBackForGround(isBackGround);
        }
    }

    /**
     * 清空发送列表
     */
    public static void clearRequestPageList() {
        // 清空数据
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        // Clears every pending page request; the int overload below removes only one page.
        if (communicationService != null) {
            communicationService.clearRequestPageList();
        }
    }

    /**
     * Pure forward to the service; nothing happens when it is absent.
     */
    public static void handleAfterTransReLogin() {
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.handleAfterTransReLogin();
        }
    }

    /**
     * 从发送列表中移除某个页面的全部数据
     *
     * @param page_flag
     */
    public static void clearRequestPageList(int page_flag) {
        // 清空数据
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        // The second argument is always 0 from this entry point.
        if (communicationService != null) {
            communicationService.clearRequestPageList(page_flag, 0);
        }
    }

    /**
     *
     * 删除自选股
     *
     * @param frameId
     * @param pageId
     * @param stockcode
     * @return true删除的是自选股，false为非自选股
     */
    public static boolean deleteSelfcode(int frameId, int pageId, String stockcode) {
        // A non-null code that the database lists as a self stock gets the pending sync code
        // recorded, with an empty name, before the delete request is sent. Any other input clears
        // both pending values and returns false.
        if (stockcode != null) {

            boolean isSelfcode = isSelfStock(stockcode);
            if (isSelfcode) {
                if (mRuntimeDataManager != null) {
                    mRuntimeDataManager.setSyncSelfCodeName("");
                    mRuntimeDataManager.setSyncSelfStockCode(stockcode);
                }

                // The request is newline-separated key=value pairs. For code 600000 it reads
                // "reqctrl=1402\nstockcode=600000".
                String reqStr = "reqctrl=1402\nstockcode=" + stockcode;
                // The caller's pageId goes into the page-instance slot, the page id slot is -1,
                // and the request is sent in the background. Its session is 0, from the
                // six-argument overload.
                request(frameId, -1, pageId, reqStr, true, false);

                return true;
            }
        }
        // Resetting both values here means a failed or skipped delete leaves no earlier pending
        // code behind.
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setSyncSelfCodeName("");
            mRuntimeDataManager.setSyncSelfStockCode("");
        }
        return false;

    }

    /**
     *
     * add自选股
     *
     * @param frameId
     * @param pageId
     * @param stockcode
     * @param stockName
     * @return true已发送添加请求，false代码为空或已是自选股
     */
    public static boolean addSelfcode(int frameId, int pageId, String stockcode, String stockName) {
        // Mirror of deleteSelfcode: it proceeds only when the code is not yet a self stock, and it
        // records the given name along with the code.
        if (stockcode != null) {

            boolean isSelfcode = isSelfStock(stockcode);
            if (!isSelfcode) {

                if (mRuntimeDataManager != null) {
                    mRuntimeDataManager.setSyncSelfCodeName(stockName);
                    mRuntimeDataManager.setSyncSelfStockCode(stockcode);
                }

                // Add uses reqctrl 1401, where delete uses 1402; the rest of the message has the
                // same shape.
                String reqStr = "reqctrl=1401\nstockcode=" + stockcode;
                request(frameId, -1, pageId, reqStr, true, false);
                return true;

            }
        }
        // Reached for a null code or one already in the list; both pending values are cleared
        // before returning false.
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setSyncSelfCodeName("");
            mRuntimeDataManager.setSyncSelfStockCode("");
        }
        return false;
    }

    // ------配置文件相关接口-----------------------------------------------------------------------------------------------

    /**
     *
     * 名称：getVersion
     *
     * 功能：得到某一张表的版本号
     *
     * @param keyword
     *            : 表名
     * @return : 数据库版本号，不可用时返回-1
     */

    public static int getVersion(String keyword) {
        // -1 means the database service is unavailable, not that the table has version -1 on the
        // server.
        return (mDatabaseService == null) ? -1 : mDatabaseService.getVersion(keyword);
    }

    /**
     *
     * 名称：getMaxVersion
     *
     * 功能：服务器端返回的数据库总版本号
     *
     * @return ：版本号
     */
    public static int getMaxVersion() {
        // Same -1 fallback as getVersion.
        return (mDatabaseService == null) ? -1 : mDatabaseService.getMaxVersion();
    }

    /**
     * 是否为委托请求（按frameId范围判断）
     */
    private static boolean isWeituoRequest(int frameId) {
        // && binds tighter than ||, so this is two inclusive ranges. 2012, 2020, 2601 and 2699
        // give true; 2011, 2021 and 2700 give false.
        return frameId >= 2601 && frameId <= 2699 || frameId >= 2012 && frameId <= 2020;
    }

    // -----------------------界面设置相关接口-------------------------------------------

    /**
     *
     * 名称：createController 功能：创建一个Controller对象，此方法应该由Node调用，其它地方不应该调用此方法。
     *
     * @return
     */
    public static UIController createController(int controllerId) {
        // null when no factory was given to init, so callers must check the result.
        UIController controller = null;
        if (mUiControllerFactory != null) {
            controller = mUiControllerFactory.createController(controllerId);
        }
        return controller;
    }

    /**
     *
     * 名称：getStockName 功能：取得股票名称
     *
     * @param index
     *            :股票代码
     * @return :股票名称
     */
    public static String getStockName(String index) {
        // null when the database service is unset; a missing code yields whatever the service
        // returns.
        return (mDatabaseService != null) ? mDatabaseService.getStockName(index) : null;
    }

    /**
     *
     * 名称：getStockPinYin 功能：取得股票名称的拼音缩写
     *
     * @param index
     * @return
     */
    public static String getStockPinYin(String index) {
        // Same null fallback as getStockName.
        return (mDatabaseService != null) ? mDatabaseService.getStockPinYin(index) : null;
    }

    /**
     *
     * 名称：getStockMarket
     *
     * 功能：取得股票的市场
     *
     * @param index
     *            ：股票代码
     * @return ：市场
     */
    public static String getStockMarket(String index) {
        // Returns the market as a string from the service, or null.
        return (mDatabaseService != null) ? mDatabaseService.getStockMarket(index) : null;
    }

    public static String getStockStar(String index) {
        // Same null-fallback forward as the other stock lookups.
        return (mDatabaseService != null) ? mDatabaseService.getStockStar(index) : null;
    }

    /**
     * 名称：querySearchLog 功能：查询过去输入的股票信息
     *
     * @param num
     *            :返回结果的条数
     * @return Cursor
     */
    public static Cursor querySearchLog(int num) {
        // The Cursor comes straight from the service, and is null when the service is unset.
        return (mDatabaseService != null) ? mDatabaseService.querySearchLog(num) : null;
    }

    public static Cursor querySearchLogSameAsStockSearch(int num) {
        // Variant of querySearchLog with the same null fallback; the difference lies in the
        // service.
        return (mDatabaseService != null) ? mDatabaseService.querySearchLogSameAsStockSearch(num) : null;
    }

    public static Cursor queryWithSql(String sql) {
        // The SQL string is passed through unchanged for the service to run.
        return (mDatabaseService != null) ? mDatabaseService.queryWithSql(sql) : null;
    }

    /**
     *
     * 名称：recordSearchLog 功能：记录输入的股票搜索信息
     *
     * @param stockcode
     *            :股票代码
     */
    public static void recordSearchLog(String stockcode) {
        // Stores the code in the search log.
        if (mDatabaseService != null)
            mDatabaseService.recordSearchLog(stockcode);
    }

    /**
     * 功能：记录信息至数据库，以供查询
     *
     * @param stockcode
     */
    public static void setWeituo(String stockcode) {
        if (mDatabaseService != null) {
            // Writes through the same recordSearchLog call as the method above, so both land in
            // the same table.
            mDatabaseService.recordSearchLog(stockcode);
        }
    }

    /**
     *
     * 名称：isSelfStock 功能：检查是否为自选股
     *
     * @param stockcode
     * @return
     */
    public static boolean isSelfStock(String stockcode) {
        // false both when the code is not a self stock and when the database is unavailable.
        boolean flag = (mDatabaseService != null) ? mDatabaseService.isSelfStock(stockcode) : false;
        return flag;
    }

    /**
     *
     *
     * 名称：syncSelfstock 功能：同步自选股到数据库
     *
     * @param codelist
     */
    public static void syncSelfstock(String[] codelist) {
        // Hands the whole code list to the service, which does the sync.
        if (mDatabaseService != null)
            mDatabaseService.syncSelfstock(codelist);
    }

    /**
     *
     *
     * 名称：syncStocklist 功能：设置股票列表至数据库
     *
     * @param table
     * @param coloumName
     * @param data
     * @param version
     *            :版本号
     * @param flag
     */
    public static void syncStocklist(String table, String[] coloumName, String[][] data, int version, boolean flag) {
        if (mDatabaseService != null) {
            // Forwards to mergeStockListUpdate, so the service merges the rows rather than this
            // class replacing the table.
            mDatabaseService.mergeStockListUpdate(table, coloumName, data, version, flag);
        }
    }

    /**
     *
     * 名称：getSelfCodeList 功能：取得自选股列表
     *
     * @return
     */
    public static String[] getSelfCodeList() {
        // null when the database service is unset.
        return (mDatabaseService != null) ? mDatabaseService.getSelfCodeList() : null;
    }

    /**
     *
     * 名称：addSelfStock 功能：增加一只自选股
     *
     * @param code
     * @param name
     */
    public static void addSelfStockToDB(String code, String name) {
        // Writes only to the local database. addSelfcode sends a server request instead.
        if (mDatabaseService != null) {
            mDatabaseService.addSelfStock(code, name);
        }
    }

    /**
     *
     * 名称：deleteSelfStock 功能：删除自选股
     *
     * @param code
     */
    public static void deleteSelfStock(String code) {
        if (mDatabaseService != null) {
            // Local removal only; deleteSelfcode is the path that notifies the server.
            mDatabaseService.deleteSelfStock(code);
        }
    }

    /**
     *
     * 名称：getPaletteColor 功能：取得调色板颜色
     *
     * @return
     */
    public static int getPaletteColor(int index) {
        // The table has 16 entries, so indices 0 to 15 are valid. Index 15 gives 0xffffffff; -1 or
        // 16 gives 0.
        return (index >= 0 && index < PALETTE.length) ? PALETTE[index] : 0;
    }

    // 颜色值。
    private static final int[] PALETTE = new int[] { 0xff000000,
            0xff00a8a8,
            0xff00ff00,
            0xff00ffff,
            0xff5454ff,
            0xff54ff54,
            0xff54ffff,
            0xffa80000,
            0xffa8a8a8,
            0xffc8c8c8,
            0xffff0000, 0xffff5454, 0xffff54ff,
            0xffffff00, 0xffffff54, 0xffffffff, };

    /**
     *
     * 名称：insertNewsReaded 功能：标记某一条新闻已读
     *
     * @param newstype
     *            :新闻类型
     * @param index
     *            :索引
     */
    public static void insertNewsReaded(int newstype, String index, long time) {
        // Always records the NEWS_READED state with the given time, and passes true as the last
        // argument.
        if (mDatabaseService != null)
            mDatabaseService.insertNewsLog(newstype, index, time, NEWS_READED,
                    true);
    }

    /**
     * Returned by getNewsState when no database service is set.
     */
    public static final int NEWS_INVALID = 0;
    public static final int NEWS_UNREAD = 1;
    public static final int NEWS_READED = 2;

    /**
     *
     * 名称：getNewsState 功能：取得新闻读取状态
     *
     * @param newstype
     *            :新闻类型
     * @param index
     *            :新闻标签
     * @return :新闻状态
     */
    public static int getNewsState(int newstype, String index) {
        // Results can be compared with NEWS_INVALID, NEWS_UNREAD and NEWS_READED.
        return (mDatabaseService != null) ? mDatabaseService.queryNewsState(newstype, index) : NEWS_INVALID;
    }

    /**
     *
     * 名称：syncNewsPart 功能：同步新闻类别
     *
     * @param newsParts
     */
    public static void syncNewsPart(String[] newsParts) {
        // Passes the category list to the service for syncing.
        if (mDatabaseService != null) {
            mDatabaseService.syncNewsPart(newsParts);
        }
    }

    /**
     * Keys are unit type codes. getUnitString gives "%" for 0x20, "" for 0x00 and null for any
     * unmapped code such as 0x50.
     */
    private static final HashMap<Integer, String> UNIT_MAP = new HashMap<Integer, String>();
    static {
        UNIT_MAP.put(0x10, "万手");
        UNIT_MAP.put(0x20, "%");
        UNIT_MAP.put(0x30, "亿");
        UNIT_MAP.put(0x40, "万");
        UNIT_MAP.put(0x00, "");
    }

    /**
     *
     * 名称：getUnitString 功能：取得单位
     *
     * @param type
     * @return
     */
    public static String getUnitString(int type) {
        // Boxing is needed because the map is keyed by Integer; a type not in UNIT_MAP returns
        // null.
        return UNIT_MAP.get(Integer.valueOf(type));
    }

    /**
     * Shown in place of values that are invalid; read through getDisplayedInvalidData.
     */
    private static final String INVALID_DATA = "--";

    /**
     *
     * 名称：getDisplayedInvalidData 功能：取得不正确数据的标识符的显示值
     *
     * @return
     */
    public static String getDisplayedInvalidData() {
        return INVALID_DATA;
    }

    /**
     *
     * 名称：executorAction 功能：执行action
     *
     * @param action
     */
    public static void executorAction(EQAction action) {
        // Static forward; no manager field is involved.
        EQActionExecutor.executorAction(action);
    }

    public static void setWeituoConnection(mIservice s) {
        // Replaces any earlier connection; null clears it.
        mIservice = s;
    }

    public static mIservice getWeituoConnection() {
        return mIservice;
    }

    /**
     *
     * 名称：showPageChanged 功能：显示页面跳转
     *
     * @param pageId
     */
    public static void showPageChanged(int pageId) {
        if (mScreenManager != null) {
            // Tells the screen manager about a page change. notifyPageJump goes to the page jump
            // manager instead.
            mScreenManager.onPageJump(pageId);
        }
    }

    /**
     * 获取属性文件中定义的String值
     *
     * @param key
     *            键值
     * @return 属性值
     */
    public static String getStringPropertiesValue(String key) {
        // Returns null without a config manager. getProperty reads the same key but returns "" in
        // that case.
        return mConfigManager != null ? mConfigManager.getStringConfig(key)
                : null;
    }

    /**
     * 获取调试模式是否开启
     * @return 是否是开启调试模式
     */
    public static boolean getDebugMode() {
        // Debug mode counts as off until init has supplied a config manager.
        return mConfigManager != null ? mConfigManager.getDebugMode() : false;
    }

    /**
     * 获取QA信息。
     *
     * @return
     */
    public static String getQAInfo() {
        // Builds the text in this order: the app config with carriage returns removed, then
        // versionCode and versionName, then the network info. Parts whose source is absent are
        // skipped.
        StringBuffer buf = new StringBuffer();
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            String infos = communicationService.getAppConfig().replaceAll("\r", "");
            buf.append(infos);
        }
        if (mRuntimeDataManager != null) {
            buf.append("versionCode=");
            buf.append(mRuntimeDataManager.getVersionCode());
            buf.append("\nversionName=");
            buf.append(mRuntimeDataManager.getVersionName());
        }
        if (communicationService != null) {
            buf.append(communicationService.getNetworkInfo());
        }

        return buf.toString();
    }

    // 拼接意见反馈界面所需要的信息
    public static StringBuffer getFeedbackInfo() {
        // Builds &-joined key=value pairs. appver and serverAddr appear only when their source
        // exists, so without either the result is "platform=gPhone&type=<model>&sdkn=<release>".
        StringBuffer buffer = new StringBuffer();
        // 需要添加的信息有：platform、type(手机型号)、sdkn(系统版本)、appver(app版本)、serverAddr(服务器地址)
        buffer.append("platform=gPhone");
        // 手机型号
        buffer.append("&type=" + Build.MODEL);
        // 系统版本
        buffer.append("&sdkn=" + Build.VERSION.RELEASE);
        // 应用版本
        if (mRuntimeDataManager != null) {
            buffer.append("&appver=" + mRuntimeDataManager.getVersionName());
        }
        // 服务器Ip
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            String serverIp = communicationService.getServerIp();
            buffer.append("&serverAddr=" + serverIp);
        }

        return buffer;
    }

    public static EQBaseNode getNode(int nodeId) {
        // null when no node manager is set, so a missing manager and an unknown id look the same.
        return mNodeManager != null ? mNodeManager.getNode(nodeId) : null;
    }

    public static EQNodeManager getNodeManager() {
        return mNodeManager;
    }

    /**
     * Shared selector for getTitleLabelListStruct and saveTitleLabelListStruct: 0 picks the Dde
     * struct, 1 the Hq struct and 2 the Zx struct.
     */
    private static int selectTabIndex = 0;

    public static void setSelectTabIndex(int selectTabIndexe) {
        selectTabIndex = selectTabIndexe;
    }

    /**
     * An index outside 0 to 2, or an unset RuntimeDataManager, returns null.
     */
    public static TitleLabelListStruct getTitleLabelListStruct() {
        TitleLabelListStruct titleLabelListStruct = null;
        if (mRuntimeDataManager != null) {
            switch (selectTabIndex) {
                case 0:
                    titleLabelListStruct = mRuntimeDataManager
                            .getDdeTitleLabelListStruct();
                    break;

                case 1:
                    titleLabelListStruct = mRuntimeDataManager
                            .getHqTitleLabelListStruct();
                    break;

                case 2:
                    titleLabelListStruct = mRuntimeDataManager
                            .getZxTitleLabelListStruct();
                    break;

                default:
                    break;
            }
        }

        return titleLabelListStruct;
    }

    /**
     * Writes to the struct picked by selectTabIndex; any index outside 0 to 2 stores nothing.
     */
    public static void saveTitleLabelListStruct(
            TitleLabelListStruct titleLabelListStruct) {
        if (mRuntimeDataManager != null) {
            switch (selectTabIndex) {
                case 0:
                    mRuntimeDataManager
                            .setDdeTitleLabelListStruct(titleLabelListStruct);
                    break;


                case 1:
                    mRuntimeDataManager
                            .setHqTitleLabelListStruct(titleLabelListStruct);
                    break;

                case 2:
                    mRuntimeDataManager
                            .setZxTitleLabelListStruct(titleLabelListStruct);
                    break;

                default:
                    break;
            }
        }

    }

    public static int getLastFrameId() {
        // -1 unless the current UI manager is a LandUIManager.
        int frameId = -1;
        if (mUiManager instanceof LandUIManager) {
            frameId = ((LandUIManager) mUiManager).getLastFrameId();
       }
       return frameId;
    }

    public static EQPageNode getLastPageNode() {
        // The last page node lives on the application object, reached through the UI manager's
        // Activity.
        EQPageNode pageNode = null;
        if (mUiManager != null) {
            Activity activity = mUiManager.getActivity();
            HexinApplication hexinApplication = (HexinApplication) activity.getApplication();
            if (hexinApplication != null) {
                pageNode = hexinApplication.getLastPageNode();
            }
        }

        return pageNode;
    }

    /**
     * Stores the node on the same application object that getLastPageNode reads from.
     */
    public static void setLastPageNode(EQPageNode lastPageNode) {
        if (mUiManager != null) {
            Activity activity = mUiManager.getActivity();
            HexinApplication hexinApplication = (HexinApplication) activity.getApplication();
            if (hexinApplication != null) {
                hexinApplication.setLastPageNode(lastPageNode);
            }
        }
    }

    /**
     * Ignored when no page jump manager was given to init.
     */
    public static void registerPageJumpListener(PageJumpManager.PageJumpListener pageJumpListener) {
        if (mPageJumpManager != null) {
            mPageJumpManager.registerPageJumpListener(pageJumpListener);
        }
    }

    /**
     * Counterpart of registerPageJumpListener, with the same null guard.
     */
    public static void removePageJumpListener(PageJumpManager.PageJumpListener pageJumpListener) {
        if (mPageJumpManager != null) {
            mPageJumpManager.removePageJumpListener(pageJumpListener);
        }
    }

    /**
     * 注册通讯状态变化监听
     * @param listener
     */
    public static void registerCommunicationStatusChangeListener(CommunicationStatusChangeListener listener) {
        // Registration is dropped silently when the service is absent, so the listener may never
        // be called.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.registerStatusChangeListener(listener);
        }
    }

    /**
     * 移除通讯状态变化监听
     * @param listener
     */
    public static void removeCommunicationStatusChangeListener(CommunicationStatusChangeListener listener) {
        // Unregisters from the service that exists now.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.unregisterStatusChangeListener(listener);
        }
    }

    /**
     *
     * 名称：notifyPageJump
     *
     * 功能：页面跳转处理
     *
     * @param pageId
     *            : 需要跳转的页面ID
     */
    public static void notifyPageJump(int pageId) {
        // Starts the page jump through the manager; any registered PageJumpListener is reached
        // through it.
        if (mPageJumpManager != null) {
            mPageJumpManager.pageJump(pageId);
        }
    }

    /**
     * 刷新菜单
     * @param frameid
     */
    public static void creatMenu(int frameid) {
        // Forwards the frame id to setSysMenu on the UI manager.
        if (mUiManager != null) {
            mUiManager.setSysMenu(frameid);
        }
    }

    /**
     * Returns an open stream that the caller must close. A missing file prints the stack trace and
     * returns null.
     */
    public static InputStream openPassportFile(String fullFileName) {
        File f = new File(fullFileName);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fis;
    }

    /**
     * null when the service is absent, which isUserInfoTemp counts as temporary.
     */
    public static UserInfo getUserInfo() {
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();

        if (communicationService != null) {
            return communicationService.getUserInfo();
        } else {
            return null;
        }
    }

    /**
     * Counts as temporary when there is no user info or the info says so itself.
     */
    public static boolean isUserInfoTemp() {
        boolean isTemp = false;
        UserInfo info = getUserInfo();
        if (info == null || info.isTemporary() == true) {
            isTemp = true;
        }

        return isTemp;
    }



    /**
     * 获取某一个key对应的String值
     * @param key
     * @return 对应key值的String值，如果不存在返回空
     */
    public static String getProperty(String key) {
        // Same lookup as getStringPropertiesValue, but gives "" instead of null without a config
        // manager.
        return mConfigManager != null ? mConfigManager.getStringConfig(key)
                : "";
    }

    /**
     *
     * 方法名：getAppConfig
     * 功能：获取appConfig中对应节点的值
     * @param param
     * @return 节点的值
     */
    public static String getAppConfig(String param) {
        // "" is returned when the config manager is unset.
        String value = "";
        if (mConfigManager != null) {
            if (mConfigManager != null) {
                value = mConfigManager.getAppConfig(param);
            }
        }
        return value;
    }

    /**
     * Forwards to the service; nothing happens when it is absent.
     */
    public static void refreshPassport() {
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.refreshPassport();
        }
    }



    public static void setCommunicationService(
            CommunicationService communicationService) {
    }

    /**
     * null before init; after destroy it still holds the last instance.
     */
    public static MobileDataCache getMobileDataCache() {
        return mMobileDataCache;
    }

    /**
     * Returns the UI manager set by init or setUIManager.
     */
    public static AbstractUIManager getUiManager() {
        return mUiManager;
    }

    /**
     * Queued through the service; when the service is absent the task is not submitted.
     */
    public static void submitAuthNetWorkClientTask(AuthNetWorkClientTask authNetWorkClientTask) {
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.submitAuthNetWorkClientTask(authNetWorkClientTask);
        }
    }

    /**
     * The listener is set on the current service instance only.
     */
    public static void setAuthProcessListener(AuthProcessListener authProcessListener) {
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            communicationService.setAuthProcessListener(authProcessListener);
        }
    }

    /**
     * No null check, so this needs init to have run.
     */
    public static void addSelfStockChangeListener(SelfStockChangeListener listener) {
        mSelfStockManager.addSelfStockChangeListener(listener);
    }

    /**
     * Same init precondition as addSelfStockChangeListener.
     */
    public static void removeSelfStockChangeListener(SelfStockChangeListener listener) {
        mSelfStockManager.removeSelfStockChangeListener(listener);
    }

    /**
     * Tells the listeners registered through addSelfStockChangeListener; needs init to have run.
     */
    public static void notifySelfStockChange() {
        mSelfStockManager.notifySelfStockChange();
    }

    /**
     * null both when the service is absent and when the service has no analysis object.
     */
    public static UserBehaviorAnalysis getUserBehaviorInstance() {
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService == null) {
            return null;
        }
        return communicationService.getUserBehaviorAnalysis();
    }

    public static FunctionManager getFunctionManager() {
        return mFunctionManager;
    }

    /**
     * 记录组件测速结果
     */
    public static void recordSpeedTester(SpeedTester speedTester) {
        // Saves the speed result only when both the service and its analysis object exist.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService == null) {
            return;
        }
        UserBehaviorAnalysis userBehaviorAnalysis = communicationService.getUserBehaviorAnalysis();
        if (userBehaviorAnalysis != null) {
            userBehaviorAnalysis.saveComponentSpeed(speedTester);
        }
    }

    /**
     * 记录网络异常（异常类别15）
     */
    public static void recordNetException(int timeOutType, int subType) {
        // Logged as exception category 15, with timeOutType and subType as its detail.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            UserBehaviorAnalysis userBehaviorAnalysis = communicationService.getUserBehaviorAnalysis();
            if (userBehaviorAnalysis != null) {
                userBehaviorAnalysis.saveExceptionInfo(15, timeOutType, subType);
            }
        }
    }

    /**
     * 记录委托异常（异常类别23）
     */
    public static void recordWeituoException(int exceptionType, int subType) {
        // Same recording path as recordNetException, under category 23.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            UserBehaviorAnalysis userBehaviorAnalysis = communicationService.getUserBehaviorAnalysis();
            if (userBehaviorAnalysis != null) {
                userBehaviorAnalysis.saveExceptionInfo(23, exceptionType, subType);
            }
        }
    }

    /**
     * 记录网络连接类型
     */
    public static void recordNetConnectType(int connectType, int mobileType, int simOperType) {
        // The three ints go to saveNetConnectType unchanged.
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService == null) {
            return;
        }
        UserBehaviorAnalysis userBehaviorAnalysis = communicationService.getUserBehaviorAnalysis();
        if (userBehaviorAnalysis != null) {
            userBehaviorAnalysis.saveNetConnectType(connectType, mobileType, simOperType);
        }
    }

    /**
     * 指定会话当前是否以HTTP方式通讯（通讯类型COMMUNICATING_HTTP_TYPE）
     */
    public static boolean isHttpCommunicating(int sessionType) {
        // sessionType uses the same numbering as the request overloads, where 0 is the default
        // session and 2 the weituo one.
        boolean flag = false;
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            // True only when the given session reports communicating type HTTP. It is false when
            // no CommunicationService exists.
            flag = communicationService.getCommunicationManager().getCommunicatingType(sessionType) == CommunicationManager.SessionConnector.COMMUNICATING_HTTP_TYPE;
        }
        return flag;
    }

    /**
     * HTTP通讯时，是否经过HTTP连接池或代理网络类型（3~6）
     */
    public static boolean isSetProxyIP() {
        // Only session 0 is checked here, whatever session the caller is about to use.
        boolean isSetProxyIPFlag = false;
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null
                && communicationService.getCommunicationManager().getCommunicatingType(0) == CommunicationManager.SessionConnector.COMMUNICATING_HTTP_TYPE) {
            // An HttpConnPool session counts as proxied whatever the network type. Otherwise only
            // network types 3 to 6 inclusive do. Both checks apply only while session 0
            // communicates as type HTTP.
            if (communicationService.getCommunicationManager().getSession() instanceof HttpConnPool) {
                isSetProxyIPFlag = true;
            } else {
                switch (communicationService.getCommunicationManager().getCurrentNetworkType()) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        isSetProxyIPFlag = true;
                        break;
                    default:
                        break;
                }
            }
        }
        // Logs the result at error level on every call, under the "WebView" tag.
        Log.e("WebView", "isSetProxyIP isSetProxyIPFlag=" + isSetProxyIPFlag);
        return isSetProxyIPFlag;
    }

    /**
     * True only when the service exists and its stored fenshi package id equals the argument.
     */
    public static boolean isEqualWithCommFenshiPackid(int packageid) {
        boolean isEqual = false;
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            int fenshiPackid = communicationService.getCommunicationManager().getFenshiPackid();
            if (fenshiPackid == packageid) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    public static boolean setCommFenshiPackid(int packageid) {
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        if (communicationService != null) {
            int fenshiPackid = communicationService.getCommunicationManager().getFenshiPackid();
            // For a positive packageid, -1 already differs from it, so this reduces to packageid >
            // 0 and a stored id that differs. Stored 5 with argument 5 gives false, argument 7
            // stores 7 and gives true, and argument 0 gives false.
            if ((fenshiPackid == -1 || fenshiPackid != packageid) && packageid > 0) {
                communicationService.getCommunicationManager().setFenshiPackid(packageid);
                return true;
            }
        }
        // Also reached when no service exists, so false does not tell "unchanged" apart from "no
        // service".
        return false;
    }

    public static boolean getValueFromRunTimeDataManager(String param) {
        boolean value = false;
        if (mRuntimeDataManager != null) {
            // Unknown names and a missing RuntimeDataManager both end up here as false.
            value = mRuntimeDataManager.getValueFromHere(param);
        }
        return value;
    }

    /**
     * 启动指定包名下的AndroidLogoActivity
     */
    public static void startActivity(String packagename) {
        // Needs a UI manager, since its Activity launches the Intent. The class name is always
        // "<package>.AndroidLogoActivity", so "com.example" targets
        // "com.example.AndroidLogoActivity".
        Activity activity = mUiManager.getActivity();
        String classname = packagename + ".AndroidLogoActivity";
        ComponentName cmpn = new ComponentName(packagename, classname);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cmpn);
        // FLAG_ACTIVITY_NEW_TASK starts the target in its own task rather than on this app's back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 指定进程名的应用是否正在运行
     */
    public static boolean isAppAlive(String packagename) {
        // Compares whole process names, so the name must match the argument exactly; without a UI
        // manager it returns false.
        if (mUiManager != null) {
            ActivityManager am = (ActivityManager) mUiManager.getActivity()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo ra : run) {
                if (ra.processName.equals(packagename)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static void setValueToRunTimeDataManager(String param, boolean value) {
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setValueHere(param, value);
        }
    }

    public static void notifyUserInfoExitApp() {
        // Needs a UserInfo from the service; there is no null check here.
        getUserInfo().resetUserInfo();
    }

    public static int getProtraitTabIndexSelect() {
        // -1 unless the current UI manager is a TabUIManager.
        int index = -1;
        if (mUiManager instanceof TabUIManager) {
            index = ((TabUIManager) mUiManager).getSelectedTabIndex();
        }
        return index;
    }

    /**
     * Gives direct access to the stored RuntimeDataManager.
     */
    public static RuntimeDataManager getmRuntimeDataManager() {
        return mRuntimeDataManager;
    }

	/**
	 * Cached result of getHdInfo; null or empty makes the next call rebuild it.
	 */
	private static String hdInfo = null;
	/**
	 * Each of MAC, IMEI and IMSI is cut to at most this many characters before they are joined.
	 */
	private static final int HDINFOMAXLENGTH =32;

	/**
	 * Built once and reused; while no UI manager is set, the method returns the cache unchanged,
	 * which stays null until a build succeeds.
	 */
	public static String getHdInfo() {
		if (hdInfo == null || hdInfo.length() == 0) {
			if (mUiManager != null) {
				Context context = mUiManager.getActivity();

				String MACADDESS = HexinUtils.getLocalMacAddress(context);
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(android.content.Context.TELEPHONY_SERVICE);
				// Both telephony values can be null, and the checks below turn null into "".
				String IMEI = telephonyManager.getDeviceId();
				String IMSI = telephonyManager.getSubscriberId();

				if (MACADDESS != null) {
					// Colons become dashes before truncation, so a MAC of x:y:z is sent as x-y-z.
					MACADDESS = MACADDESS.replaceAll(":", "-");

					if (MACADDESS.length() > HDINFOMAXLENGTH) {
						// Keeps the first 32 characters, so a 40-character value keeps characters
						// 0 to 31.
						MACADDESS = MACADDESS.substring(0, HDINFOMAXLENGTH);
					}
				} else {
					MACADDESS = "";

				}
				if (IMEI != null) {
					if (IMEI.length() > HDINFOMAXLENGTH) {
						IMEI = IMEI.substring(0, HDINFOMAXLENGTH);
					}
				} else {
					IMEI = "";
				}

				if (IMSI != null) {
					if (IMSI.length() > HDINFOMAXLENGTH) {
						IMSI = IMSI.substring(0, HDINFOMAXLENGTH);
					}
				} else {
					IMSI = "";
				}

				// The result has the form "HDInfo=MAC:<mac>,IMEI:<imei>,IMSI:<imsi>", with an
				// empty field where a value was unavailable.
				StringBuffer hdBuffer = new StringBuffer();
				hdBuffer.append("HDInfo=MAC:");
				hdBuffer.append(MACADDESS);
				hdBuffer.append(",IMEI:");
				hdBuffer.append(IMEI);
				hdBuffer.append(",IMSI:");
				hdBuffer.append(IMSI);
				hdInfo = hdBuffer.toString();
			}
		}
		return hdInfo;

	}

	/**
	 * Cache for getNewWeiTuoInfo, together with the account and mobile it was built for.
	 */
	private static String newWeituoInfo = null;
	private static String newWeituoAccount = null;
	private static String newWeituoMobile = null;

	/****
	 *
	 *
	 * @param account
	 *            交易帐号
	 * @param mobile
	 *            手机号
	 * @return AppletVersion、IMEI、IMSI、account、UDID、phone拼接成的信息
	 */
	public static String getNewWeiTuoInfo(String account, String mobile) {

		// The result is built once and cached for the same account and mobile. A call with a
		// different account or mobile rebuilds it while a UI manager is set. Until the first
		// build the method returns null.
		if (newWeituoInfo == null || newWeituoInfo.length() == 0
				|| !TextUtils.equals(newWeituoAccount, account)
				|| !TextUtils.equals(newWeituoMobile, mobile)) {

			if (mUiManager != null) {
				Context context = mUiManager.getActivity();

				HexinUtils.getLocalMacAddress(context);
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(android.content.Context.TELEPHONY_SERVICE);
				// null IMEI and IMSI become "" below, so their lines are present but empty.
				String IMEI = telephonyManager.getDeviceId();
				String IMSI = telephonyManager.getSubscriberId();

				if (IMEI == null) {
					IMEI = "";
				}

				if (IMSI == null) {
					IMSI = "";
				}

				// AppletVersion is a fixed literal.
				String appVersion = "G010.00.01.1.00";

				// Each field is a key=value line ending in CRLF; UDID repeats the IMEI value.
				StringBuffer newhdBuffer = new StringBuffer();

				newhdBuffer.append("AppletVersion=");
				newhdBuffer.append(appVersion);
				newhdBuffer.append("\r\n");

				newhdBuffer.append("IMEI=");
				newhdBuffer.append(IMEI);
				newhdBuffer.append("\r\n");

				newhdBuffer.append("IMSI=");
				newhdBuffer.append(IMSI);
				newhdBuffer.append("\r\n");

				newhdBuffer.append("account=");
				// account and mobile are appended as given; StringBuffer writes a null one as
				// "null".
				newhdBuffer.append(account);
				newhdBuffer.append("\r\n");

				newhdBuffer.append("UDID=");
				newhdBuffer.append(IMEI);
				newhdBuffer.append("\r\n");

				newhdBuffer.append("phone=");
				newhdBuffer.append(mobile);
				newhdBuffer.append("\r\n");

				// The matching account and mobile are stored with the text, so a later call with
				// the same pair reuses the cache.
				newWeituoInfo = newhdBuffer.toString();
				newWeituoAccount = account;
				newWeituoMobile = mobile;
			}
	    }
		return newWeituoInfo;
	}

	public static void saveCountToServer(String version,String phonenum,int type)
	{
		// Returns before any network work when either string is null or no UI manager is set.
		if(version==null || phonenum==null || mUiManager ==null){
			return;
		}
		Context context = mUiManager.getActivity();
		try{
			String countUrl = "";
			// Type 0 uses the count_url template and any other type uses count_url_success; both
			// take the version and then the phone number.
			if(type==0){
				countUrl = String.format(
						context.getString(R.string.count_url),
						version, phonenum);
			}else{
				countUrl = String.format(
						context.getString(R.string.count_url_success),
						version, phonenum);
			}

			Log.i("counttest", countUrl);

			// A null stream means the request failed or did not answer with status 200.
			InputStream statusStream = requestFromUrl(countUrl);
			if (statusStream != null) {
				try {
					// The body is read into a buffer that is then dropped, and the finally block
					// closes the stream even if the read throws.
					byte[] ch = new byte[statusStream.available()];
					statusStream.read(ch);
				} finally {
					statusStream.close();
				}
			}
		}catch (Exception e) {
			// Any exception from building or sending the request is logged here rather than passed
			// to the caller.
			Log.i("counttest", "保存记录到服务器出现异常:" + e.toString());
			Log.e("MiddlewareProxy", "保存记录到服务器出现异常", e);
		}
	}

	/**
	 * Sends a GET through a new DefaultHttpClient on each call. It returns the response body
	 * stream only for status 200, which the caller must close. Any other status, a
	 * ClientProtocolException or an IOException gives null.
	 */
	public static InputStream requestFromUrl(String url) {
		String httpUrl = url;
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream inputStream = httpResponse.getEntity().getContent();
				return inputStream;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
