/*
 * Hosts a WebView that fetches, caches and shows one of two HTML pages: a risk questionnaire or a
 * risk-level query, chosen from the frame id given to parseRuntimeParam. request asks the
 * middleware for the page once the user is logged in. receive decodes the Base64 page from the
 * JSON reply, a worker thread writes it under the app's external Downloads folder, and the handler
 * then loads it into the WebView. The inner WebBrowserClient turns links and resource loads from
 * the page into alerts or middleware requests, and passes the replies back to page script through
 * afterTest. The fields isTestPage, defHtmlPageName, riskPageHtml, retcode and recieveSuccessfully
 * carry state between these steps.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import android.util.Base64;
import com.evtanix.util.HexinUtils;
import com.evtanix.weituo.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风险测评
 * 风险信息评测
 */
public class KFSJJRiskTest extends LinearLayout implements Component, NetWorkClinet, View.OnClickListener {

    /**
     * Used as the base URL when the page is loaded, so relative links in the saved HTML resolve
     * against the folder it was written to.
     */
    public static final String SDCAR_PATH = "file:///sdcard/Android/data/com.evtanix.weituo.android/files/Download/";
    public static final String SAVEDRISKASKPAGENAME = "ht_ask_new.html";
    public static final String SAVEDRISKLEVELPAGENAME = "ht_risk_level_new.html";
    /**
     * Frame id of the questionnaire page; every middleware request in this class also sends it as
     * the page id.
     */
    public static final int FRAME_ID = 2642;

    private TextView pageTitle;

    private WebView webView;

    private String retcode = null;
    private String risklevelname = null;

    public static final int HANDLER_UPDATE_WEBVIEW = 1;
    public static final int HANDLER_LOGIN_FIRST = 2;
    private WebBrowserClient client;
    private Button back;
    private Boolean isTestPage;
    private String riskPageHtml;
    /**
     * Raw Base64-decoded page bytes; riskPageHtml is the UTF-8 text built from them and trimmed.
     */
    private byte riskPageBytes[];
    /**
     * Cache file name of the current page; parseRuntimeParam sets it, and the client's receive
     * changes it when the test passes.
     */
    private String defHtmlPageName;

    public KFSJJRiskTest(Context context) {
        super(context);
    }

