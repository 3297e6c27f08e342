/*
 * Lets a component accept NetWorkClientTask objects through one addNetWorkClientTask call.
 */
package com.evtanix.middleware.session;

import com.evtanix.common.net.NetWorkClientTask;

public interface INetWorkClientTaskHandler {
    public void addNetWorkClientTask(NetWorkClientTask task);
}
