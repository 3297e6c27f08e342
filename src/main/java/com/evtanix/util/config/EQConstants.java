/*
 * Holds the shared compile-time constants of the client, with no methods and no logic. It gathers
 * numeric ids for pages, frames, controls, tabs, menus, events, handler messages and chart data
 * series. It also holds string keys for stored settings, request and markup fragments, and two
 * table-header arrays. Several groups carry BEGIN/END or MIN/MAX pairs that mark a numeric band,
 * so code can classify an id by comparing it with the bounds. Two fields can change at run time:
 * DENSITYDPI, which is not final, and the contents of the arrays, since final fixes only the array
 * reference and not its elements. MARKET_IDS has sixteen rows of two ints, and the first row, made
 * by new int[2], is {0, 0}. Its first column holds each value 0 to 15 exactly once, and its second
 * column pairs the first seven rows with 0 to 6 (row {13, 5} pairs 13 with 5) and holds -1 in
 * every later row.
 */
package com.evtanix.util.config;

/**
 * The class is final and every member is static, so it is reached only through its name. Each
 * static final primitive or String here is a compile-time constant that javac copies into the
 * classes using it, so changing a value takes effect only after those classes are recompiled too.
 * The arrays and DENSITYDPI are not inlined and are read at run time.
 */
public final class EQConstants {
    //工具相关的常量
    public static final String IS_XY_YYB = "xyyyb";//是否是新用户设置的预设营业部的状态
    public static final String IS_SHOW_FISTPAGELOGO = "Is_show_fistpagelogo";//是否显示首页自定义logo

    /**
     * The ten credit page types run 0 to 9 with no gap, and RZRQ_TABLEHEADER has ten entries, so
     * any of these values indexes it within bounds: RZRQ_TABLEHEADER[RZRQ_PAGE_TYPE_RQFZCX] reads
     * entry 6, the seventh header. In every header, cells are split by ";" and each cell ends with
     * one, so String.split(";") drops the trailing empty piece. Inside a cell, "\n" separates two
     * stacked labels, except in entries 1 and 3, which use "|" instead. A new type needs its
     * header appended at the same index.
     */
    public static final int RZRQ_PAGE_TYPE_WTCD = 0; // 信用-委托撤单
    public static final int RZRQ_PAGE_TYPE_DRCJ=1;  //信用-当日成交
    public static final int RZRQ_PAGE_TYPE_DRWT = 2; // 信用-当日委托
    public static final int RZRQ_PAGE_TYPE_CREDIT_FUND=3;  //信用-信用账户资金
    public static final int RZRQ_PAGE_TYPE_ZJHQ=4;  //信用-资金划转
    public static final int RZRQ_PAGE_TYPE_RZFZCX=5;  //信用-融资负债查询
    public static final int RZRQ_PAGE_TYPE_RQFZCX=6;  //信用-融券负债查询
    public static final int RZRQ_PAGE_TYPE_DBP_CD=7;  //信用-担保品查询
    public static final int RZRQ_PAGE_TYPE_RZFZCX_MZ=8;  //信用-融资负债查询-买过
    public static final int RZRQ_PAGE_TYPE_RQFZCX_MZ=9;  //信用-融券负债查询-卖过

    /**
     * Unlike the credit types, these fund types start at 1 and skip 4 (1, 2, 3, 5, 6, 7, 8).
     * KFSJJ_TABLEHEADER holds only three entries, indexes 0 to 2, so these values cannot be used
     * as direct indexes into it: 3 or any larger value would throw ArrayIndexOutOfBoundsException.
     */
    public static final int KFSJJ_PAGE_TYPE_SHUHUI=1;//基金-赎回列表
    public static final int KFSJJ_PAGE_TYPE_FENHONG=2;//基金-修改分红方式
    public static final int KFSJJ_PAGE_TYPE_LISHI=3;//基金-查询历史成交
    public static final int KFSJJ_PAGE_TYPE_WTCD=5;//基金-查询可撤单委托
    public static final int KFSJJ_PAGE_TYPE_DRCJ=6;//基金-查询当日成交
    public static final int KFSJJ_PAGE_TYPE_WTCX=7;//基金-查询当日委托
    public static final int KFSJJ_PAGE_TYPE_LSCJ=8;//基金-查询历史成交

    /**
     * This product id is the string "101", equal to ID_STR_SEPARATOR_2, and
     * DESIGNPASSWORD_PRODUCTID is "113". An equals check only tells these apart if the caller
     * already knows which kind of key it holds.
     */
    public static final String LEVEL2_PRODUCTID = "101";  //二级交易产品id，用于获取对于密码

    public static final String DEFAULTWEBKEY = "hexinapp";

    // 功能id
    public static final int FUNCID_FXDS = 3;
    /**
     * The function ids are 3, 8, 9 and 12, which is not a contiguous run. A test for one of them
     * must compare against the exact value, not a range.
     */
    public static final int FUNCID_DPQUB = 8;
    public static final int FUNCID_QSDB = 9;
    public static final int FUNCID_L2 = 12;

    //虚拟页面 pageId
    public final static int PAGEID_INVALID = -1;
    /**
     * The three page sentinels are negative (-1, -2, -3), and every page and frame id in this
     * class is positive, so a sentinel can never match a real page. PAGEID_INVALID has the same
     * value as INVALID.
     */
    public final static int PAGEID_ALL = -2;
    public final static int RESET_TAB_TO_TOP_ID = -3;

    /**
     * Most PAGEID values lie between NODEID_PAGEID_START (1000) and NODEID_FRAMEID_START (2000),
     * and most FRAMEID values lie above 2000. The name prefix does not guarantee the band, though:
     * PAGENAVIID_WEITUO_HOST is 2607, while FRAMEID_PARAM_INDEX_SETTING is 1723. A band test
     * therefore misfiles those ids.
     */
    public final static int PAGEID_LOGIN = 1001;            //帐号登录页面
    // 此处是用户中心模块的
    public final static int PAGEID_FORGET_PASSWORD = 1713;  //忘记密码页面
    public final static int PAGEID_REGISTER = 1007;         //帐号注册
    //此处是用户中心的部分，

    public final static int PAGEID_INDEX_BAR = 1201;        //大盘指数列表页面
    public final static int PAGEID_SELFSTOCK = 1202;        //自选股列表页面
    public final static int PAGEID_SILDE = 1351;            //滑页

    public final static int PAGEID_ADD_STOCK = 1359;        //添加自选股

    public final static int PAGEID_DELETE_YYB = 1022;       //删除营业部页面
    public final static int PAGEID_SETTING_ZXG = 1254;      //更多/自选股设置页面
    public final static int PAGEID_WT_HOST = 1817;
    public final static int PAGEID_WEITUO_QS = 1019;        //券商列表页面
    public final static int PAGEID_WEITUO_QS_DQ = 1020;     //区域提示页面
    public final static int PAGEID_WEITUO_QS_DQ_YYB = 1021; //交易未登陆提示页面
    /**
     * Page ids and frame ids for the same screen are different numbers, for example 1803 for the
     * login page and 2602 for the login frame. They are separate id spaces and cannot be passed in
     * place of each other.
     */
    public final static int PAGEID_WEITUO_LOGIN = 1803;     //普通委托登陆页面
    public final static int PAGEID_WEITUO_BUY = 1804;       //普通委托买入页面
    public final static int PAGEID_WEITUO_SALE = 1805;      //普通委托卖出页面
    public final static int PAGEID_WEITUO_CHICANG = 1808;   //普通委托持仓查询页面
    public final static int PAGEID_WEITUO_RECALL = 1806;    //普通委托可撤单查询页面
    public final static int PAGEID_WEITUO_CHENGJIAO_HISTORY_QUERY = 1824;//普通委托历史成交查询列表页面

    //密码修改:
    public final static int PAGEID_WEITUO_MODIFY_TRADE_PASSWORD = 1814;  //普通委托修改交易密码页面
    public final static int PAGEID_WEITUO_MODIFY_COMM_PASSWORD = 1815;  //普通委托修改通讯密码页面

    public final static int PAGEID_WEITUO_SPLASH = 1818; //普通委托 splash界面

    /**
     * Numerically, the three confirm pages run buy, sale, recall as 1820, 1821, 1822. The matching
     * frames 2617, 2618, 2619 keep that order even though they are declared as sale, buy, recall.
     * Each pair differs by 797, for example 2618 - 1821.
     */
    public final static int PAGEID_WEITUO_BYT_CONFIRM = 1820;		 //普通委托买入确认页面
    public final static int PAGEID_WEITUO_SALE_CONFIRM = 1821;		 //普通委托卖出确认页面
    public final static int PAGEID_WEITUO_RECALL_CONFIRM = 1822;		 //普通委托撤单确认页面

    // 一键转账
    public final static int PAGEID_YZZZ_BANK_TO_STOCK = 1826;  //银转证页面
    public final static int PAGEID_YZZZ_STOCK_TO_BANK = 1828;  //证转银页面
    public final static int PAGEID_YZZZ_CURRENT_SEARCH = 1829;  //当日流水页面
    public final static int PAGEID_YZZZ_B2Q_COMFIRM = 1830;  //银转证确认页面
    public final static int PAGEID_YZZZ_Q2B_COMFIRM = 1831;  //证转银确认页面

    /**
     * The PAGENAVIID values are 1572, 2607 and 2691, so they do not share a numeric band with each
     * other.
     */
    public final static int PAGENAVIID_YZZZ_CONTENT = 1572;  //一键转账框架页内容

    public final static int PAGENAVIID_WEITUO_HOST = 2607;  //登陆界面用 页面Id


    /**
     * The eight market frame ids from 2271 to 2278 are all present with no gap, although they are
     * not declared in numeric order.
     */
    public static final int FRAMEID_OPEN_ENDED_FUND = 2272;//开放式基金
    public static final int FRAMEID_GLOBAL_MARKET = 2271;//全球市场

