/*
 * Runs a client session that sends queued binary packets to a server as raw HTTP/1.1 POST requests
 * over plain sockets, and reads back each response body. Callers enqueue data through send, which
 * puts the 4-byte session ID in front of it, and a post thread started by openSession drains the
 * queue. Until onAuthSuccess builds a pool of five HttpConn workers, the post thread itself
 * connects, posts and reads the reply for each packet, with an 8-second watchdog. After that it
 * hands each packet to a free worker, spacing dispatches by at least 50 ms unless every worker is
 * idle. The queue is also the wait/notify monitor, and the stop flag silences status reports once
 * the session is closed.
 */
package com.evtanix.plat.android.net.http;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.Session;
import com.evtanix.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Extends the session base class with its send, open and close operations; its run method is the
 * body of the post thread.
 */
public class HttpConnPool extends Session implements Runnable {
    private static final String TAG = "HttpConnPool";

    /**
     * Defaults to 4, which takes the direct branch in connect and post; values 1, 2 and 3 route
     * through a fixed proxy address instead.
     */
    private int conn_type = 4;// 连接类型
    /**
     * Created again by each start; it loops in run until stop is set.
     */
    private Thread postThread;
    /**
     * Pending packets in arrival order; it is also the monitor that the post thread waits on and
     * that send, the send timer, notifyToSend and stop notify.
     */
    private Vector<QueueElement> queue;
    /**
     * Zero-length arrays used only as lock objects: postKey serialises the dispatch step in run,
     * and httpListKey guards reads and rebuilds of httpConnList.
     */
    private Byte[] postKey = new Byte[0];// 同步post()方法
    private Byte[] httpListKey = new Byte[0];// 同步httpConnList
    /**
     * Stays null until onAuthSuccess fills it; while it is null or empty, run takes the direct
     * first-packet path.
     */
    private ArrayList<HttpConn> httpConnList;// http连接池
    protected int sessionID;// 会话ID
    /**
     * Starts true so the status setters stay silent until start; stop sets it back to true, which
     * ends run and the status reports.
     */
    private boolean stop = true;// 连接关闭标记

    /**
     * Package ID of the packet most recently handed to a pool worker, compared with
     * lastPackageSendInfo in the dispatch gate.
     */
    private int lastPostPackageid;// 最新一个POST的packageid

    private static final int MAX_HTTP_CONN_COUNT = 5;// http连接池的最大个数
    /**
     * Milliseconds before the first-packet watchdog closes the connection.
     */
    public static final int SESSION_HTTP_CONNTIME = 8000;// 超时时长

    /**
     * Bytes of session ID placed before every outgoing packet and expected at the start of every
     * response body.
     */
    private static final int SESSIONID_LENGTH = 4;// session的长度

    /**
     * Minimum gap in milliseconds between pooled POST writes; also the delay of the send timer
     * that wakes the post thread again.
     */
    private static final int TWO_REQUEST_SEND_MIN_INTERVAL = 50;
    private LastPackageSendInfo lastPackageSendInfo;// 最后一包的包数信息

    /**
     * One shared timer thread; stop cancels only its pending task.
     */
    private Timer sendTimer;

    private TimerTask sendTimerTask;

    /**
     * Sets only the queue, a zero session ID and the timer; the post thread and the worker pool
     * come later, through openSession and onAuthSuccess.
     */
    public HttpConnPool(int type) {
        super(type);
        queue = new Vector<QueueElement>();
        sessionID = 0;
        sendTimer = new Timer();
    }

    /**
     * 设置连接类型
     *
     * @param connType
     */
    public void setConnType(int connType) {
        // Rejects anything outside 1 to 4 before storing it; the switch below only logs the
        // accepted type.
        if (connType != 1
                && connType != 2
                && connType != 4
                && connType != 3)
            throw new IllegalArgumentException(
                    "The argument must be HttpConnPool.CONN_TYPE_WAP_CM_CU or HttpConnPool.CONN_TYPE_WAP_CT"
                            + " or HttpConnPool.CONN_TYPE_HTTP or HttpConnPool.CONN_TYPE_WAP_3G");
        conn_type = connType;
        switch (conn_type) {
            case -1:
                Log.e(TAG, "HXConnectorCONN_TYPE_UNKNOWN");
                break;
            case 1:
                Log.e(TAG, "HXConnector.CONN_TYPE_WAP_CM_CU");
                break;
            case 2:
                Log.e(TAG, "HXConnector.CONN_TYPE_WAP_CT");
                break;
            case 4:
                Log.e(TAG, "HXConnector.CONN_TYPE_HTTP");
                break;
            case 3:
                Log.e(TAG, "HXConnector.CONN_TYPE_WAP_3G");
                break;
            default:
                break;
        }
    }

