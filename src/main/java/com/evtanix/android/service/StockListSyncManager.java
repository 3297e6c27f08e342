/*
 * Requests the stock list market by market from the middleware on a timer and stores each returned
 * table. request() schedules a task that runs every 20 s and calls sync() for the next index in
 * market, or, when syncAll is set, sends one request built from the highest stored version. When
 * currentSync passes the end of the list, the task sets stop, leaves QueueManagement, cancels
 * itself and saves the finish time. Responses arrive in receive(), which builds rows with three
 * derived columns on a new thread and hands them to MiddlewareProxy.syncStocklist under lock.
 * reset() clears stop and currentSync so request() can run the cycle again.
 */
package com.evtanix.android.service;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.ui.listener.OnAppExitListener;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.Log;
import com.evtanix.util.config.SPConfig;

import java.lang.reflect.Array;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 股票列表数据同步工具 
 *
 */
public class StockListSyncManager implements NetWorkClinet, OnAppExitListener{
    
    private static StockListSyncManager instance = null;
    
    /**
     * Period of the timer in milliseconds; the first run has no delay.
     */
    private static long SYNC_INTERVAL = 20000;
    
    /**
     * Passed to sync in place of a market index to mean "all markets in one request".
     */
    private static int MARKET_SYNC_ALL = 999; 
    
    /**
     * Last string built by getSyncRequestStr; it is null when the version lookup gave a negative
     * value.
     */
    private String requestStr; 
    //当前正在同步的市场序号
    private int currentSync = 0;
    /**
     * Set when the cycle finishes or the app exits; the timer task and receive() both do nothing
     * while it is true, and only reset() clears it.
     */
    private boolean stop = false;
    /**
     * Makes the syncStocklist calls from concurrent response threads run one at a time.
     */
    private Object lock = new Object(); 
    
    /**
     * Market codes in the order they are synced; the timer task compares currentSync against this
     * length.
     */
    private String[] market = null;
    
    /**
     * In all-markets mode one request covers every market; the flag is also passed on to
     * syncStocklist with each result.
     */
    private boolean syncAll = false;
    
   
    public StockListSyncManager(){
        // A comma-separated value such as "17,33" becomes {"17","33"} and replaces the default
        // order.
        String marketOrder = MiddlewareProxy.getStringPropertiesValue("321");
        if(marketOrder != null && marketOrder.length() > 0){
            market = marketOrder.split(",");
        }else{
            // Default order of 25 codes, used when the property is missing or empty.
            market = new String[]{"17", "33",
                    "16", "32",
                    "18", "34",
                    "19", "35",
                    "20", "36",
                    "145", "146",
                    "24",
                    "88",
                    "177", "176", "178", "180", "181",
                    "65", "66", "67",
                    "97", "98", "99" };
        }
    }
    
    /**
     * Creates the shared instance on first use; the timer task and onAppExit pass this field to
     * QueueManagement.remove.
     */
    public static StockListSyncManager getStockListSyncManager(){
        if(instance == null){
            instance = new StockListSyncManager();
        }
        return instance;
    }
    
    /**
     * <p>功能描述：</p>(重置数据同步管理器中的变量)
     *
     */
    public void reset(){
        // The timer and task are left alone; a task that finished has already set itself to null,
        // so the next request() schedules a new one.
        stop = false;
        currentSync = 0;
        syncAll = false;
    }
    
    public boolean isSyncAll() {
        return syncAll;
    }
    
    public void setSyncAll(boolean syncAll) {
        this.syncAll = syncAll;
    }

