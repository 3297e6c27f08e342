/*
 * Shared constants for moving between activities: request codes for results, numeric indices
 * naming activities, and string keys for Intent extras. Fields of an interface are implicitly
 * public static final, so callers use them without an instance.
 */
package com.evtanix.plat.android;

/**
 * Intent跳转过程中需要用的常量
 */
public interface ActivityHelper
{
    int REQUEST_CODE_LANDSCAPE = 0x01;

    int REQUEST_CODE_GOTOLOGIN = 0x02;

    int ACTIVITY_INDEX_SUBTAB0 = 0x0;

    int ACTIVITY_INDEX_SUBTAB1 = 0x1;

    int ACTIVITY_INDEX_SUBTAB2 = 0x2;

    int ACTIVITY_INDEX_SUBTAB3 = 0x3;

    int ACTIVITY_INDEX_SUBTAB4 = 0x4;

    int ACTIVITY_INDEX_TAB = 0x06;

    int ACTIVITY_INDEX_LOGIN = 0x07;

    int ACTIVITY_INDEX_LANDSCAPE = 0x08;

    int ACTIVITY_INDEX_PORTRAIT = 0x09;

    String RELOGIN_NOTICE = "relogin_notice";

    // 横屏切换时传递的请求页面Id参数
    String KEY_PARAM_PORTRAIT_FRAMEID = "portraitFrameId";

    String KEY_PARAM_LANDSCAPE_FRAMEID = "landscapeFrameId";

    String KEY_PARAM_STOCKNAME = "stockName";

    String KEY_PARAM_STOCKCODE = "stockCode";

    String KEY_HAVE_ANIMATION = "animation";

    String KEY_SUB_ID = "sub_id";
}
