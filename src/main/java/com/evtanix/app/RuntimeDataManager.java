/*
 * Holds the app's runtime state in one object: login and trade flags, remembered stock codes,
 * stock-screening titles, UI tip flags and several cached references. Most members are plain
 * getter/setter pairs over independent fields; nothing here keeps any two fields in step.
 * getVersionCode and getVersionName fill their fields lazily through the overridable
 * doGetVersionCode and doGetVersionName hooks. saveTitleInfo builds the screening subtitle through
 * getSelectStockSubTitle and HexinUtils. getSaveStockList uses saveStockFrameTypeTable to decide
 * whether a frame id shares the viewed-stock list. getValueFromHere and setValueHere route string
 * keys to three tip flags.
 */
package com.evtanix.app;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQLookedStockInfo;
import com.evtanix.app.event.struct.TitleLabelListStruct;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.httpclient.BasicHttpCacheStorage;

import java.util.ArrayList;

/**
 * 软件运行时的控制器，对各个启动后先数据设置和管理
 */
public class RuntimeDataManager {

    /**
     * 需要保存浏览过的个股的页面id
     */
    public static int[] saveStockFrameTypeTable = new int[] {
            2214, 2215,
            2216,
            2217,
            2205,
            2223,
            2224,
            2225,
            2226,
            2210 };

    /**
     * Starts at -1 as a sentinel. Any value of 0 or less makes getVersionCode call
     * doGetVersionCode again.
     */
    private int versionCode = -1;
    /**
     * Stays null until the first getVersionName call fills it.
     */
    private String versionName;

    /**
     * 智能选股筛选标题
     */
    private String mSelectStockResultSubTitle;
    /**
     * Screening type code, set by saveTitleInfo from HexinUtils for models 4961 to 4965 only.
     */
    private int mSelectStockType;
    /**
     * Period id of the last screening; saveTitleInfo sets it to 0 for models 65019 and 65020.
     */
    private int mSelectStockPeriod;
    /**
     * 最后一次请求的g_QSDQ
     */
    private String mLastQSDQName;

    /**
     * 最后一次请求的g_QS
     */
    private String mLastQSName;

    /**
     * 中信联门店查询项目
     */
    private String mZXLMDHItemName;

    /**
     * Read back through getWeiLoginName. It is separate from lastWeiTuoLoginName, and nothing in
     * this class copies one into the other.
     */
    private String weiTuoLoginName = null;

    private String lastWeiTuoLoginName = null;

    /**
     * 涨跌停加减频率 reflashDateDelay*100
     */
    private int reflashDateDelay = 300;

    /**
     * fastTradeNode starts at 0 and fastTradeStockCode at null; each changes only through its own
     * setter.
     */
    private int fastTradeNode = 0;

    private String fastTradeStockCode = null;

    private String buyStockCode;

    private String saleStockCode;
    /** 横屏提示显示 **/
    private boolean isLandTipShown = false;
    private boolean isSelfCodePortTipShown = false;
    private boolean isCurvePortTipShown = false;

    /**
     * 人气解套上一次访问成功的url
     */
    private String lastSuccessUrlCookie = null;

    /**
     * 标志是否从登陆后跳转到精灵里切换账号进的环球交易，如果是就要更新交易tab的重建次数
     */
    private boolean resertJiaoYTab = false;
    /**
     * 页面存储交互控制
     */
    private BasicHttpCacheStorage httpCacheStorage;

    /**
     * 自选dde的标签
     */
    private TitleLabelListStruct hqTitleLabelListStruct;
    private TitleLabelListStruct ddeTitleLabelListStruct;
    private TitleLabelListStruct zxTitleLabelListStruct;

    /**
     * Defaults to false until setCheckUpgrade is called.
     */
    private boolean checkUpgrade;

    /**
     * 标记是否报过快速交易
     */
    private boolean buyState = false;

    /**
     * 标记是否登录安全账户
     */
    private boolean loginState = false;

    /**
     * Kept apart from loginState, so setting one login flag never changes the other.
     */
    private boolean rzrqLoginState = false;

    /**
     * 记录用户登录的手机号
     */
    private String mMobileNum;

