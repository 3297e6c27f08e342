/*
 * A table view for open-ended fund screens. It holds a ListView and a header row, and fills the
 * list with one of four row models: a generic eight-column ListItemModel, or redemption,
 * dividend-setting or trade-history models, each through its own BaseAdapter. After inflation the
 * list and header are looked up, setTableStyle builds the column titles, and one of the
 * set…DataModel methods installs the matching adapter; notifyDataModel then refreshes whatever was
 * installed. Row clicks, the confirm dialog's buttons and incoming network data are all passed on
 * to the registered ItemClickSelectListner objects, which share the listner list held here.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.util.config.EQConstants;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 *开放式基金赎回的table视图模型
 * 
 */
public class KFSJJList extends RelativeLayout implements OnItemClickListener,Component,NetWorkClinet{
    

    /**
     * Stays null until onFinishInflate runs init, which is why every set…DataModel method checks
     * it before attaching an adapter.
     */
    private ListView repurchaseList;//展示列表的对象
    /**
     * Each data list below is paired with the adapter built for it. The list is kept by reference,
     * not copied, so a caller can change it in place and then call notifyDataModel to redraw.
     */
    private List<ListItemModel> defaultDatas;//数据展示时使用的model
    private DefaultTableAdapter defAdapter;//表格adpter

    /**
     * builderString reads only this list, so a row click yields a detail text only after
     * setShuHuiDataModel has been given a list.
     */
    private List<KFSJJjjsh.JJSHListItemModel> shDatas;//数据展示时使用的model
    private ShuHuiTableAdapter shAdapter;//表格adpter
    
    private List<KFSJJfhsz.FHSZListItemModel> fhDatas;//数据展示时使用的model
    private FenHongTableAdapter fhAdapter;//表格adpter
    
    private List<KFSJJlscj.LSCJListItemModel> lscjDatas;//数据展示时使用的model
    private LiShiTableAdapter lscjAdapter;//表格adpter
    
    /**
     * Filled by setTableStyle with one TextView per column title; removed and rebuilt on every
     * call.
     */
    private LinearLayout headView;//排序的视图
    /**
     * Semicolon-separated column titles taken from the EQConstants header tables; it keeps its
     * previous value if setTableStyle gets an unknown project type.
     */
    private String headString;//head的文本内容
    /**
     * Last text built by builderString for a clicked row; null when no redemption list is set or
     * the lookup failed.
     */
    private String content;//列表所选择行的数据内容
    private int pageType = 0;//标识当前是什么模块的表格
    private String dateTime;//当前请求的时间
    /**
     * Created lazily by addItemClickStockSelectListner, so it is null until the first add. Every
     * loop that notifies listeners checks for null and empty first.
     */
    private ArrayList<ItemClickSelectListner> listners;//股票被选中的时候的点击事件
    private boolean receiveDataSuccess;//是否是接收数据成功
    
    /**
     * Project type codes for setTableStyle. They choose which EQConstants header table is read and
     * how pageType indexes into it.
     */
    public static final int KFSJJ = 1000;
    
    public static final int RZRQ = 2000;
    
    public KFSJJList(Context context) {
        super(context);
    }
    
    public boolean isReceiveDataSuccess() {
        return receiveDataSuccess;
    }

    public KFSJJList(Context context,AttributeSet attrs) {
        super(context,attrs);
    }
    
    public KFSJJList(Context context,AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }
    @Override
    protected void onFinishInflate() {
        // The child views from the XML exist by the time onFinishInflate is called, so the id
        // lookups in init can find them.
        init();
        super.onFinishInflate();
    }

    private void init(){
        // Both lookups return null if the inflated layout lacks these ids. setTableStyle would
        // then fail on headView, and the data setters would build adapters without attaching them.
        repurchaseList = (ListView)findViewById(R.id.repurchaselist);
        headView = (LinearLayout)findViewById(R.id.header);
    }
    
