/*
 * One callback with no arguments that returns nothing.
 */
package com.evtanix.common.ui.listener;

/**
 * 特殊请求事件
 */
public interface SpecialRequestListener {
    void doSpecialRequest();
}