    /**
     * 在数据前加上会话ID后放入发送队列
     */
    @Override
    public void send(byte[] buffer, boolean isWaitAck, int frameid,
                     int packageid) {
        try {
            // Holding the queue lock makes the enqueue and the notify a single step for the
            // waiting post thread.
            synchronized (queue) {
                byte[] data = buffer;
                int datalen = buffer.length;
                ByteArrayOutputStream s = new ByteArrayOutputStream(datalen
                        + SESSIONID_LENGTH);
                // The session ID is written least significant byte first: 0x12345678 becomes the
                // bytes 78 56 34 12 in front of the payload.
                byte[] sessionIDArray = new byte[SESSIONID_LENGTH];
                convertIntToArray(sessionID, sessionIDArray, 0, SESSIONID_LENGTH);
                s.write(sessionIDArray);
                s.write(data, 0, datalen);
                QueueElement qe = new QueueElement();
                qe.bs = s;
                qe.isWaitAck = isWaitAck;
                qe.frameid = frameid;
                qe.packageid = packageid;
                // Counts only the payload length, not the 4-byte prefix; sendTotalDataUsage and
                // receiveTotalDataUsage are inherited counters.
                sendTotalDataUsage += buffer.length;
                int total = sendTotalDataUsage + receiveTotalDataUsage;
                Log.i("DataUsage", "HttpConnPool send frameid=" + frameid
                        + ",buffer.length=" + buffer.length
                        + "B, sendTotalDataUsage=" + sendTotalDataUsage
                        + "B, " + sendTotalDataUsage * 1.0 / 1024 + "KB, "
                        + sendTotalDataUsage * 1.0 / 1024 / 1024 + "MB, total="
                        + total + "B, " + total * 1.0 / 1024 + "KB, " + total
                        * 1.0 / 1024 / 1024 + "MB");

                Log.i(TAG, "send packageid=" + packageid + ", frameid = "
                        + frameid + ", buffer=" + buffer.length);
                queue.addElement(qe);
                // Wakes the post thread if it is waiting for work or for a free worker.
                queue.notify();

            }
        } catch (Exception ex) {
            // Any failure here, such as a null buffer, only prints the trace, and the packet is
            // not queued.
            ex.printStackTrace();
        }
    }

