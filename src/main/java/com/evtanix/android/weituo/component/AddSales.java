/*
 * Shows a searchable list of entries loaded from a table reply, and sends a tapped entry either to
 * a further request or to another frame. request() queues the list request, and receive() turns
 * each table reply into SalesItemModel objects and posts them to the SalesList on the UI thread,
 * while text and resource replies lead to a goto action for frame 2602. SalseAdapter keeps the
 * loaded entries and narrows the shown ones by a prefix of salseNameJp. The tapped entry's name is
 * kept in a static field that ChooseSaleArea reads in its own request. init() must have run,
 * through onPageFinishInflate, before a click or reply arrives, since both use the views it looks
 * up.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.XMLParseResult;
import com.evtanix.util.business.WeituoUserInfo;
import com.evtanix.util.business.WeituoUserInfoManager;
import com.evtanix.weituo.android.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class AddSales extends LinearLayout implements AdapterView.OnItemClickListener, Component, NetWorkClinet {
    /**
     * Column ids read from each table reply; an id's index here is also its column in result, and
     * the switch in receive decides which model field each id fills.
     */
    private static final int[] CHOOSE_QS_IDS = new int[] { 34340, 34329, 34328, 34339 };
    /**
     * Name of the last tapped entry. It is static so it stays readable through getLastQSName after
     * this view is gone, and it is null until the first tap.
     */
    private static String lastQSName;
    private SalesEdit searchEdit;
    private SalesList salesList;
    private TextView hintText;
    private View title;
    /**
     * Stays -1 until getInstanceid gets an id from QueueManagement, and keeps its last value
     * whenever the queue is full.
     */
    private int instanceid = -1;

    public AddSales(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddSales(Context context) {
        super(context);
    }

    /**
     * Looks up the child views and wires the list, its adapter and the search edit together;
     * onItemClick and receive dereference searchEdit, salesList and title, so this must run first.
     */
    public void init() {
        searchEdit = (SalesEdit) findViewById(R.id.salse_serch);
        salesList = (SalesList) findViewById(R.id.sales_list);
        hintText = (TextView) findViewById(R.id.sales_hint);
        SalseAdapter adapter = new SalseAdapter();
        salesList.init(adapter);
        salesList.setFocusable(true);
        salesList.setOnItemClickListener(this);
        // The SalesList is set as the edit's listener, which ties the search box to the list it
        // narrows.
        searchEdit.setListener(salesList);
        title = findViewById(R.id.title);
        // The title text is only set when the looked-up view is a TextView; any other view is left
        // untouched.
        View titleText = title.findViewById(R.id.navi_title);
        if (titleText instanceof TextView) {
            ((TextView) titleText).setText(R.string.yyb_add_title);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View listItem, int arg2, long arg3) {
        // Only rows built as SalesItem carry a model; taps on any other view do nothing.
        if (listItem instanceof SalesItem) {
            // Clears the area name kept by ChooseSaleArea so an area picked for an earlier entry
            // is not carried over to this one.
            ChooseSaleArea.setLastQSAreaName(null);
            searchEdit.setText("");
            salesList.requestFocus();
            SalesItem item = (SalesItem) listItem;
            SalesItemModel model = item.getSaleItemModel();
            // Stored before branching, so ChooseSaleArea.request sends this name whichever path is
            // taken.
            lastQSName = model.getName();
            // hasZB is true only when column 34339 held exactly "1"; a missing, empty or other
            // value leaves it false.
            if (model.hasZB) {
                // For a salseId of "123" the body is "reqctrl=1803\r\nyyblist=#123#!#"; an empty
                // id cell has already been turned into "--".
                String content1 = "reqctrl=1803\r\n" + "yyblist=" + "#" + model.salseId + "#" + "!" + "#";
                // The request carries this view's queue id from getInstanceid, so a full queue
                // sends it with the previous id, or -1 at first.
                MiddlewareProxy.request(2019, 2019, getInstanceid(), content1);
            } else {
                // Entries without hasZB skip the request and go straight to frame 2013.
                EQGotoFrameAction mGotoAction = new EQGotoFrameAction(0, 2013);
                MiddlewareProxy.executorAction(mGotoAction);
            }
        }
    }

    /**
     * @return the instanceid
     */
    public int getInstanceid() {
        // Asks QueueManagement for an id on every call; on QueueFullException the trace is printed
        // and the previous id is returned unchanged.
        try {
            instanceid = QueueManagement.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.android.ui.NetWorkClinet#OnNotifyProcess(java.lang.String)
     */
    @Override
    public int OnNotifyProcess(String url) {
        // Always reports 0; the url is not read.
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.android.ui.Component#lock()
     */
    @Override
    public void lock() {
    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.android.ui.Component#onBackground()
     */
    @Override
    public void onBackground() {
    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.android.ui.Component#onForeground()
     */
    @Override
    public void onForeground() {
    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.android.ui.Component#onPageFinishInflate()
     */
    @Override
    public void onPageFinishInflate() {
        // Component hook that runs init once the page has inflated.
        init();
    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.android.ui.Component#onRemove()
     */
    @Override
    public void onRemove() {
        // Releases this view's queue id; a later getInstanceid asks for a new one.
        QueueManagement.remove(this);
    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.android.ui.Component#onActivity()
     */
    @Override
    public void onActivity() {
    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.android.ui.Component#parseRuntimeParam(com.evtanix.app.event.param.EQParam)
     */
    @Override
    public void parseRuntimeParam(EQParam arg0) {
    }

    /* (non-Javadoc)
     * @see com.evtanix.android.ui.Component#unlock()
     */
    @Override
    public void unlock() {

    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.android.ui.NetWorkClinet#receive(com.evtanix.middleware.data.StuffBaseStruct)
     */
    @Override
    public void receive(StuffBaseStruct stuff) {
        // Three reply types are handled; any other reply is ignored.
        if (stuff instanceof StuffTableStruct) {
            StuffTableStruct data = (StuffTableStruct) stuff;
            int row = data.getRow();
            String[][] result = new String[row][CHOOSE_QS_IDS.length];
            // One model per row is made first, so each column pass only sets one field on it; a
            // reply with 0 rows gives an empty array, which still replaces the list and sets the
            // title count to 0.
            final SalesItemModel[] list = new SalesItemModel[row];
            for (int i = 0; i < row; i++) {
                list[i] = new SalesItemModel();
            }
            for (int i = 0; i < CHOOSE_QS_IDS.length; i++) {
                // getDataType maps the id to its column and getData returns that column; if it is
                // null, the field keeps its default, which is null, or false for hasZB.
                String[] content = data.getData(data.getDataType(CHOOSE_QS_IDS[i]));
                if (content != null) {
                    for (int j = 0; j < row; j++) {
                        // Null or empty cells become "--", so an empty name shows as "--" and an
                        // empty hasZB cell reads as false.
                        if (content[j] == null || content[j].equals("")) {
                            content[j] = "--";
                        }
                        result[j][i] = content[j];
                        // Each column id fills one field: 34328 the name, 34329 salseNameJp, 34339
                        // hasZB and 34340 salseId.
                        switch (CHOOSE_QS_IDS[i]) {
                        case 34328:
                            list[j].setName(content[j]);
                            break;
                        case 34329:
                            list[j].setSalseNameJp(content[j]);
                            break;
                        case 34339:
                            list[j].setHasZB(content[j]);
                            break;
                        case 34340:
                            list[j].setSalseId(content[j]);
                            break;
                        }
                    }
                }
            }
            // post moves the list and title update onto the UI thread. The runnable binds the array
            // built by this reply, so the last posted reply is the one shown.
            post(new Runnable() {
                @Override
                public void run() {
                    salesList.setData(list);
                    View superView = title.findViewById(R.id.navi_title_right);
                    // The title count is the row count, so a reply with 12 rows shows "共12家".
                    if (superView instanceof TextView && list != null) {
                        ((TextView) superView).setText("共" + list.length + "家");
                    }
                }
            });
        } else if (stuff instanceof StuffTextStruct) {
            // A text reply is passed unchanged as the goto parameter for frame 2602.
            final EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, 2602);
            EQGotoParam gotoParam = new EQGotoParam(3, stuff);
            gotoAction.setParam(gotoParam);
            // With this flag set to false the action is not marked to run on the UI thread, which
            // lets receive run it from the thread that delivered the reply.
            gotoAction.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(gotoAction);
        } else if (stuff instanceof StuffResourceStruct) {
            StuffResourceStruct resourceStruct = (StuffResourceStruct) stuff;
            XMLParseResult result = new XMLParseResult();
            // Parses the resource buffer as XML into result; only a result whose type is
            // "wlh_query_yyb" is acted on, and any other type is dropped.
            HexinUtils.stuffXml(new ByteArrayInputStream(resourceStruct.getBuffer()), result);
            if (result.type != null && result.type.equals("wlh_query_yyb")) {
                WeituoUserInfo weituoYybInfo = getWeituoYybInfo(result.vector);
                // A null from getWeituoYybInfo, from an empty result vector, means no action is
                // sent.
                if (weituoYybInfo != null) {
                    WeituoUserInfoManager instance = WeituoUserInfoManager.getInstance(getContext());
                    final EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, 2602);
                    EQGotoParam gotoParam;
                    // insertYybInfo decides the outcome: true saves the info and goes with
                    // parameter 2000, false saves nothing and goes with 2001.
                    if (instance.insertYybInfo(weituoYybInfo)) {
                        instance.saveYybInfoToUdataAndLocal();
                        gotoParam = new EQGotoParam(0, 2000);
                    } else {
                        gotoParam = new EQGotoParam(0, 2001);
                    }
                    gotoAction.setParam(gotoParam);
                    gotoAction.setRuningInUIThread(false);
                    MiddlewareProxy.executorAction(gotoAction);
                }
            }
        }
    }

    /**
     * Builds the info from the first map of the parse result only; any later maps are ignored and
     * a null or empty vector gives null.
     */
    private WeituoUserInfo getWeituoYybInfo(Vector<HashMap<String, String>> resultVector) {
        WeituoUserInfo model = null;
        if (resultVector != null && resultVector.size() > 0) {
            if (resultVector.size() >= 1) {
                WeituoUserInfoManager instance = WeituoUserInfoManager.getInstance(getContext());
                model = instance.parseYybInfo(resultVector.get(0));
            }
        }
        return model;
    }

    /*
     * (non-Javadoc)
     * @see com.evtanix.android.ui.NetWorkClinet#request()
     */
    @Override
    public void request() {
        // Queues the list request with an empty body under this view's queue id.
        MiddlewareProxy.addRequestToBuffer(2012, 1019, getInstanceid(), "");
    }

    /**
     * Read by ChooseSaleArea.request; null until an entry has been tapped.
     */
    public static String getLastQSName() {
        return lastQSName;
    }

    /**
     * 监听联想列表的变化
     * 
     */
    public interface SalesListChangeListener {
        public void changeSalesList(String str);
    }

    /**
     * 证券信息
     * 
     */
    public static class SalesItemModel {
        /**
         * Put into the request body when an entry with hasZB is tapped.
         */
        private String salseId;
        private String salseNameZh;
        /**
         * The field the search filter matches against.
         */
        private String salseNameJp;
        /**
         * Starts false and only setHasZB changes it.
         */
        private boolean hasZB = false;
        private String name;

        /**
         * @return the salseId
         */
        public String getSalseId() {
            return salseId;
        }

        /**
         * @param salseId
         *            the salseId to set
         */
        public void setSalseId(String salseId) {
            this.salseId = salseId;
        }

        /**
         * @return the salseNameJp
         */
        public String getSalseNameJp() {
            return salseNameJp;
        }

        /**
         * @param salseNameJp
         *            the salseNameJp to set
         */
        public void setSalseNameJp(String salseNameJp) {
            this.salseNameJp = salseNameJp;
        }

        /**
         * @return the salseNameZh
         */
        public String getSalseNameZh() {
            return salseNameZh;
        }

        /**
         * @param salseNameZh
         *            the salseNameZh to set
         */
        public void setSalseNameZh(String salseNameZh) {
            this.salseNameZh = salseNameZh;
        }

        /**
         * @param name
         *            the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @return the hasZB
         */
        public boolean isHasZB() {
            return hasZB;
        }

        /**
         * @param hasZB the hasZB to set
         */
        public void setHasZB(String hasZB) {
            // A null argument keeps the current value; only "1" sets true, and any other text,
            // including "--", sets false.
            if (hasZB != null) {
                if (hasZB.equals("1")) {
                    this.hasZB = true;
                } else {
                    this.hasZB = false;
                }
            }
        }
    }

    /**
     * Keeps originlist as the full set of loaded entries and list as the set currently shown;
     * filtering always starts from originlist and replaces list.
     */
    public class SalseAdapter extends BaseAdapter implements Filterable {
        /**
         * While false, addItem also adds to originlist, so each added item joins the filter base;
         * once true, new items are only shown.
         */
        private boolean isInited = false;
        /** 联想列表 */
        private ArrayList<SalesItemModel> list = new ArrayList<SalesItemModel>();
        /** 未过滤前的初始列表 */
        private ArrayList<SalesItemModel> originlist = new ArrayList<SalesItemModel>();
        private SalesFilter mFilter;
        private Filter.FilterListener listener;

        /**
         * @return the isInited
         */
        public boolean isInited() {
            return isInited;
        }

        /**
         * @param isInited
         *            the isInited to set
         */
        public void setInited(boolean isInited) {
            this.isInited = isInited;
        }

        /**
         * A null keyword is ignored, while an empty one restores the full originlist.
         */
        public void performFilter(String keyword) {
            if (keyword != null) {
                getFilter().filter(keyword);
            }
        }

        /**
         * 过滤器
         * 
         */
        private class SalesFilter extends Filter {
            /**
             * Case-insensitive prefix match on salseNameJp, so "ab" matches "ABC" but not "CAB".
             * The shown list is replaced on each pass.
             */
            @Override
            protected FilterResults performFiltering(CharSequence filter) {
                // A null constraint is treated like an empty one and yields every loaded entry.
                String filterStr = filter != null ? filter.toString() : null;
                FilterResults result = new FilterResults();
                ArrayList<SalesItemModel> filtered = new ArrayList<SalesItemModel>();
                if (filterStr == null || filterStr.length() == 0) {
                    // A new list is filled, so later changes to the shown list do not change
                    // originlist.
                    filtered.addAll(originlist);
                    result.values = filtered;
                    result.count = filtered.size();
                } else {
                    filterStr = filterStr.toLowerCase();
                    for (int i = 0; i < originlist.size(); i++) {
                        SalesItemModel model = originlist.get(i);
                        String value = model.getSalseNameJp().toLowerCase();
                        if (value.startsWith(filterStr)) {
                            filtered.add(model);
                        }
                    }
                    result.values = filtered;
                    result.count = filtered.size();
                }
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The Filter base class calls this on the UI thread, so the view changes below are
                // made there.
                list = (ArrayList<SalesItemModel>) results.values;
                // With no match, for example a prefix that starts no salseNameJp, the hint is
                // shown and the list hidden; any match reverses that.
                if (results.count > 0) {
                    notifyDataSetChanged();
                    hintText.setVisibility(View.INVISIBLE);
                    salesList.setVisibility(View.VISIBLE);
                } else {
                    notifyDataSetInvalidated();
                    hintText.setVisibility(View.VISIBLE);
                    salesList.setVisibility(View.INVISIBLE);
                }
            }
        }

        public Filter.FilterListener getListener() {
            return listener;
        }

        public void setListener(Filter.FilterListener listener) {
            this.listener = listener;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Filterable#getFilter()
         */
        @Override
        public Filter getFilter() {
            // Made once and reused, so every performFilter call goes through the same Filter,
            // which drops a queued request when a newer one arrives.
            if (mFilter == null) {
                mFilter = new SalesFilter();
            }
            return mFilter;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.BaseAdapter#notifyDataSetChanged()
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.BaseAdapter#notifyDataSetInvalidated()
         */
        @Override
        public void notifyDataSetInvalidated() {
            super.notifyDataSetInvalidated();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // A null list counts as empty.
            return list == null ? 0 : list.size();
        }

        /**
         * Always adds to the shown list and notifies; the base list only grows while isInited is
         * false.
         */
        public void addItem(SalesItemModel item) {
            list.add(item);
            if (!isInited) {
                originlist.add(item);
            }
            notifyDataSetChanged();
        }

        /**
         * Empties both lists and resets isInited, so the next addItem calls rebuild the filter
         * base.
         */
        public void init() {
            list.clear();
            originlist.clear();
            isInited = false;
            notifyDataSetChanged();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public SalesItemModel getItem(int position) {
            // Positions outside 0 to getCount()-1 give null instead of throwing.
            return position > -1 && position < getCount() ? list.get(position) : null;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println("getView " + position + " " + convertView);
            View rootView = convertView;
            LayoutInflater inflate = LayoutInflater.from(getContext());
            SalesItemModel data = getItem(position);
            // When the position has no item, convertView is returned as it came.
            if (data instanceof SalesItemModel) {
                SalesItem viewItem;
                // A recycled row is reused and the layout is only inflated when none is given; the
                // cast below requires the layout's root to be a SalesItem.
                if (rootView == null) {
                    rootView = inflate.inflate(R.layout.view_sales_item, null);
                }
                viewItem = (SalesItem) rootView;
                viewItem.setSaleItemModel(list.get(position));

            }
            return rootView;
        }

    }
}
