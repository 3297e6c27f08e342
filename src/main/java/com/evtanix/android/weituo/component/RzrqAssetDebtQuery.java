/*
 * Shows a two-column asset and debt table filled from one middleware reply. request() checks the
 * login state: if not logged in it shows a toast and jumps to frame 2602; otherwise it sends a
 * request to frame 2604 tagged with an instance id from QueueManagement, and the refresh button
 * sends the same request. Replies arrive in receive(), which hands each StuffTableStruct to
 * MyHandler. The handler calls handTableStruct, which writes data column 98 into the left cells
 * and column 99 into the right cells by row index, then shows the table. onRemove takes the
 * component back out of QueueManagement.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.weituo.android.R;

/**
 * 融资融券->资产负债
 *
 */
public class RzrqAssetDebtQuery extends RelativeLayout implements Component, NetWorkClinet, View.OnClickListener{
    /**
     * Message codes read by MyHandler: HANDLER_LOGIN_FIRST shows the login-first toast, and
     * HANDLER_TABLE_UPDATE carries a StuffTableStruct in obj to be rendered.
     */
    private static final int HANDLER_LOGIN_FIRST = 1;
    private static final int HANDLER_TABLE_UPDATE = 2;

    /**
     * Created in init with no Looper argument, so it is bound to the looper of the thread that
     * inflates the view; receive relies on it to move table rendering onto that thread.
     */
    private MyHandler handler;
    /**
     * 需要显示的列的id
     */
    private final int[] ids = new int[]{98, 99};

    /**
     * Made visible by handTableStruct only after a reply's values have been written into the
     * cells.
     */
    private TableLayout tabLayout;

    /**
     * Left cells, numbered 1 to 22; setTableValue writes row r of data column 98 into left(r+1).
     */
    private TextView left1, left2, left3, left4, left5, left6, left7, left8, left9, left10, left11, left12, left13, left14, left15, left16, left17, left18, left19, left20, left21, left22;
    /**
     * Right cells, numbered 1 to 22; setTableValue writes row r of data column 99 into right(r+1).
     */
    private TextView right1, right2, right3, right4, right5, right6, right7, right8, right9, right10, right11, right12, right13, right14, right15, right16, right17, right18, right19, right20, right21, right22;
    private Button refreshBtn;              //刷新按钮
    /**
     * Frame id sent with every asset and debt request, from both request() and the refresh button.
     */
    private static final int FRAME_ID = 2604;                //请求的frame

    public RzrqAssetDebtQuery(Context context) {
        super(context);
    }

