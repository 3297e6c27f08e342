/*
 * Wraps Android SharedPreferences in static helpers that read, write and remove single values by
 * preference-file name and key, together with the string constants used as those names and keys.
 * Each call opens the named file itself through getSharedPreferences in MODE_PRIVATE, so the class
 * keeps no state and calls can come in any order. Every save or remove applies one change and
 * commits it immediately. Every read returns a fallback instead of touching storage when the
 * context is null. A key must be read back with the getter of the same type it was saved with.
 */
package com.evtanix.util.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具
 *
 */
public class SPConfig {

	/**
	 * The string values, not the constant names, are what get written to the device. Changing a
	 * value makes data saved under the old string unreachable. Several names differ from their
	 * stored strings, for example SP_KEY_BIND_TIME is stored as login_verifyid and
	 * SP_KEY_CURVE_SHOWTIMES as transfer_showtimes.
	 */
	public static final String SALES_DEPARTMENT_VERSION = "sales_department_version"; // 营业部版本
	public static final String SALES_DEPARTMENT_INFO = "sales_department_info"; // 营业部信息
	public static final String SP_MASTER_STATION_SALES_DEPARTMENT = "sp_master_station_sales_department"; // 主站营业部信息
	public static final String SP_WAP_CONNECTIVITY_FLAG = "sp_wap_connectivity_flag"; // wap链接状态
	public static final String SP_NAME = "simple_database"; 
	public static final String SP_KEY_LAST_USERNAME = "last_username";
	public static final String SP_KEY_LOGIN_USERNAME = "login_username";
	public static final String SP_KEY_AD_TIME = "ad_time";
	public static final String SP_KEY_SERVER_INDEX = "sp_diy_server_index";
	public static final String SP_KEY_REMEMBER_SERVER = "is_diy_server";
	public static final String SP_KEY_AD_GUIDE = "ad_guide";
	public static final String SP_KEY_ZJLX_INSTANT_ORDER = "zjlxLiquidityOrder";
	public static final String SP_KEY_ZJLX_INSTANT_NAME = "zjlx_liquidity_name";
	public static final String SP_KEY_ZJLX_INSTANT_SORT_BY = "zjlx_liquidity_order_by";
	public static final String SP_KEY_ZJLX_INSTANT_SORT_BY_ID = "zjlx_liquidity_order_by_id";
	public static final String SP_KEY_ZJLX_GG_ORDER = "zjlxGgOrder";
	public static final String SP_KEY_ZJLX_GG_NAME = "zjlx_gg_name";
	public static final String SP_KEY_ZJLX_GG_MARKET_NAME = "zjlx_gg_market_name";
	public static final String SP_KEY_ZJLX_GG_SORT_BY = "zjlx_gg_order_by";
	public static final String SP_KEY_ZJLX_GG_SORT_BY_ID = "zjlx_gg_order_by_id";
	public static final String SP_KEY_ZJLX_GG_MARKET_ID = "zjlx_gg_market_id";
	public static final String SP_KEY_GG_MARKET_ID = "gg_market_id";
	public static final String SP_KEY_ZJLX_BANKUAI_ORDER = "zjlxBankuaiOrder";
	public static final String SP_KEY_ZJLX_BANKUAI_NAME = "zjlx_bankuai_name";
	public static final String SP_KEY_ZJLX_BANKUAI_SORT_BY = "zjlx_bankuai_order_by";
	public static final String SP_KEY_ZJLX_BANKUAI_SORT_BY_ID = "zjlx_bankuai_order_by_id";
	public static final String SP_KEY_ZJLX_BANKUAI_SORT_ORDER_ID = "zjlx_bankuai_order_order_id";
	public static final String SP_KEY_ZJLX_GG_BANKUAI_NAME = "zjlx_gg_bankuai_name";
	public static final String SP_KEY_ZJLX_GG_BANKUAI_ID = "zjlx_gg_bankuai_id";
	public static final String SP_KEY_GG_BANKUAI_NAME = "gg_bankuai_name";
	public static final String SP_KEY_GG_BANKUAI_ID = "gg_bankuai_id";
	public static final String SP_KEY_QUITWEITUO_TIMEOUT = "quitweituo_timeout";
	public static final String SP_KEY_ZJLX_BKGG_ORDER = "zjlxBkGgOrder";
	public static final String SP_KEY_IS_AUTOROTATE = "is_auto_rotate";	// 自动旋转 是否禁止旋转的全局设置 配置 

