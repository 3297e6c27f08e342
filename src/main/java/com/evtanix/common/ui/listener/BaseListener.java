package com.evtanix.common.ui.listener;

/**
 * 界面回调监听接口的公共父接口
 */
public interface BaseListener {
}