    /**
     * Independent of mMobileNum: storing a number does not set this flag.
     */
    private boolean hasInputRightMobile = false;

    /**
     * 标记是否从登陆注册页面进交易主页面
     */
    private boolean isStartLandscapeActivity = false;
    /** 标記是否已經從交易登錄頁進入登錄註冊 **/
    private boolean isStartLoginAndRegisterActivity = false;
    /**
     * 是否隱藏首頁navigationBar圖片
     */
    private boolean signFirstPageNaviBarImageFlag = false;

    /** 记录同步的个股财富通 */
    private String syncSelfStockCode = "";
    /**
     * Both sync fields start as empty strings rather than null, so their getters return non-null
     * values until a caller stores null.
     */
    private String syncSelfStockName = "";
    private boolean isSyncTechHappened = false;

    /**
     * Default menu id; setCfqMenuId replaces it.
     */
    private int cfqMenuId = 6089;

    /**
     * Server type defaults to 0. isUserSettedServer records separately whether the user chose one;
     * neither setter touches the other field.
     */
    private int selectServerType = 0;
    private boolean isUserSettedServer = false;
    private boolean isSendAuthProductBuyRequest = false;
    
    private boolean isExitDialogShow = false;

    /**
     * Null until setRemoteDatas runs. The setter keeps the caller's array reference, so later
     * element changes made through that array show up in getRemoteDatas.
     */
    private String[] remoteDatas;

    public boolean isExitDialogShow() {
		return isExitDialogShow;
	}

	public void setExitDialogShow(boolean isExitDialogShow) {
		this.isExitDialogShow = isExitDialogShow;
	}

	public boolean isSignFirstPageNaviBarImageFlag() {
        return signFirstPageNaviBarImageFlag;
    }

    public void setSignFirstPageNaviBarImageFlag(
            boolean signFirstPageNaviBarImageFlag) {
        this.signFirstPageNaviBarImageFlag = signFirstPageNaviBarImageFlag;
    }

    /**
     * 是否進行過個股財富通同步
     * 
     * @return
     */
    public boolean isIsSyncTechHappened() {
        return isSyncTechHappened;
    }

    /**
     * 設置是否有個股財富通同步
     * 
     * @param isSyncTechHappened
     */

    public void setIsSyncTechHappened(boolean isSyncTechHappened) {
        this.isSyncTechHappened = isSyncTechHappened;
    }

    public int getCfqMenuId() {
        return cfqMenuId;
    }

    public void setCfqMenuId(int cfqMenuId) {
        this.cfqMenuId = cfqMenuId;
    }

    /**
     * 获取应用版本编号
     */
    public int getVersionCode() {
        // Only a positive code is cached. A hook that returns 0 or less is therefore asked again
        // on every call.
        if (versionCode <= 0) {
            versionCode = doGetVersionCode();
        }
        return versionCode;
    }

    /**
     * 获取应用版本名称
     */
    public String getVersionName() {
        // The null test means any non-null result, including an empty string, is cached after the
        // first call.
        if (versionName == null) {
            versionName = doGetVersionName();
        }
        return versionName;
    }

    /**
     * Storing a positive value pins it for getVersionCode. Storing 0 or a negative value makes the
     * next getVersionCode call ask doGetVersionCode again.
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setLastQSName(String newQSName) {
        mLastQSName = newQSName;
    }

    public String getLastQSName() {
        return mLastQSName;
    }

    public void setLastQSDQName(String newQSDQName) {
        mLastQSDQName = newQSDQName;
    }

    public String getLastQSDQName() {
        return mLastQSDQName;
    }

    public String getSelectStockResultSubTitle() {
        return mSelectStockResultSubTitle;
    }

    public int getSelectStockType() {
        return mSelectStockType;
    }

    public int getSelectStockPeriod() {
        return mSelectStockPeriod;
    }

    /**
     * 获取中信联门店当前选中的查询项
     */
    public String getZXLMDHItemName() {
        return mZXLMDHItemName;
    }