    public KFSJJRiskTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Runs before super so the child views looked up by id are wired as soon as inflation
        // ends.
        init();
        super.onFinishInflate();
    }

    private void init() {
        back = (Button) findViewById(R.id.btnFh);
        back.setOnClickListener(this);
        pageTitle = (TextView) findViewById(R.id.fengxian_navi_title);
        webView = (WebView) findViewById(R.id.webview);

        WebSettings ws = webView.getSettings();
        ws.setDefaultTextEncodingName("UTF-8");
        // Serves cached resources when present, even if stale, and goes to the network only on a
        // cache miss.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setJavaScriptEnabled(true);
        client = new WebBrowserClient();
        // Lets page script call requestRiskInfo as risktestobj.requestRiskInfo(...); only methods
        // marked @JavascriptInterface are reachable.
        webView.addJavascriptInterface(this, "risktestobj");
        webView.setWebViewClient(client);

        // Created without a Looper argument, so it binds to the thread that runs init; the
        // file-saving worker thread hands the page load back through it.
        mhandler = new MyHandler();
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            // Hands navigation back to the middleware instead of finishing anything locally.
            EQBackAction backAction = new EQBackAction(1);
            MiddlewareProxy.executorAction(backAction);
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public int OnNotifyProcess(String openid) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

        // Both this component and its client register as response receivers through
        // QueueManagement.getId, so both are unregistered here.
        QueueManagement.remove(this);
        if (client != null) {
            QueueManagement.remove(client);
        }

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(final EQParam param) {
        // Only value type 5 is handled, and its value is cast to an Integer frame id; other params
        // leave the page choice unchanged.
        if (param != null && param.getValueType() == 5) {
            int frameId = (Integer) param.getValue();
            if (frameId != -1) {
                switch (frameId) {
                    case FRAME_ID:
                        isTestPage = true;
                        defHtmlPageName = SAVEDRISKASKPAGENAME;
                        break;
                    // The other known frame id selects the risk-level page; any other id keeps the
                    // previous choice.
                    case 2643:
                        isTestPage = false;
                        defHtmlPageName = SAVEDRISKLEVELPAGENAME;
                        break;
                    default:
                        break;
                }

                if (!isTestPage) {
                    // Posted so the title change runs on the view's UI thread whatever thread
                    // delivered the param.
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            pageTitle.setText("风险信息查询");
                        }
                    });
                }
            }
        }
    }

    private int getInstanceId() {
        int instanceid = -1;
        // Returns -1 when the queue is full, and the request still goes out with that id.
        try {
            instanceid = QueueManagement.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * Set only after a page has been decoded and its save started; while true, request() does
     * nothing, so the page is fetched at most once until it is reset.
     */
    private boolean recieveSuccessfully;

    @Override
    public void receive(StuffBaseStruct struct) {
        if (struct instanceof StuffResourceStruct) {
            StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) struct;
            byte[] bytes = stuffResourceStruct.getBuffer();
            try {
                // The reply is GBK-encoded JSON; the page itself sits Base64-encoded in
                // extend_return.data.
                String param = new String(bytes, "GBK");
                String itemStr = parseHTMlData(param);
                // A null itemStr from a bad reply makes decoding throw, so recieveSuccessfully
                // stays false and a later request() tries again.
                riskPageBytes = Base64.decode(itemStr, 0);

                riskPageHtml = new String(riskPageBytes, "utf-8");

                // cut off anything after the closing html tag
                int endTag = riskPageHtml.indexOf("</html>");
                if (endTag >= 0) {
                    // Adding the tag's 7 characters keeps the tag: if "</html>" starts at index
                    // 100, the text is cut to indexes 0 to 106.
                    riskPageHtml = riskPageHtml.substring(0, endTag + 7);
                }
                // The save runs asynchronously; the WebView is only refreshed after the file has
                // been written.
                saveHTMLFile();

                recieveSuccessfully = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Dialog dialog;

    private void showAlertDialog(String msg) {
        // Kept in a field; not cancelable, so only the OK button closes it.
        dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.notice)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    public void saveHTMLFile() {
        // File I/O runs off the UI thread; on success it posts HANDLER_UPDATE_WEBVIEW rather than
        // touching the WebView from this thread.
        Thread saveThread = new Thread(new Runnable() {

            @Override
            public void run() {
                File downloadDir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File htmlFile = new File(downloadDir, defHtmlPageName);

                if (htmlFile != null) {
                    try {
                        if (!downloadDir.exists()) {
                            downloadDir.mkdirs();
                        }
                        String mpath = htmlFile.getAbsolutePath();
                        File mfile = new File(mpath);
                        if (!mfile.exists()) {
                            mfile.createNewFile();
                        }

                        // Overwrites any earlier copy; the close in finally releases the stream
                        // even when the write fails.
                        FileOutputStream fos = new FileOutputStream(mpath);
                        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");

                        try {
                            osw.write(riskPageHtml);
                            osw.flush();
                        } finally {
                            osw.close();
                        }

                        Message msg = new Message();
                        msg.what = HANDLER_UPDATE_WEBVIEW;
                        // Skipped when an IOException is thrown, so a failed save leaves the
                        // WebView showing its old content.
                        mhandler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        );
        saveThread.start();
    }

    public void deleteHTMLFile(final File file) {
        // Deleted on a worker thread; a missing path or a directory is left alone.
        Thread delThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        }
        );
        delThread.start();
    }

    @JavascriptInterface
    public void requestRiskInfo(String param) {
        // Called from page script; the reply goes to WebBrowserClient.receive, not to this class's
        // receive.
        client.requestRiskInfoInBackground(param);
    }

    /**
     * Returns null for null, empty or non-JSON input; a reply without extend_return throws outside
     * the JSONException catch and is left to the caller's handler.
     */
    private String parseHTMlData(String param) {
        String itemStr = null;
        if (param != null && !("".equals(param))) {
            try {
                JSONObject jObj = new JSONObject(param);
                JSONObject msgObj = jObj.optJSONObject("extend_return");
                itemStr = msgObj.optString("data");
            } catch (JSONException e) {
                itemStr = null;
                e.printStackTrace();
            }
        }
        return itemStr;
    }

    /**
     * Stores only retcode; if parsing fails, the previous retcode stays in place.
     */
    private void parseReturnAnswer(String param) {
        if (param != null && !("".equals(param))) {
            try {
                JSONObject jObj = new JSONObject(param);
                JSONObject msgObj = jObj.optJSONObject("extend_return");
                retcode = msgObj.optString("retcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for replies on the level page: stores the current level name and the retcode.
     */
    private void parseLevelMsg(String param) {
        if (param != null && !("".equals(param))) {
            try {
                JSONObject jObj = new JSONObject(param);
                JSONObject msgObj = jObj.optJSONObject("extend_return");
                risklevelname = msgObj.optString("jj_fxjb_cur");
                retcode = msgObj.optString("retcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void request() {
        if (!recieveSuccessfully) {
            recieveSuccessfully = false;
            // Deletes the old cached copy of the chosen page before fetching so the saved file
            // matches the new reply.
            if (defHtmlPageName != null) {
                File sdCardDir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File htmlFile = new File(sdCardDir.getAbsolutePath(), defHtmlPageName);
                deleteHTMLFile(htmlFile);
            }
            RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
            // When not logged in, no request is sent; the user is sent to the login frame instead.
            if (!runtimeDataManager.isLoginState()) {
                gotoWeituoLoginFirst();
            } else {
                // 已经登陆
                if (isTestPage) {
                    // The two request strings differ only in the page path; both replies arrive in
                    // this class's receive through getInstanceId().
                    String reqText = "wt_url=param*html/fxpc/ht_ask_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
                    MiddlewareProxy.request(FRAME_ID, 0x0802, getInstanceId(), 0x130000, reqText);
                } else {
                    String reqText = "wt_url=param*html/fxpc/ht_risk_level_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
                    MiddlewareProxy.request(FRAME_ID, 0x0802, getInstanceId(), 0x130000, reqText);
                }
            }
        }

    }

    private void gotoWeituoLoginFirst() {
        // The toast goes through the handler so it is shown on the handler's thread even when this
        // runs from a WebView callback.
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        mhandler.sendMessage(msg);
        // Navigates to frame 2602 without forcing the action onto the UI thread.
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    private MyHandler mhandler;

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_WEBVIEW:
                    String path = SDCAR_PATH + defHtmlPageName;
                    // The page is loaded from the in-memory string; the saved file's path only
                    // supplies the base URL.
                    webView.loadDataWithBaseURL(path, riskPageHtml, "text/html", "UTF-8", null);
                    break;
                case HANDLER_LOGIN_FIRST:

                    HXToast.makeText(getContext(),
                            getContext().getResources().getString(R.string.login_first), 4000, 1)
                            .show();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Shows each script alert in a dialog and confirms the JsResult at once, so the script resumes
     * without waiting for the OK tap.
     */
    final class JsAlertChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            new AlertDialog.Builder(getContext())
                    .setTitle("提示信息")
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
            result.confirm();
            return true;
        }
    }

    private class WebBrowserClient extends WebViewClient implements NetWorkClinet {
        /**
         * Id under which this client is registered, so the replies to requests it sends come back
         * to its own receive.
         */
        private int instanceId;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
            if (!runtimeDataManager.isLoginState()) {
                gotoWeituoLoginFirst();
            } else {
                try {

                    // strip the fixed url prefix that contains the package name
                    String s = URLDecoder.decode(url);
                    // A URL shorter than this offset makes substring throw; the catch below
                    // swallows it and the link is ignored.
                    s = s.substring(getContext().getPackageName().length() + 44);

                    // The text after the first "^" is the payload: "action=req_risk_ask^foo"
                    // splits into ["action=req_risk_ask", "foo"] and sends "wt_url=foo".
                    String[] str = HexinUtils.split(s, "^");

                    if (s.startsWith("action=risk_ask_alert")
                            && str.length >= 2) {
                        String s1 = HexinUtils.split(s, "^")[1];
                        showAlertDialog(s1);
                    } else if (s.startsWith("action=req_risk_ask") && str.length >= 2) {

                        instanceId = QueueManagement.getId(this);
                        String requestText = "wt_url=" + str[1];
                        MiddlewareProxy.request(FRAME_ID, 0x0802, instanceId, 0x130000, requestText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Returns true in every case, so the WebView never navigates on its own; each link is
            // handled above or dropped.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            int start = getContext().getPackageName().length() + 44;
            // Unlike shouldOverrideUrlLoading, a URL shorter than the prefix becomes an empty
            // string and is skipped, instead of throwing.
            String s = url.length() >= start ? url.substring(start) : "";
            if (s.startsWith("action=req_risk_info")) {
                String[] str = HexinUtils.split(s, "^");
                if (str.length >= 2) {
                    requestRiskInfoInBackground(str[1]);
                }
            }
        }

        public void requestRiskInfoInBackground(String url) {
            try {
                instanceId = QueueManagement.getId(this);
                String requestText = "wt_url=" + url;
                // Uses the background variant of the middleware request, with this client as the
                // receiver.
                MiddlewareProxy.requestInBackGround(FRAME_ID, 0x0802, instanceId, 0x130000, requestText);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void receive(StuffBaseStruct struct) {
            if (struct instanceof StuffResourceStruct) {
                StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) struct;
                byte[] bytes = stuffResourceStruct.getBuffer();
                try {
                    String param = new String(bytes, "GBK");
                    // On the questionnaire, retcode 1 switches to the risk-level page; any other
                    // retcode goes to the page script.
                    if (isTestPage) {
                        parseReturnAnswer(param);
                        // A missing or non-numeric retcode throws here and is caught below, so
                        // nothing happens on the page.
                        if (Integer.parseInt(retcode) == 1) {
                            isTestPage = false;
                            defHtmlPageName = SAVEDRISKLEVELPAGENAME;
                            // Must be reset first, because request() returns early while
                            // recieveSuccessfully is true.
                            recieveSuccessfully = false;
                            KFSJJRiskTest.this.request();
                            KFSJJRiskTest.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    pageTitle.setText("风险信息查询");
                                }
                            });

                        } else {
                            // quote makes a JavaScript string literal: retcode 0 becomes
                            // javascript:afterTest("0");.
                            webView.loadUrl("javascript:afterTest(" + JSONObject.quote(retcode) + ");");
                        }
                    } else {
                        parseLevelMsg(param);
                        // The level page's afterTest gets two quoted arguments, the retcode and
                        // the current risk level name.
                        webView.loadUrl("javascript:afterTest(" + JSONObject.quote(retcode) + ", "
                                + JSONObject.quote(risklevelname) + ");");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void request() {
        }
    }
}