    public static final int FRAMEID_EXCHANGE_QUOTATIONS = 2275;
    public static final int FRAMEID_STOCK_INDEX_FUTURES = 2273;//股指期货
    public static final int FRAMEID_CIVIL_FUTURES = 2274;//民间期货
    public static final int FRAMEID_OUTER_FUTURES = 2278;//外盘期货
    public static final int FRAMEID_YZZZ = 2621;//一键转账
    /**
     * Most trading frames fall in 2602 to 2619, and 2680 to 2683 holds the host, buy and recall
     * frames. 2681 is not assigned in that second run.
     */
    public static final int FRAMEID_WEITUO_LOGIN = 2602;//委托登陆
    public static final int FRAMEID_WEITUO_SALE = 2604;//委托卖出
    public static final int FRAMEID_WEITUO_CHICANG = 2605;//委托持仓
    public static final int FRAMEID_WEITUO_BUY = 2682;//委托买入
    public static final int FRAMEID_WEITUO_HOST = 2680;//委托主页
    public static final int FRAMEID_WEITUO_RECALL = 2683;//委托撤单
    public static final int FRAMEID_WEITUO_SALE_CONFIRM = 2618;//普通委托卖出确认页面
    public static final int FRAMEID_WEITUO_BUY_CONFIRM = 2617;//普通委托买入确认页面
    public static final int FRAMEID_WEITUO_RECALL_CONFIRM = 2619;//普通委托撤单确认页面
    public static final int FRAMEID_WEITUO_CHENGJIAO_TODAY = 2609;//普通委托查询当日成交
    public static final int FRAMEID_WEITUO_DANGRI = 2610;//普通委托查询当日委托
    public static final int FRAMEID_WEITUO_CHENGJIAO_HISTORY = 2611;//普通委托查询成交
    public static final int FRAMEID_WEITUO_MODIFY_TRADE_PASSWORD = 2613;//普通委托修改交易密码页面
    public static final int FRAMEID_WEITUO_MODIFY_COMM_PASSWORD = 2614;//普通委托修改通讯密码页面
    /**
     * The margin login frame is 2647, and the margin trading and query frames follow from 2649 to
     * 2673 with gaps. FRAMEID_RZRQ_QUERY_ZJLS and FRAMEID_RZRQ_QUERY_HYLS close that band at 2672
     * and 2673.
     */
    public static final int FRAMEID_WEITUO_RZRQ = 2647;//委托-融资融券登陆页面

    /**
     * The broker, region and branch frames 2012 to 2014 mirror pages 1019 to 1021 in the same
     * order, each 993 higher.
     */
    public static final int FRAMEID_WEITUO_QS = 2012;//券商列表页面
    public static final int FRAMEID_WEITUO_QS_DQ = 2013;//区域提示页面
    public static final int FRAMEID_WEITUO_QS_DQ_YYB = 2014;//区域营业部页面

    public static final int FRAMEID_RZRQ_FINANCING_BUY = 2649;//融资买入
    public static final int FRAMEID_RZRQ_SECURITY_SOLD = 2650;//融券卖出
    public static final int FRAMEID_RZRQ_MQHK = 2652;
    public static final int FRAMEID_RZRQ_MQHQ = 2654;
    public static final int FRAMEID_RZRQ_DBP_QUERY = 2658;
    public static final int FRAMEID_RZRQ_DBP_BUY = 2659;
    public static final int FRAMEID_RZRQ_DBP_SELL = 2660;
    public static final int FRAMEID_RZRQ_FINANCING_MARK = 2670;
    public static final int FRAMEID_RZRQ_SECURITY_MARK = 2671;
    public static final int FRAMEID_RZRQ_QUERY_ZJLS = 2672;
    public static final int FRAMEID_RZRQ_QUERY_HYLS = 2673;
    /**
     * The splash frame, 2616, sits in the 2602–2619 trading band, and its page counterpart is
     * PAGEID_WEITUO_SPLASH, 1818.
     */
    public static final int FRAMEID_WEITUO_SPLASH = 2616;//委托触屏版 SplashID

    /**
     * The fund frames from 2631 to 2645 form an unbroken run of fifteen ids. FRAMEID_KFSJJ_FIND
     * (2697) and FRAMEID_KFSJJ_JJZCCX (2612) lie outside that run. Note the name
     * FRAMEID__KFSJJ_DRWT with its double underscore, which must be referenced exactly as spelled.
     */
    public static final int FRAMEID_KFSJJ_FIRSTPAGE=2631;     //开放式基金第一页
    public static final int FRAMEID_KFSJJ_RENGOU=2632;     //开放式基金认购
    public static final int FRAMEID_KFSJJ_SHENGOU=2633;     //开放式基金申购
    public static final int FRAMEID_KFSJJ_SHUHUI=2634;     //开放式基金赎回
    public static final int FRAMEID_KFSJJ_ZHUANHUAN=2635;     //开放式基金转换
    public static final int FRAMEID_KFSJJ_CEDAN=2636;     //开放式基金撤单
    public static final int FRAMEID_KFSJJ_CHICANG=2637;     //开放式基金持仓
    public static final int FRAMEID__KFSJJ_DRWT=2638;     //开放式基金当日委托
    public static final int FRAMEID_KFSJJ_LISHICHENGJIAO=2639;     //开放式基金历史成交
    public static final int FRAMEID_KFSJJ_FENHONG=2640;     //开放式基金分红
    public static final int FRAMEID_KFSJJ_FUND_INFO=2641;     //开放式基金基金资产
    public static final int FRAMEID_KFSJJ_RISK_ABILITY=2642;     //风险承受能力评估
    public static final int FRAMEID_KFSJJ_RISK_INFO=2643;     //风险等级信息
    public static final int FRAMEID_KFSJJ_KRGJJ=2644;     //开放式基金开认购基金
    public static final int FRAMEID_KFSJJ_KSGJJ=2645;     //开放式基金开申购基金
    public static final int FRAMEID_KFSJJ_FIND=2697;     //开放式基金查找

    public static final int FRAMEID_KFSJJ_JJZCCX=2612;     //开放式基金基金资产查询

    public static final int PAGENAVIID_KFSJJ=2691;     //普通委托购买开放式基金页面

    /**
     * FRAMEID_DESIGNPASSWORD (2784), FRAMEID_LEVEL2 (2785) and FRAMEID_TJ_ZNXG (2786) are
     * consecutive. The DDE and landscape frames take 2792 to 2796.
     */
    public static final int FRAMEID_LEVEL2 = 2785;//二级交易
    public static final int FRAMEID_TJ_ZNXG = 2786;//L2智能选股
    public static final int FRAMEID_DESIGNPASSWORD = 2784;

    public final static int FRAMEID_SELF_DDE = 2794;//自选股
    public final static int FRAMEID_BKGG_DDE = 2793;//板块个股
    public final static int FRAMEID_BKGG_DDE_LANDSCAPE = 2795;//板块个股(横屏)
    public final static int FRAMEID_ZJLX_SELF_LANDSCAPE = 2796;//资金流向自选股(横屏)
    public final static int FRAMEID_FIRSTPAGE_SP = 2792;//首页(软件推广版本)
    public final static int FRAMEID_AMERICAN_STOCK = 2277;//美国股市
    public static final int FRAMEID_HONGKONG_STOCK = 2276;//香港股市

    /**
     * The upgrade dialog frames use 2050 to 2053 and 2057, while the forced-upgrade notice is 2814
     * and the push tip is 2102, so no single range covers all dialog frames.
     */
    public static final int FRAMEID_DIALOG_UPGRADE = 2051;//强制更新对话框
    public static final int FRAMEID_DIALOG_UPGRADE_F = 2050;//非强制更新对话框
    public static final int FRAMEID_DIALOG_UPGRADE_FRIENDLY = 2052;//友好更新对话框
    public static final int FRAMEID_DIALOG_DOWNLOAD_PROGRESS = 2053;//下载进度对话框
    public static final int FRAMEID_DIALOG_UPGRADE_NOTICE = 2057;//更新提示
    public static final int FRAMEID_DIALOG_UPGRADE_FORCE_NOTICE = 2814;//强制更新提示
    public final static int FRAMEID_DIALOG_PUSH_TIP_NO_CHECK_BTN =2102;

    /**
     * The first three parameter-setting frames, 1723 to 1725, sit below 2000, in the band where
     * page ids otherwise live. The edit frame is 2305.
     */
    public static final int FRAMEID_PARAM_INDEX_SETTING = 1723;//个人参数设置首页
    public static final int FRAMEID_PARAM_SETTING_LIST = 1724;//个人参数设置二级框架
    public static final int FRAMEID_PARAM_PARAM_SETTING = 1725;//个人参数设置
    public static final int FRAMEID_PARAM_PARAM_BIANJI = 2305;//个人参数编辑

    public final static int FRAMEID_USERINFO_COMPLETE = 2016;

    public final static int FRAMEID_SELECT_STOCK_RESULT = 2236;//智能选股 二级框架id
    public final static int FRAMEID_STOCK_XUGU = 2714;//虚股
    public final static int FRAMEID_STOCK_POOL_WEB = 2715;//股票池
    public final static int FRAMEID_STOCK_SEARCH = 2299;//股票搜索框架id

    //一级框架中的tabId
    public static final int TECH_CTRLID_MIN = 6059;
    public static final int TECH_CTRLID_MAX = 6067;
    public static final int TECH_CTRLID_DPFSBBD = 6080;

    /**
     * The four main tab ids occupy 6626 to 6629, but the home tab is the highest (6629), not the
     * first. Declaration order therefore does not match numeric order.
     */
    public static final int TABID_SHOUYE = 6629;//首页的TabIdx
    public static final int TABID_HANGQING = 6626;//行情的TabIdx
    public static final int TABID_ZIXUAN = 6627;//自选的TabIdx
    public static final int TABID_JIAOYI = 6628;//交易的TabIdx

    /**
     * In both pairs, the button id equals the period id plus 582: 6022 + 582 = 6604 and 6028 + 582
     * = 6610. Only these two pairs are shown to follow that offset.
     */
    public final static int PERIOD_CTRLID_FIVE = 6022;
    public final static int BUTTON_PERIOD_CTRLID_FIVE = 6604;
    public final static int PERIOD_CTRLID_MONTH = 6028;
    public final static int BUTTON_PERIOD_CTRLID_MONTH = 6610;

    // 划页
    public static final int EVENT_CTRL_ID_SLIDEPAGE_OPEN_CLOSE = 65000;

