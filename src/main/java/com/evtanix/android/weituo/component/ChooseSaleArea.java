/*
 * Shows the area names for the entry picked in AddSales and records the one tapped. request()
 * sends AddSales.getLastQSName() as qs_name, and receive() builds one SalesItemModel per table row
 * holding just the name from column 34336. The built array is posted through mHandler to setData,
 * which refills MyAdapter. A tap stores the model's name in the static lastQSAreaName and goes to
 * frame 2014; AddSales sets that name back to null whenever a new entry is tapped.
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
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

public class ChooseSaleArea extends LinearLayout implements AdapterView.OnItemClickListener, NetWorkClinet, Component {
    private View title;
    private ListView saleAreList;
    private MyAdapter myAdapter;
    /**
     * Latest array passed to setData; MyAdapter.getView only builds rows once it is non-null.
     */
    private AddSales.SalesItemModel[] list;
    /**
     * Bound to the looper of the thread that constructs this view, which is where receive posts
     * its results.
     */
    private Handler mHandler = new Handler();
    private int instanceid = -1;
    /**
     * The one column read from each reply; it fills the model's name.
     */
    private static final int[] CHOOSE_QS_AREA_IDS = new int[] { 34336 };
    /**
     * Null until an area is tapped, and set back to null by AddSales on each entry tap.
     */
    private static String lastQSAreaName;

    public ChooseSaleArea(Context context) {
        super(context);
    }

    public ChooseSaleArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        title = findViewById(R.id.title);
        saleAreList = (ListView) findViewById(R.id.sale_list);
        myAdapter = new MyAdapter();
        saleAreList.setAdapter(myAdapter);
        saleAreList.setOnItemClickListener(this);
        View titleText = title.findViewById(R.id.navi_title);
        if (titleText instanceof TextView) {
            ((TextView) titleText).setText(R.string.yyb_add_area_title);
        }
    }

    /**
     * @return the instanceid
     */
    public int getInstanceid() {
        // Asks QueueManagement for an id on each call; on QueueFullException the previous id, -1
        // at first, is returned.
        try {
            instanceid = QueueManagement.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    class MyAdapter extends BaseAdapter {
        private ArrayList<AddSales.SalesItemModel> mData = new ArrayList<AddSales.SalesItemModel>();

        public void addItem(final AddSales.SalesItemModel item) {
            mData.add(item);
            notifyDataSetChanged();
        }

        /**
         * Clears without notifying; initViews adds items right after, and each addItem notifies.
         */
        public void init() {
            mData.clear();
        }

        /**
         * A null array is ignored; otherwise the items are put into a new list that replaces
         * mData.
         */
        public void setItems(AddSales.SalesItemModel[] data) {
            if (data != null) {
                ArrayList<AddSales.SalesItemModel> mdata = new ArrayList<AddSales.SalesItemModel>();
                for (int i = 0; i < data.length; i++) {
                    mdata.add(data[i]);
                }
                mData = mdata;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflate = LayoutInflater.from(getContext());
            View rootView = convertView;
            // Checks the outer list, not mData; before the first setData the recycled view is
            // returned as is.
            if (list != null) {
                SalesItem viewItem;
                if (rootView == null) {
                    rootView = inflate.inflate(R.layout.view_sales_item, null);
                }
                viewItem = (SalesItem) rootView;
                viewItem.setSaleItemModel(mData.get(position));
            }
            return rootView;
        }
    }

    /**
     * Refills the adapter from list; a null or empty array leaves the rows already shown, so a
     * reply with 0 rows does not clear them.
     */
    private void initViews() {
        int count = 0;
        if (list != null) {
            count = list != null ? list.length : 0;
        }
        if (count > 0) {
            myAdapter.init();
            for (int i = 0; i < count; i++) {
                AddSales.SalesItemModel item = list[i];
                myAdapter.addItem(item);
            }
            // Setting the same adapter again makes the ListView rebuild its rows from it.
            saleAreList.setAdapter(myAdapter);
        }
    }

    public void setData(AddSales.SalesItemModel[] list) {
        this.list = list;
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
        if (view instanceof SalesItem) {
            SalesItem item = (SalesItem) view;
            AddSales.SalesItemModel model = item.getSaleItemModel();
            // Stored before the goto so it can be read through getLastQSAreaName once frame 2014
            // opens.
            lastQSAreaName = model.getName();
            EQGotoFrameAction mGotoAction = new EQGotoFrameAction(0, 2014);
            MiddlewareProxy.executorAction(mGotoAction);
        }
    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        if (stuff instanceof StuffTableStruct) {
            StuffTableStruct data = (StuffTableStruct) stuff;
            int row = data.getRow();
            String[][] result = new String[row][CHOOSE_QS_AREA_IDS.length];
            final AddSales.SalesItemModel[] list = new AddSales.SalesItemModel[row];
            for (int i = 0; i < row; i++) {
                list[i] = new AddSales.SalesItemModel();
            }
            for (int i = 0; i < CHOOSE_QS_AREA_IDS.length; i++) {
                String[] content = data.getData(data.getDataType(CHOOSE_QS_AREA_IDS[i]));
                if (content != null) {
                    for (int j = 0; j < row; j++) {
                        // Null or empty names are shown as "--".
                        if (content[j] == null || content[j].equals("")) {
                            content[j] = "--";
                        }
                        result[j][i] = content[j];
                        switch (CHOOSE_QS_AREA_IDS[i]) {
                        case 34336:
                            list[j].setName(content[j]);
                            break;
                        }
                    }
                }
            }
            // The view update is posted to mHandler's thread, since views may only be changed
            // there.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    setData(list);
                }
            });
        }
    }

    @Override
    public void request() {
        // A last name of "ABC" gives "qs_name=ABC"; before any entry is tapped the concatenation
        // gives "qs_name=null".
        String reqStr = "qs_name=" + AddSales.getLastQSName();
        MiddlewareProxy.addRequestToBuffer(2013, 1020, getInstanceid(), reqStr);
    }

    @Override
    public void lock() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void parseRuntimeParam(EQParam arg0) {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onRemove() {
        // Releases this view's queue id.
        QueueManagement.remove(this);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * @return the lastQSAreaName
     */
    public static String getLastQSAreaName() {
        return lastQSAreaName;
    }

    /**
     * @param lastQSAreaName
     *            the lastQSAreaName to set
     */
    public static void setLastQSAreaName(String lastQSAreaName) {
        // AddSales calls this with null on each entry tap.
        ChooseSaleArea.lastQSAreaName = lastQSAreaName;
    }
}
