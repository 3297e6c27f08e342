package com.evtanix.app;

/**
 * 股票信息管理类。本交易客户端不管理行情股票信息，暂无成员。
 */
public class EQStockManager {
}