    // 交易处理
    public static final int EVENT_CTRL_ID_CLIENT_ONLY_START = 65000;
    /**
     * The client-only event ids increase by one from 65000, so the next unused value after this
     * list is 65058. EVENT_CTRL_ID_SLIDEPAGE_OPEN_CLOSE shares 65000 with
     * EVENT_CTRL_ID_CLIENT_ONLY_START. A Java switch cannot list both as case labels, because
     * duplicate constant labels do not compile.
     */
    public static final int EVENT_CTRL_ID_EXIT_WEITUO = 65001;
    public static final int EVENT_CTRL_ID_SHOW_DIALOG = 65002;
    public static final int EVENT_CTRL_ID_SHOW_TOAST_INCENTER = 65003;
    public static final int EVENT_CTRL_ID_SHOW_TOAST_DEFAULT = 65004;
    public static final int EVENT_CTRL_ID_REFRESH_YYB = 65005;
    public static final int EVENT_CTRL_ID_ACCOUNT_CHANGE = 65006;
    public static final int EVENT_CTRL_ID_GOTO_ADD_YYB = 65007;
    public static final int EVENT_CTRL_ID_APP_UPGRADE_F = 65008;
    public static final int EVENT_CTRL_ID_APP_UPGRADE = 65009;
    public static final int EVENT_CTRL_ID_RESET_JIAOYI_TAB = 65010;
    public static final int EVENT_CTRL_ID_SHOW_ADD_STOCK_SUC_TIP = 65011;
    public static final int EVENT_CTRL_ID_SHOW_DELETE_STOCK_SUC_TIP = 65012;
    public static final int EVENT_CTRL_ID_SET_SALE_STOCK_CODE = 65013;
    public static final int EVENT_CTRL_ID_SET_BUY_STOCK_CODE = 65014;
    public static final int EVENT_CTRL_ID_SHOW_APP_CONFIG_INFO = 65015;
    public static final int EVENT_CTRL_ID_REFRESH_CURRENT_FRAME = 65016;
    public static final int EVENT_CTRL_ID_ADD_SELFSTOCK = 65017;
    public static final int EVENT_CTRL_ID_CONNECTED_TO_SERVER = 65018;
    public static final int EVENT_CTRL_ID_TJ_DBXG_RED = 65019;
    public static final int EVENT_CTRL_ID_TJ_DBXG_GREEN = 65020;
    public static final int EVENT_CTRL_ID_TJ_SQDB = 65021;
    public static final int EVENT_CTRL_ID_TJ_ZJLX_BOARD = 65022;
    public static final int EVENT_CTRL_ID_TJ_ZJLX_GG = 65023;
    public static final int EVENT_CTRL_ID_TJ_ZJLX_INSTANT = 65024;
    /**
     * The level-two curve events sit in two runs: 65025 to 65030, and 65052 to 65055 further down.
     */
    public static final int EVENT_CTRL_ID_TJ_LEVEL2_DAPAN_FENSHI_BBD = 65025;
    public static final int EVENT_CTRL_ID_TJ_LEVEL2_DAPAN_KLINE_BBD = 65026;
    public static final int EVENT_CTRL_ID_TJ_LEVEL2_GG_FENSHI_DDE = 65027;
    public static final int EVENT_CTRL_ID_TJ_LEVEL2_GG_KLINE_DDE = 65028;
    public static final int EVENT_CTRL_ID_TJ_LEVEL2_GG_CJTJ = 65029;
    public static final int EVENT_CTRL_ID_TJ_LEVEL2_GG_10_MAIMAI = 65030;
    public static final int EVENT_CTRL_ID_LEVEL_TEST = 65031;
    public static final int EVENT_CTRL_ID_APP_UPGRADE_FRIENDLY = 65032;
    public static final int EVENT_CTRL_ID_SHOW_DOWNLOAD_PROGRESS = 65033;
    public static final int EVENT_CTRL_ID_CHECK_UPDATE = 65034;
    public static final int EVENT_CTRL_ID_TJ_JCAL = 65035;
    public static final int EVENT_CTRL_ID_TJ_WYDG = 65036;
    public static final int EVENT_CTRL_ID_TJ_ZNXG_ZFXG = 65037;
    public static final int EVENT_CTRL_ID_TJ_ZNXG_DFXG = 65038;
    public static final int EVENT_CTRL_ID_TJ_ZNXG_HSXG = 65039;
    public static final int EVENT_CTRL_ID_TJ_ZNXG_CXGXG = 65040;
    public static final int EVENT_CTRL_ID_TJ_ZNXG_JSZBXG = 65041;
    public static final int EVENT_CTRL_ID_WDZQ_YHXX = 65042;
    public static final int EVENT_CTRL_ID_TJ_TIP_BUY_CHARGE_TECH = 65043;
    public static final int EVENT_CTRL_ID_DESCRIPTION_JCAL = 65044;
    public static final int EVENT_CTRL_ID_DESCRIPTION_WYDG = 65045;
    public static final int EVENT_CTRL_ID_DESCRIPTION_CANCEL = 65046;
    public static final int EVENT_CTRL_ID_COVER_TIP_BUY_CHARGE_TECH = 65047;
    public static final int EVENT_CTRL_ID_ZX_USER_NAME = 65048;
    public static final int EVENT_CTRL_ID_NAVIPAGE_CHANGE_CHARGE_PAGE = 65049;
    public static final int EVENT_CTRL_ID_WEBVIEW_INVOKE_APP = 65050;
    public static final int EVENT_CTRL_ID_UPGRADE_NOTICE = 65051;
    public static final int EVENT_CTRL_ID_TJ_LEVEL2_GG_KLINE_DDJE = 65052;
    public static final int EVENT_CTRL_ID_TJ_LEVEL2_GG_KLINE_ZLMM = 65053;
    public static final int EVENT_CTRL_ID_TJ_LEVEL2_GG_FENSHI_DDJE = 65054;
    public static final int EVENT_CTRL_ID_TJ_LEVEL2_GG_MINGXI = 65055;
    public static final int EVENT_CTRL_ID_TJ_ZNXG = 65056;
    public static final int EVENT_CTRL_ID_TJ_DAPAN_KLINE_QYB = 65056;
    public static final int EVENT_CTRL_ID_TJ_JXMM_KLINE_MACD = 65057;

    public static final int WXTS_SHOW_DELAY = 6000;
    /**
     * The K-line series ids are split into a free band of 8200 to 8229 and a charged band of 8230
     * to 8260, under an overall end of 8299. Worked example: DMANEW_AMA (8221) falls in the free
     * band, while BBD (8230) and SAR (8246) fall in the charged band. Any new series id must be
     * placed inside the band that matches how it is meant to be offered.
     */
    public static final int KLINE_LINE_DATA_END = 8299;
    public static final int KLINE_LINE_DATA_FREE_START = 8200;
    public static final int KLINE_LINE_DATA_FREE_END = 8229;
    public static final int KLINE_LINE_DATA_CHARGE_START = 8230;
    public static final int KLINE_LINE_DATA_CHARGE_END = 8260;

    /******************* KLine :8200 - 8299 *******************/

    public static final int KLINE_LINE_DATA_KLINE = 8200;
    /**
     * From 8200 up to 8221, the free-band ids run without a gap. KLINE_LINE_DATA_BOLL (8209) and
     * the three BOLL lines at 8216 to 8218 are separate ids.
     */
    public static final int KLINE_LINE_DATA_CQ = 8201;//除权除息
    public static final int KLINE_LINE_DATA_MA = 8202;//均线
    public static final int KLINE_LINE_DATA_VOL = 8203;//成交量
    public static final int KLINE_LINE_DATA_MACD = 8204;
    public static final int KLINE_LINE_DATA_KDJ = 8205;
    public static final int KLINE_LINE_DATA_RSI = 8206;
    public static final int KLINE_LINE_DATA_WR = 8207;
    public static final int KLINE_LINE_DATA_VR = 8208;
    public static final int KLINE_LINE_DATA_BOLL = 8209;

    public static final int KLINE_LINE_DATA_BIAS = 8210;

    public static final int KLINE_LINE_DATA_DMI = 8211;
    public static final int KLINE_LINE_DATA_EXPMA = 8212;

    public static final int KLINE_LINE_DATA_ZHANGFU = 8213;
    public static final int KLINE_LINE_DATA_HUANSHOU = 8214;
    public static final int KLINE_LINE_DATA_TIME = 8215;

    public static final int KLINE_LINE_DATA_BOLL_MID = 8216;
    public static final int KLINE_LINE_DATA_BOLL_UPPER = 8217;
    public static final int KLINE_LINE_DATA_BOLL_LOWER = 8218;

    public static final int KLINE_LINE_DATA_CCI = 8219;

    public static final int KLINE_LINE_DATA_DMANEW_DDD = 8220;
    public static final int KLINE_LINE_DATA_DMANEW_AMA = 8221;
    /**
     * BBD takes exactly KLINE_LINE_DATA_CHARGE_START. The charged series then run without a gap to
     * 8239, and SAR jumps to 8246.
     */
    public static final int KLINE_LINE_DATA_BBD = 8230;
    public static final int KLINE_LINE_DATA_BBD_MA = 8231;
    public static final int KLINE_LINE_DATA_GG_BBD = 8232;
    public static final int KLINE_LINE_DATA_GG_BBD_MA = 8233;
    public static final int KLINE_LINE_DATA_DDJE = 8234;
    public static final int KLINE_LINE_DATA_ZLMM = 8235;
    public static final int KLINE_LINE_DATA_ZLMM_BUY = 8236;
    public static final int KLINE_LINE_DATA_ZLMM_SELL = 8237;
    public static final int KLINE_LINE_DATA_SQDB = 8238;
    public static final int KLINE_LINE_DATA_DPQYB = 8239;

    public static final int KLINE_LINE_DATA_SAR = 8246;

    /******************* KLine :8200 - 8299 *******************/

    public static final int CURVE_LINE_DATA_TYPE_BEGIN = 8000;
    /**
     * The curve band 8000 to 8299 contains both the intraday ids (8001 to 8199) and the K-line ids
     * (8200 to 8299). KLINE_LINE_DATA_END equals this END, so a value of 8199 or less is intraday
     * and 8200 or more is K-line. No series uses 8000 itself, which NODEID_KEYBOARD_WIZARD also
     * holds.
     */
    public static final int CURVE_LINE_DATA_TYPE_END = 8299;

    /******* FENSHI 8000 - 8199 *******************/
    public static final int FENSHI_LINE_DATA_NEW = 8001;
    /**
     * The intraday series ids 8001 to 8015 are contiguous and stop well before
     * FENSHI_LINE_DATA_END.
     */
    public static final int FENSHI_LINE_DATA_AVERAGE = 8002;
    public static final int FENSHI_LINE_DATA_ZHANGDIE = 8003;
    public static final int FENSHI_LINE_DATA_ZHANGFU = 8004;
    public static final int FENSHI_LINE_DATA_RISETREND = 8005;
    public static final int FENSHI_LINE_DATA_LEAD = 8006;
    public static final int FENSHI_LINE_DATA_VOLUME = 8007;
    public static final int FENSHI_LINE_DATA_ZONGSHOU = 8008;
    public static final int FENSHI_LINE_DATA_HUANSHOU = 8009;
    public static final int FENSHI_LINE_DATA_LIANGBI_RL = 8010;
    public static final int FENSHI_LINE_DATA_LIANGBI_TH = 8011;
    public static final int FENSHI_LINE_DATA_TIME = 8012;
    public static final int FENSHI_LINE_DATA_BBD = 8013;
    public static final int FENSHI_LINE_DATA_DDJE = 8014;
    public static final int FENSHI_LINE_DATA_DB_BBD = 8015;
    public static final int FENSHI_LINE_DATA_END = 8199;