    /**
     * 删除上一次已发送成功还没返回的数据包
     *
     * @param frameid
     */
    public void clearLastPageReq(int frameid) {
        // Drops every queued packet of the given frame, then closes any worker still busy with
        // that frame, so a superseded request is neither sent nor answered.
        try {
            synchronized (queue) {
                if (queue.size() > 0) {
                    // Indices are collected first and removed from the highest down, so earlier
                    // removals do not shift the ones still to go; for matches at 1 and 3, index 3
                    // is removed before 1.
                    ArrayList<Integer> removeIndexs = new ArrayList<Integer>();
                    QueueElement queueElement = null;
                    for (int i = 0, size = queue.size(); i < size; i++) {
                        queueElement = queue.get(i);
                        if (queueElement != null
                                && queueElement.frameid == frameid) {
                            removeIndexs.add(i);
                        }
                    }
                    int temSize = removeIndexs.size();
                    if (temSize > 0) {
                        for (int i = temSize - 1; i >= 0; i--) {
                            queue.remove(removeIndexs.get(i).intValue());
                        }
                    }
                    // Notifies even when nothing matched, so the post thread re-checks the queue
                    // head.
                    queue.notify();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The list lock is taken only after the queue lock is released, so this method never holds
        // both locks at once.
        synchronized (httpListKey) {
            if (httpConnList != null && httpConnList.size() > 0) {
                for (HttpConn httpConn : httpConnList) {
                    if (httpConn != null && httpConn.isUsing()
                            && httpConn.queueElement != null) {
                        if (httpConn.queueElement.frameid == frameid) {
                            httpConn.closeHxHttpConnection();
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops status changes while stopped; this is why closeSession reports 7 before calling stop,
     * and why start clears the flag before reporting 1.
     */
    @Override
    public void setSessionStatus(int status) {
        if (!stop) {
            super.setSessionStatus(status);
        }
    }

    /**
     * Same stop gate as setSessionStatus, applied to data status reports.
     */
    @Override
    public void setDataStatus(int status) {
        if (!stop) {
            super.setDataStatus(status);
        }
    }


    /**
     * 获取本地的会话ID
     */
    public int getSessionID() {
        return sessionID;
    }

    /**
     * 设置从服务器得到的会话ID
     */
    public void setSessionID(int sessionId) {
        // isLegalityData also overwrites this value: it adopts the server's ID when the value is 0
        // and resets it to 0 on a mismatch.
        sessionID = sessionId;
    }

    /**
     * Must clear stop before reporting status 1, or the report would be silenced; a fresh
     * LastPackageSendInfo starts with sendTime 0, which lets the first pooled packet pass the
     * dispatch gate at once.
     */
    private void start() {
        stop = false;
        setSessionStatus(1);
        lastPackageSendInfo = new LastPackageSendInfo();
        // Each call creates another thread running run.
        postThread = new Thread(this);
        // 启动post线程
        postThread.start();
    }

    /**
     * Sets the flag first so run exits at its next check, then stops and forgets every pooled
     * worker and cancels the pending send timer task. The final notify wakes a post thread blocked
     * in wait so it sees the flag.
     */
    private void stop() {
        stop = true;

        synchronized (httpListKey) {
            if (httpConnList != null) {
                int size = httpConnList.size();
                for (int i = 0; i < size; i++) {
                    httpConnList.get(i).stop();
                }
                httpConnList.clear();
            }
        }

        stopSendTimer();

        synchronized (queue) {
            queue.notify();
        }
    }

    /**
     * One queued request: the bytes with the session ID in front, the IDs used for filtering,
     * logging and session checks, and whether receive should read a reply.
     */
    class QueueElement {
        ByteArrayOutputStream bs;
        int packageid;
        int frameid;
        boolean isWaitAck;
    }

    /**
     * Opens the socket for a request into httpConnHolder; if the connection fails, client is not
     * assigned, and post then sends nothing. The server IP is the recorded connected IP, or else
     * getUsedIP. Conn types 1, 2 and 3 connect to a fixed proxy on port 80, and any other type
     * connects straight to the server on getPort. Success moves status from 1 or 2 to 5, and
     * failure moves it to 8; UnknownHostException and other IOExceptions are also recorded through
     * MiddlewareProxy.
     */
    public void connect(QueueElement qe, int index, HttpConnHolder httpConnHolder) {
        try {
            String ip = getConnectedIP();
            if (ip == null || ip.length() == 0) {
                ip = getUsedIP();
                // Address type 4 is first resolved by a name lookup, and status 2 is reported
                // before the lookup starts.
                if (getServerAddressType() == 4) {
                    setTTL();
                    setSessionStatus(2);
                    ip = InetAddress.getByName(ip).getHostAddress();
                    if (ip == null || ip.length() == 0)
                        throw new UnknownHostException();
                }
            }

            String targetIP = "";
            int port = 80;

            switch (conn_type) {
                case 1:// 移动联通WAP
                case 3:// 3G上网
                    targetIP = "10.0.0.172";
                    port = 80;
                    break;
                case 2:// 电信WAP
                    targetIP = "10.0.0.200";
                    port = 80;
                    break;
                default:// HTTP
                    targetIP = ip;
                    port = getPort();
                    break;
            }

            httpConnHolder.client = new Socket(targetIP, port);

            // Records the real server IP, not the proxy, and only once; post uses it for the Host
            // or X-Online-Host header.
            if (httpConnHolder.client != null
                    && (getConnectedIP() == null || getConnectedIP().length() <= 0)) {
                setConnectedIP(ip);
            }

            // Small send buffer and a 10 KB receive buffer for the response.
            httpConnHolder.client.setSendBufferSize(1024);
            httpConnHolder.client.setReceiveBufferSize(10 * 1024);
            httpConnHolder.sender = httpConnHolder.client.getOutputStream();
            httpConnHolder.receiver = httpConnHolder.client.getInputStream();

            // 在<超时时间之内连接成功>前提下可以发送请求数据
            if (sessionStatus == 2
                    || sessionStatus == 1) {
                stopConnTimer();
                setSessionStatus(5);
            }

        } catch (ClassCastException ex) {
            // Rethrown as an unchecked error instead of being turned into status 8.
            ex.printStackTrace();
            throw new IllegalArgumentException("Not an HTTP URL");
        }
        // 超时异常
        catch (SocketTimeoutException ex) {
            ex.printStackTrace();
            if (sessionStatus == 2
                    || sessionStatus == 1) {
                stopConnTimer();
                setSessionStatus(8);
            }
        }
        // 连接异常
        catch (SocketException ex) {
            // 在超时之前连接失败
            if (sessionStatus == 2
                    || sessionStatus == 1) {
                stopConnTimer();
                setSessionStatus(8);
            }
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
            // 在超时之前连接失败
            if (sessionStatus == 2
                    || sessionStatus == 1) {
                stopConnTimer();
                MiddlewareProxy.recordNetException(8,
                        getOpenSessionExceptionType(1));
                setSessionStatus(8);
            }
        } catch (IOException ex) {
            // 在超时之前连接失败
            if (sessionStatus == 2
                    || sessionStatus == 1) {
                stopConnTimer();
                MiddlewareProxy.recordNetException(8,
                        getOpenSessionExceptionType(1));
                setSessionStatus(8);
            }
        }
    }

    /**
     * Writes one request on an already connected holder: an HTTP/1.1 POST header block, a blank
     * line, then the packet bytes, which start with the session ID. With a proxy type, Host names
     * the proxy and X-Online-Host names the real server; otherwise Host is the connected IP and
     * port. A successful write stamps lastPackageSendInfo.sendTime, arms the send timer and
     * reports data status 11. Socket and I/O failures report data status 9 and return normally.
     */
    public void post(QueueElement qe, int index,
                     HttpConnHolder httpConnHolder) {
        // A holder whose connect failed has no client, so nothing is sent.
        if (httpConnHolder.client == null) {
            return;
        }

        // Content-Length below counts these bytes, so it includes the 4-byte session prefix.
        byte[] dataPackage = qe.bs.toByteArray();// 取出包数据

        try {
            // Send the POST request
            StringBuffer sb = new StringBuffer();
            sb.append("POST / HTTP/1.1\r\n").append(
                    "Content-Length: " + dataPackage.length + "\r\n").append(
                    "Content-Type: application/octet-stream\r\n").append(
                    "Accept-Charset: UTF-8\r\n");
            String targetIP = "";
            int port = 80;
            switch (conn_type) {
                case 1:// 移动联通WAP
                case 3:// 3G上网
                    targetIP = "10.0.0.172";
                    port = 80;
                    break;
                case 2:// 电信WAP
                    targetIP = "10.0.0.200";
                    port = 80;
                    break;
                default:// HTTP
                    targetIP = "";
                    break;
            }
            if (targetIP.length() > 0) {
                sb.append("Host:" + targetIP + ":" + port + "\r\n");
                sb.append("X-Online-Host:" + getConnectedIP() + ":"
                        + getPort() + "\r\n");
            } else {
                sb
                        .append("Host:" + getConnectedIP() + ":" + getPort()
                                + "\r\n");
            }
            sb.append("\r\n");
            httpConnHolder.sender.write(sb.toString().getBytes());
            httpConnHolder.sender.write(dataPackage);
            httpConnHolder.sender.flush();
            Log.e(TAG, "post ********************************packageid="
                    + qe.packageid + ",frameid=" + qe.frameid + ", buffer="
                    + dataPackage.length + ",index=" + index);
            // Replaces the -1 marker set at dispatch with the write time, which brings back the 50
            // ms gap test in run; the timer then wakes the post thread once that gap has passed.
            lastPackageSendInfo.sendTime = System.currentTimeMillis();
            startSendTimer(qe.packageid, qe.frameid);
            setDataStatus(11);
        }

        catch (ClassCastException ex) {
            ex.printStackTrace();
            throw new IllegalArgumentException("Not an HTTP URL");
        }
        // 超时异常
        catch (SocketTimeoutException ex) {
            setDataStatus(9);
            ex.printStackTrace();
        }
        // 连接异常
        catch (SocketException ex) {
            setDataStatus(9);
        } catch (UnknownHostException ex) {
            setDataStatus(9);
            ex.printStackTrace();
        } catch (FileNotFoundException ex) {
            // Only logged, unlike the other I/O failures, so no send error is reported.
            Log.e(TAG, "HttpConn run FileNotFoundException " + ex.toString()
                    + " getSessionStatus()=" + getSessionStatus());
        } catch (IOException ex) {
            setDataStatus(9);
        }

    }

    /**
     * Reads one response from the holder and passes its body, without the session ID, to
     * sessionDataListener. The connection is then closed, either at once when qe.isWaitAck is
     * false or in the finally block.
     */
    public void receive(HttpConnHolder httpConnHolder, QueueElement qe)
            throws IOException {
        // Null inputs return without closing anything.
        if (httpConnHolder == null || httpConnHolder.client == null
                || qe == null) {
            return;
        }
        if (!qe.isWaitAck) {
            closeConnection(httpConnHolder);
            return;
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int len = -1;
            int actual = 0;
            int byteread = 0;
            // A scratch holder that only collects the parsed response code, message, header length
            // and content length.
            HttpConnHolder httpHeadInfo = new HttpConnHolder();

            boolean isParseHead = false;
            boolean isValidPackage = false;
            byte[] buffer;
            // len stays -1 until a valid header is parsed, so reads go on until the peer closes;
            // after that the loop ends once the byte count equals header plus body. Example: a
            // 60-byte header with Content-Length 100 sets len to 160.
            while ((actual != -1) && (byteread != len)) {
                actual = httpConnHolder.receiver.read(data);
                if (actual == -1) {// 连接已关闭
                    break;
                }
                byteread += actual;
                baos.write(data, 0, actual);
                buffer = baos.toByteArray();
                // The header is parsed once, on the first read whose bytes contain a blank line; a
                // rejected header is not parsed again, so len stays -1.
                if (!isParseHead) {
                    String content = new String(buffer);
                    if (content.length() > 0) {
                        int index = content.indexOf("\r\n\r\n");
                        if (index > 0) {// \r\n\r\n之前是HTTP头部
                            isParseHead = true;
                            isValidPackage = parseHttpHead(buffer,
                                    httpHeadInfo, qe.packageid);
                            if (isValidPackage) {

                                // len is set only when the bytes read so far reach at least
                                // headLength bytes. If not, reading continues until end of stream.
                                int offset = byteread - httpHeadInfo.headLength;
                                if (offset >= 0) {
                                    len = httpHeadInfo.headLength
                                            + httpHeadInfo.contentLength;
                                }
                            }
                        }
                    }
                }
            }
            buffer = baos.toByteArray();

            // Checked again after reading: a missing or zero Content-Length, or a body shorter
            // than announced, makes the response invalid even if the header passed. Example:
            // headLength 60, contentLength 100 and 150 bytes read leaves 90 bytes of body, so the
            // package is rejected.
            if (httpHeadInfo.contentLength <= 0
                    || httpHeadInfo.contentLength > buffer.length
                    - httpHeadInfo.headLength) {
                isValidPackage = false;
            }

            Log.v(TAG, "packageid=" + qe.packageid + ",responseCode="
                    + httpHeadInfo.responseCode + ", responseMsg="
                    + httpHeadInfo.responseMsg + ", contentLength="
                    + httpHeadInfo.contentLength + ", buffer.length=" + buffer.length
                    + ", isValidPackage=" + isValidPackage);

            if (isValidPackage) {
                // Copies exactly contentLength bytes after the header; any bytes past that are
                // dropped.
                byte[] tempbBytes = new byte[httpHeadInfo.contentLength];
                for (int i = 0; i < httpHeadInfo.contentLength; i++) {
                    tempbBytes[i] = buffer[httpHeadInfo.headLength + i];
                }
                buffer = tempbBytes;
                // Body data is accepted only while the session status is 1, 2 or 5.
                if (sessionStatus == 2
                        || sessionStatus == 5
                        || sessionStatus == 1) {
                    if (isLegalityData(buffer, 0, buffer.length, qe.packageid)) {// 是合法数据
                        receiveTotalDataUsage += buffer.length;
                        Log.e("DataUsage", "frameid=" + qe.frameid
                                + ",buffer.length=" + buffer.length
                                + ",receiveTotalDataUsage="
                                + receiveTotalDataUsage + "B, "
                                + receiveTotalDataUsage * 1.0 / 1024 + "KB, "
                                + receiveTotalDataUsage * 1.0 / 1024 / 1024
                                + "MB");
                        // The listener gets the body from offset 4, so it never sees the session
                        // ID; a 100-byte body gives it 96 bytes.
                        int receiveLen = buffer.length - SESSIONID_LENGTH;
                        sessionDataListener.dataReceived(buffer,
                                SESSIONID_LENGTH,
                                receiveLen, sessionID);
                    }
                }
            } else {
                // Only a failure on package 0 changes the session status; failures on later
                // packages are dropped without a report.
                if (qe.packageid == 0) {// 第一包出错，认为连接被REST
                    setSessionStatus(8);// 通知认证
                }
            }

        } catch (ClassCastException ex) {
            ex.printStackTrace();
            throw new IllegalArgumentException("Not an HTTP URL");
        } catch (SocketTimeoutException ex) {
            Log.e(TAG, "receive SocketTimeoutException " + ex.getMessage());
            ex.printStackTrace();
        } catch (SocketException ex) {
            Log.e(TAG, "receive SocketException " + ex.getMessage());
        } catch (NullPointerException ex) {
            Log.e(TAG, "receive NullPointerException " + ex.getMessage());
        } catch (FileNotFoundException ex) {
            Log.e(TAG, "receive FileNotFoundException " + ex.getMessage());
        } catch (IOException ex) {
            Log.e(TAG, "receive IOException " + ex.getMessage());
        } finally {
            // Runs on every outcome, so each awaited reply ends with its socket closed.
            closeConnection(httpConnHolder);
        }

    }

    /**
     * 关闭当前的http连接
     */
    public void closeConnection(HttpConnHolder httpConnHolder) {
        // Each resource is shut down and closed on its own, with errors swallowed, and its field
        // is nulled in finally. Calling this a second time, or on a partly built holder, therefore
        // does no more than the first call.
        if (httpConnHolder != null) {
            if (httpConnHolder.receiver != null) {
                try {
                    httpConnHolder.client.shutdownOutput();
                    httpConnHolder.receiver.close();
                } catch (IOException ex) {
                } catch (Exception ex) {
                } finally {
                    httpConnHolder.receiver = null;
                }
            }

            if (httpConnHolder.sender != null) {
                try {
                    httpConnHolder.client.shutdownInput();
                    httpConnHolder.sender.close();
                } catch (IOException ex) {
                } catch (Exception ex) {
                } finally {
                    httpConnHolder.sender = null;
                }
            }
            if (httpConnHolder.client != null) {
                try {
                    httpConnHolder.client.close();
                } catch (IOException ex) {
                } catch (Exception ex) {
                } finally {
                    httpConnHolder.client = null;
                }
            }
        }
    }

    /**
     * Scans the header lines of buffer and fills responseCode, responseMsg, contentLength and
     * headLength in httpConnHolder. It returns true only for a status line with a code from 200 to
     * 301, a message exactly OK, and a blank line ending the header. Example: in "HTTP/1.1 200 OK"
     * the first space is at 8, so characters 9 to 12 give code 200 and the rest from 13 gives OK.
     * "Content-Length: 120" gives 120, read from two characters past the colon, and a number that
     * cannot be parsed rejects the header.
     */
    private boolean parseHttpHead(byte[] buffer, HttpConnHolder httpConnHolder,
                                  int packageid) {
        boolean isOk = false;
        int index;
        int mark;
        String content = new String(buffer);
        if (content.length() > 0 && httpConnHolder != null) {
            String[] cs = content.split("\r\n");
            if (cs != null && cs.length > 0) {
                isOk = true;
                for (String s : cs) {
                    if (s != null && s.length() > 0) {
                        if (s.indexOf("HTTP/") >= 0) {
                            s = s.trim();
                            index = s.indexOf(" ");
                            mark = index + 1;
                            if (index == -1) {
                                return false;
                            }
                            index = mark + 3;

                            if (index > s.length()) {
                                index = s.length();
                            }

                            httpConnHolder.responseCode = Integer.parseInt(s
                                    .substring(mark, index));
                            if (index + 1 <= s.length()) {
                                httpConnHolder.responseMsg = s.substring(index + 1);
                            }
                            if (httpConnHolder.responseCode < 200
                                    || httpConnHolder.responseCode > 301
                                    || !"OK".equals(httpConnHolder.responseMsg)) {
                                return false;
                            }
                        } else if (s.indexOf("Content-Length: ") >= 0) {
                            index = s.indexOf(":") + 2;
                            try {
                                httpConnHolder.contentLength = Integer.parseInt(s
                                        .substring(index));
                            } catch (NumberFormatException nfe) {
                                return false;
                            }
                        }

                    }
                }
                if (content.indexOf("\r\n\r\n") < 0) {
                    return false;
                }

                // headLength counts the header and the blank line, in characters: a blank line
                // starting at character 56 gives 60.
                httpConnHolder.headLength = content.indexOf("\r\n\r\n") + 4;
            }
        }
        return isOk;
    }

    /**
     * Reads the 4-byte session ID at offset, least significant byte first. It accepts the ID when
     * bit 0x80 is set and it matches the local ID, adopting it first when the local ID is still 0.
     * An ID of 0 or -1, or one that differs, resets the local ID to 0 and reports session status
     * 11. Example: with local 0, a received 0x81 is adopted and accepted; a later 0x01 has the bit
     * clear and differs from 0x81, so it resets the session.
     */
    private boolean isLegalityData(byte[] buffer, int offset, int len,
                                   int packageid) {
        boolean legality = false;
        if (buffer != null && buffer.length > 0
                && buffer.length >= (offset + len) && offset >= 0) {

            int nSessionID = convertArrayToInt(buffer, offset, SESSIONID_LENGTH);
            if ((nSessionID & 0x0080) != 0) {
                legality = true;
                if (sessionID == 0) {
                    sessionID = nSessionID;
                }
            } else {
                legality = false;
            }
            if (nSessionID == -1 || nSessionID == 0
                    || nSessionID != sessionID) {
                sessionID = 0;
                setSessionStatus(11);
                legality = false;
            }
        } else {
            Log.v(TAG, "isLegalityData packageid=" + packageid
                    + ", legality=" + legality + ", buffer.length="
                    + buffer.length + ", sessionID=" + sessionID);
        }
        return legality;
    }

    /**
     * 停止连接超时
     */
    @Override
    public void stopConnTimer() {
        // Cancels the inherited connection-timeout task and clears it, so a second call does
        // nothing.
        if (connTask != null) {
            connTask.cancel();// 停止超时
            connTask = null;
        }
    }

    /**
     * Body of the post thread: it waits on the queue until a packet arrives or stop is set, then,
     * holding postKey, reads the head of the queue without removing it. Before the pool exists it
     * sends the packet itself on a new connection. After that it passes the packet to a free
     * worker when the gate allows, or waits on the queue again for a notify. Exceptions are caught
     * on each pass, and the loop runs until stop.
     */
    @Override
    public void run() {
        while (!stop) {

            // 等待请求
            synchronized (queue) {
                // Waiting in a loop re-checks both conditions after every notify or spurious
                // wakeup.
                while (!stop && (queue == null || queue.isEmpty())) {
                    try {

                        queue.wait();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // 收到停止信息，进行退出
            if (stop) {
                break;
            }

            try {
                synchronized (postKey) {
                    // Send a request
                    long currentTime = System.currentTimeMillis();
                    QueueElement qe;
                    synchronized (queue) {
                        // The head is only read under the queue lock; it is removed later, once
                        // the packet is sent or handed out, so a packet that must wait stays
                        // first.
                        qe = queue.isEmpty() ? null : queue.elementAt(0);
                    }

                    if (qe != null) {
                        if (httpConnList == null || httpConnList.size() <= 0) {// http连接还没有创建
                            // Removed before connecting, so a failed connection loses this packet
                            // rather than trying it again.
                            queue.remove(qe);// remove掉
                            // 只有第一包才会走这个分支
                            HttpConnHolder httpConnHolder = new HttpConnHolder();
                            // The inherited connection timer covers only connect, and it is
                            // stopped again whatever the outcome.
                            startConnTimer();
                            connect(qe, -1, httpConnHolder);
                            stopConnTimer();
                            // Status 5 is set only by a successful connect that started in status
                            // 1 or 2.
                            if (getSessionStatus() == 5) {
                                final HttpConnHolder temphttpConnHolder = httpConnHolder;
                                // Watchdog: if post and receive have not finished within
                                // SESSION_HTTP_CONNTIME ms, the socket is closed, which ends a
                                // blocked read, and the listener is told status 10.
                                Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        closeConnection(temphttpConnHolder);
                                        if (sessionStatusListener != null) {
                                            sessionStatusListener
                                                    .sessionStatusChanged(
                                                            getSessionType(),
                                                            10);
                                        }
                                    }
                                };
                                timer.schedule(task, SESSION_HTTP_CONNTIME);// 延时处理
                                try {
                                    post(qe, -1, httpConnHolder);
                                    receive(httpConnHolder, qe);
                                } finally {
                                    // Cancelling both the task and its timer ends the extra timer
                                    // thread created on this pass.
                                    task.cancel();
                                    timer.cancel();
                                }
                            }
                        } else {
                            // Dispatch gate. sendTime 0 means nothing has been dispatched since
                            // start. sendTime -1 means post has not yet written the last dispatch,
                            // so only the all-idle test can pass. Otherwise the last write must be
                            // at least 50 ms old. Example: a write stamped at 1000 and a check at
                            // 1030 waits; the send timer's notify at about 1050 lets it through.
                            if (lastPackageSendInfo.sendTime == 0
                                    || (lastPackageSendInfo.sendTime != -1
                                    && lastPackageSendInfo.packageid == lastPostPackageid
                                    && currentTime
                                    - lastPackageSendInfo.sendTime >= TWO_REQUEST_SEND_MIN_INTERVAL)
                                    || isAllHttpConnFree()) {
                                int freeHttpConnIndex = getFreeHttpConnIndex();
                                if (freeHttpConnIndex >= 0) {
                                    // Marks a dispatch in flight; post overwrites it with the
                                    // write time.
                                    lastPackageSendInfo.sendTime = -1;
                                    lastPackageSendInfo.packageid = qe.packageid;
                                    lastPostPackageid = qe.packageid;
                                    queue.removeElement(qe);
                                    HttpConn httpConn = httpConnList
                                            .get(freeHttpConnIndex);
                                    // The worker does the actual send, and this thread goes back
                                    // to the queue at once.
                                    httpConn.sendData(qe);
                                } else {
                                    // No worker is free: wait for a notify, such as notifyToSend,
                                    // that signals a change.
                                    try {
                                        synchronized (queue) {
                                            queue.wait();
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                // Gate closed: wait for the send timer or another notify before
                                // trying again.
                                try {
                                    synchronized (queue) {
                                        queue.wait();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                }
            }
            catch (FileNotFoundException ex) {
                // A FileNotFoundException changes status only while connecting; otherwise it is
                // dropped.
                if (sessionStatus == 2
                        || sessionStatus == 1) {
                    Log
                            .e(TAG,
                                    "HttpConnPool IOException SESSION_STATUS_CONNECT_FAIL");
                    MiddlewareProxy.recordNetException(
                            8,
                            getOpenSessionExceptionType(2));
                    setSessionStatus(8);
                }
            } catch (IOException ex) {
                Log.e(TAG, "HttpConnPool run " + ex.toString());
                // In status 1 or 2 the failure counts as a failed connect and is recorded; in any
                // other status it is reported as data status 9.
                if (sessionStatus == 2
                        || sessionStatus == 1) {
                    Log
                            .e(TAG,
                                    "HttpConnPool IOException SESSION_STATUS_CONNECT_FAIL");
                    MiddlewareProxy.recordNetException(
                            8,
                            getOpenSessionExceptionType(2));
                    setSessionStatus(8);
                } else {
                    Log
                            .e(TAG,
                                    "HttpConnPool run IOException SessionDataHandler.DATA_STATUS_SEND_ERROR");
                    setDataStatus(9);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "HttpConnPool run " + ex.toString());
                // Same split for any other exception, recorded with a different exception type.
                if (sessionStatus == 2
                        || sessionStatus == 1) {
                    Log
                            .e(TAG,
                                    "HttpConnPool run Exception Exception SESSION_STATUS_CONNECT_FAIL");
                    MiddlewareProxy.recordNetException(
                            8,
                            getOpenSessionExceptionType(3));
                    setSessionStatus(8);
                } else {
                    Log
                            .e(TAG,
                                    "HttpConnPool SessionDataHandler.DATA_STATUS_SEND_ERROR");
                    setDataStatus(9);
                }
            }
        }
    }

    /**
     * Replaces any pending task with one that notifies the queue after 50 ms, so a post thread
     * waiting at the dispatch gate checks it again.
     */
    private void startSendTimer(int packageid, int framied) {
        if (sendTimerTask != null) {
            stopSendTimer();
        }

        sendTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (queue) {
                    queue.notify();
                }
            }
        };

        sendTimer.schedule(sendTimerTask, TWO_REQUEST_SEND_MIN_INTERVAL);
    }

    /**
     * Cancels and forgets the pending task; does nothing when none is set.
     */
    private void stopSendTimer() {
        if (sendTimerTask != null) {
            sendTimerTask.cancel();
            sendTimerTask = null;
        }
    }

    /**
     * Returns true when no worker reports isUsing, which includes the case of a null or empty
     * pool.
     */
    private synchronized boolean isAllHttpConnFree() {
        boolean isAllFree = true;
        synchronized (httpListKey) {
            if (httpConnList != null && httpConnList.size() > 0) {
                for (HttpConn httpConn : httpConnList) {
                    if (httpConn.isUsing()) {
                        isAllFree = false;
                        break;
                    }
                }
            }
        }
        return isAllFree;
    }

    /**
     * Writes the lowest nLength bytes of nSrc into szDest from nStart, least significant byte
     * first; a length above 4 writes nothing. Example: 0x01020304 with length 4 gives 04 03 02 01.
     */
    private static void convertIntToArray(int nSrc, byte[] szDest, int nStart,
                                          int nLength) {
        if (nLength <= 4) {
            byte szTemp[] = new byte[4];
            szTemp[0] = (byte) nSrc;// 最低8位
            szTemp[1] = (byte) (nSrc >> 8);// 次低8位
            szTemp[2] = (byte) (nSrc >> 16);// 次高8位
            szTemp[3] = (byte) (nSrc >> 24);// 最高8位
            for (int i = 0; i < nLength; i++)
                szDest[nStart + i] = szTemp[i];
        }

    }

    /**
     * Inverse of convertIntToArray: reads nLength bytes from nStart as a little-endian unsigned
     * value, starting at the last byte and shifting left by 8 for each. It returns -1 for bad
     * arguments, which isLegalityData treats as an illegal ID.
     */
    private static int convertArrayToInt(byte[] szSrc, int nStart, int nLength) {
        if (szSrc == null || nLength > 4 || nStart >= szSrc.length
                || szSrc.length <= 0 || nLength < 0)
            return -1;

        int nResult = 0;
        for (int i = nStart + nLength - 1; i >= nStart; i--) {
            nResult <<= 8;
            // Adding 0x100 before a negative byte turns it into its unsigned value: byte -1 adds
            // 0x100 - 1 = 0xFF.
            if (szSrc[i] < 0) {
                nResult += 0x100;
            }
            nResult += szSrc[i];
        }
        return nResult;
    }

    /**
     * State for the dispatch gate in run: sendTime is 0 before the first pooled dispatch, -1 while
     * a dispatch waits for post, and otherwise the time of the last write.
     */
    class LastPackageSendInfo {
        int packageid;

        long sendTime;
    }

    /**
     * Does nothing for this session type.
     */
    @Override
    public void backgroundSend(byte[] buffer) {
    }

    /**
     * The TTL flag is ignored; opening only starts the post thread, and onAuthSuccess builds the
     * pool later.
     */
    @Override
    public void openSession(boolean setTTLFlag) {
        start();
    }

    @Override
    public void closeSession() {
        // Reported while still running, since stop would silence it.
        setSessionStatus(7);
        stop();
        Log.e(TAG, "_______________closeSession");
    }

    /**
     * Builds the worker pool after the inherited handling: any previous list is emptied, and
     * MAX_HTTP_CONN_COUNT new HttpConn workers, each on its own thread, are added. The notify then
     * lets the post thread move waiting packets to the new pool instead of the direct path.
     */
    @Override
    public void onAuthSuccess() {
        super.onAuthSuccess();
        synchronized (httpListKey) {
            if (httpConnList == null) {
                httpConnList = new ArrayList<HttpConn>(MAX_HTTP_CONN_COUNT);
            } else if (httpConnList.size() > 0) {
                httpConnList.clear();
            }
            for (int i = 0; i < MAX_HTTP_CONN_COUNT; i++) {
                HttpConn httpConn = new HttpConn(i, this);
                new Thread(httpConn).start();
                httpConnList.add(httpConn);
            }
        }

        synchronized (queue) {
            queue.notify();
        }
    }

    /**
     * Returns the lowest index whose worker is not in use, or -1 when all workers are busy or
     * there is no pool.
     */
    private synchronized int getFreeHttpConnIndex() {
        int freeIndex = -1;
        synchronized (httpListKey) {
            if (httpConnList != null && httpConnList.size() > 0) {
                for (int i = 0, size = httpConnList.size(); i < size; i++) {
                    if (!httpConnList.get(i).isUsing()) {
                        freeIndex = i;
                        break;
                    }
                }
            }
        }
        return freeIndex;
    }

    /**
     * Wakes the post thread so it checks the queue head and the pool again.
     */
    public void notifyToSend() {
        synchronized (queue) {
            queue.notify();
        }
    }
}
