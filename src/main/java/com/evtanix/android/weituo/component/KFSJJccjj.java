/*
 * Shows the user's fund holdings as a list, built from one table of data returned by the
 * middleware. request() checks the login state: if logged in, it takes a queue id and buffers a
 * data request; otherwise it queues a toast and opens another frame. receive() passes each table
 * to MyHandler, whose handleTableData() turns the columns in ids into one CCJJModel per row and
 * hands them to CCJJAdapter. The list or an empty-state layout is shown depending on the row
 * count. Tapping a row opens another frame with that row's fund code, and the back button issues a
 * back action.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

/**
 * Component supplies the page lifecycle callbacks, and NetWorkClinet supplies the request/receive
 * pair used to fetch the holdings table.
 */
public class KFSJJccjj extends LinearLayout implements Component,
        NetWorkClinet, View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int CICANG_PAGE_ID = 2027;
    public static final int CICANG_FRAME_ID = 2604;
    /**
     * Message what codes for MyHandler: one carries a received table, the other shows the
     * login-first toast.
     */
    public static final int UPDATE_TABLE_DATA = 1;
    public static final int HANDLER_LOGIN_FIRST = 2;

    private Button back;
    private LinearLayout noFundLayout;
    private ListView lv;
    private TextView noFund;
    private CCJJAdapter myAdapter;

    private MyHandler handler;
    /**
     * Overwritten on each getInstanceId call, and holds -1 when the queue was full.
     */
    private int instanceid;

    /**
     * Created on the first table that arrives and reused afterwards, and it is the same list
     * object given to the adapter.
     */
    private ArrayList<CCJJModel> jjccList;
    /**
     * The row last tapped in the list.
     */
    private CCJJModel defaultModel;

    /**
     * 构造
     * @param context
     * @param attrs
     */
    public KFSJJccjj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造
     * @param context
     */
    public KFSJJccjj(Context context) {
        this(context, null);
    }

    // 所需数据id数组
    private final int[] ids = {2607, // 基金名称
            2606, // 基金代码
            2616, // 当前份额
            2626, // 可用份额
            2618, // 基金净值
            2273, // 参考成本
            2125, // 参考市值
            2147 // 参考盈亏
    };

    /**
     * Must run, through onPageFinishInflate, before request or receive, because the handler is
     * created here. A Handler built with no arguments binds to the Looper of the thread that
     * creates it.
     */
    private void init() {
        back = (Button) findViewById(R.id.btnHq);
        back.setOnClickListener(this);
        noFundLayout = (LinearLayout) findViewById(R.id.no_fund_ll);
        lv = (ListView) findViewById(R.id.ccjj_list);
        lv.setOnItemClickListener(this);
        noFund = (TextView) findViewById(R.id.no_fund_tv);
        myAdapter = new CCJJAdapter();
        lv.setAdapter(myAdapter);
        handler = new MyHandler();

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
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        // Gives back the id this view took from QueueManagement in getInstanceId.
        QueueManagement.remove(this);
    }

    @Override
    public void onPageFinishInflate() {
        init();
    }

    @Override
    public void onActivity() {
    }

    @Override
    public int OnNotifyProcess(String temp_msg) {
        // Notifications are not handled and always return 0.
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            EQBackAction eqback = new EQBackAction(1);
            MiddlewareProxy.executorAction(eqback);
        }
    }

    // ListView Item的点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes jjccList directly; this is valid because the adapter renders that
        // same list.
        defaultModel = jjccList.get(position);
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(
                1, 2634);
        // The tapped row's fund code is passed to frame 2634 as the goto parameter.
        EQGotoParam eqParams = new EQGotoParam(0, defaultModel.jjdm);
        eqGotoFrameAction.setParam(eqParams);

        MiddlewareProxy.executorAction(eqGotoFrameAction);
    }

    // 接收数据
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Anything other than a table struct is ignored.
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = ((StuffTableStruct) stuffBaseStruct);
            Message msg = new Message();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = tableStruct;
            // Table handling is posted to the handler, so the view and adapter updates run on the
            // handler's Looper thread, not on whichever thread delivered the data.
            handler.sendMessage(msg);
        }
    }

    // 向网络消息缓冲区压入数据
    @Override
    public void request() {
        RuntimeDataManager manager = AppEntryHolder.getEQAppFrame()
                .getRuntimeDataManager();
        // Without a login, no request is buffered at all.
        if (!manager.isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            // This local shadows the field; getInstanceId also stores the value in the field. If
            // the queue is full, -1 is used as the instance id.
            int instanceid = getInstanceId();

            // The frame id goes first and the page id second, with an empty string as the last
            // argument.
            MiddlewareProxy.addRequestToBuffer(CICANG_FRAME_ID, CICANG_PAGE_ID,
                    instanceid, "");
        }
    }

    // 若未登录则转到登陆页面
    private void gotoWeituoLoginFirst() {
        // The toast is only queued here; it appears when the handler processes the message, while
        // the frame action below runs right away.
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
                0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    private int getInstanceId() {
        // Stays -1 when QueueManagement.getId throws QueueFullException, and the stack trace is
        // printed instead.
        int ins = -1;
        try {
            ins = QueueManagement.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        instanceid = ins;
        return instanceid;
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    // Messages whose obj is not a table struct are dropped.
                    if (msg.obj instanceof StuffTableStruct) {
                        StuffTableStruct stuffTableStruct = (StuffTableStruct) msg.obj;
                        handleTableData(stuffTableStruct);
                    }
                    break;
                case HANDLER_LOGIN_FIRST:
                    String str = getContext().getResources().getString(
                            R.string.login_first);
                    HXToast.makeText(getContext(), str,
                            4000, 1).show();
                    break;
                default:
                    break;
            }
        }
    }

    private void handleTableData(StuffTableStruct fileStruct) {
        // One model is built per row, so zero rows leads to the empty-state branch below.
        int row = fileStruct.getRow();
        int column = ids.length;
        int[][] colors = new int[row][column];
        String[][] values = new String[row][column];

        // 生成二维数组数据
        for (int col = 0; col < column; col++) {
            int id = ids[col];
            String[] colValue = fileStruct.getData(id);
            int[] colColor = fileStruct.getDataColor(id);
            if (colValue == null || colColor == null) {
                continue;
            }
            for (int rn = 0; rn < row; rn++) {
                // An empty cell becomes "--": a cell "" is stored as "--", and "1.25" is stored
                // unchanged. A null cell is copied as null, since "".equals(null) is false.
                if ("".equals(colValue[rn])) {
                    values[rn][col] = "--";
                } else {
                    values[rn][col] = colValue[rn];
                }
                colors[rn][col] = colColor[rn];
            }
        }

        if (jjccList == null) {
            jjccList = new ArrayList<KFSJJccjj.CCJJModel>();
        }
        // The adapter keeps a reference to this same list after setModel, so clearing and
        // refilling it here also changes what the adapter holds before notifyDataSetChanged runs.
        // With zero rows the adapter is still notified and the empty-state layout is shown in
        // place of the list.
        jjccList.clear();
        for (int i = 0; i < row; i++) {
            CCJJModel model = new CCJJModel();
            for (int j = 0; j < ids.length; j++) {
                // Each column is matched to a setter by its id value, so the order of ids does not
                // change which field gets which data.
                if (ids[j] == 2607) {
                    model.setJjmc(values[i][j]);
                } else if (ids[j] == 2606) {
                    model.setJjdm(values[i][j]);
                } else if (ids[j] == 2616) {
                    model.setDqfe(values[i][j]);
                } else if (ids[j] == 2626) {
                    model.setKyfe(values[i][j]);
                } else if (ids[j] == 2618) {
                    model.setJjjz(values[i][j]);
                } else if (ids[j] == 2273) {
                    model.setCkcb(values[i][j]);
                } else if (ids[j] == 2125) {
                    model.setCksz(values[i][j]);
                } else if (ids[j] == 2147) {
                    model.setCkyk(values[i][j]);
                }
            }
            jjccList.add(model);
        }

        if (jjccList == null || jjccList.size() == 0) {
            myAdapter.setModel(jjccList);
            noFundLayout.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            noFund.setText("没有持仓基金");
            return;
        }
        // When there are rows, the adapter is notified, the empty layout is hidden and the list is
        // shown, which undoes any earlier empty state.
        myAdapter.setModel(jjccList);
        noFundLayout.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);

    }

    // 基金持仓实体类
    class CCJJModel {
        private String jjmc; // 基金名称
        private String jjdm; // 基金代码
        private String dqfe; // 当前份额
        private String kyfe; // 可用份额
        private String jjjz; // 基金净值
        private String ckcb; // 参考成本
        private String cksz; // 参考市值
        private String ckyk; // 参考盈亏

        public String getJjmc() {
            return jjmc;
        }

        public void setJjmc(String jjmc) {
            this.jjmc = jjmc;
        }

        public String getJjdm() {
            return jjdm;
        }

        public void setJjdm(String jjdm) {
            this.jjdm = jjdm;
        }

        public String getDqfe() {
            return dqfe;
        }

        public void setDqfe(String dqfe) {
            this.dqfe = dqfe;
        }

        public String getKyfe() {
            return kyfe;
        }

        public void setKyfe(String kyfe) {
            this.kyfe = kyfe;
        }

        public String getJjjz() {
            return jjjz;
        }

        public void setJjjz(String jjjz) {
            this.jjjz = jjjz;
        }

        public String getCkcb() {
            return ckcb;
        }

        public void setCkcb(String ckcb) {
            this.ckcb = ckcb;
        }

        public String getCksz() {
            return cksz;
        }

        public void setCksz(String cksz) {
            this.cksz = cksz;
        }

        public String getCkyk() {
            return ckyk;
        }

        public void setCkyk(String ckyk) {
            this.ckyk = ckyk;
        }

        public CCJJModel(String jjmc, String jjdm, String dqfe, String kyfe,
                String jjjz, String ckcb, String cksz, String ckyk) {
            this.jjmc = jjmc;
            this.jjdm = jjdm;
            this.dqfe = dqfe;
            this.kyfe = kyfe;
            this.jjjz = jjjz;
            this.ckcb = ckcb;
            this.cksz = cksz;
            this.ckyk = ckyk;
        }

        public CCJJModel() {

        }
    }

    // 持仓界面Adpater
    private class CCJJAdapter extends BaseAdapter {

        private ArrayList<CCJJModel> mlist;

        /**
         * A null list is ignored and the previous list is kept, but the adapter is still notified.
         */
        public void setModel(ArrayList<CCJJModel> list) {
            if (list != null) {
                this.mlist = list;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports zero rows until setModel has been given a non-null list.
            int count = 0;
            if (mlist != null) {
                count = mlist.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick uses the position, not this id.
            return 0;
        }

        @Override
        public View getView(int positon, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A new row view is inflated only when none is offered, and its
            // eight TextViews are cached in a ViewHolder tag so reused views skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_kfsjj_ccjj_list_item, null);

                holder = new ViewHolder();
                holder.jjmcHolder = (TextView) convertView
                        .findViewById(R.id.result0);
                holder.jjdmHolder = (TextView) convertView
                        .findViewById(R.id.result1);
                holder.dqfeHolder = (TextView) convertView
                        .findViewById(R.id.result2);
                holder.kyfeHolder = (TextView) convertView
                        .findViewById(R.id.result3);
                holder.jjjzHolder = (TextView) convertView
                        .findViewById(R.id.result4);
                holder.ckcbHolder = (TextView) convertView
                        .findViewById(R.id.result5);
                holder.ckszHolder = (TextView) convertView
                        .findViewById(R.id.result6);
                holder.ckykHolder = (TextView) convertView
                        .findViewById(R.id.result7);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mlist != null) {
                CCJJModel model = mlist.get(positon);
                if (model != null) {
                    // Every cell in the row gets one colour, chosen from the sign of the reference
                    // profit/loss text.
                    int color = -1;// 默认白色
                    try {
                        // Parsing "--" throws NumberFormatException and parsing a null value
                        // throws NullPointerException; both are caught, so the colour stays -1.
                        // For example, "12.5" gives red, "-3" gives green, and "0" keeps -1.
                        if (Double.parseDouble(model.getCkyk()) > 0) {
                            color = -65536;//红色
                        } else if (Double.parseDouble(model.getCkyk()) < 0) {
                            color = -16711936;//绿色
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The name, code, shares, net value, cost, market value and profit/loss go to
                    // result0 through result7, in that order.
                    holder.jjmcHolder.setText(model.getJjmc());
                    holder.jjmcHolder.setTextColor(color);
                    holder.jjdmHolder.setText(model.getJjdm());
                    holder.jjdmHolder.setTextColor(color);
                    holder.dqfeHolder.setText(model.getDqfe());
                    holder.dqfeHolder.setTextColor(color);
                    holder.kyfeHolder.setText(model.getKyfe());
                    holder.kyfeHolder.setTextColor(color);
                    holder.jjjzHolder.setText(model.getJjjz());
                    holder.jjjzHolder.setTextColor(color);
                    holder.ckcbHolder.setText(model.getCkcb());
                    holder.ckcbHolder.setTextColor(color);
                    holder.ckszHolder.setText(model.getCksz());
                    holder.ckszHolder.setTextColor(color);
                    holder.ckykHolder.setText(model.getCkyk());
                    holder.ckykHolder.setTextColor(color);
                }
            }
            return convertView;
        }

    }

    /**
     * Caches the eight cell views of one inflated list row so getView can refill them when the row
     * is reused.
     */
    class ViewHolder {
        private TextView jjmcHolder;
        private TextView jjdmHolder;
        private TextView dqfeHolder; // 当前份额
        private TextView kyfeHolder; // 可用份额
        private TextView jjjzHolder; // 基金净值
        private TextView ckcbHolder; // 参考成本
        private TextView ckszHolder; // 参考市值
        private TextView ckykHolder; // 参考盈亏
    }

}