    /**
     * 设置表格的类型
     * @param projectType 设置表格类型（开放式基金，融资融券）
     * @param pageType 当前界面的哪一个表格
     */
    public void setTableStyle(int projectType,int pageType){
        // For KFSJJ, pageType is one-based: pageType 1 reads element 0. For RZRQ, pageType is used
        // directly as a zero-based index. An out-of-range pageType throws
        // ArrayIndexOutOfBoundsException.
        if(KFSJJ == projectType){
            headString = EQConstants.KFSJJ_TABLEHEADER[pageType-1];
        }else if (RZRQ == projectType) {
            headString = EQConstants.RZRQ_TABLEHEADER[pageType];
        }
        // The pageType parameter shadows this field for the rest of the method, so the font-size
        // check below uses the argument.
        this.pageType = pageType;
        // For example, a header of "A;B;C" gives three titles. Each title gets weight 1 with
        // FILL_PARENT size, so the columns share the header width equally.
        String [] singleTitle = headString.split(";");
        // Clearing first makes repeated calls replace the titles instead of appending a second
        // set.
        headView.removeAllViews();
        for (int i = 0; i < singleTitle.length; i++) {
            TextView title = new TextView(getContext());
            // Pages 5 and 6 use 14sp titles and every other page uses 16sp.
            if (pageType == 5||pageType == 6) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            title.setText(singleTitle[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1);
            params.gravity = Gravity.LEFT;
            title.setLayoutParams(params);
            headView.addView(title);
        }
    }
    
    public void requestByRefresh() {
        
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    public void setPageType(int pageType){
        this.pageType = pageType;
    }
    
    public void helpSendRequest(int pageType){
        // The request id 6604 is passed twice, with this view's queue id. If getInstanceId hits a
        // full queue, the id passed is -1.
        MiddlewareProxy.addRequestToBuffer(6604, 6604, getInstanceId(), null);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // The detail text is built before listeners are told, so they can read it from content
        // while handling the click. position is the adapter position and is passed to them
        // unchanged.
        content = builderString(position);
        if(listners != null && listners.size() > 0){
            for (ItemClickSelectListner listner : listners) {
                listner.notifySelectStock(position);
            }
        }
    }
    
    /**
     * 根据当前所选择的行获取需要互动的数据字符串
     * @param pos
     * @return
     */
    private String builderString(int pos){
        // Any failure, such as a position past the end of shDatas, is swallowed and ends in the
        // null return below. A null shDatas also returns null.
        try{
            if(shDatas != null){
                KFSJJjjsh.JJSHListItemModel item = shDatas.get(pos);
                // Six numbered lines: code, name, current units, available units, net value and
                // reference cost, separated by newlines.
                return "1.基金代码:  " + item.getFundCode()+"\n"
                        +"2.基金名称:  "+item.getFundName()+"\n"
                        +"3.当前份额:  "+item.getCurrentAmount()+"\n"
                        +"4.可用份额:  "+item.getAvailableAmount()+"\n"
                        +"5.基金净值  "+item.getFundValue()+"\n"
                        +"6.参考成本:  "+item.getCankaoChengben();
            }
        }catch(Exception e){
        }
        return null;
    }
    
    /**
     * 展示对话框
     * @param title
     * @param content
     */
    public void showDialog(final String title,final String content,final Context context,final String tip,final int position){
        // Posting to the view's queue builds and shows the dialog on the UI thread, so showDialog
        // can be called from other threads. The dialog uses getContext(), not the context
        // argument.
        post(new Runnable() {
            @Override
            public void run() {
                // The title, confirm text and tip are set into the dialog's three TextViews.
                // Listeners get back the position given here, so they can match the answer to the
                // row.
                final Dialog dialog = new Dialog(getContext(), R.style.WeituoConfirmDialog);
                dialog.setContentView(R.layout.component_repurchase_confirm);
                TextView tvTitle = (TextView)dialog.findViewById(R.id.weituo_confirm_type);
                tvTitle.setText(title);
                TextView tvContent = (TextView)dialog.findViewById(R.id.weituo_confirm_text);
                tvContent.setText(content);
                TextView tvTip = (TextView)dialog.findViewById(R.id.weituo_tip_text);
                tvTip.setText(tip);
                Button cancle  = (Button)dialog.findViewById(R.id.dialog_button_cancle);
                // Cancel tells every listener false and OK tells them true, each before
                // dismissing. Closing the dialog any other way notifies no one.
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listners != null && listners.size() > 0){
                            for (ItemClickSelectListner listner : listners) {
                                listner.notifyDialogClick(false,position);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                Button confirm  = (Button)dialog.findViewById(R.id.dialog_button_ok);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listners != null && listners.size() > 0){
                            for (ItemClickSelectListner listner : listners) {
                                listner.notifyDialogClick(true,position);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
    
    /**
     * 设置默认的list样式的每行内容的信息
     * @param convertView
     * @param data
     */
    private void setDefaultItemData(View convertView, ListItemModel data) {
        // Cells result0 to result7 take value1 to value8 in order, each with its own colour from
        // the matching color field.
        TextView tv_productcode = (TextView) convertView.findViewById(R.id.result0);
        // A null or empty value clears the cell's text, so a reused row view does not show the
        // previous item's text.
        if (data.value1 != null && !data.value1.equals("")) {
            tv_productcode.setText(data.value1);
            tv_productcode.setTextColor(data.color1);
        } else {
            tv_productcode.setText("");
        }

        TextView tv_productname = (TextView) convertView.findViewById(R.id.result1);
        if (data.value2 != null && !data.value2.equals("")) {
            tv_productname.setText(data.value2);
            tv_productname.setTextColor(data.color2);
        } else {
            tv_productname.setText("");
        }

        TextView tv_starttime = (TextView) convertView.findViewById(R.id.result2);
        if (data.value3 != null && !data.value3.equals("")) {
            tv_starttime.setText(data.value3);
            tv_starttime.setTextColor(data.color3);
        } else {
            tv_starttime.setText("");
        }

        TextView tv_endtime = (TextView) convertView.findViewById(R.id.result3);
        if (data.value4 != null && !data.value4.equals("")) {
            tv_endtime.setText(data.value4);
            tv_endtime.setTextColor(data.color4);
        } else {
            tv_endtime.setText("");
        }
        
        TextView tv_interest = (TextView) convertView.findViewById(R.id.result4);
        if (data.value5 != null && !data.value5.equals("")) {
            tv_interest.setText(data.value5);
            tv_interest.setTextColor(data.color5);
        } else {
            tv_interest.setText("");
        }

        TextView tv_block = (TextView) convertView.findViewById(R.id.result5);
        if (data.value6 != null && !data.value6.equals("")) {
            tv_block.setText(data.value6);
            tv_block.setTextColor(data.color6);
        } else {
            tv_block.setText("");
        }

        TextView tv_account = (TextView) convertView.findViewById(R.id.result6);
        if (data.value7 != null && !data.value7.equals("")) {
            tv_account.setText(data.value7);
            tv_account.setTextColor(data.color7);
        } else {
            tv_account.setText("");
        }

        TextView tv_code = (TextView) convertView.findViewById(R.id.result7);
        if (data.value8 != null && !data.value8.equals("")) {
            tv_code.setText(data.value8);
            tv_code.setTextColor(data.color8);
        } else {
            tv_code.setText("");
        }
    }
    
    /**
     * 设置默认的表格样式
     * @param convertView
     * @param data
     */
    private void setShuHuiItemData(View convertView, KFSJJjjsh.JJSHListItemModel data) {
        // The whole row shares one colour taken from the sign of the reference profit: "12.5"
        // gives red, "-3" gives green, "0" stays white. A null or non-numeric value makes
        // parseDouble throw, which is caught, so the row stays white.
        int textColor = Color.WHITE;
        try{
            if(Double.parseDouble(data.getCankaoYingkui()) > 0){
                textColor = Color.RED;
            }else if (Double.parseDouble(data.getCankaoYingkui()) < 0) {
                textColor = Color.GREEN;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // This layout puts the fund name in result0 and the code in result1, the reverse of the
        // dividend rows. The eight cells run name, code, current units, available units, net
        // value, reference cost, reference market value and reference profit.
        TextView tv_productcode = (TextView) convertView.findViewById(R.id.result0);
        if (data.getFundName() != null && !data.getFundName().equals("")) {
            tv_productcode.setText(data.getFundName());
            tv_productcode.setTextColor(textColor);
        } else {
            tv_productcode.setText("");
        }

        TextView tv_productname = (TextView) convertView.findViewById(R.id.result1);
        if (data.getFundCode() != null && !data.getFundCode().equals("")) {
            tv_productname.setText(data.getFundCode());
            tv_productname.setTextColor(textColor);
        } else {
            tv_productname.setText("");
        }

        TextView tv_starttime = (TextView) convertView.findViewById(R.id.result2);
        if (data.getCurrentAmount() != null && !data.getCurrentAmount().equals("")) {
            tv_starttime.setText(data.getCurrentAmount());
            tv_starttime.setTextColor(textColor);
        } else {
            tv_starttime.setText("");
        }

        TextView tv_endtime = (TextView) convertView.findViewById(R.id.result3);
        if (data.getAvailableAmount() != null && !data.getAvailableAmount().equals("")) {
            tv_endtime.setText(data.getAvailableAmount());
            tv_endtime.setTextColor(textColor);
        } else {
            tv_endtime.setText("");
        }
        
        TextView tv_interest = (TextView) convertView.findViewById(R.id.result4);
        if (data.getFundValue() != null && !data.getFundValue().equals("")) {
            tv_interest.setText(data.getFundValue());
            tv_interest.setTextColor(textColor);
        } else {
            tv_interest.setText("");
        }

        TextView tv_block = (TextView) convertView.findViewById(R.id.result5);
        if (data.getCankaoChengben() != null && !data.getCankaoChengben().equals("")) {
            tv_block.setText(data.getCankaoChengben());
            tv_block.setTextColor(textColor);
        } else {
            tv_block.setText("");
        }

        TextView tv_account = (TextView) convertView.findViewById(R.id.result6);
        if (data.getCankaoShizhi() != null && !data.getCankaoShizhi().equals("")) {
            tv_account.setText(data.getCankaoShizhi());
            tv_account.setTextColor(textColor);
        } else {
            tv_account.setText("");
        }

        TextView tv_code = (TextView) convertView.findViewById(R.id.result7);
        if (data.getCankaoYingkui() != null && !data.getCankaoYingkui().equals("")) {
            tv_code.setText(data.getCankaoYingkui());
            tv_code.setTextColor(textColor);
        } else {
            tv_code.setText("");
        }
    }
    
    /**
     * 设置默认的表格样式
     * @param convertView
     * @param data
     */
    private void setLiShiItemData(View convertView, KFSJJlscj.LSCJListItemModel data) {
        // History rows set no text colour, so the cells keep the colours defined in
        // view_repurchase_list_item. The eight cells run name, code, deal date, order date,
        // operation, fee, deal amount and deal units.
        TextView tv_productcode = (TextView) convertView.findViewById(R.id.result0);
        if (data.getFundName() != null && !data.getFundName().equals("")) {
            tv_productcode.setText(data.getFundName());
        } else {
            tv_productcode.setText("");
        }

        TextView tv_productname = (TextView) convertView.findViewById(R.id.result1);
        if (data.getFundCode() != null && !data.getFundCode().equals("")) {
            tv_productname.setText(data.getFundCode());
        } else {
            tv_productname.setText("");
        }

        TextView tv_starttime = (TextView) convertView.findViewById(R.id.result2);
        if (data.getChenJiaoDate() != null && !data.getChenJiaoDate().equals("")) {
            tv_starttime.setText(data.getChenJiaoDate());
        } else {
            tv_starttime.setText("");
        }

        TextView tv_endtime = (TextView) convertView.findViewById(R.id.result3);
        if (data.getWeiTuoDate() != null && !data.getWeiTuoDate().equals("")) {
            tv_endtime.setText(data.getWeiTuoDate());
        } else {
            tv_endtime.setText("");
        }
        
        TextView tv_interest = (TextView) convertView.findViewById(R.id.result4);
        if (data.getCaoZuo() != null && !data.getCaoZuo().equals("")) {
            tv_interest.setText(data.getCaoZuo());
        } else {
            tv_interest.setText("");
        }

        TextView tv_block = (TextView) convertView.findViewById(R.id.result5);
        if (data.getShouXunFei() != null && !data.getShouXunFei().equals("")) {
            tv_block.setText(data.getShouXunFei());
        } else {
            tv_block.setText("");
        }

        TextView tv_account = (TextView) convertView.findViewById(R.id.result6);
        if (data.getChenJaoMoney() != null && !data.getChenJaoMoney().equals("")) {
            tv_account.setText(data.getChenJaoMoney());
        } else {
            tv_account.setText("");
        }

        TextView tv_code = (TextView) convertView.findViewById(R.id.result7);
        if (data.getChenJiaoFenE() != null && !data.getChenJiaoFenE().equals("")) {
            tv_code.setText(data.getChenJiaoFenE());
        } else {
            tv_code.setText("");
        }
    }
    
    /**
     * 设置默认的表格样式
     * @param convertView
     * @param data
     */
    private void setFenHongItemData(View convertView, KFSJJfhsz.FHSZListItemModel data) {
        // Dividend rows fill only four cells (code, name, current setting, dividend mode) from
        // their own layout, view_kfsjj_fh_list_item.
        TextView tv_productcode = (TextView) convertView.findViewById(R.id.result0);
        if (data.getFundCode() != null && !data.getFundCode().equals("")) {
            tv_productcode.setText(data.getFundCode());
        } else {
            tv_productcode.setText("");
        }

        TextView tv_productname = (TextView) convertView.findViewById(R.id.result1);
        if (data.getFundName() != null && !data.getFundName().equals("")) {
            tv_productname.setText(data.getFundName());
        } else {
            tv_productname.setText("");
        }

        TextView tv_starttime = (TextView) convertView.findViewById(R.id.result2);
        if (data.getCurrentSetting() != null && !data.getCurrentSetting().equals("")) {
            tv_starttime.setText(data.getCurrentSetting());
        } else {
            tv_starttime.setText("");
        }

        TextView tv_endtime = (TextView) convertView.findViewById(R.id.result3);
        if (data.getFhfs() != null && !data.getFhfs().equals("")) {
            tv_endtime.setText(data.getFhfs());
        } else {
            tv_endtime.setText("");
        }
    }
    
    /**
     * 股票被选中事件
     * 
     */
    public interface ItemClickSelectListner{
        /**
         * 通知当前item被选中
         * @param item 选中的item
         */
        public void notifySelectStock(int item);
        
        /**
         * 请求帮助的函数
         * @param req
         */
        public void requestHelp(StuffBaseStruct req);
        
        /**
         * 是否执行委托对话框被点击
         * @param flag 是否正确点击 true 表示正确对话框的确定
         */
        public void notifyDialogClick(boolean flag,int position);
        
    }

    /**
     * 添加股票被选中的通知事件
     * @param listner
     */
    public void addItemClickStockSelectListner(ItemClickSelectListner listner) {
        // Duplicates are not checked, so a listener added twice is notified twice for each event.
        if(listners == null){
            listners = new ArrayList<KFSJJList.ItemClickSelectListner>();
        }
        listners.add(listner);
    }
    
    /**
     * 移除股票被选中的通知事件
     * @param listner
     */
    public void removeItemClickStockSelectListner(ItemClickSelectListner listner) {
        if(listners != null){
            // ArrayList.remove(Object) drops only the first matching entry, so a listener added
            // twice needs two removals.
            listners.remove(listner);
        }
    }

    /**
     * 数据展示方法
     * 
     * @param tabledata 集合数据
     */
    public void setShuHuiDataModel(List<KFSJJjjsh.JJSHListItemModel> tabledata) {
        // A fresh adapter is built on every call. If the ListView is not yet found, the adapter is
        // kept but not attached, and a later call is needed to show it. The other data lists and
        // adapters are left as they are.
        shDatas = tabledata;
        shAdapter = new ShuHuiTableAdapter();
        if (repurchaseList != null) {
            // Every setter registers this view as the click handler, so onItemClick runs whichever
            // adapter is showing.
            repurchaseList.setAdapter(shAdapter);
            repurchaseList.setOnItemClickListener(this);
        }
    }
    
    /**
     * 数据展示方法
     * 
     * @param tabledata 集合数据
     */
    public void setFenHongDataModel(List<KFSJJfhsz.FHSZListItemModel> tabledata) {
        fhDatas = tabledata;
        fhAdapter = new FenHongTableAdapter();
        if (repurchaseList != null) {
            repurchaseList.setAdapter(fhAdapter);
            repurchaseList.setOnItemClickListener(this);
        }
    }
    
    /**
     * 数据展示方法
     * 
     * @param tabledata 集合数据
     */
    public void setLiShiDataModel(List<KFSJJlscj.LSCJListItemModel> tabledata) {
        lscjDatas = tabledata;
        lscjAdapter = new LiShiTableAdapter();
        if (repurchaseList != null) {
            repurchaseList.setAdapter(lscjAdapter);
            repurchaseList.setOnItemClickListener(this);
        }
    }
    
    /**
     * 数据展示方法
     * 
     * @param tabledata 集合数据
     */
    public void setDefaultDataModel(List<ListItemModel> tabledata) {
        defaultDatas = tabledata;
        defAdapter = new DefaultTableAdapter();
        if (repurchaseList != null) {
            repurchaseList.setAdapter(defAdapter);
            repurchaseList.setOnItemClickListener(this);
        }
    }
    
    /**
     * 通知表格更新数据
     */
    public void notifyDataModel(){
        // Every adapter built so far is notified, including ones that have since been replaced on
        // the ListView. Call this after changing a stored list in place.
        if(shAdapter != null){
            shAdapter.notifyDataSetChanged();
        }
        if (fhAdapter != null) {
            fhAdapter.notifyDataSetChanged();
        }
        if (lscjAdapter != null) {
            lscjAdapter.notifyDataSetChanged();
        }
        if (defAdapter != null) {
            defAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 表格数据基类
     * 
     */
    public class ListItemModel {
        public String value1;

        public String value2;

        public String value3;

        public String value4;

        public String value5;

        public String value6;

        public String value7;

        public String value8;
        
        public int color1;

        public int color2;

        public int color3;

        public int color4;

        public int color5;

        public int color6;

        public int color7;

        public int color8;

        /**
         * list内容设置
         * 
         * @param index
         * @param value
         * @param colorValue
         */
        public void setValue(int index, String value,int colorValue) {
            // index is one-based: setValue(3, "x", Color.RED) fills value3 and color3. Any index
            // outside 1 to 8 matches no case and changes nothing.
            switch (index) {
            case 1:
                value1 = value;
                color1 = colorValue;
                break;
            case 2:
                value2 = value;
                color2 = colorValue;
                break;
            case 3:
                value3 = value;
                color3 = colorValue;
                break;
            case 4:
                value4 = value;
                color4 = colorValue;
                break;
            case 5:
                value5 = value;
                color5 = colorValue;
                break;
            case 6:
                value6 = value;
                color6 = colorValue;
                break;
            case 7:
                value7 = value;
                color7 = colorValue;
                break;
            case 8:
                value8 = value;
                color8 = colorValue;
            }
        }
    }

    /**
     * 默认表格数据
     */
    private class DefaultTableAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list gives zero rows, so getView is not asked for rows while there
            // is no data.
            return defaultDatas != null && defaultDatas.size()>0?defaultDatas.size():0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null instead of throwing when the list is missing or the position is past
            // its end.
            return defaultDatas != null && defaultDatas.size()>0 && defaultDatas.size()>position?defaultDatas.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // A recycled convertView is reused without reinflating. This is why the row setters
            // clear cells whose value is empty, instead of leaving the old text.
            if(defaultDatas != null && defaultDatas.size()>0&& defaultDatas.size()>position){
                if (convertView == null) {
                    // The row is inflated with a null parent, so layout parameters on the item's
                    // root element are not applied from the ListView.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_repurchase_list_item, null);
                }
                ListItemModel data = defaultDatas.get(position);
                setDefaultItemData(convertView, data);
                view = convertView;
            }
            return view;
        }
    }
    
    /**
     * Redemption rows reuse the same view_repurchase_list_item layout as the default table. Their
     * text colours are reset for every bound row, following the profit sign.
     */
    private class ShuHuiTableAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows when shDatas is null or empty, the same guard the other adapters use.
            return shDatas != null && shDatas.size()>0?shDatas.size():0;
        }

        @Override
        public Object getItem(int position) {
            return shDatas != null && shDatas.size()>0 && shDatas.size()>position?shDatas.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if(shDatas != null && shDatas.size()>0&& shDatas.size()>position){
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_repurchase_list_item, null);
                }
                // The row is looked up after the bounds check above, so get(position) cannot run
                // past the end here.
                KFSJJjjsh.JJSHListItemModel data = shDatas.get(position);
                setShuHuiItemData(convertView, data);
                view = convertView;
            }
            return view;
        }
    }
    
    /**
     * 开放式基金赎回分红表格数据
     */
    private class FenHongTableAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fhDatas != null && fhDatas.size()>0?fhDatas.size():0;
        }

        @Override
        public Object getItem(int position) {
            return fhDatas != null && fhDatas.size()>0 && fhDatas.size()>position?fhDatas.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if(fhDatas != null && fhDatas.size()>0&& fhDatas.size()>position){
                if (convertView == null) {
                    // A recycled view is reused as is, so all four cells must be reset by
                    // setFenHongItemData on every bind.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_kfsjj_fh_list_item, null);
                }
                KFSJJfhsz.FHSZListItemModel data = fhDatas.get(position);
                setFenHongItemData(convertView, data);
                view = convertView;
            }
            return view;
        }
    }
    
    /**
     * 开放式基金赎回历史表格数据
     */
    private class LiShiTableAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lscjDatas != null && lscjDatas.size()>0?lscjDatas.size():0;
        }

        @Override
        public Object getItem(int position) {
            return lscjDatas != null && lscjDatas.size()>0 && lscjDatas.size()>position?lscjDatas.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if(lscjDatas != null && lscjDatas.size()>0&& lscjDatas.size()>position){
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_repurchase_list_item, null);
                }
                // Binding goes through setLiShiItemData, which clears every cell whose value is
                // empty.
                KFSJJlscj.LSCJListItemModel data = lscjDatas.get(position);
                setLiShiItemData(convertView, data);
                view = convertView;
            }
            return view;
        }
    }
    
    @Override
    public void receive(StuffBaseStruct struct) {
        if(listners != null && listners.size()> 0){
            for (ItemClickSelectListner item : listners) {
                item.requestHelp(struct);
            }
        }
    }
    @Override
    public void request() {
        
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
        
    }
    
    @Override
    public int OnNotifyProcess(String productcode) {
        return 0;
    }
    
    @Override
    public void onActivity() {
        
    }
    
    @Override
    public void onPageFinishInflate() {
        
    }
    
    private int getInstanceId() {
        // Starts at -1 and keeps it if QueueManagement throws QueueFullException. The exception is
        // only printed, so callers must handle a -1 id.
        int instanceid = -1;
        try {
            instanceid = QueueManagement.getId(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }
    
    public String getDateTime() {
        // Null until setDateTime is called. The check does not change the result, so this simply
        // returns the stored value.
        return dateTime != null?dateTime:null;
    }
    
    public void setDateTime(String date) {
        // Stores the string as given; no parsing or format check is done here.
        dateTime = date;
    }
}
