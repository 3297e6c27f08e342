package com.evtanix.util.httpclient;

/**
 * 页面存储交互控制; only held by RuntimeDataManager, which never fills it.
 */
public class BasicHttpCacheStorage {
}