    public RzrqAssetDebtQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Until init runs, handler is null and receive would throw on a reply.
        init();
    }

    private void init(){
        // findViewById returns null for an id missing from the layout;
        // refreshBtn.setOnClickListener would then throw, and a missing cell would throw later in
        // setTableValue.
        tabLayout = (TableLayout)findViewById(R.id.tab_layout);

        refreshBtn = (Button)findViewById(R.id.btn_refresh);
        refreshBtn.setOnClickListener(this);

        /**
         * 左侧列
         */
        left1 = (TextView)findViewById(R.id.left_1_tv);
        left2 = (TextView)findViewById(R.id.left_2_tv);
        left3 = (TextView)findViewById(R.id.left_3_tv);
        left4 = (TextView)findViewById(R.id.left_4_tv);
        left5 = (TextView)findViewById(R.id.left_5_tv);
        left6 = (TextView)findViewById(R.id.left_6_tv);
        left7 = (TextView)findViewById(R.id.left_7_tv);
        left8 = (TextView)findViewById(R.id.left_8_tv);
        left9 = (TextView)findViewById(R.id.left_9_tv);
        left10 = (TextView)findViewById(R.id.left_10_tv);
        left11 = (TextView)findViewById(R.id.left_11_tv);
        left12 = (TextView)findViewById(R.id.left_12_tv);
        left13 = (TextView)findViewById(R.id.left_13_tv);
        left14 = (TextView)findViewById(R.id.left_14_tv);
        left15 = (TextView)findViewById(R.id.left_15_tv);
        left16 = (TextView)findViewById(R.id.left_16_tv);
        left17 = (TextView)findViewById(R.id.left_17_tv);
        left18 = (TextView)findViewById(R.id.left_18_tv);
        left19 = (TextView)findViewById(R.id.left_19_tv);
        left20 = (TextView)findViewById(R.id.left_20_tv);
        left21 = (TextView)findViewById(R.id.left_21_tv);
        left22 = (TextView)findViewById(R.id.left_22_tv);

        /**
         * 右侧列
         */
        right1 = (TextView)findViewById(R.id.right_1_tv);
        right2 = (TextView)findViewById(R.id.right_2_tv);
        right3 = (TextView)findViewById(R.id.right_3_tv);
        right4 = (TextView)findViewById(R.id.right_4_tv);
        right5 = (TextView)findViewById(R.id.right_5_tv);
        right6 = (TextView)findViewById(R.id.right_6_tv);
        right7 = (TextView)findViewById(R.id.right_7_tv);
        right8 = (TextView)findViewById(R.id.right_8_tv);
        right9 = (TextView)findViewById(R.id.right_9_tv);
        right10 = (TextView)findViewById(R.id.right_10_tv);
        right11 = (TextView)findViewById(R.id.right_11_tv);
        right12 = (TextView)findViewById(R.id.right_12_tv);
        right13 = (TextView)findViewById(R.id.right_13_tv);
        right14 = (TextView)findViewById(R.id.right_14_tv);
        right15 = (TextView)findViewById(R.id.right_15_tv);
        right16 = (TextView)findViewById(R.id.right_16_tv);
        right17 = (TextView)findViewById(R.id.right_17_tv);
        right18 = (TextView)findViewById(R.id.right_18_tv);
        right19 = (TextView)findViewById(R.id.right_19_tv);
        right20 = (TextView)findViewById(R.id.right_20_tv);
        right21 = (TextView)findViewById(R.id.right_21_tv);
        right22 = (TextView)findViewById(R.id.right_22_tv);

        // Created last. Because this runs on the inflating thread, that thread's looper receives
        // all table updates.
        handler = new MyHandler();
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public int OnNotifyProcess(String pageid) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(EQParam param) {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {
        // Counterpart of QueueManagement.getId in getInstanceId; it drops this component from the
        // queue when the page is removed.
        QueueManagement.remove(this);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // Null replies and any struct that is not a table are ignored.
        if(struct==null)return;
        if(struct instanceof StuffTableStruct){
            StuffTableStruct tabStruct = (StuffTableStruct)struct;
            Message msg = new Message();
            msg.what = HANDLER_TABLE_UPDATE;
            msg.obj = tabStruct;
            // Rendering is deferred to the handler so that the TextView writes run on the
            // handler's thread, not on the thread that delivered the reply.
            handler.sendMessage(msg);
            return;
        }
    }

    /**
     * Loops over the ids 98 and 99 in that order and writes rows 0 to row-1 of each column that is
     * present. Example: row=3 and column 98 = {"1.00","","2.00"} gives left1 "1.00", left2 "--",
     * left3 "2.00". If getData returns null for a column, that side's cells keep their old text.
     * Rows past index 21 match no case in setTableValue and are dropped.
     */
    private void handTableStruct(StuffTableStruct struct){
        int row = struct.getRow();
        int colum = ids.length;
        for(int j = 0; j < colum && j < (int)ids.length; j++){
            int dataID = ids[j];
            String[] colValue = struct.getData(dataID);
            if(colValue!=null){
                for(int i = 0; i < row; i++){
                    // Only empty strings become "--"; a null entry is passed to setText as it is.
                    if("".equals(colValue[i])){//判断是空字符串，则设置为--
                        colValue[i] = "--";
                    }
                    //设置对应TextView的值
                    setTableValue(ids[j], i, colValue[i]);
                }
            }
        }
        // Runs even when neither column was present, so the table can show with only earlier
        // values or layout text.
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void request() {

        // The login flag is read on each call, so a login made after the page opened takes effect
        // on the next request().
        RuntimeDataManager rdm = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
        boolean logined = rdm.isLoginState();
        if(!logined){
            // Not logged in means no request is sent; the user gets a toast and is sent to the
            // login frame.
            gotoWeituoLoginFirst();
        }else{
            //请求资产负债查询
            MiddlewareProxy.request(FRAME_ID, 1974, getInstanceId(), "");
        }
    }

    /**
     * Maps a data column and a zero-based row to one cell: 98 maps to left and 99 to right, and
     * row r maps to cell r+1 (row 4 of 99 maps to right5). Any other id, or a row outside 0..21,
     * changes nothing.
     */
    private void setTableValue(int dataID,int row,String value){

        if(dataID == 98){
            switch (row){
                case 0:
                    left1.setText(value);
                    break;
                case 1:
                    left2.setText(value);
                    break;
                case 2:
                    left3.setText(value);
                    break;
                case 3:
                    left4.setText(value);
                    break;
                case 4:
                    left5.setText(value);
                    break;
                case 5:
                    left6.setText(value);
                    break;
                case 6:
                    left7.setText(value);
                    break;
                case 7:
                    left8.setText(value);
                    break;
                case 8:
                    left9.setText(value);
                    break;
                case 9:
                    left10.setText(value);
                    break;
                case 10:
                    left11.setText(value);
                    break;
                case 11:
                    left12.setText(value);
                    break;
                case 12:
                    left13.setText(value);
                    break;
                case 13:
                    left14.setText(value);
                    break;
                case 14:
                    left15.setText(value);
                    break;
                case 15:
                    left16.setText(value);
                    break;
                case 16:
                    left17.setText(value);
                    break;
                case 17:
                    left18.setText(value);
                    break;
                case 18:
                    left19.setText(value);
                    break;
                case 19:
                    left20.setText(value);
                    break;
                case 20:
                    left21.setText(value);
                    break;
                case 21:
                    left22.setText(value);
                    break;
            }
        }else if(dataID == 99){
            switch (row){
                case 0:
                    right1.setText(value);
                    break;
                case 1:
                    right2.setText(value);
                    break;
                case 2:
                    right3.setText(value);
                    break;
                case 3:
                    right4.setText(value);
                    break;
                case 4:
                    right5.setText(value);
                    break;
                case 5:
                    right6.setText(value);
                    break;
                case 6:
                    right7.setText(value);
                    break;
                case 7:
                    right8.setText(value);
                    break;
                case 8:
                    right9.setText(value);
                    break;
                case 9:
                    right10.setText(value);
                    break;
                case 10:
                    right11.setText(value);
                    break;
                case 11:
                    right12.setText(value);
                    break;
                case 12:
                    right13.setText(value);
                    break;
                case 13:
                    right14.setText(value);
                    break;
                case 14:
                    right15.setText(value);
                    break;
                case 15:
                    right16.setText(value);
                    break;
                case 16:
                    right17.setText(value);
                    break;
                case 17:
                    right18.setText(value);
                    break;
                case 18:
                    right19.setText(value);
                    break;
                case 19:
                    right20.setText(value);
                    break;
                case 20:
                    right21.setText(value);
                    break;
                case 21:
                    right22.setText(value);
                    break;
            }
        }
    }
    /**
     * Gets the id that tags a request so the reply comes back to this component. On
     * QueueFullException it logs the stack trace and returns -1, and callers pass that -1 straight
     * to MiddlewareProxy.request.
     */
    private int  getInstanceId(){
        int instanceid = -1;
        try {
            instanceid = QueueManagement.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    private void gotoWeituoLoginFirst(){
        // Posted to this view's message queue so the toast is built on the UI thread, whichever
        // thread called request().
        post(new Runnable() {
            @Override
            public void run() {
                HXToast.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
            }
        });
        //跳入至登录页面
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    @Override
    public void onClick(View v) {

        // The refresh path sends the same request as request() but skips the login check.
        if(v.getId() == R.id.btn_refresh){
            MiddlewareProxy.request(FRAME_ID, 1974, getInstanceId(), "");
        }
    }

    /**
     * 向主线程发送消息的handler类
     *
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Table updates cast obj to StuffTableStruct, which holds because receive is the only
            // code shown that sends HANDLER_TABLE_UPDATE. Unknown codes do nothing.
            switch (msg.what) {
                case HANDLER_LOGIN_FIRST:
                    HXToast.makeText(getContext(),getContext().getResources().getString(R.string.login_first),4000,1).show();
                    break;
                case HANDLER_TABLE_UPDATE :
                    handTableStruct((StuffTableStruct)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
