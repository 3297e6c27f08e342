/*
 * Runs one HTTP GET at a time on a background thread, parses the response body with
 * NewsDataProcessor.stuffNews and the caller's processor, and reports each status change and the
 * parsed struct to registered listeners. A Timer shared by all instances schedules a NewsConnTask
 * 20 s after the request starts. If the request is still running when it fires, the task
 * interrupts the worker and reports a timeout. The URL pair held under lock, together with status,
 * decides whether a call starts a new thread; the worker's finally block clears both URLs. The
 * overloads that take a message also show a progress dialog, which the worker's finally block
 * dismisses.
 */
package com.evtanix.util.business;

import android.content.Context;
import android.net.Proxy;

import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.NewsDataBaseProcessor;
import com.evtanix.middleware.data.news.NewsDataProcessor;
import com.evtanix.middleware.data.news.StuffBaseNewsStruct;
import com.evtanix.util.Log;
import com.evtanix.weituo.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpProtocolParams;

public class InformationUtils {
    private Context context;

    /**
     * Created on first registration as a CopyOnWriteArrayList, so the invoke methods iterate over
     * a snapshot while other threads add or remove listeners.
     */
    private List<InformationListener> listeners;
    private String logName;

    // 请求中
    public static final int REQUEST_STATUS_REQUESTING = 1;

    // 请求完成
    public static final int REQUEST_STATUS_REQUEST_FINISH = 2;

    // 请求取消
    public static final int REQUEST_STATUS_REQUEST_CANCEL = 3;

    // 请求出错
    public static final int REQUEST_STATUS_REQUEST_ERROR = 4;

    // 请求超时
    public static final int REQUEST_STATUS_REQUEST_TIMEOUT = 5;

    // 初始状态
    public static final int REQUEST_STATUS_INIT = 0;

    // 网络请求超时时间
    public static final int NEWS_REQUEST_TIME_OUT = 20000;

    /**
     * The worker started by requestByPolicy. NewsConnTask sets it to null after interrupting it on
     * timeout.
     */
    private Thread newsRequestThread;

    /**
     * Takes the URL when no request holds it. The worker's finally block resets it to null on
     * every exit path.
     */
    private String currentRequestURL;

    /**
     * Gets the URL when currentRequestURL is already set. A URL queued while a request runs is
     * cleared by that request's finally block and is not sent afterwards.
     */
    private String nextRequestURL;

    /**
     * Zero-length array used only as the monitor for assigning the two URL fields.
     */
    private byte[] lock = new byte[0];

    /**
     * Holds one of the REQUEST_STATUS_ values. It is written from the caller's thread, the worker
     * and the timer thread.
     */
    private int status;

    /**
     * Static, so every instance schedules its timeout tasks on the same timer thread.
     */
    private static Timer timeoutTimer;

    private NewsConnTask newsConnTask;

    private HXProgressDialog hxProgressDialog;

    public InformationUtils(Context inContext, String logName) {
        context = inContext;
        this.logName = logName;
        currentRequestURL = null;
        nextRequestURL = null;
        status = REQUEST_STATUS_INIT;

        // Only the first instance creates the timer; later instances reuse it.
        if (timeoutTimer == null) {
            timeoutTimer = new Timer("InformationUtil");
        }
    }

    /**
     * Scheduled by startConnTimer and cancelled by stopConnTimer once execute returns or fails. It
     * sets TIMEOUT before interrupting, so the worker's catch blocks, which skip TIMEOUT and
     * CANCEL, do not replace it with ERROR.
     */
    class NewsConnTask extends TimerTask {
        @Override
        public void run() {
            if (newsRequestThread != null && newsRequestThread.isAlive()) {
                invokeListenerChangeStatus(REQUEST_STATUS_REQUEST_TIMEOUT);
                newsRequestThread.interrupt();
                newsRequestThread = null;
            }
        }
    }

