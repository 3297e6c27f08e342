/*
 * Base class of every parsed result. ReceiveDataProcess fills instanceId, isRealData, frameId and
 * pageId from the packet head through stuffBase, while packageId, updateTime and the local and
 * parse-error flags change only through their setters.
 */
package com.evtanix.middleware.data;

import com.evtanix.middleware.session.MiniDataHead;

/**
 * 数据Stuff基础类
 *
 */
public abstract class StuffBaseStruct {
    protected int packageId;
    protected int frameId;
    protected int pageId;
    protected int instanceId;
    protected boolean isRealData;
    protected long updateTime;
    protected boolean isLocalData;
    protected boolean isExceptionWhenParse = false;

    protected StuffBaseStruct() {
    }

    /**
     * The page id is read from the head at call time, so any page id set on the head beforehand is
     * the one kept; a head id of -1 marks real-time data.
     */
    protected void stuffBase(MiniDataHead head) {
        instanceId = head.getInstanceId();
        isRealData = head.getId() == -1;
        frameId = head.getFrameId();
        pageId = head.getPageId();
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getFrameId() {
        return frameId;
    }

    public int getPageId() {
        return pageId;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public boolean isRealData() {
        return isRealData;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setLocalData(boolean isLocalData) {
        this.isLocalData = isLocalData;
    }

    public boolean isLocalData() {
        return isLocalData;
    }

    public boolean isExceptionWhenParse() {
        return isExceptionWhenParse;
    }

    public void setExceptionWhenParse(boolean exceptionWhenParse) {
        isExceptionWhenParse = exceptionWhenParse;
    }
}