	// /////////////////////////////市场模块//////////////////////////////////////////
	public static final String SP_KEY_MARKET_SORT_ORDER = "marketOrder";// 沪深市场排序组合标示
	public static final String SP_KEY_MARKET_NAME = "market_name";
	public static final String SP_KEY_MARKET_SORT_GROUP1_SELECTINDEX = "market_group1_select_index";// 市场排序组合标示
	public static final String SP_KEY_MARKET_SORT_GROUP2_SELECTINDEX = "market_group2_select_index";
	public static final String SP_KEY_MARKET_SORT_GROUP3_SELECTINDEX = "market_group3_select_index";
	public static final String SP_KEY_MARKET_SORT_BY_ID = "market_order_by_id";
	public static final String SP_KEY_MARKET_SORT_BY_NAME = "market_order_by_name";
	public static final String SP_KEY_MARKET_SORT_ORDER_DATA_ID = "market_sort_order_id";
	/**
	 * The constant suffixes 0 to 2 map to stored keys ending in 1 to 3. Keep this offset when
	 * adding or renaming entries, or saved menu selections will be read from the wrong key.
	 */
	public static final String SP_KEY_MARKET_SELECT_MENUID0 = "market_select_menuid1";
	public static final String SP_KEY_MARKET_SELECT_MENUID1 = "market_select_menuid2";
	public static final String SP_KEY_MARKET_SELECT_MENUID2 = "market_select_menuid3";
	// ///////////////////////////////////////////////////////////////////////////

	// ///////////////////////////////版块排序模块//////////////////////////////////////
	public static final String SP_KEY_BANKUAI_H_NAME = "bankuai_h_name";
	public static final String SP_KEY_BANKUAI_H_SORT_BY = "bankuai_h_order_by";
	public static final String SP_KEY_BANKUAI_H_SORT_BY_ID = "bankuai_h_order_by_id";
	public static final String SP_KEY_BANKUAI_SORT_ORDER = "bankuaiGGOrder";
	public static final String SP_KEY_BANKUAI_GG_NAME = "bankuai_name";
	public static final String SP_KEY_BANKUAI_SORT_BY = "bankuai_order_by";
	public static final String SP_KEY_BANKUAI_SORT_BY_ID = "bankuai_order_by_id";
	public static final String SP_KEY_BANKUAI_SORT_ORDER_DATAID = "bankuai_order_id";
	public static final String SP_KEY_BANKUAI_SORT_GROUP1_SELECTINDEX = "bankuai_group1_select_index";
	public static final String SP_KEY_BANKUAI_SORT_GROUP2_SELECTINDEX = "bankuai_group2_select_index";

	// /////////////////////////////////////////////////////////////////////////////

	// //////////////////////////////个股dde模块//////////////////////////////////////
	public static final String SP_KEY_GG_DDE_SORT_GROUP1_SELECTINDEX = "gg_dde_group1_select_index";
	public static final String SP_KEY_GG_DDE_SORT_GROUP2_SELECTINDEX = "gg_dde_group2_select_index";
	// /////////////////////////////////////////////////////////////////////////////
	
	// /////////////////////////////即时DDE模块//////////////////////////////////////
	public static final String SP_KEY_JISHI_DDE_SORT_GROUP1_SELECTINDEX = "jishi_dde_group1_select_index";
	public static final String SP_KEY_JISHI_DDE_SORT_GROUP2_SELECTINDEX = "jishi_dde_group2_select_index";
	// /////////////////////////////////////////////////////////////////////////////
	
	// //////////////////////////////板块dde模块//////////////////////////////////////
	public static final String SP_KEY_BANKUAI_DDE_SORT_GROUP1_SELECTINDEX = "bankuai_dde_group1_select_index";
	public static final String SP_KEY_BANKUAI_DDE_SORT_GROUP2_SELECTINDEX = "bankuai_dde_group2_select_index";
	// /////////////////////////////////////////////////////////////////////////////

	// //////////////////////////////自选模块排序//////////////////////////////////////
	public static final String SP_KEY_SELFCODE_H_NAME = "selfCode_h_name";
	public static final String SP_KEY_SELFCODE_SORT_TITLE = "selfCode_order_title";
	public static final String SP_KEY_SELFCODE_SORT_DIRECTION = "selfCode_order_direction";
	public static final String SP_KEY_SELFCODE_SORT_BY_ID = "selfCode_order_by_id";
	public static final String SP_KEY_SELFCODE_SORT_ORDER = "selfCodeOrder";