    // 客户端自定义数据项
    public static final int EX_CLIENT_CUSTOM_BEGIN = 36864;
    /**
     * The client custom band from 36864 to 37273 encloses every SM_HQ id here. 36865 and 36866
     * hold the two CQ items, K-line items start at 36867, and intraday items start at 37064.
     * Values 37085 to 37273 are inside the band but unassigned.
     */
    public static final int EX_CLIENT_CUSTOM_END = 37273;

    public static final int SM_HQ_CQ = 36865;
    public static final int SM_HQ_CQG = 36866;

    // K线自定义数据项
    public static final int SM_HQ_KLINE_CUSTOM_BEGIN = 36867;
    /**
     * The K-line custom band reaches 37063, but the last named item is 36918, leaving 36919 to
     * 37063 free. The seven MA periods sit at 36867 to 36873, and the volume MAs repeat the same
     * periods seven higher: VOL_MA5 = 36867 + 7 = 36874.
     */
    public static final int SM_HQ_KLINE_CUSTOM_END = 37063;
    public static final int SM_HQ_KLINE_MA5 = 36867;
    public static final int SM_HQ_KLINE_MA10 = 36868;
    public static final int SM_HQ_KLINE_MA20 = 36869;
    public static final int SM_HQ_KLINE_MA30 = 36870;
    public static final int SM_HQ_KLINE_MA60 = 36871;
    public static final int SM_HQ_KLINE_MA120 = 36872;
    public static final int SM_HQ_KLINE_MA240 = 36873;
    public static final int SM_HQ_KLINE_VOL_MA5 = 36874;
    public static final int SM_HQ_KLINE_VOL_MA10 = 36875;
    public static final int SM_HQ_KLINE_VOL_MA20 = 36876;
    public static final int SM_HQ_KLINE_VOL_MA30 = 36877;
    public static final int SM_HQ_KLINE_VOL_MA60 = 36878;
    public static final int SM_HQ_KLINE_VOL_MA120 = 36879;
    public static final int SM_HQ_KLINE_VOL_MA240 = 36880;
    /**
     * The MACD lines take 36881 to 36883, and the K, D and J lines follow at 36884 to 36886, each
     * group in one contiguous block.
     */
    public static final int SM_HQ_KLINE_MACD_DIFF = 36881;
    public static final int SM_HQ_KLINE_MACD_DEA = 36882;
    public static final int SM_HQ_KLINE_MACD_MACD = 36883;
    public static final int SM_HQ_KLINE_KDJ_K = 36884;
    public static final int SM_HQ_KLINE_KDJ_D = 36885;
    public static final int SM_HQ_KLINE_KDJ_J = 36886;
    /**
     * SM_HQ_KLINE_BOLL (36887) is its own id, just before the mid, upper and lower items at 36888
     * to 36890. This mirrors the K-line series split at 8209 and 8216 to 8218.
     */
    public static final int SM_HQ_KLINE_BOLL = 36887;
    public static final int SM_HQ_KLINE_BOLL_MID = 36888;
    public static final int SM_HQ_KLINE_BOLL_UPPER = 36889;
    public static final int SM_HQ_KLINE_BOLL_LOWER = 36890;
    public static final int SM_HQ_KLINE_RSI_1 = 36891;
    public static final int SM_HQ_KLINE_RSI_2 = 36892;
    public static final int SM_HQ_KLINE_RSI_3 = 36893;
    public static final int SM_HQ_KLINE_WR_1 = 36894;
    public static final int SM_HQ_KLINE_WR_2 = 36895;
    public static final int SM_HQ_KLINE_VR = 36896;
    public static final int SM_HQ_KLINE_BIAS_1 = 36897;
    public static final int SM_HQ_KLINE_BIAS_2 = 36898;
    public static final int SM_HQ_KLINE_BIAS_3 = 36899;
    public static final int SM_HQ_KLINE_DMI_ADX = 36900;
    public static final int SM_HQ_KLINE_DMI_ADXR = 36901;
    public static final int SM_HQ_KLINE_DMI_POSITIVEDI = 36902;
    public static final int SM_HQ_KLINE_DMI_NEGATIVE = 36903;
    public static final int SM_HQ_KLINE_DMI_EXPMA_1 = 36904;
    public static final int SM_HQ_KLINE_DMI_EXPMA_2 = 36905;
    public static final int SM_HQ_KLINE_DMI_EXPMA_3 = 36906;
    public static final int SM_HQ_KLINE_DMI_EXPMA_4 = 36907;
    public static final int SM_HQ_KLINE_ZHANGFU = 36908;
    public static final int SM_HQ_KLINE_HUANSHOU = 36909;
    /**
     * The ZLMM and BBD custom items fill 36910 to 36918, and SM_HQ_KLINE_BBD_MA20 closes the named
     * K-line run.
     */
    public static final int SM_HQ_KLINE_ZLMM_BUY = 36910;
    public static final int SM_HQ_KLINE_ZLMM_SELL = 36911;
    public static final int SM_HQ_KLINE_ZLMM_VOL = 36912;
    public static final int SM_HQ_KLINE_ZLMM_PERCENT = 36913;
    public static final int SM_HQ_KLINE_BBD_VOL = 36914;
    public static final int SM_HQ_KLINE_BBD_MA3 = 36915;
    public static final int SM_HQ_KLINE_BBD_MA5 = 36916;
    public static final int SM_HQ_KLINE_BBD_MA10 = 36917;
    public static final int SM_HQ_KLINE_BBD_MA20 = 36918;

    // 分时自定义数据项
    public static final int SM_HQ_FENSHI_CUSTOM_BEGIN = 37064;
    /**
     * Named intraday items fill 37064 to 37073 of the 37064–37084 band, but their order differs
     * from the FENSHI_LINE_DATA ids. For example, NEW maps 8001 to 37065 (offset 29064), while
     * RISETREND maps 8005 to 37064 (offset 29059). No fixed offset converts one scheme into the
     * other, so a lookup between them must pair the ids explicitly.
     */
    public static final int SM_HQ_FENSHI_CUSTOM_END = 37084;
    public static final int SM_HQ_FENSHI_RISETREND = 37064;
    public static final int SM_HQ_FENSHI_NEW = 37065;
    public static final int SM_HQ_FENSHI_LEAD = 37066;
    public static final int SM_HQ_FENSHI_VOLUME = 37067;
    public static final int SM_HQ_FENSHI_AVERAGE = 37068;
    public static final int SM_HQ_FENSHI_ZHANGDIE = 37069;
    public static final int SM_HQ_FENSHI_ZHANGFU = 37070;
    public static final int SM_HQ_FENSHI_ZONGSHOU = 37071;
    public static final int SM_HQ_FENSHI_LIANGBI = 37072;
    public static final int SM_HQ_FENSHI_LIANGBI_TECH = 37073;

    public static final String ID_STR_APP = "app";
    public static final String ID_STR_NET = "net";

    public final static String ID_STR_DEV = "dev";
    public final static String ID_STR_DEBUG_MODE = "debugmode";
    public final static String ID_STR_QS = "qs";
    public final static String ID_STR_CHANNELID = "channelid";
    public final static String ID_STR_SOURCEID = "sourceid";
    public final static String ID_STR_PROGID = "progid";
    public final static String ID_STR_QSID = "qsid";
    public final static String ID_STR_SMSCONFVER = "smsconfver";
    public final static String ID_SVN_VERSION = "svnver";
    public final static String ID_STR_SHOW_DISCLAIMER = "show_disclaimer";

    /**
     * The keys "301" through "322" form a contiguous run of twenty-two numeric strings, so the
     * next free key is "323", with "401" apart. These are strings, so they compare with equals and
     * sort as text, not as numbers.
     */
    public final static String ID_STR_DEFAULT_MARKET = "301";
    public final static String ID_STR_DEFAULT_MARKET_PARAM = "302";
    public final static String ID_STR_DEFAULT_BANKUAI_PARAM = "303";
    public final static String ID_STR_SELECT_STOCK_REQ_VALUE_SAVE_KEY = "304";
    public final static String ID_STR_DEFAULT_ZJLX_GG = "305";
    public final static String ID_STR_DEFAULT_ZJLX_BANKUAI = "306";
    public final static String ID_STR_DEFAULT_ZJLX_INSTANT = "307";
    public final static String ID_STR_DEFAULT_HDBXG_PARAM = "308";
    public final static String ID_STR_DEFAULT_ZJLX_GG_ORDER_BY_ID = "309";
    public final static String ID_STR_DEFAULT_ZJLX_BANKUAI_ORDER_BY_ID = "310";
    public final static String ID_STR_DEFAULT_ZJLX_INSTANT_ORDER_BY_ID = "311";
    public final static String ID_STR_DEFAULT_ZJLX_INSTANT_ORDER_BY = "312";
    public final static String ID_STR_DEFAULT_ZJLX_GG_PARAM = "313";
    public final static String ID_STR_DEFAULT_ZJLX_BANKUAI_PARAM = "314";
    public final static String ID_STR_DEFAULT_ZJLX_INSTANT_PARAM = "315";
    public final static String ID_STR_DEFAULT_BANKUAI_H = "316";
    public final static String ID_STR_DEFAULT_BANKUAI_H_PARAM = "317";
    public final static String ID_STR_DEFAULT_LDBXG_PARAM = "318";
    public final static String ID_STR_CHARGE_LOGIN_INFO = "319";
    public final static String ID_STR_ZJLX_TITLE_TAIL = "320";
    public final static String ID_STR_UPDATE_MARKET = "321";
    public final static String ID_STR_SELF_CODE_SORT_KEY = "322";
    public final static String ID_STR_USER_CENTER_URL = "401";


    /**
     * The separator keys "100" to "103" are numeric strings as well, and "101" equals
     * LEVEL2_PRODUCTID.
     */
    public final static String ID_STR_SEPARATOR_1 = "100";
    public final static String ID_STR_SEPARATOR_2 = "101";
    public final static String ID_STR_SEPARATOR_3 = "102";
    public final static String ID_STR_SEPARATOR_4 = "103";
    public final static String ID_STR_TYPE = "type";
    public final static String ID_STR_FOR = "for";
    public final static String ID_STR_SP = "sp";
    public final static String ID_STR_SPCODE = "spcode";
    public final static String ID_STR_SP_AREA = "sp_area";
    public final static String ID_STR_SP_AREA_NAME = "sp_area_name";

