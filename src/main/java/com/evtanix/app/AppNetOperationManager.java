/*
 * Runs the network work that follows login and trade-connection callbacks: building a cookie URL,
 * scheduling list syncs and running a version-file check. Authentication success connects the
 * communication manager, builds the cookie URL and queues a self-stock sync plus, when the stored
 * time allows, a stock list sync on the shared Timer. A trade-connection success starts a
 * single-thread scheduled executor that downloads a version file and retries until it parses or
 * four attempts are made. The Timer, executor, attempt counter and FileListManager are instance
 * state, and onDestroy cancels and clears the Timer.
 */
package com.evtanix.app;

import android.content.Context;

import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.android.service.FileListManager;
import com.evtanix.android.service.SelfListSyncManager;
import com.evtanix.android.service.StockListSyncManager;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.common.net.ThsMD5Query;
import com.evtanix.common.net.UserInfoQuery;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.environment.ThsMD5GetListener;
import com.evtanix.middleware.environment.UserChangeListener;
import com.evtanix.middleware.session.AuthProcessListener;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.Log;
import com.evtanix.util.XMLParseResult;
import com.evtanix.util.business.TransAutoReloginManager;
import com.evtanix.util.business.WeituoUserInfoManager;
import com.evtanix.util.config.FileConfig;
import com.evtanix.util.config.SPConfig;
import com.evtanix.weituo.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * 模块：App内网络操作回调相关管理，股票列表同步，用户信息请求，自动升级检查<br>
 */