    /**
     * 设置中信联门店当前选中的查询项
     */
    public void setZXLMDHItemName(String mZXLMDHItemName) {
        this.mZXLMDHItemName = mZXLMDHItemName;
    }

    /**
     * 设置其他交易用的userId
     */
    public void setWeiTuoLoginName(String weiTuoLoginName) {
        this.weiTuoLoginName = weiTuoLoginName;
    }

    /**
     * 获取其他交易用的userId
     */
    public String getWeiLoginName() {
        return weiTuoLoginName;
    }

    /**
     * 保存选股结果上次需要展示的标题
     * 
     * @param modelId
     *            ：筛选条件id
     * @param periodId
     *            ：筛选时间段
     */
    public void saveTitleInfo(int modelId, int periodId) {
        // Models 4961 to 4965 update the subtitle, type and period together. Models 65019 and
        // 65020 reset only the period. Any other model leaves all three fields unchanged.
        switch (modelId) {
            case 4961:
            case 4962:
            case 4963:
            case 4964:
            case 4965:
                // Subtitle and type are both derived from the same modelId and periodId pair, so
                // they stay consistent with each other and with mSelectStockPeriod.
                mSelectStockResultSubTitle = getSelectStockSubTitle(modelId,
                        periodId);
                mSelectStockType = HexinUtils.getSelectStockTypeFromModelId(
                        modelId, periodId);
                mSelectStockPeriod = periodId;
                break;
            case 65019:
            case 65020:
                // The subtitle and type from the previous call are kept here; only the period
                // changes.
                mSelectStockPeriod = 0;
                break;
            default:
                break;
        }
    }

    /**
     * 按照指定的日期列表获取指定的单位日
     * 
     * @param modelId
     * @param periodId
     * @return 对应的时间标题串
     */
    public String getSelectStockSubTitle(int modelId, int periodId) {
        // Builds the title as an optional period prefix followed by an optional type suffix.
        // Unmatched ids add nothing, so the result can be an empty string.
        StringBuffer reqStrBuffer = new StringBuffer();
        // Computed once from HexinUtils and used only in the type switches below.
        int selectType = HexinUtils.getSelectStockTypeFromModelId(modelId,
                periodId);
        switch (modelId) {
            case 4961:
            case 4963:
            case 4964:
            case 4965:
                // Example: for modelId 4961 and periodId 7, "60日" is appended. If HexinUtils then
                // returns selectType 1, the title becomes "60日涨".
                switch (periodId) {
                    case 5:
                        reqStrBuffer.append("250日");
                        break;
                    case 6:
                        reqStrBuffer.append("100日");
                        break;
                    case 7:
                        reqStrBuffer.append("60日");
                        break;
                    case 8:
                        reqStrBuffer.append("30日");
                        break;
                    case 9:
                        reqStrBuffer.append("10日");
                        break;
                    case 10:
                        reqStrBuffer.append("5日");
                        break;
                    default:
                        break;
                }
                // Types 1 to 4 add a one-character suffix. Other types leave only the period text,
                // or an empty string if the period was also unmatched.
                switch (selectType) {
                    case 1:
                        reqStrBuffer.append("涨");// 涨
                        break;
                    case 2:
                        reqStrBuffer.append("跌");// 跌
                        break;
                    case 3:
                        reqStrBuffer.append("换");// 换手
                        break;
                    case 4:
                        reqStrBuffer.append("高");// 高
                        break;
                    default:
                        break;
                }
                break;
            case 4962:
                // Model 4962 ignores periodId. Only selectType 10, 11 or 12 produces text; any
                // other value gives an empty title.
                switch (selectType) {
                    case 10:
                        reqStrBuffer.append("KDJ");
                        break;
                    case 11:
                        reqStrBuffer.append("布林线");
                        break;
                    case 12:
                        reqStrBuffer.append("MACD");
                        break;
                    default:
                        break;
                }
                break;
            // Models outside 4961 to 4965 return an empty string.
            default:
                break;
        }
        return reqStrBuffer.toString();
    }

    /**
     * 由APP实现，返回当前应用的版本代码
     * 
     * @return
     */
    protected int doGetVersionCode() {
        // Returns 0 in this class; a subclass supplies the real code. Because getVersionCode
        // caches only positive values, this result is requested again on every call.
        return 0;
    }