    /**
     * The content-group and switch-group separators are both "||", and
     * REQUEST_SELFSTOCKLIST_SEPARATOR is "|". String.split reads its argument as a regular
     * expression in which "|" is alternation, so these values take effect as literal separators
     * only through Pattern.quote or a literal search such as indexOf.
     */
    public static final String ID_STR_CONTENT_SEPARATOR_GROUP = "||";
    public static final String ID_STR_CONTENT_ITEM = "##";
    public static final String ID_STR_SWITCH_SEPARATOR_GROUP = "||";
    public static final String ID_STR_SWITCH_SEPARATOR_UNIT = ">>";
    public static final String ID_STR_SWITCH_SEPARATOR_UNIT_ITEM = ":";
    public static final String ID_STR_START = "0";
    /**
     * The integer sentinels are -1, but INVALID_DEFAULT_TAB_INDEX, INVALID_STYLE and INVALID_ID
     * are 0. Because 0 is also a valid first index, an index of 0 cannot be told apart from
     * INVALID_DEFAULT_TAB_INDEX by value alone.
     */
    public static final int INVALID = -1;
    public static final int INVALID_MERTICS = -1;
    public static final int INVALID_INDEX = -1;
    public static final int INVALID_KEYCODE = -1;
    public static final int INVALID_DEFAULT_TAB_INDEX = 0;
    public static final int INVALID_NAVI_ID_BUILD_ERROR = 32;
    public static final String INVALID_STR_VALUE = "";
    public static final String INVALID_STR_STOCKCODE = "";
    public static final String INVALID_STR_QUAN = "";
    public static final String INVALID_STR_TECH = "";

    public static final int INVALID_STYLE = 0;
    public static final int INVALID_ID = 0;

    /**
     * CTRL_CONTENT_SEPARATOR and REQUEST_SEPARATOR hold the same two characters.
     * SYS_RETURN_SEPARATOR is only the line feed, so splitting text joined with "\r\n" on "\n"
     * leaves a trailing '\r' on every piece except the last.
     */
    public static final String CTRL_CONTENT_SEPARATOR = "\r\n";
    public static final String SYS_RETURN_SEPARATOR = "\n";
    public static final String FILELIST_TAG_FILELIST_ = "filelist";
    public static final String FILELIST_TAG_FILE = "file";
    public static final String FILELIST_TAG_FILENAME = "filename";
    public static final String FILELIST_TAG_TYPE = "type";
    public static final String FILELIST_TAG_PURPOSE = "purpose";
    public static final String FILELIST_TAG_OPTION = "option";
    public static final String FILELIST_TAG_LINK = "url";
    public static final String FILELIST_TAG_TIP = "tip";
    public static final String FILELIST_TAG_APP_VER = "appletversion";
    /**
     * "upgrade_f" begins with "upgrade", so a startsWith test on FILELIST_PURPOSE_UPGRADE matches
     * both purposes. Only equals separates them.
     */
    public static final String FILELIST_PURPOSE_UPGRADE = "upgrade";
    public static final String FILELIST_PURPOSE_UPGRADE_F = "upgrade_f";
    public static final String FILELIST_OPTION_ADD = "add";
    public static final String FILELIST_UPDATE_ID = "updateid";
    public static final String FILELIST_PARAM_PROTOCOL = "protocol";
    public static final String FILELIST_PARAM_VERSION = "version";

    /**
     * The logo-update element names reuse "type", "version", "option", "filename" and "url" from
     * the file-list names. Each value matches in either element, so the enclosing tag is what
     * tells them apart.
     */
    public static final String LOGDUPDATE_TAG_FILE = "logoupdate";
    public static final String LOGDUPDATE_TAG_TYPE = "type";
    public static final String LOGDUPDATE_TAG_VERSION = "version";
    public static final String LOGDUPDATE_TAG_STARTDATE = "startDate";
    public static final String LOGDUPDATE_TAG_ENDDATE = "endDate";
    public static final String LOGDUPDATE_TAG_OPTION = "option";
    public static final String LOGDUPDATE_TAG_FILENAME = "filename";
    public static final String LOGDUPDATE_TAG_LINK = "url";

    /**
     * Most request fragments start with "\r\n" and end with "=", so a value appends directly:
     * REQUEST_TAG_ID + 2602 gives "\r\nid=2602". REQUEST_PREFIX_TABLEINDEX has no "=", and the
     * [frame] and [page] tags have no line break.
     */
    public static final String REQUEST_PREFIX_TABLEINDEX = "\r\nindex";
    public static final String REQUEST_STOCK_CODE = "\r\nstockcode=";
    public static final String REQUEST_TAG_FRAME = "[frame]";
    public static final String REQUEST_TAG_PAGE = "[page]";

    public static final String REQUEST_TAG_ID = "\r\nid=";
    public static final String REQUEST_TAG_EQUAL_MARK = "=";

    /**
     * A page list joins ids with REQUEST_TAG_PAGELIST_SEPARATOR. For example, REQUEST_TAG_PAGELIST
     * + "1803,1804" yields "\r\npageList=1803,1804".
     */
    public static final String REQUEST_TAG_REQPAGECOUNT = "\r\nreqPageCount=";
    public static final String REQUEST_TAG_PAGELIST = "\r\npageList=";
    public static final String REQUEST_TAG_PAGELIST_SEPARATOR = ",";
    public static final String REQUEST_TAG_REQUESTPAGE = "\r\nreqPage=";
    /**
     * Unlike its neighbours, REQUEST_TAG_STOCKCODE has neither a leading "\r\n" nor a trailing
     * "=". Both must be added around it to give the same key=value line shape.
     */
    public static final String REQUEST_TAG_STOCKCODE = "reqStockcode";
    public static final String REQUEST_TAG_CTRCOUNT = "\r\nctrlcount=";

    public static final String REQUEST_SELFSTOCKLIST_SEPARATOR = "|";

    /**
     * The ctrlid_ and ctrlvalue_ prefixes stop before a suffix and carry no "=". A complete line
     * therefore needs a suffix, then REQUEST_TAG_EQUAL_MARK, then the value.
     */
    public static final String REQUEST_PREFIX_CTRLID = "\r\nctrlid_";
    public static final String REQUEST_PREFIX_CTRLVALUE = "\r\nctrlvalue_";
    public static final String REQUEST_REQTYPE_LIST_CLICK = "196608";
    public static final String REQUEST_CTRL = "\r\nreqctrl=";
    public static final String REQUEST_REQTYPE = "\r\nreqtype=";
    public static final String REQUEST_KEYDOWN_OK = "\r\nkeydown=ok";
    public static final String REQUEST_SEPARATOR = "\r\n";

    public static final String PUSH_DSTX = "大事提醒";

    public static final String PUSH_URL = "Push";

    public static final String SP_USERINFO_MOBILE_RECORD = "sp_userinfo_mobile_record";

    // 市场Id映射表
    public static final int[][] MARKET_IDS = new int[][]{new int[2],
            new int[]{1, 1},
            new int[]{2, 2}, new int[]{3, 3},
            new int[]{4, 4}, new int[]{13, 5},
            new int[]{15, 6},
            new int[]{10, -1},
            new int[]{9, -1},
            new int[]{8, -1},
            new int[]{7, -1},
            new int[]{6, -1},
            new int[]{5, -1}, new int[]{14, -1},
            new int[]{11, -1}, new int[]{12, -1}};

    // 资金流向市场Id
    public static final int ZJLX_HUSHEN_A_MARKET_ID = 0;
    /**
     * The money-flow market ids run 0 to 9 with no gap.
     */
    public static final int ZJLX_SHANGZHENG_A_MARKET_ID = 1;
    public static final int ZJLX_SHANGZHENG_B_MARKET_ID = 2;
    public static final int ZJLX_SHENZHENG_A_MARKET_ID = 3;
    public static final int ZJLX_SHENZHENG_B_MARKET_ID = 4;
    public static final int ZJLX_ZHONGXIAOBAN_MARKET_ID = 5;
    public static final int ZJLX_CHUANGYEBAN_MARKET_ID = 6;
    public static final int ZJLX_HANGYE_MARKET_ID = 7;
    public static final int ZJLX_GAINIAN_MARKET_ID = 8;
    public static final int ZJLX_SELF_MARKET_ID = 9;

    // ctrlID
    public final static int MIN_LENGTH = 0x3;
    // 完全公开的技术指标
    public final static int TECH_CTRLID_FREE_MIN = 6045;
    /**
     * The free technical ids 6045 to 6052 sit below the general 6059–6067 pair. HUANGP_CTRLID_MIN
     * and MAX take 6600 to 6603, just before BUTTON_PERIOD_CTRLID_FIVE at 6604, and CFQ spans 6089
     * to 6090.
     */
    public final static int TECH_CTRLID_FREE_MAX = 6052;
    public static final int HUANGP_CTRLID_MIN = 6600;
    public static final int HUANGP_CTRLID_MAX = 6603;
    public static final int CFQ_CTRLID_MIN = 6089;
    /**
     * 超级短线有一个单独的按钮
     */
    public static final int CFQ_CTRLID_MAX = 6090;

    /**
     * 按钮找股的按钮id
     */
    public static final int CTRLID_BUTTON_SEARCH=5026;
    /**
     * 友好型升级对话框的的label，此label比较长
     */
    public static final int CTRLID_FRIENDLY_UPGRADE_DIALOG_LABEL=4976;
    /**
     * 强制升级对话框的label
     */
    public static final int CTRLID_UPGRADE_DIALOG_LABEL=4971;
    /**
     * 非强制升级对话框的label
     */
    public static final int CTRLID_UPGRADE_F_DIALOG_LABEL=4968;

    public static final int CTRLID_DELETE_YYB_LIST = 4673;

    public static final int CTRLID_SORT_MARKET_LANDSCAPE = 4050;
    public static final int CTRLID_SORT_MARKET = 4900;
    public static final int CTRLID_MARKET_TABLE = 4334;
    public static final int CTRLID_SORT_OPENFUND = 4444;
    public static final int CTRLID_SORT_RZRQ = 4445;

    public static final int SORT_PROTOCOL_ID = 33283;

    /**
     * The index curve controls (4447, 4451, 4474) and the single-stock curve controls (4379, 4381,
     * 4386) each come in portrait, landscape and trend forms. The gaps between forms differ across
     * the two groups.
     */
    public static final int CTRLID_GZ_FENSHI_CURVE = 4447;
    public static final int CTRLID_GZ_FENSHI_CURVE_H = 4451;
    public static final int CTRLID_GZ_LINE_CURVE = 4474;

    /**GG个股实时*/
    public static final int CTRLID_GG_FENSHI_CURVE = 4379;//实时-分时曲线
    public static final int CTRLID_GG_FENSHI_CURVE_H = 4381;//实时-分时曲线(横屏)
    public static final int CTRLID_GG_LINE_CURVE = 4386;//实时-走势图(横屏时)
    public static final int CTRLID_GG_BUTTONBAR = 4413;//实时-下边按钮栏
    /**
     * The four single-stock button bar controls take 6614 to 6617 in a row.
     */
    public static final int CTRLID_GG_BUTTONBAR_ZHFX = 6614;
    public static final int CTRLID_GG_BUTTONBAR_CJMX = 6615;
    public static final int CTRLID_GG_BUTTONBAR_SDMM = 6616;
    public static final int CTRLID_GG_BUTTONBAR_CJTJ = 6617;
    public static final int CTRLID_NAVIBAR_ANIMATION_CTRL = 5072;
    public static final int CTRLID_NAVIBAR_SEARCH_BUTTON = 5073;