	// /////////////////////////////////////////////////////////////////////////////
	
	public static final String IS_RESTORE_SELFCODE = "is_restore_selfcode";
	public static final String IS_RESTORE_SELFCODE_DDE = "is_restore_selfcode_dde";
	public static final String IS_LOGIN_STATE_TABLE = "sp_state_table";
	public static final String IS_LOGIN_RECIVE_STATE = "login_recive_state";
	public static final String SP_LOGIN_RECIVE_TIME = "login_recive_time";
	public static final String SP_LOGIN_SHOW_TIME = "login_show_time";
	
	public static final String SP_IS_TRANS_AUTO_KEEP_ALIVE 	= "is_trans_auto_keep_alive"; // 交易是否自动保持在线

	public static final String SP_KEY_NEWS_FONT_SIZE = "news_font_size";
	
	// 个人资金
	public static final String SP_MYTRADECAPITAL = "_sp_trade_capital";
	public static final String SP_KEY_MYCAPITAL_UPDATETIME = "mycapital_updatetime";
	public static final String SP_KEY_MYCAPITAL_REQUESTTIME = "mycapital_requesttime";
	public static final String SP_KEY_MYCAPITAL_USERID = "mycapital_userid";
	public static final String SP_KEY_MYCAPITAL_HAVE_USED = "mycapital_have_used";
	public static final String SP_KEY_MYCAPITAL_ISCHICANGDATA = "mycapital_ischicangdata";

	// 快速绑定手机账户
	public static final String SP_KEY_HAS_AGREE_DISCLAIMER = "has_agree_disclaimer"; // 是否同意免责条款
	public static final String SP_KEY_BIND_TIME = "login_verifyid"; // 是否已经获取verifyId
	public static final String SP_KEY_BIND_MOBILE = "login_permisssion"; // 登录权限
	
	public static final String SP_KEY_SELFSET_SHOWTIMES = "selfset_showtimes";
	public static final String SP_KEY_LETTER_MAXID = "letter_maxid";
	public static final String SP_KEY_SELFTABLE_SHOWTIMES = "selftable_showtimes";
	public static final String SP_MULTIPRICE_SHOWTIMES = "multiprice_showtimes";
	public static final String SP_KEY_CURVE_SHOWTIMES = "transfer_showtimes";
	public static final String SP_DDEGUIDE_SHOWTIMES = "dde_guide_showtimes";

	public static final String SP_KEY_ADD_SHORTCUT = "add_short_cut";

	// 首页广告
	public static final String SP_DISCLAIMER = "_sp_disclaimer"; // 是否同意免责条款
	public static final String SP_KEY_AD_VERIFY = "ad_verify";
	public static final String SP_KEY_FISTPAGEAD_VERIFY = "fistpagead_verify";
	public static final String SP_ADTIMERECORD = "_sp_ad_time_record";
	public static final String SP_CONFIG_TRANSACTION = "_sp_config_transaction";
	public static final String SP_LAST_USERNAME = "_sp_last_username"; // 最近的登录账号
	public static final String SP_LOGIN_RECORD_STATE = "_sp_login_record_state";
	public static final String SP_YYB_RECORD = "_sp_yyb_record"; // 营业部记录sp文件
	public static final String SP_YYB_RECIVE_TIME = "yyb_recive_time";
	public static final String SP_HEXIN_TABLE = "_sp_hexin_table";
	public static final String SP_FONT_SIZE = "_sp_font_size";
	public static final String SP_SHORTCUT = "_sp_shortcut";
    public static final String SP_DIY_SERVER = "sp_diy_server";
	public static final String SP_KEY_WEITUO_IS_INIT = "weituo_is_init_sp";
	public static final String SP_KEY_WEITUO_ACCOUNT = "weituo_account";
	public static final String SP_KEY_WEITUO_SAVE_ACCOUNT = "weituo_save_account";
	public static final String SP_KEY_WEITUO_COM_PASSWORD = "weituo_com_password";
	public static final String SP_KEY_WEITUO_SAVE_COM_PASSWORD = "weituo_save_com_password";
	public static final String SP_DYNAMIC_SERVER_ADDRESS = "_sp_dynamic_server_address";
	public static final String SP_SYN_TIME_AFTER_AUTH_SUCCESS = "_sp_syn_time_after_auth_success";	// 认证成功后的网络校时时间

