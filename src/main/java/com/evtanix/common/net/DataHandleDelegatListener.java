package com.evtanix.common.net;

import com.evtanix.middleware.data.StuffBaseStruct;

/**
 * 数据返回后进行其它处理时的代理
 *
 */
public interface DataHandleDelegatListener {

    /**
     * NetWorkClientTask.getDataHandleType() returns this value; it is the only type defined here.
     */
    int DATA_HANDLE_TYPE_HANGQING_AUTH = 1;

    /**
     * @param baseStruct      返回的数据
     * @param clinet 请求数据的会话对象
     */
    void receiveData(StuffBaseStruct baseStruct, NetWorkClientTask clinet);

}
