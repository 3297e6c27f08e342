/*
 * Shows a paged fund list in a draggable-column table and fills it from middleware table replies.
 * request() sends the first load once per instance after login. receive() turns each reply into a
 * fresh model and hands it to the adapter on the UI thread, and refreshTableItems() asks for
 * another block whenever the visible rows leave the loaded block. The code box uses an in-app soft
 * keyboard and fires searches from a text watcher. The filter button fetches a company list
 * through a separate task whose reply (receiveData) opens a choice dialog, and tapping a row opens
 * a detail frame. The views found in init() must exist before replies arrive, because receive()
 * and the watcher read the edit box.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.common.net.DataHandleDelegatListener;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.INetWorkClientTaskHandler;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.ISavePageState;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金信息查询
 */
public class KFSJJjjxxcx extends ColumnDragableTable implements View.OnClickListener, Component,
        NetWorkClinet, ISavePageState, DataHandleDelegatListener, INetWorkClientTaskHandler, View.OnFocusChangeListener{
    // 查询的字段
    private final int[] ids = new int[]{ 2607, 2615, 2606,2630,2634, 2623 };
    // 基金公司的查询字段
    private final int[] comIds = new int[] { 2623, 2631 };
    /**
     * Column titles, loaded only by the two-argument constructor; init() sizes columnColors from
     * its length.
     */
    private String[] table_Heads = null;
    /**
     * FRAME_ID and PAGE_ID go with every MiddlewareProxy request this page sends, including the
     * company request.
     */
    private static final int PAGE_ID = 2036;
    private static final int FRAME_ID = 2604;
    /**
     * Set as ctrlId on every model built here; onItemClick only acts when the current model
     * carries it.
     */
    private static final int CTRL_ID = 4444;
    private Button btnBack;
    private Button btnShaiXuan;
    private TextView titleTv;
    /**
     * Created on the first filter tap, then reused; onRemove() takes it out of QueueManagement and
     * drops it.
     */
    private myNetWorkClientTask mNetWorkClient;
    /**
     * One colour per header column, all filled with opaque white in init().
     */
    private int[] columnColors;
    /**
     * Rebuilt from comList every time the dialog is shown; ComName and ComCode stay index-aligned,
     * so the dialog position picked is also the index into ComCode.
     */
    private String[] ComName;// 公司的名称的数组
    private String[] ComCode;// 公司名称对应的公司代码
    private ButtonOnClick buttonOnClick;

    private EditText et;
    private LinearLayout btnSearch;// 查询按钮
    // -------搜索框------------
    private static final String CODEREQUEST_1 = "reqctrl=2027\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";
    private static final String CODEREQUEST_2 = "\nctrlid_1=36685\nctrlvalue_1=";
    private static final String CODEREQUEST_3 = "\nctrlid_2=36694\nctrlvalue_2=";
    private static final String CODEREQUEST_4 = "\nctrlid_3=36695\nctrlvalue_3=";
    /**
     * Pairs each edit view with its soft keyboard; initSoftKeyBoard() puts exactly one entry here,
     * for et.
     */
    private ArrayList<EditSoftKayBoard> editSoftKayBoardList;

    private boolean testFlag = false;
    private String sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
    /**
     * Null until the first company reply. When that reply has rows, entry 0 is "所有公司" with an
     * empty code, so choosing it sends the filter slot empty.
     */
    private List<FundComponyModel> comList = null;

    /**
     * Position checked when the company dialog opens; updated on each selection so the dialog
     * reopens on the last choice.
     */
    private int ComIndex = 0;// 记录选择基金公司下拉框当前位置

    /**
     * Armed whenever the text is shorter than six characters and disarmed once a six-character
     * search is sent. A search therefore fires only when the length climbs to six, not again while
     * it stays at six.
     */
    private boolean enlager = false;// 判断是否是清空或者输满
    /**
     * Recomputed by receive() from whether the box holds text when a reply lands; clearing the box
     * reloads the unfiltered list only while this is true.
     */
    private boolean hasSearch = false;// 判断是否有在搜索框搜索过东西
    /**
     * Once a company reply has been handled, the filter button reuses comList instead of asking
     * again.
     */
    private boolean hasReqCompony = false;// 判断是否有已经请求过基金公司
    /**
     * Guards request() so the first-load request is buffered only once per instance.
     */
    private boolean hasReqFirst = false;// 判断是否第一次加载基金数据

    /**
     * Model subclass that fixes this page's ctrlId, field ids and column titles; receive() then
     * fills rows, values, colours and paging fields.
     */
    class AndroidMarketOrderTableLandscapeModel extends
            AndroidColumnDragableTableModel {
        public AndroidMarketOrderTableLandscapeModel() {
            super();
            ctrlId = CTRL_ID;
            ids = KFSJJjjxxcx.this.ids;
            tableHeads = KFSJJjjxxcx.this.table_Heads;
        }
    }
    /**
     * Titles are read here before onFinishInflate() runs init(), which needs their count.
     */
    public KFSJJjjxxcx(Context context, AttributeSet attr) {
        super(context, attr);
        table_Heads =context.getResources().getStringArray(R.array.kfsjj_krgjj_list_title);
    }

    /**
     * Child views exist only after inflation, so init() is called here rather than from a
     * constructor.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * table_Heads stays null on this path, and init() reads table_Heads.length.
     */
    public KFSJJjjxxcx(Context context) {
        super(context);
    }

    public void init() {
        // Placeholder model with no rows; replies replace it.
        model = new AndroidMarketOrderTableLandscapeModel();
        btnBack = (Button) findViewById(R.id.btnFh);
        btnBack.setOnClickListener(this);
        btnShaiXuan = (Button) findViewById(R.id.btnSx);
        btnShaiXuan.setOnClickListener(this);
        btnSearch = (LinearLayout)findViewById(R.id.btn_Search);
        btnSearch.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.jjxxcx_title);
        et = (EditText) findViewById(R.id.et);
        // TYPE_NULL keeps the system keyboard from editing the box; input comes from the
        // SoftKeyboard bound in initSoftKeyBoard().
        et.setInputType(InputType.TYPE_NULL);
        et.setOnClickListener(this);
        et.setOnFocusChangeListener(this);
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et.getText() != null) {
                    String xCode = et.getText().toString();// 获取EditText输入的东西
                    // Any length under six re-arms the six-character search.
                    if (xCode.length() < 6) {// 判断是否是清空或者输满EditText
                        enlager = true;
                    }

                    // Box cleared after a search: reload rows 0 to 19 with no code or company
                    // filter, and reset hasSearch so a second clear sends nothing.
                    if (hasSearch && xCode.length() == 0 && enlager) {
                        hasSearch = false;
                        StringBuffer requestStr = new StringBuffer(
                                CODEREQUEST_1).append(
                                        CODEREQUEST_2).append(
                                        CODEREQUEST_3).append(0).
                                        append(CODEREQUEST_4).append(20);
                        MiddlewareProxy.request(FRAME_ID,
                                PAGE_ID, getInstanceId(), requestStr.toString());
                    } else if (xCode.length() == 6 && enlager) {
                        // Exactly six characters while armed: search by code only, leaving
                        // company, start and count slots empty.
                        enlager = false;
                        StringBuffer requestText = new StringBuffer(
                                CODEREQUEST_1).
                                append(xCode).
                                append(CODEREQUEST_2).
                                append(CODEREQUEST_3).
                                append(CODEREQUEST_4);
                        MiddlewareProxy.request(FRAME_ID,
                                PAGE_ID, getInstanceId(), requestText
                                        .toString());
                    }
                    // 设置新的选择
                    et.setSelection(s.length());
                }
            }
        });
        // The list reports item clicks, scrolls and drag touches to this class, which drive
        // onItemClick and paging.
        simpleListAdapter = new SimpleListAdapter();

        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        // Sorting is off, so header taps do not reorder the data fetched here.
        header.setSortable(false);
        header.setMhandler(mHandler);
        toast = getResources().getString(R.string.list_notice);
        loading = getResources().getString(R.string.list_loading);

        columnColors = new int[table_Heads.length];
        for (int i = 0; i < table_Heads.length; i++) {
            columnColors[i] = 0xFFFFFFFF;
        }
        header.setModel(model);
        header.setValues(table_Heads, columnColors);
        listview.setListHeader(header);
        // One listener for every dialog this page shows, so its index survives between dialogs.
        buttonOnClick = new ButtonOnClick(0);
   
        // Run last because it binds the keyboard to et, which is looked up above.
        initSoftKeyBoard();
    }

    /**
     * Registers or looks up this page in QueueManagement; if the queue is full the exception is
     * printed and -1 is returned and passed on to requests.
     */
    public int getInstanceId() {
        int instanceid = -1;
        try {
            instanceid = QueueManagement.getId(this);
        } catch (QueueFullException e1) {
            e1.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public int OnNotifyProcess(String id) {
        // No notification handling; always reports 0.
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        // Unregisters the page and its company task, so replies for either are no longer delivered
        // to this object.
        QueueManagement.remove(this);
        if (mNetWorkClient != null) {
            QueueManagement.remove(mNetWorkClient);
            mNetWorkClient = null;
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(EQParam param) {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void receive(StuffBaseStruct paramStuffBaseStruct) {
        // Two reply kinds: a table replaces the list contents, and a text message with id 0
        // empties the list and shows its content as a toast.
        if (paramStuffBaseStruct != null) {
            if (paramStuffBaseStruct instanceof StuffTableStruct) {
                if (ids == null) {
                    return;
                }
                StuffTableStruct fileStruct = (StuffTableStruct) paramStuffBaseStruct;
                int rowNum = fileStruct.getRow();

                int colNum = fileStruct.getCol();
                int icolcount = ids.length;
                // 获取到的字段值
                int[][] colors = new int[rowNum][icolcount];
                String[][] values = new String[rowNum][icolcount];
                for (int i = 0; i < icolcount && i < ids.length; i++) {
                    int dataID = ids[i];
                    if (dataID == 5) {
                        dataID = 4;
                    }
                    // If either the values or the colours for a field are missing, that column
                    // stays null in values and 0 in colors.
                    String[] colValue = fileStruct.getData(dataID);
                    int[] colColor = fileStruct.getDataColor(dataID);
                    if (colValue != null && colColor != null) {
                        for (int ii = 0; ii < rowNum; ii++) {
                            // Empty cells are shown as "--".
                            if ("".equals(colValue[ii])) {
                                values[ii][i] = "--";
                            } else {
                                values[ii][i] = colValue[ii];
                            }
                            colors[ii][i] = colColor[ii];
                        }
                    }
                }
                // A new model is built and captured by the posted runnable, so a later reply that
                // replaces this.model cannot change what this runnable shows.
                AndroidMarketOrderTableLandscapeModel model = new AndroidMarketOrderTableLandscapeModel();
                model.ids = ids;
                model.rows = rowNum;
                model.cols = colNum;
                model.values = values;
                model.colors = colors;
                model.tableHeads = table_Heads;

                // When the type bits masked by 0x7000 equal 8192, the extra data for this id is
                // read as an Integer total row count; a missing value counts as 0.
                int dataType = fileStruct.getDataType(34056);
                if ((dataType & 0x7000) == 8192) {
                    Object extData = fileStruct.getExtData(34056);
                    model.totalSize = (extData != null ? ((Integer) extData)
                            .intValue() : 0);

                }

                // A total of 0 or -1 means no fund matched, so a toast is shown while the returned
                // rows are still loaded.
                if (model.totalSize == -1 || model.totalSize == 0) {
                    post(new Runnable() {
                        public void run() {

                            Toast.makeText(getContext(),
                                    "没有查询到符合条件的基金", Toast.LENGTH_LONG).show();

                        }

                    });

                }

                // Same type check, giving the list position of the block's first row. With
                // scrollPos 20 and 40 rows, the block covers positions 20 to 59, which
                // refreshTableItems and onItemClick both rely on.
                dataType = fileStruct.getDataType(34055);
                if ((dataType & 0x7000) == 8192) {
                    Object extData = fileStruct.getExtData(34055);
                    model.scrollPos = (extData != null ? ((Integer) extData)
                            .intValue() : 0);

                }

                // 判断在搜索框有没有搜索东西过
                if (et.getText().toString() == null
                        || "".equals(et.getText().toString())) {
                    // hasSearch follows the box contents at the moment of each reply, not at the
                    // moment the search was sent.
                    hasSearch = false;
                } else {
                    hasSearch = true;
                }

                this.model = model;
                // The adapter is updated on mHandler. A saved first-visible position is applied
                // once and then cleared, so later replies do not jump the list back.
                mHandler.post(new Runnable() {
                    public void run() {
                        if (simpleListAdapter != null) {
                            simpleListAdapter.setItems(model);
                            simpleListAdapter.notifyDataSetChanged();
                            ListStateStruct tempListState = ((HexinApplication) getContext().getApplicationContext())
                                    .getMarketListState();
                            if (tempListState != null
                                    && tempListState.firstVisiblePosition != -1) {
                                listview.setSelection(tempListState.firstVisiblePosition);
                                ((HexinApplication) getContext().getApplicationContext())
                                        .setMarketListState(null);
                            }

                        }
                    }
                });

            } else if (paramStuffBaseStruct instanceof StuffTextStruct) {
                StuffTextStruct textStruct = (StuffTextStruct) paramStuffBaseStruct;
                // Builds an empty model, so the list shows no rows while the message is toasted.
                if (textStruct.getId() == 0) {
                    AndroidMarketOrderTableLandscapeModel model = new AndroidMarketOrderTableLandscapeModel();
                    model.ids = null;

                    model.rows = 0;
                    model.cols = 0;
                    model.values = null;
                    model.colors = null;
                    model.totalSize = 0;
                    model.scrollPos = 0;
                    model.tableHeads = table_Heads;
                    // content is a shared field, so the posted toast reads a local copy taken
                    // below. A second message arriving before the toast runs cannot change it.
                    content = textStruct.getContent();
                    // Stored from each message; neither title nor content is read again outside
                    // this method in the code shown.
                    title = textStruct.getCaption();
                    this.model = model;

                    // Same UI refresh and one-time scroll restore as the table branch, here with
                    // an empty model.
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (simpleListAdapter != null) {
                                simpleListAdapter.setItems(model);
                                simpleListAdapter.notifyDataSetChanged();
                                ListStateStruct tempListState = ((HexinApplication) getContext().getApplicationContext())
                                        .getMarketListState();
                                if (tempListState != null
                                        && tempListState.firstVisiblePosition != -1) {
                                    listview.setSelection(tempListState.firstVisiblePosition);
                                    ((HexinApplication) getContext().getApplicationContext())
                                            .setMarketListState(null);
                                }

                            }
                        }
                    });
                    final String toastText = content;
                    post(new Runnable() {
                        public void run() {

                            Toast.makeText(getContext(), toastText, Toast.LENGTH_LONG)
                                    .show();
                        }

                    });

                }
            }
        }
    }

    private String content = null;
    private String title = null;

    @Override
    public void request() {
        // Logged out: show the login notice and switch frames. Logged in: buffer the first load
        // once, start row 0 and 20 rows, with no code or company filter.
        RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
        if(!runtimeDataManager.isLoginState()){
            gotoWeituoLoginFirst();
        }else if(!hasReqFirst){

            String requestStr = "reqctrl=2027\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=\nctrlid_1=36685\nctrlvalue_1=\nctrlid_2=36694\nctrlvalue_2=0\nctrlid_3=36695\nctrlvalue_3=20";// 第一次加载基金数据的请求
            MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, getInstanceId(), requestStr);
            hasReqFirst = true;
        }
        
    }
    
    private void gotoWeituoLoginFirst(){
        // The notice is posted to the UI thread, while the frame switch is marked to run off it.
        post(new Runnable() {
            public void run() {
                HXToast.makeText(getContext(),
                        getContext().getResources().getString(R.string.login_first), 4000, 1).show();
            }

        });

        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
                0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }
    
    /**
     * 获取请求码
     * 
     * @return
     */
    private String getRequestText() {
        // Defaults of row 0 and 40 rows are used while no rows are loaded.
        StringBuilder builder = new StringBuilder();
        int first = 0, coutn = 40;
        /**
         * 数据更新
         */
        if (model != null && model.rows > 0) {
            // Starts from the first visible row and backs up 20 rows, floored at 0, then asks for
            // at most 40 rows. With rows 50 to 60 visible, first becomes 30 and showCount is 10,
            // so the count is min(50, 40) = 40.
            first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            /** 实际显示行数 */
            int showCount = last - first;
            /** 最大的显示行数 */
            int maxCount = 40;
            /** 前面额外的显示 */
            int ahead = 20;
            first = Math.max(first - ahead, 0);
            /**
             * 实现显示的行数加上前面20行的额外操作数
             */
            coutn = Math.min(showCount + maxCount, maxCount);
        }
        // Restores the default sort text if it was nulled; the request built below does not
        // include it.
        if (sendToServerMessage == null) {
            sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
        }
        // A saved first-visible position overrides the computed start, so returning to the page
        // fetches the block it left.
        ListStateStruct tempListState = ((HexinApplication) getContext()
                .getApplicationContext()).getMarketListState();
        if (tempListState != null
                && tempListState.firstVisiblePosition != -1) {
            first = tempListState.firstVisiblePosition;
        }
        // Builds a paging request with empty code and company slots, so any active code or company
        // filter is not carried into it.
        builder.append(CODEREQUEST_1).append(
       
                CODEREQUEST_2).append(
                CODEREQUEST_3)
                .append(first).append(
                CODEREQUEST_4).append(
                coutn);

        return builder.toString();
    }

    /**
     * 判断是否需要更新数据
     */
    @Override
    protected void refreshTableItems() {
        // The base class refreshes first. A new block is requested when the view scrolls above the
        // block start or past its end.
        if (model != null) {
            super.refreshTableItems();
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            int pos = model.scrollPos;
            // With scrollPos 20 and 40 rows, first 15 (< 20) or last 60 (>= 60) triggers a
            // request. An empty block only triggers on the first test.
            if (first < pos
                    || (last >= (model.rows + pos) && model.rows > 0)) {
                // Marks the table busy until the base class sees the new data.
                mBusy = true;
                MiddlewareProxy.request(FRAME_ID, PAGE_ID,
                        getInstanceId(), getRequestText());

            }
        }
    }

    @Override
    public void dataSetChanged() {
        // Always asks for a fresh block from the current scroll position, then redraws with the
        // rows already held.
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
                getRequestText());
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View itemview, int itemIndex,
            long id) {
        // Closes and destroys the custom keyboard before acting on any tap.
        closeSoftKeyBoards();
        // Only positions inside the loaded block count, and only when the model carries this
        // page's ctrlId.
        if (model != null && itemIndex >= model.scrollPos
                && itemIndex < (model.scrollPos + model.rows)
                && (model.getCtrlId() == CTRL_ID)) {
            int pos = model.getScrollPos();
            // Converts the list position to a row within the block. For position 25 with scrollPos
            // 20 this is row 5; when scrollPos is 0 the position is used as it is.
            int i = pos > 0 ? (int) itemIndex - pos : (int) itemIndex;
            // The value of field 2606 in that row is the code passed to the detail frame.
            String code = model.getValueById(i, 2606);
            // 单击某基金后跳到其详情界面
            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
                    1,
                    2633);
            EQGotoParam gotoParam = new EQGotoParam(0, code);

            gotoFrameAction.setParam(gotoParam);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnFh:
            // Custom and system keyboards are both dismissed before the back action, so neither
            // stays over the previous page.
            closeSoftKeyBoards();
            InputMethodManager im = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            EQBackAction backAction = new EQBackAction(
                    1);
            MiddlewareProxy.executorAction(backAction);
            break;

        case R.id.btnSx:

            hideSoftKeyBoards();
            // First tap: fetch the company list; the reply reaches receiveData, which opens the
            // dialog.
            if (!hasReqCompony) {
                // The task is created once and registers this page to receive its data.
                if (mNetWorkClient == null) {
                    mNetWorkClient = new myNetWorkClientTask();
                    mNetWorkClient.registerDataHandleDelegat(this);
                }
                mNetWorkClient.request();
            } else {
                // A cached empty list gives a toast instead of an empty dialog.
                if(comList==null||comList.size()==0){
                    post(new Runnable() {
                        public void run() {

                            Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_LONG)
                                    .show();

                        }

                    });

                    return;
                }else{
                    showComponyDialog();
                }

            }

            break;
        case R.id.et:
            handleSoftKeyBoard(v);
            break;
        case R.id.btn_Search:// 搜索按钮
            hideSoftKeyBoards();
            String str = et.getText().toString();
            // Unlike the watcher, the button sends any non-empty text, whatever its length.
            if(str != null && !"".equals(str)){
                StringBuffer requestText = new StringBuffer();
                requestText.append(CODEREQUEST_1).
                append(str).
                append(CODEREQUEST_2).
                append(CODEREQUEST_3).
                append(CODEREQUEST_4);
                MiddlewareProxy.request(FRAME_ID,
                        PAGE_ID, getInstanceId(), requestText.toString());
            }
           
           break;
        
        default:

            break;
        }

    }

    // 请求公司名称
    public class myNetWorkClientTask extends NetWorkClientTask {
        /**
         * Gets the task's own instance id from QueueManagement so the reply is tied to the task
         * rather than the page. If the queue is full, the previous instanceId is used.
         */
        @Override
        public void request() {
            try {
                instanceId = QueueManagement.getId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }

            String requestText = "reqctrl=2026";
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId,
                    requestText);

        }

    }


    /**
     * 基金公司实体类
     */
    private class FundComponyModel {
        /**
         * Name and code for one company; the no-argument constructor is the one used, with fields
         * assigned after creation.
         */
        public String ComName;
        public String ComCode;

        public FundComponyModel(String comName, String comCode) {
            ComName = comName;
            ComCode = comCode;
        }

        public FundComponyModel() {
        }

    }

    @Override
    public void addNetWorkClientTask(NetWorkClientTask paramNetWorkClientTask) {
        // Makes this page the data handler of any task handed in.
        paramNetWorkClientTask.registerDataHandleDelegat(this);

    }

    @Override
    public void receiveData(StuffBaseStruct paramStuffBaseStruct,
            NetWorkClientTask paramNetWorkClientTask) {
        // Only table replies are handled; the name column is field 2623 and the code column is
        // field 2631.
        if (paramStuffBaseStruct instanceof StuffTableStruct) {

            StuffTableStruct fileStruct = (StuffTableStruct) paramStuffBaseStruct;
            int rowNum = fileStruct.getRow();

            fileStruct.getCol();
            int icolcount = comIds.length;
            // 获取到的字段值
            int[][] colors = new int[rowNum][icolcount];
            String[][] values = new String[rowNum][icolcount];
            // These placeholders are replaced by the arrays returned for each field; rows are then
            // read from index 0 up to rowNum - 1 in both.
            String[] colFundComName = new String[rowNum];
            String[] colFundComCode = new String[rowNum];
            for (int i = 0; i < icolcount && i < comIds.length; i++) {
                int dataID = comIds[i];

                if (dataID == 2623) {
                    colFundComName = fileStruct.getData(dataID);
                } else if (dataID == 2631) {
                    colFundComCode = fileStruct.getData(dataID);
                }

            }
            if (comList == null) {
                comList = new ArrayList<FundComponyModel>();
            }
            // Cleared so a second reply replaces the list instead of appending to it.
            comList.clear();
            // With 3 rows the list holds 4 entries, the first being "所有公司"; with 0 rows it stays
            // empty and the toast branch below runs.
            if (rowNum > 0) {
                FundComponyModel allCompony = new FundComponyModel();
                allCompony.ComName = "所有公司";
                allCompony.ComCode = "";
                comList.add(allCompony);
                for (int i = 0; i < rowNum; i++) {
                    FundComponyModel ComModel = new FundComponyModel();
                    ComModel.ComName = colFundComName[i];
                    ComModel.ComCode = colFundComCode[i];
                    comList.add(ComModel);
                }
            }
            // Set even when the list is empty, so later taps show the toast without asking again.
            hasReqCompony = true;

            if(comList.size()!=0&&comList!=null){
                showComponyDialog();
            }else{
                post(new Runnable() {
                    public void run() {

                        Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_LONG)
                                .show();

                    }

                });
             
            }

        }

    }

    // 显示选择基金公司对话框
    public void showComponyDialog() {
        // Arrays and dialog are built on the UI thread, opening with ComIndex checked.
        if (comList != null) {
            post(new Runnable() {
                public void run() {
                    ComName = new String[comList.size()];
                    ComCode = new String[comList.size()];
                    for (int i = 0; i < ComName.length; i++) {
                        ComName[i] = comList.get(i).ComName;
                        ComCode[i] = comList.get(i).ComCode;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getContext());
                    builder.setTitle("请选择公司");
                    builder.setSingleChoiceItems(ComName,ComIndex, buttonOnClick);
                    builder.setNegativeButton("取消",buttonOnClick);
                    builder.show();
                }

            });

        }
    }

    /**
     * 选择基金列表对话框事件
     */
    private class ButtonOnClick implements DialogInterface.OnClickListener {
        /**
         * Last chosen position; a cancel sets it back to ComIndex.
         */
        private int index; // 对话框选项

        public ButtonOnClick(int index) {
            this.index = index;
        }

        /**
         * DialogInterface是所有对话框的基类，dialog参数是导致点击事件的对话框 which参数是对话框里面被点击按钮的索引。按键（从下到上）的索引为-1，-2。
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A list choice sends the company code in the second slot with code, start and count
            // empty, then closes the dialog.
            if (which >= 0) {    // which为用户点击的对话框列表项索引 ，点击取消时为-2，确定时为-1
                index = which;
                // ComCode is null only if the dialog has never been built; then no request is sent
                // but the dialog still closes.
                if (ComCode != null) {
                    ComIndex = index;// 选择当前的基金公司下拉框位置
                    StringBuffer requestStr = new StringBuffer(
                            CODEREQUEST_1).
                            append(CODEREQUEST_2).
                            append(ComCode[index])
                            .append(CODEREQUEST_3).
                            append(CODEREQUEST_4);
                    MiddlewareProxy.request(FRAME_ID,
                            PAGE_ID, getInstanceId(), requestStr.toString());
                }
                dialog.dismiss();
            } else if (which == -1) {
             
            } else if (which == -2) {
                // Cancel (-2) leaves ComIndex unchanged, so the next dialog opens on the last
                // confirmed company.
                index = ComIndex;// 如果点击取消时，下拉框还原
            }
        }
    }

    @Override
    public void savePageState() {
        // Saves the first visible position in the application object, but only when the list holds
        // rows; getRequestText and receive read and clear it.
        ListStateStruct tempListState = new ListStateStruct();
        tempListState.firstVisiblePosition = listview.getFirstVisiblePosition();
        int count = listview.getCount();
        if (count > 0) {
            ((HexinApplication) getContext().getApplicationContext())
                    .setMarketListState(tempListState);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus opens the custom keyboard the same way a click on the box does.
        if (hasFocus) {
            handleSoftKeyBoard(v);
        }
    }

    /**
     * edit键盘对象类，便于键盘的管理
     */
    private class EditSoftKayBoard {
        /**
         * Keyboard shown for view; kbId is what handleSoftKeyBoard returns when this one is
         * hidden.
         */
        SoftKeyboard softKeyBoard;
        // 产品代码输入框
        public static final int PRODUCT_CODE_ID = 0;
        View view;
        int kbId;
    }


    /**
     * 初始化软键盘
     * 
     */
    private void initSoftKeyBoard() {
        // Clears the list first, so running init again does not add a second entry for et.
        if (editSoftKayBoardList == null)
            editSoftKayBoardList = new ArrayList<EditSoftKayBoard>();
        editSoftKayBoardList.clear();

        SoftKeyboard softKeyboard = null;
        EditSoftKayBoard eskb = null;
        // 产品代码输入框键盘初始化
        softKeyboard = new SoftKeyboard(getContext(),
                0);
        softKeyboard.setEdit(et);
        eskb = new EditSoftKayBoard();
        eskb.view = et;
        eskb.softKeyBoard = softKeyboard;
        eskb.kbId = EditSoftKayBoard.PRODUCT_CODE_ID;
        editSoftKayBoardList.add(eskb);
    }

    /**
     * 处理键盘
     * 
     * @param view
     *            view的类型为EditText或者Button
     */
    private int handleSoftKeyBoard(final View view) {

        // Returns -1 when no keyboards are registered.
        if (editSoftKayBoardList == null || editSoftKayBoardList.size() <= 0)
            return -1;
        int ret = -1;
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
            if (eskb == null)
                continue;
            SoftKeyboard keyBoard = eskb.softKeyBoard;
            if (keyBoard == null)
                continue;

            // For the matching view, the system keyboard is hidden on a later UI pass and the
            // custom one is shown.
            if (eskb.view == view) {

                // 关闭系统键盘
                post(new Runnable() {

                    @Override
                    public void run() {
                        InputMethodManager im = (InputMethodManager) getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                // 打开键盘
                displaySoftKeyBoard(keyBoard);

                // Below API level 14 the raw input type is set to TYPE_NULL again, so the system
                // keyboard does not open for this view.
                if (Build.VERSION.SDK_INT < 14) {
                    if (view instanceof AutoCompleteTextView) {
                        AutoCompleteTextView autoCompleteTv = (AutoCompleteTextView) view;
                        autoCompleteTv.setRawInputType(InputType.TYPE_NULL);
                    } else if (view instanceof EditText) {
                        EditText editTv = (EditText) view;
                        editTv.setRawInputType(InputType.TYPE_NULL);
                    }
                }

            } else {
                // Other keyboards are hidden, and the id of the last one actually hidden becomes
                // the result.
                if (hideSoftKeyBoard(keyBoard))
                    ret = eskb.kbId;
            }
        }
        return ret;
    }

    private void displaySoftKeyBoard(SoftKeyboard keyBoard) {
        // Shown only if not already visible, so repeated taps do not reopen the window.
        if (!keyBoard.isInputViewShown()) {
            keyBoard.showWindow(true, getContext());
        }
    }

    private boolean hideSoftKeyBoard(SoftKeyboard keyBoard) {
        boolean ret = false;
        // Reports true only when a visible keyboard was hidden.
        if (keyBoard.isInputViewShown()) {
            keyBoard.hideWindow();
            ret = true;
        }
        return ret;
    }

    private void closeSoftKeyBoards() {
        if (editSoftKayBoardList == null || editSoftKayBoardList.size() <= 0)
            return;

        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
            if (eskb == null)
                continue;
            SoftKeyboard softKeyboard = eskb.softKeyBoard;
            if (softKeyboard == null)
                continue;
            // Hides and then destroys each keyboard; the entries stay in the list afterwards.
            softKeyboard.hideWindow();
            softKeyboard.onDestroy();
        }
    }

    private void hideSoftKeyBoards() {
        if (editSoftKayBoardList == null || editSoftKayBoardList.size() <= 0)
            return;

        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
            if (eskb == null)
                continue;
            SoftKeyboard softKeyboard = eskb.softKeyBoard;
            if (softKeyboard == null)
                continue;
            // Hides only, leaving each keyboard usable for the next tap on the box.
            softKeyboard.hideWindow();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed when it closes an open keyboard; otherwise it goes to normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (checkForSoftKeyBoards()) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 软键盘展开的时候，按返回键处理
     * 
     * @return 如果有软键盘被隐藏，则返回true
     */
    public boolean checkForSoftKeyBoards() {
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
            if (eskb == null)
                continue;
            SoftKeyboard keyBoard = eskb.softKeyBoard;
            // Hides only the first visible keyboard found and stops there.
            if (keyBoard != null && keyBoard.isInputViewShown()) {
                keyBoard.hideWindow();
                return true;
            }
        }
        return false;
    }
}