    public static final int CTRLID_SELF_CODE_LANDSCAPE = 4052;

    /**板块GG个股排序*/
    public static final int CTRLID_SORT_BANKUAI_H = 4051;
    public static final int CTRLID_SORT_BANKUAI_GG_LANDSCAPE = 4053;
    /**板块GG个股排序-end*/

    public static final int CTRLID_SORT_GUZHI_LANDSCAPE = 4049;

    //板块个股，自选股的排序
    public final static int CTRLID_SORT_BANKUAI_GG = 4952;

    public final static int CTRLID_SORT_ZJLX_GG = 4981;
    public final static int CTRLID_SORT_ZJLX_BANKUAI = 4986;

    public final static int CTRLID_SORT_ZJLX_LIQUIDITY = 4992;
    public final static int CTRLID_SORT_ZJLX_BANKUAI_GG = 4982;

    public final static int CTRLID_SORT_ZJLX_SELF_GG = 4983;

    /**
     * Landscape sort controls do not sit at a fixed offset from their portrait pairs: GG is 4981
     * against 4780, BANKUAI is 4986 against 4781, and LIQUIDITY is 4992 against 4827. Mapping one
     * to the other needs an explicit pairing.
     */
    public final static int CTRLID_SORT_ZJLX_GG_LANDSCAPE = 4780;
    public final static int CTRLID_SORT_ZJLX_BANKUAI_LANDSCAPE = 4781;
    public final static int CTRLID_SORT_ZJLX_LIQUIDITY_LANDSCAPE = 4827;

    /**
     * These are byte widths. EQLONG_LENGTH and EQULONG_LENGTH are 4, half the width of a Java
     * long, while EQDOUBLE_LENGTH matches a Java double at 8. A record with one EQSHORT and one
     * EQDWORD takes 2 + 4 = 6 bytes.
     */
    public static final int EQBYTE_LENGTH = 1;
    public static final int EQCHAR_LENGTH = 1;
    public static final int EQWCHAR_LENGTH = 2;
    public static final int EQSHORT_LENGTH = 2;
    public static final int EQWORD_LENGTH = 2;
    public static final int EQDWORD_LENGTH = 4;
    public static final int EQUCHAR_LENGTH = 1;
    public static final int EQUSHORT_LENGTH = 2;
    public static final int EQINT_LENGTH = 4;
    public static final int EQLONG_LENGTH = 4;
    public static final int EQULONG_LENGTH = 4;
    public static final int EQDOUBLE_LENGTH = 8;

    /**
     * The pieces join into a font tag: HTML_FONT_COLOR_TAG_START + "#FF0000" + HTML_TAG_END + text
     * + HTML_FONT_TAG_END gives <font color="#FF0000">text</font>. HTML_TAG_END closes the quoted
     * attribute along with the opening tag.
     */
    public static final String HTML_BR = "<br>";
    public static final String HTML_SPACE = "&nbsp;";
    public static final String HTML_FONT_COLOR_TAG_START = "<font color=\"";
    public static final String HTML_FONT_SIZE_TAG_START = "<font size=\"";
    public static final String HTML_TAG_END = "\">";
    public static final String HTML_FONT_TAG_END = "</font>";
    /**
     * -1 has all 32 bits set, the same bit pattern as fully opaque white in a packed ARGB int, so
     * that colour cannot be told apart from INVALID_COLOR.
     */
    public static final int INVALID_COLOR = -1;
    public static final int INVALID_STACKLEVEL = -1;
    public static final String INVALID_STOCK_MARKET = "";
    public static final int DEFAULT_PAGE_ID = 0;// 默认页面Id


    public final static String DESIGNPASSWORD_PRODUCTID = "113";

    //用户本地缓存标识
    public final static String USER_WXTS_ID = "wxtsid";

    public final static String USER_WXTS_NAME = "username";
    public final static String WXTS_TEXT = "wxts_text";
    public final static String USER_WXTS_CONTENT = "wxts_content";
    public final static String USER_WXTS_IS_READ = "is_read";

    //判断用户是否是新用户
    public final static String SP_NEW_SHOWTIMES = "_sp_new_showtimes";

    public final static String SP_LETTER_MAXID = "_sp_letter_maxid";

    //判断用户是否是点击过横竖屏切换
    public final static String SP_IS_AUTOROTATE = "_sp_auto_rotate";

    public final static String REFREAHS_SORTID_FLAG = "refreahs_sortid_flag";

    public final static String NEW_PUSH="is_new_push";

    public final static String STR_RESTYPE_PUSH_SETTING = "push_setting.dat";

    /**
     * The cache flags are 0 for landscape, 1 for portrait and -1 when no cache exists, so a value
     * of 0 or more means some cache is present.
     */
    public final static int LANDSCAPE_CACHE_EXISTENT = 0;

    public final static int PORTRAIT_CACHE_EXISTENT = 1;

    public final static int NON_CACHE_EXISTENT = -1;

    public final static String NEW_URL = "news.example";

    /**
     * The font levels run 0 to 3 from smallest to largest, so larger means bigger text and an
     * ordered comparison such as level > FONT_NORMAL works.
     */
    public static final int FONT_SMALLER = 0;
    public static final int FONT_NORMAL = 1;
    public static final int FONT_LARGER = 2;
    public static final int FONT_LARGEST = 3;

    /**
     * Several menu ids share values: FAST_BUY and SPEED_BUY are both 6029, FAST_SALE and
     * SPEED_SELL are both 6030, and ADD_SELFSTOCK and ADD_SELFCODE are both 6000. In a switch,
     * only one name of each pair can appear as a case label.
     */
    public final static int MENUID_ADD_SELFSTOCK = 6000;
    public final static int MENUID_DELETE_SELFSTOCK = 6019;
    public final static int MENUID_FAST_BUY = 6029;
    public final static int MENUID_FAST_SALE = 6030;
    public final static int MENUID_SPEED_BUY = 6029;
    public final static int MENUID_SPEED_SELL = 6030;
    public final static int MENUID_SOFTWARE_SHARE = 6004;
    public final static int MENUID_ADD_MYTECH_PARAM = 6098;
    public final static int MENUID_EDIT_MYTECH_PARAM = 6099;
    public final static int MENUID_DAPAN_MY_PARAM = 6085;
    public final static int MENUID_MY_PARAM_SETTING = 6043;// 参数设置
    public final static int MENUID_STOCK_PRICE_WARNING = 6097;// 股价预警
    public final static int MENUID_CHICANG_DELETE_ACCOUNT = 6093;// 删除委托交易账号
    public final static int MENUID_CHICANG_SETTING = 6095;// 持仓查询设置
    public final static int MENUID_FONT_ZOOM_IN = 6372;// 放大字体
    public final static int MENUID_FONT_ZOOM_OUT = 6373;// 缩小字体
    public final static int MENUID_DETAIL_PRICE = 6016;
    public final static int MENUID_DETAIL_PRICE_GZ = 6075;
    // 系统设置
    public final static int MENUID_SYSTEM_SETTING = 6034;
    public final static int MENUID_SUGGESS = 6035;

    public final static int MENUID_ADVICE = 6812;
    public final static int MENUID_REFRESH = 6813;
    public final static int MENUID_CLOSE = 6814;
    public final static int MENUID_ORDER_HELP = 6815;

    /**
     * Menu ids in the 3000s overlap message ids: MENUID_MARLET_ORDER (3019) equals
     * MSG_ID_BUY_PICE_ERROR, and MENUID_MARLET_BANKUAI_SORT_BY1 (3012) equals MSG_ID_Q2B_SUCC. A
     * value is meaningful only together with the channel it arrived on.
     */
    public static final int MENUID_MARLET_SELECT = 3004;
    public static final int MENUID_MARLET_ORDER = 3019;
    public static final int MENUID_MARLET_SORT_BY2 = 3080;
    public static final int MENUID_MARLET_SORT_BY3 = 3081;
    public final static int MENUID_MY_ZHUANQU = 6002;
    /**
     * MENUID_MY_ZHUANQU and MENUID_MY_SECTION are both 6002.
     */
    public final static int MENUID_MY_SECTION = 6002;


    /**
     * For the three money-flow lists, each order menu id is one less than its sort menu id:
     * 3027/3028, 3029/3030 and 3031/3032. The sector pair 3012/3090 does not follow this pattern.
     */
    public final static int MENUID_MARLET_BANKUAI_SORT_BY1 = 3012;
    public final static int MENUID_BANKUAI_ORDER = 3090;
    public final static int MENUID_ZJLX_GG_SORT_BY1 = 3028;
    public final static int MENUID_ZJLX_GG_ORDER = 3027;
    public final static int MENUID_ZJLX_BOARD_SORT_BY1 = 3030;
    public final static int MENUID_ZJLX_BOARD_ORDER = 3029;
    public final static int MENUID_ZJLX_LIQUIDITY_ORDER = 3031;
    public final static int MENUID_ZJLX_LIQUIDITY_SORT_BY1 = 3032;

    public final static int MENUID_GZ_SHANGZHENG = 6236;

    public final static int MENUID_GZ_SHENZHENG = 6237;

    public final static int MENUID_GZ_HENGSHENG = 6238;

    /**
     * Each pair of toast flags holds opposite booleans, so a flag can be passed as a single
     * boolean argument. SHOW_TOAST_LENGTH_SHORT and SHOW_TOAST_INCENTER are both true.
     */
    public static final boolean SHOW_TOAST_LENGTH_SHORT = true;
    public static final boolean SHOW_TOAST_LENGTH_LONG = false;
    // 默认显示Toast参数：字体居中
    public static final boolean SHOW_TOAST_INCENTER = true;
    public static final boolean SHOW_TOAST_DEFAULT = false;
    // 简单表格Label切换时间默认颜色
    public static final int SIMPLE_TABLE_SWITCH_TIEM_DEFAULT_COLOR = -1;
    public static final int NODE_ID_WT_LOGIN_BUTTON = 4488;// 普通委托： 在普通委托中添加股东帐号按钮

    public static final int NODE_ID_WT_LOGIN_BUTTON_XYYYB = 4498;
    public static final int MENUID_ADD_SELFCODE = 6000;
    public static final int MENUID_DEL_SELFCODE = 6019;