public class AppNetOperationManager
    implements UserChangeListener, AuthProcessListener, ThsMD5GetListener {
    public static final String TAG = "TEST";

    /**
     * 10 * 60 * 1000 = 600,000 ms, ten minutes.
     */
    public static final int INTERVAL_SYNC_SELFSTOCK = 10 * 60 * 1000;
    public static final int INTERVAL_SYNC_STOCKLIST = 0;
    public static final String SP_KEY_SYNC_SELFSTOCK_TIME = "syn_selfstock_time";
    public static final String SP_KEY_SYNC_STOCKLIST = "syn_stocklist";// 上次同步股票列表的时间
    /**
     * 60,000 ms wait before the follow-up user info query that loadCacheUserinfo schedules after a
     * successful cache load.
     */
    public static final int TIMETASK_DELAY_SYNC_USERINFO = 1000 * 60;
    /**
     * 62,000 ms wait that onConnectToServer passes to syncSelfCodeList.
     */
    public static final int TIMETASK_DELAY_SYNC_SELFSTOCK = 1000 * 62;
    public static final int TIMETASK_DELAY_SYNC_TECH = 1000 * 60;
    /**
     * 90,000 ms wait before the stock list sync task runs.
     */
    public static final int TIMETASK_DELAY_SYNC_STOCKLIST = 1000 * 90;
    public static final int TIMETASK_DELAY_SYNC_PC_SELFCODE = 1000 * 70;
    /**
     * 24个小时毫秒数
     */
    public static final int INTERVAL_MY_TECH = 1000 * 60 * 60 * 24;
    public static final String SP_KEY_SYNC_MY_TECH = "syn_my_tech";

    static public final int TIMETASK_DELAY_CHECK_APPSTATE = 7 * 1000; // 7秒
    public final static int INTERVAL_SYNC_PC_SELFCODE = 1000 * 60 * 60 * 24;
    public final static String SP_KEY_SYNC_PC_SELFCODE = "syn_pc_selfcode";

    public static final int INTERVAL_GET_WEITUO_ACCOUNT_INFO = 10 * 60 * 1000;
    public static final String SP_KEY_GET_WEITUO_ACCOUNT_INFO = "syn_get_weituo_account_info";

    public static final int TIMETASK_DELAY_AUTHPRODUCTBUY = 5 * 1000; // 5秒

    public static final int INTERVAL_SYNC_SELF_ACCOUNT_INFO = 10 * 60 * 1000;
    public static final String SP_KEY_SYNC_SELF_ACCOUNT_INFO = "syn_self_account_info";

    public static final int INTERVAL_AUTO_UPDATE = 1000 * 60 * 60 * 24;
    /**
     * Preference key holding the server's Last-Modified text for the version file, sent back as
     * If-Modified-Since on the next check.
     */
    public static final String SP_KEY_AUTO_UPDATE = "syn_auto_update";
    /**
     * Connection timeout in milliseconds (10 s) given to the HTTP client's http.connection.timeout
     * parameter.
     */
    public static final int UPDATE_TIME_OUT = 10000;
    // 产品购买请求鉴权
    public final static String SP_KEY_PRODUCT_BUY_REQUEST = "syn_product_buy_request";

    public static final int TIMER_INTERVAL = 1000;
    public static final int TIMETASK_DELAY_AUTO_UPDATE = 1000 * 12;
    /**
     * Created lazily in onWeiTuoConnectSuccess and shut down and set to null once a check succeeds
     * or the attempt limit is reached.
     */
    private ScheduledExecutorService service = null;// 自动升级 循环钟表
    /**
     * With unit in seconds, retries of the update check run 15 s apart.
     */
    private long delay = 15; // 钟表间隔时间15s
    private TimeUnit unit = TimeUnit.SECONDS;
    /**
     * Counts update-check attempts and is reset to 0 only when a new executor is created, so
     * reusing an existing executor keeps the count.
     */
    private int versionUpdateTime = 0;// 自动升级 请求次数
    /**
     * Set by onNameChanged; true only when both names are non-null and differ.
     */
    private boolean isUsernameChange = false;
    /**
     * One instance shared by every checkAutoUpdate run and handed to AutoUpdateManager after each
     * attempt.
     */
    private FileListManager fileListManager = new FileListManager();

    /**
     * Runs all delayed sync tasks one after another on a single background thread; onDestroy
     * cancels it so pending tasks never run.
     */
    private Timer timer;
    AndroidAppFrame appframe;


    public AppNetOperationManager(AndroidAppFrame appframe) {
        this.appframe = appframe;
        timer = new Timer();
    }

    /**
     * 注册当前对象为用户监听
     */
    public void registerUserchange() {
        // Registration is skipped when no user info exists yet, so no change callbacks arrive.
        UserInfo userinfo = MiddlewareProxy.getUserInfo();
        if (userinfo != null) {
            userinfo.addUserChangeListener(this);
        }
    }

    /**
     * 取消用户监听
     */
    public void unRegisterUserchange() {
        UserInfo userinfo = MiddlewareProxy.getUserInfo();
        if (userinfo != null) {
            userinfo.removeUserChangeListener(this);
        }
    }

    /**
     * 拼接cookie地址并交给UI管理器
     * 
     */
    public void loadUrlCookie() {

        // Collects query parameters; each is appended only when non-empty.
        StringBuffer buf = new StringBuffer();
        buf.append("https://www.site.example/docookie.php?");
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String name = null;
        String md5 = null;

        // The property picks the credential source: 0 uses the user name and its md5, 10000 uses
        // the account and md5 of the other account fields, and any other value leaves both null so
        // no cookie URL is sent.
        int type = MiddlewareProxy.getFunctionManager().getProperty("double_authentication", 0);
        if (type == 0) {
            name = userInfo.getUserName();
            md5 = userInfo.getMd5();
        }
        else if (type == 10000) {
            name = userInfo.getThsAccount();
            md5 = userInfo.getThsMD5Pwd();
        }
        // Without both a name and an md5 nothing is built or passed to the UI manager.
        if (name == null || md5 == null) {
            return;
        }
        String expirationData = userInfo.getExpirationData();
        String sid = userInfo.getSid();

        // Example: name "ab", md5 "x", no expiration and no sid give "...?uname=ab&passwd=x&",
        // with the trailing ampersand left in place.
        if (name != null && !"".equals(name)) {
            try {
                // Percent-encodes the name in GBK; if the charset is unsupported the name becomes
                // empty, yet "uname=" is still appended.
                name = URLEncoder.encode(name, "GBK");
            } catch (UnsupportedEncodingException e) {
                name = "";
            }
            buf.append("uname").append("=").append(name).append("&");
        }
        if (md5 != null && !"".equals(md5)) {
            buf.append("passwd").append("=").append(md5).append("&");
        }
        if (expirationData != null && !"".equals(expirationData)) {
            buf.append("signvalid").append("=").append(expirationData).append("&");
        }
        if (sid != null && !"".equals(sid)) {
            buf.append("sid").append("=").append(sid);
        }

        String cookieUrl = buf.toString();

        // When no UI manager exists the built URL is dropped.
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            uiManager.receiveCookie(cookieUrl);
        }
    }


    @Override
    public String getUserLicense() {
        return "AppNetOperationManager";
    }


    @Override
    public boolean isMultiable() {
        return false;
    }


    @Override
    public void onNameChanged(String oldUser, String newUser) {
        // Example: "a" to "b" sets true, "a" to "a" or null to "b" sets false.
        if (oldUser != null && newUser != null && !oldUser.equals(newUser)) {
            isUsernameChange = true;
        } else {
            isUsernameChange = false;
        }
    }


    @Override
    public void onSidChanged(String oldSid, String newSid) {
    }


    /**
     * Cancelling the Timer drops pending sync tasks, and clearing it makes the null check in
     * loadCacheUserinfo skip scheduling; the user listener is removed last.
     */
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        unRegisterUserchange();
    }


    @Override
    public void onAuthSuccess() {
        // 连接CBAS
        CommunicationManager c = CommunicationService.getCommunicationService()
            .getCommunicationManager();
        // Order matters: the server connection starts first, then the cookie URL is built from the
        // current user, then the delayed syncs are scheduled.
        c.connectCbasServer();
        loadUrlCookie();
        onConnectToServer();
    }

    /**
     * Non-temporary users get a bind-info request unless a boolean keyed by their user name in
     * "simple_database" is true; temporary users get an md5 query only when the property is 10000
     * and their account is non-empty.
     */
    private void userInfoQuery() {
        // 请求用户绑定信息
        Context context = MiddlewareProxy.getUiManager().getActivity();
        int type = MiddlewareProxy.getFunctionManager()
            .getProperty("double_authentication", 0);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        boolean isTemporaryAccount = (userInfo != null && userInfo.isTemporary()) ? true : false;
        if (!isTemporaryAccount) {
            UserInfoQuery userInfoQuery = new UserInfoQuery();
            boolean isUserName =
                SPConfig.getBooleanSPValue(context, "simple_database", userInfo.getUserName(), false);
            if (!isUserName) {
                try {
                    // getId supplies the instance id stored on the query and sent with the
                    // request; if it throws QueueFullException nothing is sent and the error is
                    // only printed.
                    int instanceid = QueueManagement.getId(userInfoQuery);
                    userInfoQuery.setInstanceid(instanceid);
                    String requestText = requestUserBindInfo(userInfo.getUserName());
                    Log.e("AppNetOperationManager", "requestText=" + requestText);
                    MiddlewareProxy.request(
                        2016, 1002, instanceid, requestText,
                        true, true);

                } catch (QueueFullException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            if (type == 10000) {
                String thsAccount = userInfo.getThsAccount();
                if (thsAccount == null || thsAccount.length() == 0) {
                    return;
                }
                ThsMD5Query thsMD5Query = new ThsMD5Query();
                // The answer arrives through getThsMd5, which rebuilds the cookie URL with the
                // newly available md5.
                thsMD5Query.setListener(this);
                int instanceId = thsMD5Query.getInstanceid();
                String text = thsMD5Query.getRequestText(thsAccount);
                MiddlewareProxy.request(
                    2022, 1030, instanceId,
                    text, true, true);
            }
        }
    }

    /**
     * 发送username
     * 
     * @param username
     *            用户id
     * @return 报文内容
     */
    private String requestUserBindInfo(String username) {
        // Example: "ab" yields
        // "host=auth\r\nurl=verify?reqtype=query_account&notcheck=1&account=ab&mode=2", two lines
        // joined by CRLF.
        StringBuilder sb = new StringBuilder();
        try {
            // Trims and percent-encodes in GB2312; if the charset is unsupported, the original
            // untrimmed name is used as it stands.
            username = URLEncoder.encode(username.trim(), "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sb.append("host=auth\r\nurl=verify?reqtype=query_account&notcheck=1&account=");
        sb.append(username);
        sb.append("&mode=2");
        return sb.toString();
    }

    /**
     * 在连接上服务器后，发送请求操作
     */
    private void onConnectToServer() {
        // The self-stock sync is always scheduled, whatever the stored stock list sync time.
        syncSelfCodeList(TIMETASK_DELAY_SYNC_SELFSTOCK);
        Context context = MiddlewareProxy.getUiManager().getActivity();
        long currentTime = System.currentTimeMillis();
        // isPass starts false only when the clock is earlier than the stored time; a stored value
        // of 0 or less skips the same-day check and syncs at once.
        long lastSynTime = SPConfig.getLongSPValue(context, "_sp_syn_time_after_auth_success", SP_KEY_SYNC_STOCKLIST);
        boolean isPass = (currentTime - lastSynTime >= 0) ? true : false;
        if (isPass && lastSynTime > 0) {
            isPass = isNeedSynStockCodeList(currentTime, lastSynTime);
        }
        if (isPass) {
            syncStockList(lastSynTime, currentTime);
        }

    }

    /**
     * 加载用户信息
     * 
     */
    private void loadCacheUserinfo(final byte[] struct) {
        // Parsing runs on a new thread because it ends by sending a request or scheduling one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean loadUserInfoLifeSuccess = false;
                XMLParseResult result = new XMLParseResult();
                HexinUtils.stuffXml(new ByteArrayInputStream(struct), result);
                // Fields are applied only when the reply type is query_account, its first row has
                // ckemail or ckmobile, and its account equals the current user name after trimming
                // both.
                if (result.type != null && result.type.equals("query_account")) {
                    Vector<HashMap<String, String>> vector = result.vector;
                    if (vector != null && vector.size() > 0 && vector.get(0) != null) {
                        HashMap<String, String> hashMap = vector.get(0);
                        UserInfo userInfo = MiddlewareProxy.getUserInfo();
                        if (userInfo != null && (hashMap.get("ckemail") != null || hashMap.get("ckmobile") != null)) {
                            String account = hashMap.get("account");
                            if (account != null && account.trim().equals(userInfo.getUserName().trim())) {
                                loadUserInfoLifeSuccess = true;
                            }
                            if (loadUserInfoLifeSuccess) {
                                if (hashMap.get("ckmobile") != null) {
                                    userInfo.setPhoneNum(hashMap.get("ckmobile"));
                                }
                                if (hashMap.get("ckemail") != null) {
                                    userInfo.setUserEmail(hashMap.get("ckemail"));
                                }
                                if (hashMap.get("ckmobile_sp") != null) {
                                    userInfo.setPhoneNumSp(hashMap.get("ckmobile_sp"));
                                }
                                if (hashMap.get("ckmobile_area") != null) {
                                    userInfo.setPhoneNumArea(hashMap.get("ckmobile_area"));
                                }
                                if (hashMap.get("online") != null) {
                                    userInfo.setOnLineTime(hashMap.get("online"));
                                }
                                // loadFinish is called after every present field has been copied.
                                userInfo.loadFinish();
                            }
                        }
                    }
                }

                // A failed cache load queries the server right away on this thread; a successful
                // one still refreshes, but 60 s later.
                if (!loadUserInfoLifeSuccess) {
                    userInfoQuery();
                }
                else {
                    // The Timer is null after onDestroy, so no follow-up query is scheduled then.
                    if (timer != null) {
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Exceptions are swallowed because one escaping a TimerTask
                                // cancels the whole Timer and every later sync on it.
                                try {
                                    userInfoQuery();
                                } catch (Exception e) {
                                }
                            }
                        }, TIMETASK_DELAY_SYNC_USERINFO);
                    }
                }
            }
        }).start();
    }

    /**
     * 延时同步自选股列表
     */
    private void syncSelfCodeList(long syncSelfCodeDelayTime) {

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e("AppNetOperationManager", "SelfListSyncManager");
                // Swallowing exceptions keeps the shared Timer alive for the other tasks.
                try {
                    if (appframe != null) {
                        SelfListSyncManager selfListSyncManager = new SelfListSyncManager();
                        // The sync manager is registered for app exit before its request starts;
                        // with no frame nothing is sent.
                        appframe.addAppExitListener(selfListSyncManager);
                        selfListSyncManager.request();
                    }
                } catch (Exception e) {
                }
            }
        }, syncSelfCodeDelayTime);
    }

    /**
     * 同步股票列表
     * 
     */
    private void syncStockList(final long last, final long current) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {

                    StockListSyncManager stockListSyncManager =
                        StockListSyncManager.getStockListSyncManager();
                    // The singleton is reset first so values left by an earlier run do not carry
                    // over.
                    stockListSyncManager.reset();// 重置变量
                    // Whole days since the last sync: 3 or more set syncAll to false, fewer set it
                    // to true, and a last time of 0 always forces false; for example 5 days gives
                    // false and 1 day gives true.
                    int intervel = timeCompare(last, current);
                    if (intervel >= 3) {
                        stockListSyncManager.setSyncAll(false);
                    }
                    else {
                        stockListSyncManager.setSyncAll(true);
                    }
                    if (last == 0) {
                        stockListSyncManager.setSyncAll(false);
                    }
                    if (appframe != null) {
                        appframe.addAppExitListener(stockListSyncManager);
                        stockListSyncManager.request();
                    }
                } catch (Exception ex) {
                    Log.d("StockListSyncManager", "Exception e:" + ex.toString());
                }
            }
        }, TIMETASK_DELAY_SYNC_STOCKLIST);
    }

    /**
     * 比较时间，计算间隔天数
     * 
     */
    private int timeCompare(long last, long current) {
        long intervel = current - last;
        // Division truncates before the cast: 47 hours (169,200,000 ms) gives 1 day, and a
        // negative interval gives 0 or a negative count.
        int tmp = (int) (intervel / 1000 / 60 / 60 / 24);
        return tmp;
    }

    /**
     * Returns false only when both times share a day of year and both are at or after 9:30; for
     * example last 10:00 and now 14:00 gives false, while last 9:00 and now 10:00 gives true.
     */
    private boolean isNeedSynStockCodeList(long currentTime, long lastSynTime) {
        boolean isNeedSyn = true;
        Calendar calendar = Calendar.getInstance();
        Calendar lastSynCalendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        lastSynCalendar.setTimeInMillis(lastSynTime);
        int date = calendar.get(Calendar.DAY_OF_YEAR);
        int lastSynDate = lastSynCalendar.get(Calendar.DAY_OF_YEAR);
        if (date == lastSynDate) {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            if (hour > 9 || (hour == 9 && minute >= 30)) {
                int lastSynHour = lastSynCalendar.get(Calendar.HOUR_OF_DAY);
                int lastSynminute = lastSynCalendar.get(Calendar.MINUTE);
                if (lastSynHour > 9 || (lastSynHour == 9 && lastSynminute >= 30)) {
                    isNeedSyn = false;
                }
            }
        }
        return isNeedSyn;
    }


    @Override
    public void getThsMd5() {
        // Callback from the md5 query started in userInfoQuery; the cookie URL is rebuilt now that
        // the md5 is available.
        loadUrlCookie();
    }

    @Override
    public void onWeiTuoConnectSuccess() {
        // Runs relogin handling and the account info load before starting the update check
        // immediately on the executor.
        Context context = MiddlewareProxy.getUiManager().getActivity();
        TransAutoReloginManager.getInstance(context).handleTransRelogin();
        // 连接weituo后获取帐号信息
        WeituoUserInfoManager.getInstance(context).loadInfo();
        // An existing executor is reused without resetting the counter, so a new run shares the
        // remaining attempts.
        if (service == null) {
            versionUpdateTime = 0;
            service = Executors.newSingleThreadScheduledExecutor();
        }
        service.schedule(new checkAutoUpdate(), 0, unit);
    }
    
    private class checkAutoUpdate implements Runnable {

        @Override
        public void run() {
            // Incremented before the request so every attempt counts, including ones that end in
            // an exception or a non-200 return.
            versionUpdateTime++;
            boolean isUPdateSuccess = false;
            Context context = MiddlewareProxy.getUiManager().getActivity();
            try {
                try {
                    StringBuffer urlPath = new StringBuffer();
                    urlPath
                        .append("http://eq.site.example/eqadmin/tmp/weituoupdate/gphoneappversion.txt");

                    HttpGet httpget = new HttpGet(urlPath.toString());// 创建HttpGet连接对象
                    org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
                    final String useragent = context.getResources().getString(R.string.platform);
                    HttpProtocolParams.setUserAgent(httpclient.getParams(), useragent);

                    // Proxy host and port come from system properties, with port 80 when
                    // http.proxyPort is absent.
                    if (MiddlewareProxy.isSetProxyIP()) {// 添加代理
                        String host = System.getProperty("http.proxyHost");
                        if (host != null) {
                            HttpHost proxy = new HttpHost(host, Integer.getInteger("http.proxyPort", 80));
                            httpclient.getParams().setParameter("http.route.default-proxy",
                                proxy);
                        }
                    }
                    // The Last-Modified text saved after an earlier download is sent back as
                    // If-Modified-Since.
                    String lastModifySince =
                        SPConfig.getStringSPValue(context, "_sp_syn_time_after_auth_success", SP_KEY_AUTO_UPDATE);
                    // 获取上次更新文件列表服务器标记时间
                    if (lastModifySince != null) {
                        httpclient.getParams().setParameter("If-Modified-Since", lastModifySince);
                        Log.i(TAG, "lastModifySince" + lastModifySince);
                    }
                    httpclient.getParams().setParameter("http.connection.timeout", UPDATE_TIME_OUT);// 连接超时
                    HttpResponse httpResponse = httpclient.execute(httpget);
                    Log.i(TAG, "httpclient.execute(httpget)  times" + versionUpdateTime);
                    InputStream is = null;
                    int responcecode = httpResponse.getStatusLine().getStatusCode();
                    Log.i(TAG, "responseCode" + responcecode);
                    // Returning here still runs the outer finally, so the copy already on disk is
                    // parsed and the retry decision is made.
                    if (responcecode != 200) {
                        return;
                    }
                    if (responcecode == 200) {
                        is = httpResponse.getEntity().getContent();
                    }
                    String lastmodify = null;
                    try {
                        // getFirstHeader returns null when the header is missing; the resulting
                        // exception is caught and lastmodify stays null, so the stored value is
                        // kept.
                        lastmodify = httpResponse.getFirstHeader("Last-Modified").getValue();
                    } catch (Exception e) {
                    }
                    if (lastmodify != null) {
                        SPConfig.saveStringSPValue(context, "_sp_syn_time_after_auth_success", SP_KEY_AUTO_UPDATE, lastmodify);// 将服务器时间保存到SharedPreference中
                    }

                    if (is != null) {
                        // 将文件写入到本地
                        OutputStream outStream =
                            FileConfig.openFileOutputStream(context, "gphoneappversion.txt");

                        // Read bytes to the Buffer until there is nothing more
                        // to read(-1).
                        try {
                            // Copies the body in 1024-byte chunks until read returns -1.
                            byte[] buffer = new byte[1024];
                            int ByteRead = -1;
                            while ((ByteRead = is.read(buffer)) != -1) {
                                outStream.write(buffer, 0, ByteRead);
                            }
                        } finally {
                            // The nested finally closes the input stream even when closing the
                            // output stream throws.
                            try {
                                outStream.close();
                            } finally {
                                is.close();
                            }
                        }
                    }

                    if (is != null) {
                        is.close();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                // Success means the local file parsed, whether it was just downloaded or left from
                // before; a parsed file also triggers cmpShowDialog.
                if (fileListManager.parseFileListFile()) {
                    isUPdateSuccess = true;
                    fileListManager.cmpShowDialog();
                    Log.i(TAG, "isUPdateSuccess = " + isUPdateSuccess);
                }
                // The shared FileListManager is handed to AutoUpdateManager after every attempt,
                // successful or not.
                AutoUpdateManager autoUpdateManager = AutoUpdateManager.getAutoUpdateManagerInstance();
                autoUpdateManager.setFileListManager(fileListManager);

                // Example: attempts 1 to 3 fail and are rescheduled 15 s apart; attempt 4 sets the
                // counter to 4, fails the < 4 test and shuts down, so at most four attempts are
                // made per counter reset.
                if (!isUPdateSuccess && versionUpdateTime < 4) {
                    if (service != null) {
                        service.schedule(new checkAutoUpdate(), delay, unit);
                    }
                }
                else {
                    try {
                        // The executor is stopped from inside its own task and set to null, so the
                        // next trade connection creates a new one and resets the counter.
                        service.shutdownNow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    service = null;
                }
            }
        }
    }
}