	/**
	 * A null context makes this a silent no-op. Otherwise it opens the named file, puts the string
	 * and commits in one step, so each call is a separate write to storage.
	 */
	public static void saveStringSPValue(Context context, String spName, String key,
			String valueString) {
		if (context != null) {
			SharedPreferences app_preferences = context
					.getSharedPreferences(spName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = app_preferences.edit();
			// With SharedPreferences, putting a null string is equivalent to removing the key, so
			// a later getStringSPValue returns null either way.
			edit.putString(key, valueString);
			// commit writes synchronously before returning. Its boolean result is dropped, so the
			// caller gets no indication of whether the write succeeded.
			edit.commit();
		}
	}

	/**
	 * Stores an int. The same key must later be read with getIntSPValue, because SharedPreferences
	 * throws ClassCastException when a stored value of one type is read through a getter of
	 * another.
	 */
	public static void saveIntSPValue(Context context, String spName, String key, int valueInt) {
		if (context != null) {
			SharedPreferences app_preferences = context
					.getSharedPreferences(spName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = app_preferences.edit();
			edit.putInt(key, valueInt);
			edit.commit();
		}
	}
	
    /**
     * Same pattern as the other savers, storing a long that getLongSPValue reads back.
     */
    public static void saveLongSPValue(Context context, String spName, String key, long msTime) {
        if (context != null) {
            SharedPreferences app_preferences = context
                    .getSharedPreferences(spName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = app_preferences.edit();
            edit.putLong(key, msTime);
            edit.commit();
        }
    }
    
    /**
     * Returns 0 when the context is null, the key is null, or the key is absent. Unlike the int
     * and boolean getters it takes no caller default, so a stored 0 cannot be told apart from a
     * missing value.
     */
    public static long getLongSPValue(Context context, String spName, String key) {
        long vaule = 0;
        if (context != null) {
            SharedPreferences app_preferences = context
                    .getSharedPreferences(spName, Context.MODE_PRIVATE);
            if (app_preferences != null && key != null) {
                // Throws ClassCastException if the key holds a value of another type, for example
                // an int saved through saveIntSPValue.
                vaule = app_preferences.getLong(key, 0);
            }
        }
        return vaule;
    }
	
	/**
	 * Returns null for a null context, a null key or an absent key, so callers must handle null
	 * before using the result.
	 */
	public static String getStringSPValue(Context context, String spName, String key) {
		String vaule = null;
		if (context != null) {
			SharedPreferences app_preferences = context
					.getSharedPreferences(spName, Context.MODE_PRIVATE);
			if (app_preferences != null && key != null) {
				vaule = app_preferences.getString(key, null);
			}
		}
		return vaule;
	}

	/**
	 * The caller's default comes back both when the context is null and when the key is absent.
	 * Unlike the long and string getters, this one does not check the key for null itself.
	 */
	public static int getIntSPValue(Context context, String spName, String key, int defaultValue) {
		int vaule = defaultValue;
		if (context != null) {
			SharedPreferences app_preferences = context
					.getSharedPreferences(spName, Context.MODE_PRIVATE);
			if (app_preferences != null) {
				vaule = app_preferences.getInt(key, defaultValue);
			}
		}
		return vaule;
	}

	
	/**
	 * Works like getIntSPValue: defaultValue is returned for a null context or a missing key, and
	 * a non-boolean stored value makes the underlying getter throw.
	 */
	public static boolean getBooleanSPValue(Context context, String spName, String key, boolean defaultValue) {
		boolean vaule = defaultValue;
		if (context != null) {
			SharedPreferences app_preferences = context
					.getSharedPreferences(spName, Context.MODE_PRIVATE);
			if (app_preferences != null) {
				vaule = app_preferences.getBoolean(key, defaultValue);
			}
		}
		return vaule;
	}

	
	/**
	 * Writes a boolean meant to be read back through getBooleanSPValue with the same file name and
	 * key.
	 */
	public static void saveBooleanSPValue(Context context, String spName, String key,
			boolean valueBoolean) {
		if (context != null) {
			SharedPreferences app_preferences = context
					.getSharedPreferences(spName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = app_preferences.edit();
			edit.putBoolean(key, valueBoolean);
			edit.commit();
		}
	}

	/**
	 * Removing a key that is absent changes nothing. Afterwards every getter returns its fallback
	 * for that key: 0, null or the caller's default.
	 */
	public static void removeSPValue(Context context, String spName, String key) {
		if (context != null) {
			SharedPreferences app_preferences = context
					.getSharedPreferences(spName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = app_preferences.edit();
			edit.remove(key);
			edit.commit();
		}
	}
}