    @Override
    public void receive(final StuffBaseStruct struct) {
        
        // Other struct types are ignored.
        if (struct instanceof StuffTableStruct) {
            // The table is converted off the caller's thread, and each response gets its own
            // thread.
            new Thread() {
                @Override
                public void run() {
                    StuffTableStruct tableStruct = (StuffTableStruct) struct;
                    Integer newVersion = (Integer) tableStruct.getExtData(34066);
                    Integer marketType = (Integer) tableStruct.getExtData(34067);
                    int row = tableStruct.getRow();
                    Log.d("StockListSyncManager","row="+row+"|marketType="+marketType+"|newVersion = "+newVersion);
                    // Each row holds the source columns first, then market priority at col, pinyin
                    // digits at col+1 and code digits at col+2. With 5 columns that is 8 slots,
                    // matching the 8 names in columns.
                    String[][] values = new String[row][tableStruct.getCol()+3];
                    String[] columns = new String[] { "", "code", "name", "pinyin", "market", "market_order", "pinyin_key", "code_key" };
                    int[] colIds = new int[] {34065, 4, 55, 34064, 2 };
                    int col = tableStruct.getCol();

                    // Slot j follows the order of colIds, not the struct's own order. A column the
                    // struct lacks leaves its slot null, and so does the derived slot that depends
                    // on it.
                    for (int j = 0; j < colIds.length; j++) {
                        String[] data = tableStruct.getData(colIds[j]);
                        if (data != null) {
                            for (int i = 0; i < row; i++) {
                                values[i][j] = data[i];
                                switch (colIds[j]) {
                                case 2:
                                    // For example, market "17" gives "2", "33" gives "1" and any
                                    // other value gives "0".
                                    values[i][col] = getMarketPriority(data[i]);
                                    break;
                                case 4:
                                    // Digits in a code pass through unchanged, so "600000" stays
                                    // "600000".
                                    values[i][col + 2] = getEncodeNumber(data[i]);
                                    break;
                                case 34064:
                                    // For example, pinyin "PAYH" is lowercased and becomes "7294".
                                    values[i][col + 1] = getEncodeNumber(data[i]);
                                    break;
                                }
                            }
                        }
                    }

                    try {
                        // Results that arrive after a finish or an app exit are dropped without
                        // being stored.
                        if(!stop){
                            synchronized (lock) {
                                MiddlewareProxy.syncStocklist(marketType + "", columns, values, newVersion, isSyncAll());
                                Log.speedRecord(9000, 8000,
                                        struct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
    
    /**市场优先级
     * <p>功能描述：</p>
     *
     * @param marketCode
     * @return
     */
    private String getMarketPriority(String marketCode) {
        // Only "17" and "33" rank above the rest; a null code gives "0".
        return "17".equals(marketCode) ? "2" : ("33".equals(marketCode) ? "1" : "0");
    }
    
    /**将拼音字母按手机键盘转换为数字
     * <p>功能描述：</p>
     *
     * @param pinyin
     * @return
     */
    private String getEncodeNumber(String pinyin) {
        // Letters map to the phone keypad digit that carries them, and any other character is
        // copied unchanged; null input gives "".
        StringBuffer sb = new StringBuffer();
        if (pinyin != null) {
            String s = pinyin.toLowerCase();
            int count = s.length();
            for (int i = 0; i < count; i++) {
                switch (s.charAt(i)) {
                case 'a':
                case 'b':
                case 'c':
                    sb.append("2");
                    break;
                case 'd':
                case 'e':
                case 'f':
                    sb.append("3");
                    break;
                case 'g':
                case 'h':
                case 'i':
                    sb.append("4");
                    break;
                case 'j':
                case 'k':
                case 'l':
                    sb.append("5");
                    break;
                case 'm':
                case 'n':
                case 'o':
                    sb.append("6");
                    break;
                case 'p':
                case 'q':
                case 'r':
                case 's':
                    sb.append("7");
                    break;
                case 't':
                case 'u':
                case 'v':
                    sb.append("8");
                    break;
                case 'w':
                case 'x':
                case 'y':
                case 'z':
                    sb.append("9");
                    break;
                default:
                    sb.append(s.charAt(i));
                    break;
                }
            }
        }
        return sb.toString();
    }
    
    /**
     * Non-null while a schedule is active; it is set to null on completion and on exit so
     * request() can schedule again.
     */
    private TimerTask task;
    private Timer timer;
    
    /**定时向服务器请求数据(每次请求当前对应的市场数据或所有市场的最新数据)
     *  
     */
    @Override
    public void request() {
        if (timer == null) {
            timer = new Timer("Timer-StockListSyncManager");
        }
        // A call made while a cycle is running does not add a second schedule.
        if(task == null){
            task = new TimerTask() {

                @Override
                public void run() {
                    if(!stop){
                        if (isSyncAll()) {
                            // If the max version is non-negative, the first run sends one request
                            // and moves currentSync past the end, so the second run completes the
                            // cycle. If the version is negative, each run only adds 1, so with 25
                            // markets the cycle ends after 25 runs without sending anything.
                            if (currentSync >= market.length) {
                                stop = true;
                                QueueManagement.remove(instance);
                                if (task != null) {
                                    task.cancel();
                                    task = null;
                                }
                                //保存股票列表同步完成时间
                                SPConfig.saveLongSPValue(MiddlewareProxy.getUiManager().getActivity(),"_sp_syn_time_after_auth_success",
                                        "syn_stocklist", System.currentTimeMillis());
                            } else {
                                sync(MARKET_SYNC_ALL);
                            }
                        } else {
                            // One market per run: with 25 markets, runs 1 to 25 request indices 0
                            // to 24 and run 26, about 500 s after start, completes the cycle.
                            if (currentSync < market.length) {
                                sync(currentSync);
                            }else{
                                stop = true;
                                QueueManagement.remove(instance);
                                if(task != null) {
                                    task.cancel();
                                    task = null;
                                }
                                //保存股票列表同步完成时间
                                SPConfig.saveLongSPValue(MiddlewareProxy.getUiManager().getActivity(),"_sp_syn_time_after_auth_success",
                                        "syn_stocklist", System.currentTimeMillis());
                            }
                        }
                    }
                }

            };
            // This is a fixed-delay schedule: the first run happens at once and later runs follow
            // 20 s after the previous one.
            timer.schedule(task, 0, SYNC_INTERVAL);
        }
    }
    
    /**
     * currentSync moves forward even when no request was sent, so a market whose version lookup
     * fails is skipped until the next reset.
     */
    private void sync(int marketIndex){
        requestStr = getSyncRequestStr(marketIndex);
        if (requestStr != null) {
            MiddlewareProxy.requestInBackGround(9000, 8000, getInstanceId(), Integer.MAX_VALUE, requestStr, true);
        }
        currentSync ++;
    }
    
    /**获取数据同步请求串
     * <p>功能描述：</p>
     *
     * @param marketIndex 999表示所有市场
     * @return
     */
    private String getSyncRequestStr(int marketIndex){
        // For example, version 12 gives "sl_rev=12\nmarket=17" for market "17", or "sl_rev=12\n"
        // in all-markets mode; a negative version gives null.
        String reqStr = null;
        int version;
        if(marketIndex == MARKET_SYNC_ALL){
            //获取所有市场最大的版本
            version = MiddlewareProxy.getMaxVersion();
            if(version >= 0){
                reqStr = "sl_rev=" + version + "\n";
                // The jump to market.length, plus the increment in sync, makes the next timer run
                // end the cycle.
                currentSync = market.length;
            }
        }else{
            String currentSyncMarket = market[marketIndex];
            version = MiddlewareProxy.getVersion(currentSyncMarket);
            if(version >= 0) {
                reqStr = "sl_rev=" + version + "\n" + "market=" + currentSyncMarket; 
            }
        }
        
        return reqStr;
    }

    /**
     * Returns -1 when the queue is full.
     */
    public int getInstanceId() {
        int instanceid = -1;
        try {
            instanceid = QueueManagement.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public void onAppExit() {
        // stop is set first so a task run or response thread already in progress does nothing
        // further.
        stop = true;
        QueueManagement.remove(instance);
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(task != null) {
            task.cancel();
            task = null;
        }
    }

}
