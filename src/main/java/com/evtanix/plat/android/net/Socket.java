/*
 * Implements a Session over a TCP socket that frames each payload with a 13-byte header: four 0xFD
 * bytes, the payload length as eight ASCII hex digits, and a zero byte. openSession connects on a
 * background thread and, once the streams are open, starts a ReceiveThread that scans for headers
 * and hands each payload to sessionDataListener, then a SendThread that drains a queue filled by
 * send(). The queue is the only hand-off between callers and the sender and is guarded by its own
 * monitor. closeSession closes the streams before flagging both threads done, so a receiver
 * blocked in read is released by the resulting IOException.
 */
package com.evtanix.plat.android.net;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.Session;
import com.evtanix.util.BaseThread;
import com.evtanix.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Queue;

public class Socket extends Session
{

    private static final String TAG = "Socket";

    /**
     * Payloads waiting to be framed and written; send() offers and notifies under the queue's
     * lock, and SendThread waits and polls under the same lock.
     */
    private Queue<byte[]> queue = new LinkedList<byte[]>();

    private java.net.Socket sc;

    private InputStream is;

    private OutputStream os;

    /**
     * Reused for every received payload of up to 10240 bytes, so a listener must copy any bytes it
     * keeps past dataReceived; larger payloads get their own array.
     */
    private byte[] buffer = new byte[10240];

    private SendThread sendThread;

    private ReceiveThread receiveThread;

    /**
     * Set by closeSession so that a connect still in progress on the connection thread closes the
     * socket it just created instead of starting the I/O threads.
     */
    private boolean forceClose = false;

    /**
     * Socket 的构造函数，初始化session的用于类型 <br>
     * 
     * @param sessionType socket的用途类型。<br>
     * @see Session#Session(int)
     */
    public Socket(int sessionType)
    {
        super(sessionType);
    }

    @Override
    public void openSession(final boolean setTTLFlag)
    {

        // Connecting runs off the caller's thread, so openSession returns at once and the outcome
        // shows only through status changes: 3 and then 4 on success, 8 on failure.
        Thread connectionThread = new Thread()
        {

            @Override
            public void run()
            {

                // 仅在会话处于关闭状态(7)时建立连接
                if (getSessionStatus() != 7)
                {
                    return;
                }

                try
                {

                    // Status steps 1, then 2 only for a domain lookup, then 3 before the connect
                    // call, and they mark how far the attempt got.
                    setSessionStatus(1);

                    startConnTimer();

                    if (setTTLFlag)
                    {
                        setTTL();

                    }

                    String ip = getUsedIP();

                    // 地址类型为域名时先做DNS解析
                    if (getServerAddressType() == 4)
                    {
                        setSessionStatus(2);

                        // Domain addresses are resolved here so the socket is created from a
                        // numeric address, which setConnectedIP then records.
                        ip = InetAddress.getByName(ip).getHostAddress();

                        if (null == ip || ip.length() == 0)
                        {

                            Log.e("sendlog", "Socket openSession ip=" + ip + ",domain=" + getUsedIP());
                            throw new UnknownHostException();
                        }
                        Log.i("sendlog", "Socket openSession ip=" + ip + ",domain=" + getUsedIP());

                    }
                    else
                    {
                        Log.i("sendlog", "Socket openSession ip=" + ip);
                    }

                    setSessionStatus(3);

                    // 创建Socket实例
                    sc = new java.net.Socket(ip, getPort());
                    // closeSession may have run while the constructor was blocking; the finally
                    // block still stops the timer on this early return.
                    if (forceClose)
                    {

                        close();
                        return;
                    }

                    sc.setSendBufferSize(1024);
                    // Session type 0 gets a 10 KB receive buffer, the same size as the reusable
                    // payload buffer; every other type gets 1 KB.
                    if(getSessionType() == 0)
                        sc.setReceiveBufferSize(10 * 1024);
                    else {
                        sc.setReceiveBufferSize(1024);
                    }
                    is = sc.getInputStream();
                    os = sc.getOutputStream();

                    // Stopped as soon as the streams exist; the finally block stops it again to
                    // cover the error and early-return paths.
                    stopConnTimer();
                    if (sc != null)
                    {
                        setConnectedIP(ip);
                    }

                    // 开启接收线程，等待接收 Socket 数据
                    startReceiveThread();
                    // 开启发送线程，发送Socket数据
                    startSendThread();

                }
                catch (UnknownHostException e)
                {
                    // Each failure kind is reported with its own code (1 unknown host, 2 I/O, 3
                    // anything else) through getOpenSessionExceptionType, and all three leave
                    // session status 8.
                    Log.e("sendlog", "Socket openSession 1 " + e.getMessage());
                    e.printStackTrace();
                    MiddlewareProxy.recordNetException(8,
                            getOpenSessionExceptionType(1));

                    setSessionStatus(8);
                }
                catch (IOException e)
                {
                    // 异常处理
                    Log.e("sendlog", "Socket openSession 2 " + e.getMessage());
                    e.printStackTrace();
                    MiddlewareProxy.recordNetException(8,
                            getOpenSessionExceptionType(2));
                    setSessionStatus(8);
                }
                catch (Exception e)
                {
                    // 异常处理
                    Log.e("sendlog", "Socket openSession 3 " + e.getMessage());

                    e.printStackTrace();
                    MiddlewareProxy.recordNetException(8,
                            getOpenSessionExceptionType(3));
                    setSessionStatus(8);
                }
                finally
                {

                    stopConnTimer();

                    Log.i("sendlog", "Socket openSession success=" + (sc == null ? false : true));

                }

            }

        };

        connectionThread.start();
    }