    // 自选股添加/删除结果
    public static final int SELFCODE_ADD_STATE = 1000;
    /**
     * SELFCODE_ADD_STATE and SELFCODE_ADD_SUCCESS are both 1000, which also equals
     * NODEID_PAGEID_START. The fail codes are 1012 and 1013, so they do not follow directly after
     * the success codes.
     */
    public static final int SELFCODE_ADD_SUCCESS = 1000;
    public static final int SELFCODE_DEL_SUCCESS = 1001;
    public static final int SELFCODE_ADD_FAIL = 1012;
    public static final int SELFCODE_DEL_FAIL = 1013;

    public static final int NODE_ID_MENU_ADD_YYB = 6031; // 综合：添加营业部
    public static final int NODE_ID_MENU_DEL_YYB = 6032; // 综合：删除营业部

    /**
     * The handler message codes below cover 1 to 27, each exactly once, though out of order: 27
     * and 12 sit apart from their neighbours. The next free code is therefore 28.
     */
    public static final int HANDLER_SET_NAVIVIWE = 1;
    public static final int HANDLER_SHOW_TOAST = 2;
    public static final int HANDLER_CHANGE_TAB = 3;
    public static final int HANDLER_INIT_TAB = 4;
    public static final int HANDLER_SHOW_REGISTER_DIALOG = 5;
    public static final int HANDLER_SHOW_DIALOG = 6;
    public static final int HANDLER_EXIT_APP = 7;
    public static final int HANDLER_GOTO_FRAME = 8;
    public static final int HANDLER_SHOW_TIP_TOAST = 9;
    public static final int HANDLER_SHOW_TIP_DIALOG = 10;//显示提示Dialog
    public static final int HANDLER_CHANGE_SCREEN_ORIENTATION=11;//切换横竖屏
    public static final int HANDLER_SHOW_NOTIFICATION = 27;//在个人中心显示推送信息

    public static final int HANDLER_PROGRESSDIALOG_SHOW = 13;
    public static final int HANDLER_PROGRESSDIALOG_DISMISS = 14;
    public static final int HANDLER_PROGRESSDIALOG_CANCEL = 15;
    public static final int HANDLER_SHOW_FRAME = 16;
    public static final int HANDLER_RESET_TAB = 17;
    public static final int HANDLER_CHECK_UPGRADE_APP = 18;
    public static final int HANDLER_VISIBILITY_GONE = 19;
    public static final int HANDLER_CHANGE_FRAME_PAGES = 20;
    public static final int HANDLER_RECEIVE_ZIXUN_COOKIE = 12;//接收资讯的cookie，用来传递给登录页面

    public static final int HANDLER_GOTO_EQHEXIN = 21;
    public static final int HANDLER_AUTH_SUCCESS = 22;
    public static final int HANDLER_BRIGHTNESS = 23;
    public static final int HANDLER_LOAD_CACHE_PAG = 24;
    public static final int HANDLER_SHOW_PUSH_DIALOG = 25;
    public static final int HANDLER_DO_PUSH = 26;

    // 认证消息id
    public static final int MSG_AUTH_BEGIN = 2000;
    /**
     * MSG_AUTH_BEGIN equals the first auth id, 2000, and MSG_WT_BEGIN equals MSD_ID_LOGIN_FIRST,
     * 3000. The trading ids leave 3001, 3025 and 3027 to 3044 unused, and MSD_ID_FORBID_LOGIN
     * jumps to 3301.
     */
    public static final int MSD_ID_ADD_YYB_SUCC = 2000;
    public static final int MSD_ID_ADD_YYB_FAILED = 2001;
    public static final int MSD_ID_DELETE_YYB = 2002;

    // 委托消息id
    public static final int MSG_WT_BEGIN = 3000;
    public static final int MSD_ID_LOGIN_FIRST = 3000;
    public static final int MSD_ID_TRADE_PASSWORD_CHANGE_SUCC = 3002;
    public static final int MSD_ID_TRADE_PASSWORD_CHANGE_FAILED = 3003;
    public static final int MSD_ID_BUY_SUCC = 3004;
    public static final int MSD_ID_BUY_FAILED = 3005;
    public static final int MSD_ID_SAIL_SUCC = 3006;
    public static final int MSD_ID_SAIL_FAILED = 3007;
    public static final int MSD_ID_CHEDAN_SUCC = 3008;
    public static final int MSD_ID_CHEDAN_FAILED = 3009;
    public static final int MSG_ID_B2Q_SUCC = 3010;
    public static final int MSG_ID_B2Q_FAILED = 3011;
    public static final int MSG_ID_Q2B_SUCC = 3012;
    public static final int MSG_ID_Q2B_FAILED = 3013;
    public static final int MSG_ID_B2Q_COMFIRM = 3014;
    public static final int MSG_ID_Q2B_COMFIRM = 3015;
    public static final int MSG_ID_BUY_CONFIRM = 3016;
    public static final int MSG_ID_BUY_AMOUNT_ERROR = 3017;
    public static final int MSG_ID_BUY_STOCKCODE_ERROR = 3018;
    public static final int MSG_ID_BUY_PICE_ERROR = 3019;
    public static final int MSG_ID_SALE_CONFIRM = 3020;
    public static final int MSG_ID_SALE_AMOUNT_ERROR = 3021;
    public static final int MSG_ID_SALE_STOCKCODE_ERROR = 3022;
    public static final int MSG_ID_SALE_PICE_ERROR = 3023;
    public static final int MSG_ID_CHEDAN_CONFIRM = 3024;
    public static final int MSD_ID_YYB_EMPTY = 3026;
    public static final int MSD_ID_CHANGE_COM_PWD = 3045;
    public static final int MSD_ID_EMERGY_PUBLISH = 3046;
    public static final int MSD_ID_FORBID_LOGIN = 3301;

    /**
     * The reference widths order as 320 < 480 < 720.
     */
    public static final int MIDDLESCREEMWIDTH = 480;
    public static final String ID_STR_RESOURCE_VERSION = "resource_version";
    public static final int LARGESCREEMWIDTH = 720;
    public static final int SMALLSCREEMWIDTH = 320;
    public static final int NAVI_HEIGHT = 30;
    public static final int TITLE_LIST_WIDTH = 121;
    public static final int TITLE_LIST_HEIGHT = 152;
    public static final String TITLE_SEPARATOR = "-";
    /**
     * Joining the description parts gives, for example, "frameId=2602#pageId=1803", with
     * DESCRIPTION_SEPARATOR between the entries.
     */
    public static final String DESCRIPTION_FRAME = "frameId=";
    public static final String DESCRIPTION_PAGE = "pageId=";
    public static final String DESCRIPTION_COMPONENT = "ComponentId=";
    public static final String DESCRIPTION_SEPARATOR = "#";

    //用户中心模块常量
    public static final String SP_QUITWEITUO_TIMEOUT = "_sp_quitweituo_timeout";
    //用户退出融资融券交易的时延

    public static final String SP_SAVE_RZRQ_RELOGIN_ACCOUNT = "_sp_save_rzrq_relogin_account";
    //SP的值为，用于保存上一次融资融券登陆的账户，在重新登陆的时候使用

    public static final int NODEID_FRAMEID_START = 2000;
    /**
     * NODEID_CURVE_HIDEDEN (1999) sits one below NODEID_FRAMEID_START, and NODEID_FRAMEID_CURRENT
     * is 65520, above every event id in this class.
     */
    public static final int NODEID_CURVE_HIDEDEN = 1999;
    public static final int NODEID_PAGEID_START = 1000;
    public static final int NODEID_FRAMEID_CURRENT = 65520;
    public static final int NODEID_KEYBOARD_WIZARD = 8000;

    /**
     * The node ids from 3995 to 3999 are contiguous, and NODEID_TAB_HOST_SP follows at 4000.
     */
    public static final int NODEID_REALDATA_PAGELIST = 3995;
    public static final int NODEID_ENCRPTYLIST = 3996;
    public static final int NODEID_DOMAIN = 3997;

    public static final int NODEID_TAB_HOST = 3999;
    public static final int NODEID_TAB_STACK = 3998;

    public static final int NODEID_TAB_HOST_SP = 4000;

    public static final int NODE_ID_STOCKLIST_SYNC_FRAME = 9000;

    public static final String PUSH_ZX_URL = "http://portal.example/news/article.php?seq=";
    //消息中心仿微信消息内容
    public static final String PUSH_MSGCENTER_URL = "http://portal.example/getEqNewsPage.php?&conLinkType=summ&platform=gphone_msgcen&seq=%s&nDate=%s";
    /**
     * Each CBAS prefix already ends in "=", so the value appends directly, as in CBAS_SERVER_PORT
     * + 8080 giving "Port=8080".
     */
    public static final String CBAS_SERVER_IP = "Addr=";
    public static final String CBAS_SERVER_PORT = "Port=";
    public static final String CBAS_SESSIONID = "SessId=";
    public static final String CBAS_INTERVAL = "Interval=";

    // 服务器地址配置的标签与属性名
    public static final String ADDRESS_TAG_NAME = "server";
    public static final String ADDRESS_ATTRIBUTE_NAME = "name";
    public static final String ADDRESS_ATTRIBUTE_IP = "ip";
    public static final String ADDRESS_ATTRIBUTE_TCP_PORT = "tcp_port";
    public static final String ADDRESS_ATTRIBUTE_HTTP_PORT = "http_port";
    /**
     * ADDRESS_ATTRIBUTE_NET has the same value, "net", as ID_STR_NET.
     */
    public static final String ADDRESS_ATTRIBUTE_NET = "net";
    public static final String ADDRESS_ATTRIBUTE_SERVER_TYPE = "server_type";
    public static final String ADDRESS_ATTRIBUTE_ENABLE = "enable";
    public static final String ADDRESS_ATTRIBUTE_VISIBLE = "visible";
    public static final String ADDRESS_ATTRIBUTE_VIP = "vip";

    public final static int CCTJ_FREE_ONLINE_TIME = 2;
    public final static int ZLMM_FREE_ONLINE_TIME = 4;

    /**
     * DENSITYDPI is the only field here that is not final, so any class can overwrite it for the
     * whole process. It reads 0 until something assigns it, and float division by 0 gives Infinity
     * or NaN rather than throwing.
     */
    public static float DENSITYDPI = 0;

    public final static int CTRLID_TJ_BUTTONBAR_ZJLX = 6221;
    public final static int CTRLID_TJ_BUTTONBAR_SQDB = 6222;
    public final static int CTRLID_TJ_BUTTONBAR_LEVEL2 = 6241;
    public final static int CTRLID_TJ_BUTTONBAR_ZNXG = 6242;

    /**
     * The three table controls take 4828 to 4830, directly after
     * CTRLID_SORT_ZJLX_LIQUIDITY_LANDSCAPE at 4827.
     */
    public final static int CTRLID_TJ_GG_TABLE = 4828;
    public final static int CTRLID_TJ_BOARD_TABLE = 4829;
    public final static int CTRLID_TJ_GG_LIQUIDITY_TABLE = 4830;