    /**
     * 由APP实现，返回应用版本的名称，该名称只用于显示给用户
     * 
     * @return
     */
    protected String doGetVersionName() {
        // Returns an empty string in this class. It is non-null, so getVersionName caches it after
        // the first call.
        return "";
    }

    public void setSaleStockCode(String saleStockCode) {
        this.saleStockCode = saleStockCode;
    }

    public String getSaleStockCode() {
        return saleStockCode;
    }

    public void setBuyStockCode(String buyStockCode) {
        this.buyStockCode = buyStockCode;
    }

    public String getBuyStockCode() {
        return buyStockCode;
    }

    /**
     * Defaults to 300 unless setReflashDateDelay changes it.
     */
    public int getReflashDateDelay() {
        return reflashDateDelay;
    }

    public void setReflashDateDelay(int reflashDateDelay) {
        this.reflashDateDelay = reflashDateDelay;
    }

    public void setCheckUpgrade(boolean checkUpgrade) {
        this.checkUpgrade = checkUpgrade;
    }

    public boolean isCheckUpgrade() {
        return checkUpgrade;
    }

    public void saveLookedStockInfo(EQGotoFrameAction gotoFrameAction,
            int displayTabIndex) {

    }

    /**
     * 返回存储的自选股信息
     * */
    public ArrayList<EQLookedStockInfo> getLookedStockInfoList() {
        // Returns the shared list itself, not a copy. It is null until getSaveStockList first runs
        // for a frame id in saveStockFrameTypeTable.
        return lookedStockList;
    }

    private void addLookedStockInfo(
            ArrayList<EQLookedStockInfo> stockSaveList,
            EQLookedStockInfo lookedStockInfo) {
    }

    /**
     * 进行存储动作
     * 
     * @param frameId
     * @return
     */
    private ArrayList<EQLookedStockInfo> getSaveStockList(int frameId) {
        // A null result tells the caller that this frame id is not one whose viewed stocks are
        // kept.
        ArrayList<EQLookedStockInfo> returnLookedStockList = null;
        // 需要判断是否需要保存自选股
        boolean isNeedSave = isNeedSaveStock(frameId);
        if (isNeedSave) {
            // Created lazily with capacity 2. Later calls reuse the same instance, so every
            // qualifying frame adds to one list.
            if (lookedStockList == null) {
                lookedStockList = new ArrayList<EQLookedStockInfo>(2);
            }
            // Hands out the field itself, so additions made by the caller are visible through
            // getLookedStockInfoList.
            returnLookedStockList = lookedStockList;
        }
        return returnLookedStockList;
    }

    private boolean isNeedSaveStock(int frameId) {
        boolean isNeedSvae = false;
        // Linear scan over the public static table. Code elsewhere that changes the table's
        // entries changes which frames qualify.
        int tableCount = RuntimeDataManager.saveStockFrameTypeTable.length;
        for (int i = 0; i < tableCount; i++) {
            if (RuntimeDataManager.saveStockFrameTypeTable[i] == frameId) {
                isNeedSvae = true;
                // Stops at the first match, so a duplicate entry in the table has no further
                // effect.
                break;
            }
        }
        return isNeedSvae;
    }

    private ArrayList<EQLookedStockInfo> lookedStockList;

    public int getFastTradeNode() {
        return fastTradeNode;
    }

    public void setFastTradeNode(int fastTradeNode) {
        this.fastTradeNode = fastTradeNode;
    }

    public String getFastTradeStockCode() {
        return fastTradeStockCode;
    }

    public void setFastTradeStockCode(String fastTradeStockCode) {
        this.fastTradeStockCode = fastTradeStockCode;

    }

    public TitleLabelListStruct getHqTitleLabelListStruct() {
        return hqTitleLabelListStruct;
    }

    public void setHqTitleLabelListStruct(TitleLabelListStruct hqTitleLabelListStruct) {
        this.hqTitleLabelListStruct = hqTitleLabelListStruct;
    }

