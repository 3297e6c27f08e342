package com.evtanix.plat.android.net.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One HTTP connection's socket and streams; also holds the parsed reply head.
 */
class HttpConnHolder {
    Socket client;
    OutputStream sender;
    InputStream receiver;

    int responseCode;// 响应码
    String responseMsg;// 响应信息
    int contentLength;// 包体长度
    int headLength;// 头部长度(含空行)
}