    //cctj前端代码的控件ID
    public final static int CTRLID_DBXG_TABLE = 4426;
    public final static int CTRLID_BANKUAI_GG_TABLE = 4432;
    public final static int CTRLID_HONGDIANBOXUANGU_TABLE = 4833;
    public final static int CTRLID_LVDIANBOXUANGU_TABLE = 4890;

    /**
     * These four button bar controls (6259 to 6262) and the one-key transfer buttons (6263 to
     * 6265) together form one unbroken run.
     */
    public static final int CTRLID_ZX_BUTTONBAR_MRJX = 6259;
    public static final int CTRLID_ZX_BUTTONBAR_ZUG = 6260;
    public static final int CTRLID_ZX_BUTTONBAR_SN = 6261;
    public static final int CTRLID_ZX_BUTTONBAR_LMDH = 6262;

    //智能选股前端代码控件ID
    public static final int CTRLID_SELECT_STOCK_BY_ZHANGFU = 4961;
    /**
     * The five select-stock controls run 4961 to 4965, but SELECT_STOCK_TYPE_ID has no entry for
     * ZHIBIAO, so subtracting 4960 does not give the type id. For example, DIE_FU gives 4963 -
     * 4960 = 3, yet its type id is 2.
     */
    public static final int CTRLID_SELECT_STOCK_BY_ZHIBIAO = 4962;
    public static final int CTRLID_SELECT_STOCK_BY_DIE_FU = 4963;
    public static final int CTRLID_SELECT_STOCK_BY_HUANSHOU = 4964;
    public static final int CTRLID_SELECT_STOCK_BY_XINGAO = 4965;

    //一键转账控件ID
    public static final int CTRLID_YZZZ_BUTTONBAR_BANK_TO_STOCK = 6263;
    public static final int CTRLID_YZZZ_BUTTONBAR_STOCK_TO_BANK = 6264;
    public static final int CTRLID_YZZZ_BUTTONBAR_CURRENT_SEARCH = 6265;
    public final static int CTRLID_YZZZ_Q2B_COMFIRM_INFO = 4815;
    public final static int CTRLID_YZZZ_B2Q_COMFIRM_INFO = 4811;

    /**
     * Each select-stock type id has a matching label string declared alongside it. The numeric ids
     * are the values to compare; the strings are display text.
     */
    public final static int SELECT_STOCK_TYPE_ID_ZHANGFU = 1;
    public final static int SELECT_STOCK_TYPE_ID_DIE_FU = 2;
    public final static int SELECT_STOCK_TYPE_ID_HUANSHOU = 3;
    public final static int SELECT_STOCK_TYPE_ID_XINGAO = 4;
    public final static String SELECT_STOCK_TYPE_STR_ZHANGFU = "涨";
    public final static String SELECT_STOCK_TYPE_STR_DIE_FU = "跌";
    public final static String SELECT_STOCK_TYPE_STR_HUANSHOU = "换";
    public final static String SELECT_STOCK_TYPE_STR_XINGAO = "高";

    /**
     * The holiday periods use ids 1 to 4, while the day periods run backwards from 5DAY = 10 to
     * 250DAY = 5. A larger id therefore means a shorter span, and an ascending sort by id puts 250
     * days first.
     */
    public final static int SELECT_STOCK_PERIOD_ID_YUANDAN = 1;
    public final static int SELECT_STOCK_PERIOD_ID_CHUNJIE = 2;
    public final static int SELECT_STOCK_PERIOD_ID_WUYI = 3;
    public final static int SELECT_STOCK_PERIOD_ID_SHIYI = 4;

    /**
     * The indicator type ids continue at 10 to 12, and the DBXG ids jump to 101 and 102. Type 10
     * equals SELECT_STOCK_PERIOD_ID_5DAY, so type and period ids form separate spaces.
     */
    public final static int SELECT_STOCK_TYPE_ID_KDJ = 10;
    public final static int SELECT_STOCK_TYPE_ID_BULIN = 11;
    public final static String SELECT_STOCK_TYPE_STR_KDJ = "KDJ";
    public final static String SELECT_STOCK_TYPE_STR_BULIN = "布林线";

    public final static int SELECT_STOCK_TYPE_ID_DBXG_RED = 101;
    public final static int SELECT_STOCK_TYPE_ID_DBXG_GREEN = 102;

    public final static int SELECT_STOCK_TYPE_ID_MACD = 12;
    public final static String SELECT_STOCK_TYPE_STR_MACD = "MACD";

    public final static int SELECT_STOCK_PERIOD_ID_5DAY = 10;
    public final static int SELECT_STOCK_PERIOD_ID_10DAY = 9;
    public final static int SELECT_STOCK_PERIOD_ID_30DAY = 8;
    public final static int SELECT_STOCK_PERIOD_ID_60DAY = 7;
    public final static int SELECT_STOCK_PERIOD_ID_100DAY = 6;
    public final static int SELECT_STOCK_PERIOD_ID_250DAY = 5;
    public final static String SELECT_STOCK_PERIOD_STR_5DAY = "5日";
    public final static String SELECT_STOCK_PERIOD_STR_10DAY = "10日";
    public final static String SELECT_STOCK_PERIOD_STR_30DAY = "30日";
    public final static String SELECT_STOCK_PERIOD_STR_60DAY = "60日";
    public final static String SELECT_STOCK_PERIOD_STR_100DAY = "100日";
    public final static String SELECT_STOCK_PERIOD_STR_250DAY = "250日";

    /**
     * The index codes are strings, one of them alphabetic, so they must be compared with equals
     * and cannot be parsed as numbers.
     */
    public final static String STOCK_CODE_SHENZHENG = "399001";
    public final static String STOCK_CODE_SHANGZHENG = "1A0001";
    public final static String STOCK_CODE_HENGSHENG = "HSI";

    /**
     * KLINE_COUNT_TOTAL is 150, and it is the K-line count referred to in its own comment.
     */
    public static final int KLINE_COUNT_TOTAL = 150;//K线的总个数

    // 开放式基金列表表头，列之间以";"分隔
    public static final String[] KFSJJ_TABLEHEADER = {"\u57fa\u91d1\u540d\u79f0\n\u57fa\u91d1\u4ee3\u7801;\u5f53\u524d\u4efd\u989d\n\u53ef\u7528\u4efd\u989d;\u57fa\u91d1\u51c0\u503c\n\u53c2\u8003\u6210\u672c;\u53c2\u8003\u5e02\u503c\n\u53c2\u8003\u76c8\u4e8f;",
            "\u57fa\u91d1\u4ee3\u7801;\u57fa\u91d1\u540d\u79f0;\u5f53\u524d\u4efd\u989d;\u5206\u7ea2\u65b9\u5f0f;",
            "\u57fa\u91d1\u540d\u79f0\n\u57fa\u91d1\u4ee3\u7801;\u6210\u4ea4\u65e5\u671f\n\u6210\u4ea4\u65f6\u95f4;\u64cd\u4f5c\n\u624b\u7eed\u8d39;\u6210\u4ea4\u91d1\u989d\n\u6210\u4ea4\u4efd\u989d;"};

    // 融资融券列表表头，按 RZRQ_PAGE_TYPE_* 索引
    public static final String[] RZRQ_TABLEHEADER = {"\u8bc1\u5238\u540d\u79f0\n\u59d4\u6258\u65f6\u95f4;\u59d4\u6258\u4ef7\u683c\n\u6210\u4ea4\u5747\u4ef7;\u59d4\u6258\u6570\u91cf\n\u6210\u4ea4\u6570\u91cf;\u64cd\u4f5c\u7c7b\u522b\n\u59d4\u6258\u72b6\u6001;",
            "\u540d\u79f0|\u65f6\u95f4;\u6210\u4ea4\u4ef7\u683c;\u6210\u4ea4\u6570\u91cf;\u91d1\u989d|\u64cd\u4f5c;",
            "\u8bc1\u5238\u540d\u79f0\n\u59d4\u6258\u65f6\u95f4;\u59d4\u6258\u4ef7\u683c\n\u6210\u4ea4\u5747\u4ef7;\u59d4\u6258\u6570\u91cf\n\u6210\u4ea4\u6570\u91cf;\u64cd\u4f5c\u7c7b\u522b\n\u59d4\u6258\u72b6\u6001;",
            "\u540d\u79f0|\u5e02\u503c;\u6d6e\u52a8\u76c8\u4e8f;\u6301\u4ed3|\u53ef\u7528;\u6210\u672c|\u73b0\u4ef7;",
            "\u8bc1\u5238\u540d\u79f0;\u8bc1\u5238\u4ee3\u7801;\u5c1a\u6b20\u6570\u91cf;\u878d\u5238\u76c8\u4e8f;",
            "\u8bc1\u5238\u540d\u79f0\n\u878d\u8d44\u8d1f\u503a\u989d;\u878d\u8d44\u76c8\u4e8f\n\u878d\u8d44\u8d1f\u503a\u91cf;\u878d\u8d44\u606f\u8d39\n\u5c1a\u6b20\u91d1\u989d;\u5f00\u4ed3\u65e5\u671f\n\u5230\u671f\u65e5\u671f;",
            "\u8bc1\u5238\u540d\u79f0\n\u53c2\u8003\u5e02\u503c;\u878d\u5238\u76c8\u4e8f\n\u878d\u5238\u8d1f\u503a\u91cf;\u878d\u5238\u606f\u8d39\n\u5c1a\u6b20\u91d1\u989d;\u5f00\u4ed3\u65e5\u671f\n\u5230\u671f\u65e5\u671f;",
            "\u8bc1\u5238\u540d\u79f0;\u59d4\u6258\u65e5\u671f;\u59d4\u6258\u6570\u91cf;\u59d4\u6258\u72b6\u6001;",
            "\u8bc1\u5238\u540d\u79f0\n\u5f00\u4ed3\u91d1\u989d;\u5408\u7ea6\u72b6\u6001\n\u5f00\u4ed3\u6570\u91cf;\u878d\u8d44\u606f\u8d39\n\u5c1a\u6b20\u91d1\u989d;\u5f00\u4ed3\u65e5\u671f\n\u5230\u671f\u65e5\u671f;",
            "\u8bc1\u5238\u540d\u79f0\n\u5f00\u4ed3\u91d1\u989d;\u5408\u7ea6\u72b6\u6001\n\u5f00\u4ed3\u6570\u91cf;\u878d\u5238\u606f\u8d39\n\u5c1a\u6b20\u91d1\u989d;\u5f00\u4ed3\u65e5\u671f\n\u5230\u671f\u65e5\u671f;"};
}