    public void setDdeTitleLabelListStruct(TitleLabelListStruct ddeTitleLabelListStruct) {
        this.ddeTitleLabelListStruct = ddeTitleLabelListStruct;
    }

    public TitleLabelListStruct getDdeTitleLabelListStruct() {
        return this.ddeTitleLabelListStruct;
    }

    public void setZxTitleLabelListStruct(TitleLabelListStruct zxTitleLabelListStruct) {
        this.zxTitleLabelListStruct = zxTitleLabelListStruct;
    }

    public TitleLabelListStruct getZxTitleLabelListStruct() {
        return this.zxTitleLabelListStruct;
    }

    // 转让数据
    private EQBasicStockInfo transStock;

    /**
     * Stores the reference given; getTransStock returns that same object.
     */
    public void setTransStock(EQBasicStockInfo transStock) {
        this.transStock = transStock;
    }

    public EQBasicStockInfo getTransStock() {
        return transStock;
    }

    /**
     * 记录是否报过快速交易
     * 
     * @param loginFlag
     */
    public void setBuyState(boolean loginFlag) {
        // The parameter is named loginFlag, but the value goes to buyState. loginState is set only
        // through setLoginState.
        this.buyState = loginFlag;
    }

    /**
     * 是否报过快速交易
     */
    public boolean isBuyState() {
        return this.buyState;
    }

    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
    }

    public boolean isLoginState() {
        return this.loginState;
    }

    /**
     * @return 是否登录融资融券
     */
    public boolean isRzrqLoginState() {
        return rzrqLoginState;
    }

    /**
     * rzrqLoginState sets true : login already
     * 
     * @param rzrqLoginState
     */
    public void setRzrqLoginState(boolean rzrqLoginState) {
        this.rzrqLoginState = rzrqLoginState;
    }

    /**
     * 设置手机号
     * 
     * @param MobileNum
     */
    public void setMobileNum(String MobileNum) {
        this.mMobileNum = MobileNum;
    }

    /**
     * 获取手机号
     * 
     * @return
     */
    public String getMobileNum() {
        return mMobileNum;
    }

    /**
     * 获取自选个股横屏提示显示已没
     */
    public boolean hasSelfCodeLandscapeTipShown()
    {
        return isLandTipShown;
    }

    /**
     * 设置自选个股横屏提示显示已没
     */
    public void setSelfCodeLandscapeTipShown(boolean value)
    {
        isLandTipShown = value;
    }

    public boolean getValueFromHere(String mark)
    {
        // mark is dereferenced first, so a null mark throws NullPointerException before any
        // comparison is made.
        if (mark.equals("landscape_tip"))
        {
            return hasSelfCodeLandscapeTipShown();
        }
        else if (mark.equals("selfcode_por"))
        {
            return isSelfCodePortTipShown();
        }
        else if (mark.equals("curve_por"))
        {
            return isCurvePortTipShown();
        }
        else
        {
            // Unknown keys report true, so a caller that checks whether a tip was shown sees an
            // unrecognised tip as already shown.
            return true;
        }
    }

    public void setValueHere(String mark, boolean value)
    {
        // Only the three keys also read by getValueFromHere are handled. Any other key is ignored
        // without error, and a null key throws NullPointerException.
        if (mark.equals("landscape_tip"))
        {
            setSelfCodeLandscapeTipShown(value);
        }
        else if (mark.equals("selfcode_por"))
        {
            setSelfCodePortTipShown(value);
        }
        else if (mark.equals("curve_por"))
        {
            setCurvePortTipShown(value);
        }
    }

    public void setHasInputRightMobile(boolean hasInputRightMobile) {
        this.hasInputRightMobile = hasInputRightMobile;
    }

    public boolean isHasInputRightMobile() {
        return hasInputRightMobile;
    }

    public boolean isSelfCodePortTipShown() {
        return isSelfCodePortTipShown;
    }

    public boolean isCurvePortTipShown() {
        return isCurvePortTipShown;
    }

    public void setSelfCodePortTipShown(boolean isSelfCodePortTipShown) {
        this.isSelfCodePortTipShown = isSelfCodePortTipShown;
    }

    public void setCurvePortTipShown(boolean isCurvePortTipShown) {
        this.isCurvePortTipShown = isCurvePortTipShown;
    }

    public boolean isStartLandscapeActivity() {
        return isStartLandscapeActivity;
    }

    public void setStartLandscapeActivity(boolean isStartLandscapeActivity) {
        this.isStartLandscapeActivity = isStartLandscapeActivity;
    }

    public boolean isStartLoginAndRegisterActivity() {
        return isStartLoginAndRegisterActivity;
    }

    public void setStartLoginAndRegisterActivity(boolean isStartLoginAndRegisterActivity) {
        this.isStartLoginAndRegisterActivity = isStartLoginAndRegisterActivity;
    }

    public String getSyncSelfStockCode() {
        return syncSelfStockCode;
    }

    public void setSyncSelfStockCode(String syncSelfStockCode) {
        this.syncSelfStockCode = syncSelfStockCode;
    }

    public String getSyncSelfStockName() {
        return syncSelfStockName;
    }

    /**
     * Writes syncSelfStockName, the value getSyncSelfStockName returns. It has no connection to
     * syncSelfStockCode.
     */
    public void setSyncSelfCodeName(String syncSelfCodeName) {
        this.syncSelfStockName = syncSelfCodeName;
    }

    public String getLastWeiTuoLoginName() {
        return lastWeiTuoLoginName;
    }

    public void setLastWeiTuoLoginName(String lastWeiTuoLoginName) {
        this.lastWeiTuoLoginName = lastWeiTuoLoginName;
    }

    public String getLastSuccessUrlCookie() {
        return lastSuccessUrlCookie;
    }

    public void setLastSuccessUrlCookie(String lastSuccessUrlCookie) {
        this.lastSuccessUrlCookie = lastSuccessUrlCookie;
    }

    public boolean isResertJiaoYTab() {
        return resertJiaoYTab;
    }

    /**
     * Plain flag store; nothing in this class reads it besides isResertJiaoYTab.
     */
    public void setResertJiaoYTab(boolean resertJiaoYTab) {
        this.resertJiaoYTab = resertJiaoYTab;
    }

    /**
     * 获取缓存处理对象
     */
    public BasicHttpCacheStorage getHttpCacheStorage() {
        return httpCacheStorage;
    }

    /**
     * 设置缓存处理对象
     */
    public void setHttpCacheStorage(BasicHttpCacheStorage httpCacheStorage) {
        // Keeps the caller's storage object by reference; getHttpCacheStorage returns the same
        // instance, or null if it was never set.
        this.httpCacheStorage = httpCacheStorage;
    }

    /**
     * 获取HTTP请求服务器类型
     * 
     * @return
     */
    public int getSelectServerType() {
        return selectServerType;
    }

    /**
     * 设置HTTP请求服务器类型
     */
    public void setSelectServerType(int serverType) {
        // Stores the type without checking it. isUserSettedServer is not updated here and must be
        // set separately through setUserSettedServer.
        this.selectServerType = serverType;
    }

    /**
     * 获取用户是否设置了HTTP请求服务器的标志位
     * 
     * @return
     */
    public boolean isUserSettedServer() {
        return isUserSettedServer;
    }

    /**
     * 设置用户是否设置了HTTP请求服务器的标志位
     */
    public void setUserSettedServer(boolean isUserSettedServer) {
        this.isUserSettedServer = isUserSettedServer;
    }
    
    public boolean isSendAuthProductBuyRequest() {
        return isSendAuthProductBuyRequest;
    }

    /**
     * Plain flag store, independent of buyState and the login flags.
     */
    public void setSendAuthProductBuyRequest(boolean isSendAuthProductBuyRequest) {
        this.isSendAuthProductBuyRequest = isSendAuthProductBuyRequest;
    }

    public String[] getRemoteDatas() {
        return remoteDatas;
    }

    /**
     * Stores the array reference as given; passing null returns getRemoteDatas to its initial null
     * state.
     */
    public void setRemoteDatas(String[] remoteDatas) {
        this.remoteDatas = remoteDatas;
    }

}
