/*
 * Lists transfer records from a table reply in a ListView with three text columns per row.
 * request() asks frame 2606 for data 2011 using the instance id reserved in init. receive() parses
 * each table reply into YzzzListItem rows and then posts the list swap, the choice between list
 * and no-data message, and an adapter refresh to the UI thread. The contents of itemList change
 * only inside a posted runnable, so the adapter never reads a list that is half filled. onRemove
 * releases the queue id.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

public class RzrqYzzzTransferRecord extends LinearLayout implements Component, NetWorkClinet
{
    private final static int FRAME_ID = 2606;
    private final static int HANDLER_TABLE_UPDATE = 1;// 表格数据更新

    /**
     * 用于加载列表项布局
     */
    public LayoutInflater inflater;
    /**
     * ListView.
     */
    private ListView lv;

    private MyHandler handler;
    private MyAdapter adapter;

    private ArrayList<YzzzListItem> itemList;

    /**
     * Column ids read from each reply, in order type, amount and state. analysisRecivedData maps
     * index 0, 1 and 2 to those fields and would ignore any further ids.
     */
    private int[] IDS =
            new int[] {
                999, 2110, 2105};
    /**
     * Stays -1 when init finds the queue full, and request sends it unchanged in that case.
     */
    private int instanceid = -1;

    private LinearLayout noDataLayout;
    private TextView noDataTv;

    public RzrqYzzzTransferRecord(Context context)
    {
        super(context);
    }

    public RzrqYzzzTransferRecord(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        init();

    }

    /**
     * 方法说明:初始化操作 <br/>
     */
    private void init()
    {
        lv = (ListView) findViewById(R.id.yzzz_query_list);
        itemList = new ArrayList<RzrqYzzzTransferRecord.YzzzListItem>();
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        handler = new MyHandler();
        noDataLayout = (LinearLayout) findViewById(R.id.no_fund_ll);
        noDataTv = (TextView) findViewById(R.id.no_fund_tv);
        // getView needs this inflater. The list has no items until a reply arrives, so setting it
        // after setAdapter is still early enough.
        inflater = LayoutInflater.from(getContext());
        try
        {
            instanceid = QueueManagement.getId(this);
        }
        catch (QueueFullException e)
        {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.android.ui.Component#onPageFinishInflate()
     */
    @Override
    public void onPageFinishInflate()
    {
    }

    @Override
    public void receive(StuffBaseStruct struct)
    {
        // Only table replies are handled. The list data is parsed here, while the list update,
        // the visibility change and the adapter refresh are posted to the UI thread.
        if (struct instanceof StuffTableStruct)
        {
            StuffTableStruct temp = (StuffTableStruct) struct;

            if (itemList == null)
            {
                itemList = new ArrayList<RzrqYzzzTransferRecord.YzzzListItem>();
            }

            if (IDS != null && IDS.length > 0)
            {// 拆分数据。
                // rows is the reply's row count. At zero the parser posts nothing, so itemList
                // keeps its old items while the list is hidden.
                int rows = analysisRecivedData(temp);
                if (rows > 0)
                {
                    post(new Runnable() {
                        public void run()
                        {
                            lv.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            // The parser's runnable was posted to the same queue earlier, so
                            // itemList already holds the new rows, and this message only asks for
                            // one more refresh.
                            handler.sendEmptyMessage(HANDLER_TABLE_UPDATE);
                        }
                    });

                }
                else
                {
                    post(new Runnable() {
                        public void run()
                        {
                            lv.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataTv.setText(getResources().getString(R.string.no_zhuanzhang_data));
                        }
                    });
                }

            }
        }
    }

    @Override
    public void request()
    {
        // 查询转账记录
        MiddlewareProxy.request(FRAME_ID, 2011, instanceid,
                "");
    }

    /** 方法描述：根据传入的表格数据，解析出列表需要的数据，放入listitem中 */
    private int analysisRecivedData(StuffTableStruct newTable)
    {

        // Rows are built in a new local list, and itemList is replaced only in the posted
        // runnable. For example, a reply with 2 rows gives 2 items, each with type, amount and
        // state set.
        int rows = newTable.getRow();
        final ArrayList<YzzzListItem> newList = new ArrayList<YzzzListItem>();
        for (int i = 0; i < rows; i++)
        {
            YzzzListItem itemModel = new YzzzListItem();

            for (int j = 0; j < IDS.length; j++)
            {

                String[] str_data = newTable.getData(IDS[j]);
                int[] str_color = newTable.getDataColor(IDS[j]);

                String dataValue = null;
                int colorValue = -1;

                // A missing column leaves the value null with color -1, and a null cell becomes
                // "". Each column array is indexed by row, so it must hold at least rows entries.
                if (str_data != null && str_data.length > 0)
                {
                    dataValue = str_data[i];
                    if (dataValue == null)
                    {
                        dataValue = "";
                    }
                }
                if (str_color != null && str_color.length > 0)
                {
                    colorValue = str_color[i];
                }
                switch (j)
                {
                    case 0:
                        itemModel.type = dataValue;
                        itemModel.typeCol = colorValue;
                        break;
                    case 1:
                        itemModel.tramsforMoney = dataValue;
                        itemModel.tramsforMoneyCol = colorValue;
                        break;
                    case 2:
                        itemModel.state = dataValue;
                        itemModel.stateCol = colorValue;
                        break;
                    default:
                        break;
                }

            }
            newList.add(itemModel);
        }
        if (rows > 0)
        {
            post(new Runnable() {
                public void run()
                {
                    itemList.clear();
                    itemList.addAll(newList);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        return rows;
    }

    @Override
    public int OnNotifyProcess(String Url)
    {
        return 0;
    }

    @Override
    public void onBackground()
    {
    }

    @Override
    public void onForeground()
    {
    }

    @Override
    public void onRemove()
    {
        // Gives back the queue id reserved in init.
        QueueManagement.remove(this);
    }

    @Override
    public void onActivity()
    {
    }

    @Override
    public void lock()
    {
    }

    @Override
    public void unlock()
    {
    }

    /**
     * Created in init with no looper argument, so it runs on the thread that inflated the view.
     * Its only message refreshes the adapter.
     */
    private class MyHandler extends Handler
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case HANDLER_TABLE_UPDATE:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads itemList directly, and each item id equals its position. getView reuses convertView
     * when one is passed in, otherwise inflates the three-column row, and then writes type, amount
     * and state into result1 to result3.
     */
    private class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return itemList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.view_three_item_list_item, null);
            }
            setValues(convertView, position);
            return convertView;

        }

        private void setValues(View item, int position)
        {
            TextView tv1 = (TextView) item.findViewById(R.id.result1);
            TextView tv2 = (TextView) item.findViewById(R.id.result2);
            TextView tv3 = (TextView) item.findViewById(R.id.result3);
            tv1.setText(itemList.get(position).type);

            tv2.setText(itemList.get(position).tramsforMoney);
            tv3.setText(itemList.get(position).state);

        }
    }

    /**
     * Holds one record's three text cells and their colors. A color is -1 when the reply has no
     * color array for that column.
     */
    private class YzzzListItem
    {
        public String type;
        public String tramsforMoney;
        public String state;

        public int typeCol;
        public int stateCol;
        public int tramsforMoneyCol;

    }

    @Override
    public void parseRuntimeParam(EQParam param)
    {

    }

}