    /**
     * registerInformationListener:注册监听InformationListener.
     * 
     * @param listener
     *            the listener to set
     */
    public void registerInformationListener(InformationListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<InformationListener>();
        }
        listeners.add(listener);
    }

    /**
     * removeInformationListener:移除监听InformationListener.
     * 
     * @param listener
     *            the listener to remove
     */
    public void removeInformationListener(InformationListener listener) {
        if (listeners != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * invokeListenerChangeStatus:执行Listener改变状态.
     * 
     * @param newStatus
     *            要改变的值
     */
    private void invokeListenerChangeStatus(int newStatus) {
        // status is assigned before the listeners run, so a listener that calls getStatus sees the
        // new value.
        this.status = newStatus;
        if (listeners != null) {
            for (InformationListener listener : listeners) {
                listener.changeInfoStatus(newStatus);
            }
        }
    }

    /**
     * invokeListenerHandleStruct:执行Listener处理数据结构.
     * 
     * @param struct
     *            数据结构对象
     */
    private void invokeListenerHandleStruct(StuffBaseNewsStruct struct) {
        // Called on the worker thread, just before the FINISH status is reported.
        if (listeners != null) {
            for (InformationListener listener : listeners) {
                listener.handleStruct(struct);
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public boolean isRequesting() {
        return (status == REQUEST_STATUS_REQUESTING);
    }

    /**
     * Example: when idle with currentRequestURL null, the URL goes into currentRequestURL,
     * nextRequestURL stays null, and a thread starts. If a request is running, the URL goes into
     * nextRequestURL and the REQUESTING status stops a second thread. If status is no longer
     * REQUESTING but the old worker has not yet cleared currentRequestURL, a thread starts only
     * when the new URL differs from it.
     */
    public void requestByPolicy(final String newsUrl, final NewsDataBaseProcessor newsProcessor) {
        Log.d(logName, "entry requestByPolicy");
        synchronized (lock) {
            if (currentRequestURL == null || "".equals(currentRequestURL)) {
                currentRequestURL = newsUrl;
            }
            else {
                nextRequestURL = newsUrl;
            }
        }

        if (REQUEST_STATUS_REQUESTING != status && null == nextRequestURL || REQUEST_STATUS_REQUESTING != status
                && null != nextRequestURL && !nextRequestURL.equals(currentRequestURL)) {
            newsRequestThread = new Thread() {
                @Override
                public void run() {
                    InputStream is = null;
                    DefaultHttpClient httpclient = null;
                    try {
                        // Notifies listeners from the worker thread; status itself was already set
                        // at start time.
                        invokeListenerChangeStatus(REQUEST_STATUS_REQUESTING);
                        Log.e(logName, "requestUrl:" + newsUrl);
                        Log.d("InformationUtils", "开始请求URL==requestByStufferNewsId");
                        Log.e("InformationUtils", "start openConnection time" + System.currentTimeMillis());
                        long startTime = System.currentTimeMillis();
                        // Started before the client is built, so the 20 s window covers connecting
                        // and execute. Body parsing happens after stopConnTimer and is bounded
                        // only by the socket timeout.
                        startConnTimer();
                        HttpGet httpget = new HttpGet(newsUrl);
                        httpclient = new DefaultHttpClient();
                        if (MiddlewareProxy.isSetProxyIP()) {
                            String domain = Proxy.getDefaultHost();
                            if (domain != null) {
                                // The proxy port is the one the system proxy uses.
                                HttpHost proxy = new HttpHost(domain, Proxy.getDefaultPort());
                                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                            }
                        }
                        Log.e(logName, "0001");
                        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                                NEWS_REQUEST_TIME_OUT);
                        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                                NEWS_REQUEST_TIME_OUT);
                        HttpProtocolParams.setUserAgent(httpclient.getParams(),
                                context.getResources().getString(R.string.platform));
                        HttpResponse response = httpclient.execute(httpget);
                        stopConnTimer();
                        // cancel() or the timeout task may have changed status while execute ran.
                        // In that case the result is dropped and only the finally block runs.
                        if (status != REQUEST_STATUS_REQUESTING) {
                            return;
                        }
                        int responseCode = response.getStatusLine().getStatusCode();
                        // Any status code other than 200 ends the request with ERROR and no
                        // struct.
                        if (responseCode != HttpStatus.SC_OK) {
                            invokeListenerChangeStatus(REQUEST_STATUS_REQUEST_ERROR);
                            return;
                        }
                        if (responseCode == HttpStatus.SC_OK) {
                            is = response.getEntity().getContent();
                        }
                        String key = null;
                        // getFirstHeader returns null when the header is absent. The resulting
                        // NullPointerException is swallowed, leaving key null and the stream
                        // unwrapped.
                        try {
                            key = response.getFirstHeader("Content-Encoding").getValue();
                        }
                        catch (Exception e) {
                        }
                        if (key != null && "gzip".equals(key)) {
                            is = new GZIPInputStream(is);
                        }
                        Log.d(logName, "key:" + key);
                        Log.d(logName, "responseCode:" + responseCode);
                        long endTime = System.currentTimeMillis();
                        Log.e("InformationUtils", "end openConnection time" + endTime);
                        Log.e("InformationUtils", "请求收发数据时间ms：" + (endTime - startTime));
                        Log.d("InformationUtils", "结束请求URL==requestByStufferNewsId");
                        if (is != null) {
                            StuffBaseNewsStruct requestStruct = NewsDataProcessor.stuffNews(is, newsProcessor);
                            // Checked again because cancel() may arrive while stuffNews is
                            // parsing.
                            if (status != REQUEST_STATUS_REQUESTING) {
                                return;
                            }
                            invokeListenerHandleStruct(requestStruct);
                        }
                        // Reached even when the entity gave no stream, in which case no struct is
                        // delivered.
                        invokeListenerChangeStatus(REQUEST_STATUS_REQUEST_FINISH);
                    }
                    catch (MalformedURLException e) {
                        stopConnTimer();
                        Log.d(logName, "MalformedURLException");
                        // An interrupt from cancel() or the timeout task can surface here. The
                        // status those set is kept, and ERROR is reported only for other failures.
                        if (status != REQUEST_STATUS_REQUEST_TIMEOUT && status != REQUEST_STATUS_REQUEST_CANCEL) {
                            invokeListenerChangeStatus(REQUEST_STATUS_REQUEST_ERROR);
                            Log.e(logName, android.util.Log.getStackTraceString(e));
                        }
                    }
                    catch (IOException e) {
                        stopConnTimer();
                        Log.d(logName, "IOException");
                        if (status != REQUEST_STATUS_REQUEST_TIMEOUT && status != REQUEST_STATUS_REQUEST_CANCEL) {
                            invokeListenerChangeStatus(REQUEST_STATUS_REQUEST_ERROR);
                            Log.e(logName, android.util.Log.getStackTraceString(e));
                        }
                    }
                    catch (Exception e) {
                        stopConnTimer();
                        Log.d(logName, "Exception");
                        if (status != REQUEST_STATUS_REQUEST_TIMEOUT && status != REQUEST_STATUS_REQUEST_CANCEL) {
                            invokeListenerChangeStatus(REQUEST_STATUS_REQUEST_ERROR);
                            Log.e(logName, android.util.Log.getStackTraceString(e));
                        }
                    }
                    finally {
                        // Runs after early returns too. It releases the stream and the connection
                        // manager, frees the URL slots for the next call and dismisses any dialog.
                        Log.d(logName, "requestByPolicy finally()");
                        if (is != null) {
                            try {
                                is.close();
                            }
                            catch (IOException e) {
                            }
                        }
                        if (httpclient != null) {
                            httpclient.getConnectionManager().shutdown();
                        }
                        nextRequestURL = null;
                        currentRequestURL = null;
                        cancelHxProgressDialog();
                    }
                }
            };
            // Set on the caller's thread before start, so an immediate second call already sees
            // REQUESTING and does not start another worker.
            status = REQUEST_STATUS_REQUESTING;
            newsRequestThread.start();
        }
    }

    /**
     * A non-null newValue replaces any open dialog with a new one. If no thread starts because one
     * is already running, that running request's finally block dismisses the new dialog.
     */
    public void requestByPolicy(final String url, final NewsDataBaseProcessor newsProcessor, final String newValue) {
        if (newValue != null) {
            cancelHxProgressDialog();
            hxProgressDialog = new HXProgressDialog(context);
            hxProgressDialog.setMessage(newValue);
            hxProgressDialog.show();
        }
        requestByPolicy(url, newsProcessor);
    }

    /**
     * Exceptions from cancel, such as a dialog whose window is gone, are printed and ignored. The
     * reference is cleared either way.
     */
    private void cancelHxProgressDialog() {
        if (hxProgressDialog != null) {
            try {
                hxProgressDialog.cancel();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            hxProgressDialog = null;
        }
    }

    /**
     * Looks up resId as a string and shows it as the dialog message.
     */
    public void requestByPolicy(final String url, final NewsDataBaseProcessor newsProcessor, final int resId) {
        String newValue = context.getResources().getString(resId);
        requestByPolicy(url, newsProcessor, newValue);
    }

    /**
     * Does nothing unless a request is running. After the interrupt, CANCEL makes the worker's
     * status checks return quietly.
     */
    public void cancel() {
        if (status == REQUEST_STATUS_REQUESTING) {
            newsRequestThread.interrupt();
            invokeListenerChangeStatus(REQUEST_STATUS_REQUEST_CANCEL);
        }
    }

    /**
     * A fresh task is needed each time because a TimerTask cannot be scheduled twice. If the
     * shared timer has been cancelled, schedule throws IllegalStateException, which is only
     * printed here.
     */
    private void startConnTimer() {
        if (timeoutTimer != null) {
            newsConnTask = new NewsConnTask();
            try {
                timeoutTimer.schedule(newsConnTask, NEWS_REQUEST_TIME_OUT);
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopConnTimer() {
        // Cancelling the task prevents its run if it has not fired yet. Clearing the field lets
        // the next request schedule its own task.
        if (newsConnTask != null) {
            newsConnTask.cancel();
            newsConnTask = null;
        }
    }

    /**
     * InformationListener:信息监听.
     */
    public interface InformationListener {
        void changeInfoStatus(int newStatus);

        void handleStruct(StuffBaseNewsStruct struct);
    }

}
