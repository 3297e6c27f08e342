/*
 * Shows a summary list of securities-lending debt returned by the middleware. Each row has a
 * security name, code, lending profit or loss and holding amount, each with its own text colour.
 * On inflation the view registers with QueueManagement for an instance id, requestByRefresh sends
 * the query with that id, and receive parses a StuffTableStruct into ListItemModel rows. Both the
 * list swap and the visibility changes are posted to mHandler, the swap first, and with zero rows
 * a no-data message replaces the list. Tapping a row passes its name and code to every registered
 * listener, and onRemove unregisters from the queue.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

/**
 * 融券负债汇总查询
 * 
 * 
 */
public class RzrqRqfzhzQuery extends RelativeLayout implements Component, NetWorkClinet,
                AdapterView.OnItemClickListener {
    /**
     * Column ids read from the table. Position j decides which model field gets the value (see the
     * switch in analysisRecivedData), so reordering this array reassigns the columns.
     */
    private int[] IDS = { 2103, 2102, 3849, 3663 };
    /**
     * Stays -1 if QueueManagement.getId throws QueueFullException, and requestByRefresh then sends
     * -1.
     */
    private int instanceid = -1;

    /**
     * Created on the first receive, so it is null until data arrives; the adapter treats null as
     * empty.
     */
    private ArrayList<ListItemModel> list;

    private ListView listview;
    private LinearLayout noDataLayout;
    private TextView noDataTv;
    private MyAdapter adapter;
    /**
     * Created together with the view, so every list and visibility change posted from receive runs
     * on that thread's looper.
     */
    private Handler mHandler = new Handler();

    private ArrayList<WeiTuoChicangStockList.ItemClickStockSelectListner> listners;

    /**
     * 是否收到过数据
     */
    private boolean receiveDataSuccess;

    public RzrqRqfzhzQuery(Context context) {
        super(context);
    }

    public RzrqRqfzhzQuery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RzrqRqfzhzQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    protected void onFinishInflate() {
        // init runs before super.onFinishInflate, so the child views, adapter and queue id are
        // ready by the end of inflation.
        init();
        super.onFinishInflate();
    }

    private void init() {
        listview = (ListView) findViewById(R.id.rqfzhz_stocklist);
        noDataLayout = (LinearLayout) findViewById(R.id.no_fund_ll);
        noDataTv = (TextView) findViewById(R.id.no_fund_tv);

        try {
            // Registers this view with the queue; onRemove takes it out again.
            instanceid = QueueManagement.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        if (arg0 instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) arg0;
            if (list == null) {
                list = new ArrayList<ListItemModel>();
            }
            if (IDS != null && IDS.length > 0) {
                // analysisRecivedData posts the list swap before the runnable below is posted.
                // Both go to the same handler, so the new rows are in place before the list is
                // shown.
                int rows = analysisRecivedData(tableStruct);
                if (rows > 0) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Hides both views, notifies, then shows the list, so it reappears
                            // with the new rows after the no-data layout is gone.
                            listview.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            listview.setVisibility(View.VISIBLE);
                        }
                    });
                } else if (rows <= 0) {
                    // With no rows, list keeps its previous contents, since analysisRecivedData
                    // replaces them only when rows > 0. The list view is hidden and the no-data text is
                    // shown instead.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            listview.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataTv.setText(getResources().getString(R.string.no_normal_data_return));
                        }
                    });
                }
            }
        }
        // Set for any received struct, even one that is not a table or that has no rows.
        receiveDataSuccess = true;
    }

    @Override
    public void request() {
    }

    public void requestByRefresh() {
        // Sends the query tagged with the instanceid from init and an empty string argument.
        MiddlewareProxy.request(2604, 1972, instanceid, "");
    }

    /**
     * 处理接收到的数据
     * 
     * @param arg0
     * @return 接收到的行数
     */
    private int analysisRecivedData(StuffTableStruct arg0) {
        // Each column array is indexed by row i, so a non-empty column must hold at least rows
        // entries. A missing or empty column leaves the field null and its colour at -1, which as
        // an ARGB int is opaque white. A null cell becomes an empty string.
        int rows = arg0.getRow();
        final ArrayList<ListItemModel> newList = new ArrayList<ListItemModel>();
        for (int i = 0; i < rows; i++) {
            ListItemModel itemModel = new ListItemModel();

            for (int j = 0; j < IDS.length; j++) {
                String[] str_data = arg0.getData(IDS[j]);
                int[] str_color = arg0.getDataColor(IDS[j]);
                String dataValue = null;
                int colorValue = -1;
                if (str_data != null && str_data.length > 0) {
                    dataValue = str_data[i];
                    if (dataValue == null) {
                        dataValue = "";
                    }
                }
                if (str_color != null && str_color.length > 0) {
                    colorValue = str_color[i];
                }

                switch (j) {
                    case 0: // 证券名称
                        itemModel.fundName = dataValue;
                        itemModel.fundNameCol = colorValue;
                        break;

                    case 1: // 证券代码
                        itemModel.fundCode = dataValue;
                        itemModel.fundCodeCol = colorValue;
                        break;

                    case 2: // 融券盈亏
                        itemModel.rqyk = dataValue;
                        itemModel.rqykCol = colorValue;
                        break;

                    case 3: // 持仓数量
                        itemModel.ownAmount = dataValue;
                        itemModel.ownAmountCol = colorValue;
                        break;
                }
            }
            newList.add(itemModel);
        }
        // The swap runs on mHandler rather than on the calling thread, so list is changed only on
        // the handler's thread. With zero rows nothing is posted and the previous rows stay.
        if (rows > 0) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    list.clear();
                    list.addAll(newList);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        return rows;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (list != null && list.size() > 0) ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (list != null && list.size() > 0 && list.size() > position) ? list.get(position)
                            : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // An empty or null list, or a position past its end, gives null instead of a view.
            if (list != null && list.size() > 0 && list.size() > position) {
                // All rows share one layout, so a recycled convertView is reused and only rebound.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                                    R.layout.view_weituo_rzrq_rqfzhz_list_item, null);
                }
                ListItemModel data = list.get(position);
                setItemData(convertView, data);
                return convertView;
            }
            return null;
        }

        private void setItemData(View convertView, ListItemModel data) {
            TextView fundNameTv = (TextView) convertView.findViewById(R.id.result0);
            fundNameTv.setText(data.fundName);
            fundNameTv.setTextColor(data.fundNameCol);

            TextView fundCodeTv = (TextView) convertView.findViewById(R.id.result1);
            fundCodeTv.setText(data.fundCode);
            fundCodeTv.setTextColor(data.fundCodeCol);

            TextView rqykTv = (TextView) convertView.findViewById(R.id.result2);
            rqykTv.setText(data.rqyk);
            rqykTv.setTextColor(data.rqykCol);

            TextView ownAmountTv = (TextView) convertView.findViewById(R.id.result3);
            ownAmountTv.setText(data.ownAmount);
            ownAmountTv.setTextColor(data.ownAmountCol);

        }

    }

    /**
     * 各listItem的显示信息
     * 
     * 
     */
    private class ListItemModel {
        /**
         * 证券名称
         */
        public String fundName;
        /**
         * 证券代码
         */
        public String fundCode;

        /**
         * 融券盈亏
         */
        public String rqyk;

        /**
         * 持仓数量
         */
        public String ownAmount;

        /**
         * 证券名称字体颜色
         */
        public int fundNameCol;

        /**
         * 证券代码字体颜色
         */
        public int fundCodeCol;

        /**
         * 融券盈亏字体颜色
         */
        public int rqykCol;

        /**
         * 持仓数量字体颜色
         */
        public int ownAmountCol;
    }

    @Override
    public int OnNotifyProcess(String content) {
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
        QueueManagement.remove(this);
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
    public void parseRuntimeParam(EQParam xiaoShuaiParam) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index straight into list, the same list the adapter draws from.
        ListItemModel itemModel = list.get(position);
        EQBasicStockInfo stockInfo = new EQBasicStockInfo(itemModel.fundName, itemModel.fundCode);
        // Listeners are called in the order they were added; a listener added twice is notified
        // twice.
        if (listners != null && listners.size() > 0) {
            for (WeiTuoChicangStockList.ItemClickStockSelectListner listner : listners) {
                listner.notifySelectStock(stockInfo);
            }
        }
    }

    public void addItemClickStockSelectListner(WeiTuoChicangStockList.ItemClickStockSelectListner listner) {
        if (listners == null) {
            listners = new ArrayList<WeiTuoChicangStockList.ItemClickStockSelectListner>();
        }
        listners.add(listner);
    }

    public void removeItemClickStockSelectListner(WeiTuoChicangStockList.ItemClickStockSelectListner listner) {
        if (listners != null) {
            // ArrayList.remove drops only the first matching entry.
            listners.remove(listner);
        }
    }

    /**
     * 是否收到过数据
     * 
     * @return receiveDataSuccess
     */
    public boolean isReceiveDataSuccess() {
        return receiveDataSuccess;
    }
}
