/*
 * Shows a menu list built from two parallel resource arrays of titles and frame ids, with a button
 * that issues a back action. After the page reports its layout is inflated, init wires the
 * listeners, pairs titles and ids by index into models, and fills an inner adapter. Rows with id 0
 * are disabled headings. Tapping any other row opens its frame through the middleware, except that
 * ids 2642 and 2643 both open frame 2642 and pass the tapped id along as a goto parameter.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.Resources;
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
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

public class KFSJJFirstPage extends LinearLayout implements android.widget.AdapterView.OnItemClickListener, android.view.View.OnClickListener, Component
{
	
	
    /**
     * A single row: its label and the frame id it leads to, with 0 reserved for heading rows.
     */
    private class KFSJJFirstPageModel
    {

        public int menuId;
        public String menuText;

        public KFSJJFirstPageModel(String menuText, int menuId)
        {
            super();
            this.menuText = menuText;
            this.menuId = menuId;
        }
    }

    private class MyAdapter extends BaseAdapter
    {

        /**
         * Starts as an empty list, so the adapter reports zero rows before setItems runs. setItems
         * swaps in a new list instead of changing this one.
         */
        private ArrayList mlist;

        /**
         * Ignores a null array and keeps the current rows; otherwise it copies every element in
         * order and notifies the list view.
         */
        public void setItems(KFSJJFirstPageModel list[])
        {
            if(list != null)
            {
                java.util.ArrayList tempData = new ArrayList();
                for(int i = 0; i < list.length; i++)
                    tempData.add(list[i]);

                mlist = tempData;
                notifyDataSetChanged();
            }
        }

        public int getCount()
        {
            return mlist.size();
        }

        public Object getItem(int position)
        {
            return mlist.get(position);
        }

        public long getItemId(int position)
        {
            return (long)position;
        }

        /**
         * Returning false for id 0 keeps heading rows from being selected or clicked.
         */
        public boolean isEnabled(int position)
        {
            KFSJJFirstPageModel model = (KFSJJFirstPageModel)mlist.get(position);
            return model.menuId != 0;
        }

        /**
         * Uses the heading layout for id 0 and the menu-item layout for all other ids, inflating a
         * new view every time.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            KFSJJFirstPageModel model = (KFSJJFirstPageModel)mlist.get(position);
            if(model.menuId == 0)
            {
                LinearLayout titleLabel = (LinearLayout)LayoutInflater.from(getContext()).inflate(com.evtanix.weituo.android.R.layout.view_teji_title_label, null);
                TextView titleTv = (TextView)titleLabel.findViewById(com.evtanix.weituo.android.R.id.teji_title_label);
                titleTv.setText(model.menuText);
                // Tags heading rows with their position as text, so row 0 is tagged "0".
                titleLabel.setTag((new StringBuilder()).append(position).toString());
                return titleLabel;
            } else
            {
                LinearLayout itemView = (LinearLayout)LayoutInflater.from(getContext()).inflate(com.evtanix.weituo.android.R.layout.view_kfsjj_firstpage_list_item, null);
                TextView tv = (TextView)itemView.findViewById(com.evtanix.weituo.android.R.id.kfsjj_menu_name);
                tv.setText(model.menuText);
                return itemView;
            }
        }

        private MyAdapter()
        {
            mlist = new ArrayList();
        }

    }


    private ListView lv;
    private Button btnMore;
    private MyAdapter adapter;
    private String kfsjjPageTitle[];
    private int kfsjjPageId[];

    public KFSJJFirstPage(Context context)
    {
        super(context);
    }

    public KFSJJFirstPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Reacts only to btnMore, which runs a back action with argument 1 through the middleware.
     */
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.btnMore: 
            EQBackAction backAction = new EQBackAction(1);
            MiddlewareProxy.executorAction(backAction);
            break;
        }
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Id 0 sends nothing. For 2643, the action is retargeted to frame 2642 and given
        // EQGotoParam(5, 2643), so both ids land on the same frame with the tapped id in the
        // parameter. Any other id opens its own frame with no parameter.
        int pageId = ((KFSJJFirstPageModel)adapter.getItem(position)).menuId;
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, pageId);
        if(pageId != 0)
        {
            if(pageId == 2642 || pageId == 2643)
            {
                EQGotoParam gotoParam = new EQGotoParam(5, pageId);
                gotoFrameAction.setGotoFrameId(2642);
                gotoFrameAction.setParam(gotoParam);
            }
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    /**
     * The adapter and the list contents are created only here, so adapter stays null until then.
     */
    public void onPageFinishInflate()
    {
        init();
    }

    public int OnNotifyProcess(String s)
    {
        return 0;
    }

    public void onBackground()
    {
    }

    public void onForeground()
    {
    }

    public void onRemove()
    {
    }

    public void onActivity()
    {
    }

    public void lock()
    {
    }

    public void unlock()
    {
    }

    public void parseRuntimeParam(EQParam eqparam)
    {
    }

    /**
     * Relies on the child views already being inflated, since btnMore and the list are looked up
     * by id.
     */
    private void init()
    {
        btnMore = (Button)findViewById(com.evtanix.weituo.android.R.id.btnMore);
        btnMore.setOnClickListener(this);
        lv = (ListView)findViewById(com.evtanix.weituo.android.R.id.kfsjj_firstpage_lv);
        lv.setOnItemClickListener(this);
        Context context = getContext();
        Resources resource = context.getResources();
        kfsjjPageTitle = resource.getStringArray(com.evtanix.weituo.android.R.array.kfsjj_firstpage_title);
        // The id array must be at least as long as the title array, since entry i reads
        // kfsjjPageId[i]. Titles {A, B} with ids {0, 2643} make A a heading and B a row that opens
        // frame 2642.
        kfsjjPageId = resource.getIntArray(com.evtanix.weituo.android.R.array.kfsjj_firstpage_id);
        int length = kfsjjPageTitle.length;
        KFSJJFirstPageModel modelArray[] = new KFSJJFirstPageModel[length];
        for(int i = 0; i < length; i++)
            modelArray[i] = new KFSJJFirstPageModel(kfsjjPageTitle[i], kfsjjPageId[i]);

        adapter = new MyAdapter();
        adapter.setItems(modelArray);
        lv.setAdapter(adapter);
    }
}
