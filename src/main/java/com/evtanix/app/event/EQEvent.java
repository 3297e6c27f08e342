/*
 * Carries one UI event: the control that raised it, a type code and an optional payload. Only the
 * description can change after construction.
 */
package com.evtanix.app.event;

public class EQEvent {
    // 定义事件类型常量值
    public static final int EVENT_TYPE_DEFAULT = 0;
    /**
     * The type codes run from 0 to 23; the constructors accept any int without checking it against
     * them.
     */
    public static final int EVENT_TYPE_CLICK = 1;
    public static final int EVENT_TYPE_EDIT_INPUT_MAX = 2;
    public static final int EVENT_TYPE_REQ_DATA = 3;

    public static final int EVENT_TYPE_SLIDE_OPEN_CLOSE = 4; // 滑动抽屉开关事件
    public static final int EVENT_TYPE_CHANGE_ACTIVITY = 5; // 切换activity事件
    public static final int EVENT_TYPE_SHOW_TOAST = 6; // 显示toast事件
    public static final int EVENT_TYPE_CLICK2 = 7;
    public static final int EVENT_TYPE_CHANGE_TECH = 8; // 修改技术号事件

    public static final int EVENT_TYPE_CHANGE_PERIOD = 9; // 改变周期事件
    public static final int EVENT_TYPE_CHANGE_FENSHI_KLINE = 10;
    public static final int EVENT_TYPE_CHANGE_COMBOX = 11; // 下拉列表选择
    public static final int EVENT_TYPE_CTRL_UPDATE_DATA = 12;// 控件刷新数据
    public static final int EVENT_TYPE_SHOW_DIALOG = 13;// 显示对话框
    public static final int EVENT_TYPE_CHANGE_QUAN = 14;// 复权标识换换
    public static final int EVENT_TYPE_UPGRADE_APP = 15;// 升级弹出框
    public static final int EVENT_TYPE_TEXT_ID = 16;
    public static final int EVENT_TYPE_RESET_TAB = 17; // 复位tab
    public static final int EVENT_TYPE_CHANGE_ACCOUNT = 18;// 切换账户
    public static final int EVENT_TYPE_CHANGE_PAGE = 19;// 切换画面
    public static final int EVENT_TYPE_CHANGE_ORDERBY = 20;// 切换排序
    public static final int EVENT_TYPE_SHOW_CHARGE_TIP = 21;// 显示收费提醒页面
    public static final int EVENT_TYPE_SHOW_PUSH_TIP = 22;// 显示推送提醒
    public static final int EVENT_TYPE_SCREEN_CHANGE = 23;// 手机横屏竖屏变化
    
    
    /**
     * Null until setDescription is called.
     */
    private String mDescription;
    private int mCtrlId;
    private int mType;
    /**
     * Untyped payload whose meaning depends on the event type; callers cast it themselves.
     */
    private Object mParam;

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * Leaves mParam null, so getParam returns null for events built this way.
     */
    public EQEvent(int ctrlId, int type) {
        mCtrlId = ctrlId;
        mType = type;
    }

    /**
     * Keeps the params reference as given, without copying it.
     */
    public EQEvent(int ctrlId, int type, Object params) {
        mCtrlId = ctrlId;
        mType = type;
        mParam = params;
    }

    public int getCtrlId() {
        return mCtrlId;
    }

    public int getType() {
        return mType;
    }

    public Object getParam() {
        return mParam;
    }
}
