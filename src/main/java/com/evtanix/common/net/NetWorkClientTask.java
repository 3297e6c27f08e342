/*
 * Base for a network request session: when data arrives, receive drops this session's entry from
 * QueueManagement by instanceId and then passes the data, with this session, to the registered
 * DataHandleDelegatListener, if there is one.
 */
package com.evtanix.common.net;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;

/**
 * 网络请求的基类，实现了NetWorkClinet接口
 * 返回数据后，通过DataHandleDelegatListener监听来处理返回数据后的其他操作
 */
public abstract class NetWorkClientTask implements NetWorkClinet{

    protected int instanceId;//会话唯一标识

    private DataHandleDelegatListener dataHandleDelegat;//数据返回后的处理代理

    /**
     * No setter is shown and the field is private, so getDataHandleType always returns this
     * constant.
     */
    private int dataHandleType = DataHandleDelegatListener.DATA_HANDLE_TYPE_HANGQING_AUTH;

    /**
     * 网络数据返回时调用
     *
     * @param baseStruct 数据
     */
    @Override
    public void receive(StuffBaseStruct baseStruct) {
        QueueManagement.remove(instanceId);
        if(dataHandleDelegat!=null){
            dataHandleDelegat.receiveData(baseStruct,this);
        }
    }

    public void registerDataHandleDelegat(DataHandleDelegatListener dataHandleDelegat){
        this.dataHandleDelegat = dataHandleDelegat;
    }

    public int getDataHandleType() {
        return dataHandleType;
    }
}
