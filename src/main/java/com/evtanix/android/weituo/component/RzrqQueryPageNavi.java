/*
 * Navigation bar for the margin query pages, made of a title, a back button that sends a back
 * action, and a GGPriceButtonBar that reports title changes by index. changeTitle stores the index
 * and sends UPDATE_TITLE to a Handler. That Handler's handleMessage then reads TITLES at the
 * stored index and sets the title text on the handler's thread.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.common.component.GGPriceButtonBar;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

/**
 * 融资融券查询页面导航栏
 */
public class RzrqQueryPageNavi extends LinearLayout implements Component, View.OnClickListener,
                GGPriceButtonBar.onChangeTitleListener {

    private TextView mTitleTv = null;
    private Button mBackBtn = null;

    private GGPriceButtonBar buttonBar;

    /**
     * Message code for the title update; it is the only case handleMessage acts on.
     */
    public final static int UPDATE_TITLE = 1;
    private MyHandler handler;
    private int titleindex;

    /**
     * Indexed by the value passed to changeTitle, so only 0 to 3 are valid; any other index fails
     * when the message is handled.
     */
    public final static String[] TITLES = { "客户资产查询", "信用资金股票", "融资负债明细查询", "融券负债明细查询" };

    public RzrqQueryPageNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqQueryPageNavi(Context context) {
        super(context);
    }

    private String mTitle = null;
    private int defaultIndex = 0;

    private void init() {
        mTitleTv = (TextView) findViewById(R.id.navi_title);
        mBackBtn = (Button) findViewById(R.id.backBtn);
        mBackBtn.setOnClickListener(this);
        buttonBar = (GGPriceButtonBar) findViewById(R.id.navi_buttonbar);
        buttonBar.addChengeTitleListrner(this);
        // Created only in init, so changeTitle must not be called before inflation finishes.
        handler = new MyHandler();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void lock() {
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void parseRuntimeParam(EQParam xiaoShuaiParam) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            EQBackAction action = new EQBackAction(1);
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void changeTitle(int index) {
        // titleindex is shared with the handler. If two calls arrive before the first message
        // runs, both messages show the later index.
        titleindex = index;
        handler.sendEmptyMessage(UPDATE_TITLE);
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RzrqQueryPageNavi.UPDATE_TITLE:
                    mTitleTv.setText(TITLES[titleindex]);
                    break;

            }
        };
    }

}
