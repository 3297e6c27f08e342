/*
 * Describes a jump to a frame id, along with options the app frame reads when it opens the frame:
 * tab index, whether to request data, whether to replace the old window, and the animation. A
 * thread flag tells the executor whether to use gotoFrame or gotoFrameForNet. The target id can
 * change after construction.
 */
package com.evtanix.app.event.action;

/**
 * EQGotoFrameAction实现类，打开功能界面
 */
public class EQGotoFrameAction extends EQAction {

    /**
     * 无动画
     */
    public static final int NO_ANIMATION = -1;

    /**
     * 右侧入新页面动画
     */
    public static final int ROTATION_CLOCKWISE = 1;

    /**
     * 左侧入新页面动画
     */
    public static final int ROTATION_COUNTER_CLOCKWISE = 2;

    /**
     * 打开的TAB索引号
     */
    protected int mTabIndex = -1;

    /**
     * 打开界面时是否需要发起请求
     */
    private boolean mIsNeedRequest = true;

    /**
     * 打开界面时是否需要替换原有窗口
     */
    private boolean mIsReplaceOld = false;

    /**
     * 是否运行在主线程中
     */
    private boolean mIsRuningInUIThread = true;

    /**
     * Holds NO_ANIMATION (-1) or one of the two rotation codes; the setter accepts any int.
     */
    private int animationType = NO_ANIMATION;

    /**
     * 目地界面Id号
     */
    protected int mGotoFrameId;

    /**
     * Uses the defaults: data request on, no replacement, UI thread, tab -1 and no animation.
     */
    public EQGotoFrameAction(int sysEventType, int gotoFrameId) {
        super(sysEventType);
        mGotoFrameId = gotoFrameId;
    }

    /**
     * Same defaults except the request flag, e.g. false opens the frame without fetching data.
     */
    public EQGotoFrameAction(int sysEventType, int gotoFrameId, boolean isNeedRequest) {
        super(sysEventType);
        mGotoFrameId = gotoFrameId;
        mIsNeedRequest = isNeedRequest;
    }

    /**
     * 获取打开界面时是否需要发起请求
     */
    public boolean isNeedRequest() {
        return mIsNeedRequest;
    }

    /**
     * 获取GUI号
     */
    public int getGotoFrameId() {
        return mGotoFrameId;
    }

    /**
     * 设置打开的那个TAB
     */
    public void setTabIndex(int tabIndex) {
        mTabIndex = tabIndex;
    }

    /**
     * 获取通知消息指定打开TAB索引号
     */
    public int getGotoTabIndex() {
        return mTabIndex;
    }

    /**
     * 是否运行在主线程中
     */
    public boolean isRuningInUIThread() {

        return mIsRuningInUIThread;
    }

    /**
     * 设置是否运行在主线程中
     */
    public void setRuningInUIThread(boolean isRuningInUIThread) {

        // Set false for actions raised off the UI thread, so the executor routes them through
        // gotoFrameForNet.
        mIsRuningInUIThread = isRuningInUIThread;
    }

    /**
     * 获取打开界面时是否需要替换原有窗口
     */
    public boolean isReplaceOld() {
        return mIsReplaceOld;
    }

    /**
     * 设置打开界面时是否需要替换原有窗口
     */
    public void setReplaceOld(boolean isReplaceOld) {
        this.mIsReplaceOld = isReplaceOld;
    }

    /**
     * 设置目的地界面ID
     * 
     * @param frameId 界面ID
     */
    public void setGotoFrameId(int frameId) {
        // The executor calls this after it resolves a stock group, replacing the target before
        // navigation.
        mGotoFrameId = frameId;
    }

    @Override
    public int getClassType() {
        return 7501;
    }

    /**
     * 获取界面切换动画类型
     */
    public int getAnimationType() {
        return animationType;
    }

    /**
     * 设置界面切换动画类型
     */
    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }
}
