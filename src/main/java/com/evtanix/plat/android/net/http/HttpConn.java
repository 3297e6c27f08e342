/*
 * Each pooled connection runs its own worker loop. sendData stores a packet and wakes the thread,
 * which connects, posts and receives through the pool, then clears its packet and using flag and
 * asks the pool to send the next one. stop sets the flag, closes the current connection and wakes
 * the thread so the loop exits.
 */
package com.evtanix.plat.android.net.http;

import com.evtanix.util.Log;

import java.io.IOException;

/**
 * One pooled connection with its own worker thread. sendData hands it a packet; the worker
 * connects, posts and reads the reply, then frees itself and wakes the pool's dispatcher.
 */
class HttpConn implements Runnable {
    private static final String TAG = "HttpConn";

    private final int index;
    private final HttpConnPool pool;
    volatile HttpConnPool.QueueElement queueElement;// 正在发送的数据包
    private volatile boolean using;
    private volatile boolean stop;
    private volatile HttpConnHolder currentHolder;

    HttpConn(int index, HttpConnPool pool) {
        this.index = index;
        this.pool = pool;
    }

    boolean isUsing() {
        return using;
    }

    synchronized void sendData(HttpConnPool.QueueElement qe) {
        using = true;
        // The worker waits on this object, so the notify below wakes it once queueElement is
        // non-null.
        queueElement = qe;
        notify();
    }

    /**
     * 关闭当前连接，阻塞中的读取随之结束
     */
    void closeHxHttpConnection() {
        pool.closeConnection(currentHolder);
    }

    synchronized void stop() {
        stop = true;
        closeHxHttpConnection();
        notify();
    }

    @Override
    public void run() {
        while (true) {
            HttpConnPool.QueueElement qe;
            synchronized (this) {
                while (!stop && queueElement == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (stop) {
                    break;
                }
                qe = queueElement;
            }
            HttpConnHolder holder = new HttpConnHolder();
            // Published so that closeHxHttpConnection, called from another thread, can close this
            // request's connection.
            currentHolder = holder;
            try {
                pool.connect(qe, index, holder);
                pool.post(qe, index, holder);
                pool.receive(holder, qe);
            } catch (IOException e) {
                Log.e(TAG, "run index=" + index + " " + e);
            } finally {
                // Cleared even after an IOException, so the connection becomes free again and the
                // pool is told to dispatch.
                queueElement = null;
                using = false;
                pool.notifyToSend();
            }
        }
    }
}