    private void startReceiveThread()
    {
        receiveThread = new ReceiveThread();
        receiveThread.start();
    }

    private void startSendThread()
    {
        sendThread = new SendThread();
        sendThread.start();
    }

    /**
     * 接收线程：读取协议头，解析数据长度，读取数据包并交给数据监听者 <br>
     */
    class ReceiveThread extends BaseThread
    {
        @Override
        public void run()
        {
            int c = -1;
            setRunning(true);
            try
            {
                // Each pass reads one frame: header, length, payload, delivery. End of stream at
                // any point sets data status 10 and ends the thread.
                while (!isDone())
                {
                    int i = 0;
                    // 查找连续4个0xFD作为包头起始
                    while (i < 4)
                    {
                        // Any byte other than 0xFD resets the count, so only four consecutive 0xFD
                        // bytes count as a frame start and stray bytes before them are dropped.
                        c = is.read();
                        if (-1 == c)
                        {
                            Log.v("Socket", "Sever disconnect the session");
                            setDataStatus(10);
                            return;
                        }
                        else if (c == 0xFD)
                        {
                            m_szPackHead[i++] = (byte) c;
                        }
                        else
                        {
                            i = 0;
                        }
                    }

                    // Reads the remaining nine header bytes: eight length digits at indexes 4 to
                    // 11 and the terminator at index 12.
                    while (i < 13)
                    {
                        c = is.read();
                        m_szPackHead[i++] = (byte) c;
                    }
                    // c now holds the terminator byte; a nonzero value means this was not a real
                    // header, so scanning restarts.
                    if (c != 0)
                    {
                        continue;
                    }
                    int lenInt = -1;
                    String lenStr = new String(m_szPackHead, 4, 8);
                    try
                    {
                        // The length digits are hex text, e.g. "0000012c" parses to 300; a zero,
                        // negative or unparsable length discards the header and restarts the scan.
                        lenInt = Integer.parseInt(lenStr, 16);
                        if (lenInt <= 0)
                        {
                            continue;
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                        continue;
                    }

                    int actual = 0;
                    int bytesread = 0;

                    byte[] data = buffer;
                    if (lenInt > buffer.length)
                    {

                        // A payload too big for the shared buffer is allocated only if the runtime
                        // reports enough free memory; otherwise data status 13 is set and the loop
                        // goes back to header scanning.
                        if (lenInt >= Runtime.getRuntime().freeMemory())
                        {
                            setDataStatus(13);
                            continue;
                        }
                        else
                        {
                            data = new byte[lenInt];
                        }
                    }

                    // 读取数据到buf
                    while (bytesread != lenInt)
                    {
                        // read may return fewer bytes than asked for, so this loops until exactly
                        // lenInt bytes are in data.
                        actual = is.read(data, bytesread, lenInt - bytesread);
                        if (-1 == actual)
                        {
                            Log.v("Socket", "Sever disconnect the session");
                            setDataStatus(10);
                            return;
                        }
                        bytesread += actual;
                    }

                    if (sessionDataListener != null)
                    {
                        try
                        {
                            Log.speedRecord(-1, -1, -1, 7, "FRAME_RECEIVE_PACKAGE");
                            receiveTotalDataUsage += lenInt;
                            Log.e("DataUsage",
                                    "dataLen=" + lenInt + ",receiveTotalDataUsage=" + receiveTotalDataUsage + "B, "
                                            + (receiveTotalDataUsage * 1.0 / 1024.0) + "KB, "
                                            + (receiveTotalDataUsage * 1.0 / 1024.0 / 1024.0) + "M");
                            Log.speedRecord(-1, -1, -1, 7, "FRAME_RECEIVE_PACKAGE");

                            // Only the first lenInt bytes of data are valid; exceptions from the
                            // listener are caught so that one failing handler does not stop
                            // reception.
                            sessionDataListener.dataReceived(data, 0, lenInt, getSessionType());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
            }
            catch (IOException e)
            {
                Log.v("Socket", "Receive thread IO exception happend");

                e.printStackTrace();
                setDataStatus(10);
            }
            catch (Exception e)
            {
                Log.v("Socket", "Receive thread exception happend");

                e.printStackTrace();
                setDataStatus(10);
            }
            finally
            {
                setRunning(false);
            }
        }
    }

    /**
     * Shuts down and closes output, then input, then the socket, nulling each so repeated calls do
     * nothing; I/O errors on the streams are ignored because the socket is being discarded.
     */
    private synchronized void close()
    {

        if (os != null)
        {
            try
            {
                sc.shutdownOutput();
                os.close();
            }
            catch (IOException e)
            {
            }
            finally
            {
                os = null;
            }
        }

        if (is != null)
        {
            try
            {
                sc.shutdownInput();
                is.close();
            }
            catch (IOException e)
            {
            }
            finally
            {
                is = null;
            }
        }

        if (sc != null)
        {
            try
            {

                sc.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                sc = null;
            }
        }
    }

    /**
     * Writes queued payloads in order, one frame each, until marked done or a write fails;
     * starting it sets session status 4, the last step of a successful open.
     */
    class SendThread extends BaseThread
    {
        @Override
        public void run()
        {
            setRunning(true);

            setSessionStatus(4);

            try
            {
                while (!isDone())
                {
                    synchronized (queue)
                    {
                        // Waits while the queue is empty; send() notifies after each offer, and
                        // stopThread interrupts the wait so that the done flag is seen.
                        while (null != queue && queue.isEmpty())
                        {
                            try
                            {
                                queue.wait();
                            }
                            catch (InterruptedException e)
                            {
                                if (isDone())
                                {
                                    break;
                                }
                            }
                        }
                    }
                    if (null != queue && !queue.isEmpty())
                    {
                        byte[] dataPackage = null;
                        synchronized (queue)
                        {
                            dataPackage = queue.poll();
                        }
                        if (dataPackage != null)
                        {
                            // Header and payload are joined into one array so they go out in a
                            // single write; e.g. a 300-byte payload becomes a 313-byte frame.
                            byte[] headByte = writeHexinPackageProtocol(dataPackage.length);
                            byte[] outBytes = new byte[headByte.length + dataPackage.length];
                            System.arraycopy(headByte, 0, outBytes, 0, headByte.length);
                            System.arraycopy(dataPackage, 0, outBytes, headByte.length, dataPackage.length);
                            // 发送数据
                            os.write(outBytes, 0, outBytes.length);
                            os.flush();
                            // Counts payload bytes only, not the 13 header bytes.
                            allSendTrafficKB += dataPackage.length;

                            // 发送成功以后设定 socket 的状态为DATA_SUCCESS
                            setDataStatus(11);
                        }

                    }
                }
            }
            catch (IOException ex)
            {
                // A failed write sets data status 9; the finally block then drops every payload
                // still queued.
                Log.v("Socket", "Send thread IOException happend");

                ex.printStackTrace();
                setDataStatus(9);
            }
            catch (Exception e)
            {
                Log.v("Socket", "Send thread Exception happend");

                e.printStackTrace();
                setDataStatus(9);
            }
            finally
            {
                if (null != queue)
                {
                    queue.clear();
                }
                setRunning(false);
            }
        }
    }

    /**
     * Marks both threads done; only the sender is interrupted, since it may be parked in
     * queue.wait(), while the receiver relies on close() having closed its stream.
     */
    private synchronized void stopThread()
    {

        if (sendThread != null)
        {
            sendThread.setDone(true);
            if (sendThread.isAlive())
            {
                sendThread.interrupt();
            }
            sendThread = null;
        }

        if (receiveThread != null)
        {
            receiveThread.setDone(true);
            receiveThread = null;
        }
    }

    /**
     * Scratch space for the 13 header bytes of the frame being read; only the receive thread
     * touches it.
     */
    private byte[] m_szPackHead = new byte[13];

    /**
     * Builds the 13-byte header: four 0xFD bytes, eight ASCII hex digits right-aligned and padded
     * with '0' (0x30), and a 0 terminator. For nlen 300, toHexString gives "12c", which is copied
     * to indexes 9 to 11, so bytes 4 to 11 read "0000012c". The hex form of any int has at most
     * eight digits, so it always fits.
     */
    private static byte[] writeHexinPackageProtocol(int nlen) throws Exception
    {
        int nHeadLen = 4;
        byte[] szHead = new byte[(nHeadLen << 1) + 5];
        szHead[0] = (byte) 0xFD;
        szHead[1] = (byte) 0xFD;
        szHead[2] = (byte) 0xFD;
        szHead[3] = (byte) 0xFD;
        for (int i = 0; i < (nHeadLen << 1); i++)
        {
            szHead[i + 4] = (byte) 0x30;
        }
        String szLenPre = Integer.toHexString(nlen);
        System.arraycopy(szLenPre.getBytes(), 0, szHead, 12 - szLenPre.length(), szLenPre.length());
        szHead[szHead.length - 1] = 0;
        // protocol head
        return szHead;
    }

    /**
     * Only queues the payload; isWaitAck, frameid and packageid appear just in the logs, and the
     * actual write happens later on SendThread. A null buffer is ignored without being counted.
     */
    @Override
    public void send(byte[] buffer, boolean isWaitAck, int frameid, int packageid)
    {
        // 检查发送的数据是否为空
        if (null == buffer)
        {
            return;
        }

        int buffLengeh = buffer.length;
        sendTotalDataUsage += buffLengeh;
        // totalSize adds both directions together for the usage log.
        int totalSize = sendTotalDataUsage + receiveTotalDataUsage;

        Log.i("DataUsage", "send frameid=" + frameid + ", packageid=" + packageid + ",buffer.length=" + buffLengeh + "B"
                + ", sendTotalDataUsage=" + sendTotalDataUsage + "B, " + (sendTotalDataUsage * 1.0 / 1024.0) + "KB, "
                + (sendTotalDataUsage * 1.0 / 1024.0 / 1024.0) + "MB, total=" + totalSize + "B, "
                + (totalSize * 1.0 / 1024.0) + "KB, " + (totalSize * 1.0 / 1024.0 / 1024.0) + "MB");
        Log.e("Socket", "send frameid=" + frameid + ", packageid=" + packageid + ",buffer.length=" + buffLengeh);

        // 此处isWaitAck不生效，加锁，加入发送队列，等待DATA_STATUS状态
        synchronized (queue)
        {
            // notify wakes the sender thread waiting on the queue.
            queue.offer(buffer);
            queue.notify();
        }
    }

    /**
     * Order matters: close() runs first so the receive thread's blocked read fails, then
     * stopThread, then status 7 so a later openSession passes its check. Clearing the listeners
     * means frames still being read are no longer delivered.
     */
    @Override
    public synchronized void closeSession()
    {
        close();
        stopThread();

        if (sessionStatus != 7)
        {
            setSessionStatus(7);
        }

        forceClose = true;

        sessionDataListener = null;
        sessionStatusListener = null;
    }

    /**
     * Background sends take the same queued path as send, with -1 ids in the log.
     */
    @Override
    public void backgroundSend(byte[] buffer)
    {
        send(buffer, true, -1, -1);
    }
    
}
