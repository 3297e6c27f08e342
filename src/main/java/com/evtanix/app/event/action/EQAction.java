/*
 * Base action holding a system event type and an optional EQParam. getClassType returns 7500 here,
 * and each subclass overrides it with the code the executor switches on.
 */
package com.evtanix.app.event.action;

import com.evtanix.app.event.param.EQParam;
import com.evtanix.util.config.ClassType;

/**
 * EQAction类，封装EQ框架的动作
 */
public class EQAction implements ClassType {

    /**
     * 事件参数
     */
    protected EQParam mParam;

    /**
     * 系统动作消息
     */
    private int mSysEventType;

    public EQAction(int sysEventType) {
        mSysEventType = sysEventType;
    }

    /**
     * 设置事件参数
     */
    public void setParam(EQParam param) {
        mParam = param;
    }

    public EQParam getParam() {
        return mParam;
    }

    /**
     * 设置参数值
     */
    public void setParamValue(Object value) {
        // Does nothing when no param is set or the value is null, so this method never clears an
        // existing value.
        if (mParam != null) {
            if (value != null) {
                mParam.setValue(value);
            }
        }
    }

    /**
     * 获取系统动作消息
     */
    public int getSysEventType() {
        return mSysEventType;
    }

    @Override
    public int getClassType() {
        return 7500;
    }
}
