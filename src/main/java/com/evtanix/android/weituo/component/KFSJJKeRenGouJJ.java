/*
 * A scrollable fund table that the middleware fills with rows, which the user can filter by a
 * typed six-character code or by a fund company picked from a dialog. The first request() queues a
 * request for rows 0 to 20. receive() turns each table reply into a model and hands it to the
 * adapter on the handler thread. Scrolling past the loaded window calls refreshTableItems(), which
 * asks for a new window built by getRequestText(). The filter button fetches the company list
 * through a separate task, whose reply goes to receiveData(). Fields such as model,
 * ComCode/ComIndex and the search flags are shared across these paths.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
 * 可认购基金
 * 
 */
public class KFSJJKeRenGouJJ extends ColumnDragableTable implements View.OnClickListener, Component, NetWorkClinet,
        ISavePageState, DataHandleDelegatListener, INetWorkClientTaskHandler, View.OnFocusChangeListener {
    /**
     * Each request is these four pieces joined with a value after each. In getRequestText and the
     * search paths the slots hold, in order, the typed code, the company code, the start row and
     * the row count. A slot with nothing appended is sent empty.
     */
    private static final String CODEREQUEST_1 = "reqctrl=2027\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";
    private static final String CODEREQUEST_2 = "\nctrlid_1=36685\nctrlvalue_1=";
    private static final String CODEREQUEST_3 = "\nctrlid_2=36694\nctrlvalue_2=";
    private static final String CODEREQUEST_4 = "\nctrlid_3=36695\nctrlvalue_3=";

    /**
     * FRAME_ID and PAGE_ID go with every table request made here.
     */
    private static final int FRAME_ID = 2604;
    private static final int PAGE_ID = 2023;
    /**
     * Set as ctrlId on every model this class creates; onItemClick acts only when the model
     * carries it.
     */
    private static final int CTRL_ID = 4444;
    /**
     * Data ids of the table columns, in display order. receive() reads column i from ids[i], and
     * onItemClick reads the fund code from the 2606 column.
     */
    private final int[] ids = new int[] { 2607, 2615, 2606, 2630, 2634, 2623 };
    /**
     * Columns read from the company-list reply: 2623 gives the names and 2631 gives the codes.
     */
    private final int[] comIds = new int[] { 2623, 2631 };
    /**
     * Only the two-argument constructor fills this. init() reads its length to size columnColors,
     * so it must be set before onFinishInflate runs.
     */
    private String[] table_Heads = null; // init in constructor

    private Button btnBack;
    private Button btnShaiXuan;
    private LinearLayout btnSearch;
    private ButtonOnClick buttonOnClick;
    private EditText et;
    private int[] columnColors;
    private int currentSortId;
    /**
     * Created on the first filter click and registered with this view as its delegate. onRemove
     * unregisters it and drops it.
     */
    private myNetWorkClientTask mNetWorkClient;

    /**
     * Caption and content of the last text reply with id 0; the content is shown as a toast.
     */
    private String title, content;
    // test
    private boolean testFlag = false;
    private String sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
    /**
     * Company list built by receiveData. When the reply has rows, entry 0 is "所有公司" with an empty
     * code.
     */
    private List<FundComponyModel> comList = null;
    /**
     * Parallel name and code arrays, rebuilt from comList each time the dialog is shown.
     */
    private String[] ComName;
    private String[] ComCode;
    /**
     * Selected company index, used to preselect the dialog item and to pick the company code for
     * requests. It starts at 0, the "all companies" entry.
     */
    private int ComIndex = 0;
    /**
     * Arms the six-character auto search. It is set while the text is shorter than 6 and cleared
     * when a 6-character search is sent, so each time the text reaches 6 characters it sends only
     * one request.
     */
    private boolean enlager = false;

    /**
     * Set by receive() when the edit text is non-empty as a reply arrives. While it is set,
     * clearing the text reloads the unfiltered list.
     */
    private boolean hasSearch = false;
    /**
     * Becomes true once the company list has arrived, so later filter clicks reuse comList and do
     * not fetch it again.
     */
    private boolean hasReqCompony = false;
    /**
     * Limits request() to queuing the first page once per instance.
     */
    private boolean hasReqFirst = false;

    /**
     * Leaves table_Heads null.
     */
    public KFSJJKeRenGouJJ(Context context) {
        super(context);
    }

    public KFSJJKeRenGouJJ(Context context, AttributeSet attrs) {
        super(context, attrs);
        table_Heads = context.getResources().getStringArray(R.array.kfsjj_krgjj_list_title);
    }

    @Override
    public void onFinishInflate() {
        // init() runs after the children are inflated, because it looks them up with findViewById.
        super.onFinishInflate();
        init();
    }

    public void init() {
        // The model is created before the header so header.setModel gets a non-null model.
        model = new AndroidMarketOrderTableLandscapeModel();
        btnBack = (Button) findViewById(R.id.btnFh);
        btnBack.setOnClickListener(this);
        btnShaiXuan = (Button) findViewById(R.id.btnSx);
        btnShaiXuan.setOnClickListener(this);
        btnSearch = (LinearLayout) findViewById(R.id.btn_Search);
        btnSearch.setOnClickListener(this);

        et = (EditText) findViewById(R.id.et);
        // TYPE_NULL keeps the system input method from typing here; characters come from the
        // SoftKeyboard bound in initSoftKeyBoard.
        et.setInputType(InputType.TYPE_NULL);
        et.setOnClickListener(this);
        et.setOnFocusChangeListener(this);
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "000001" keeps enlager true for lengths 1 to 5. At length 6 it
                // sends a code-only request and disarms. Deleting one character arms it again. If
                // a reply arrived while the text was non-empty, deleting down to empty reloads the
                // unfiltered first page.
                if (null != et.getText()) {
                    String xCode = et.getText().toString();
                    if (xCode.length() < 6) {
                        enlager = true;
                    }
                    if (hasSearch && xCode.length() == 0 && enlager) {
                        hasSearch = false;
                        hideSoftKeyBoards();
                        // Code and company slots empty, start row 0, count 20, the same request as
                        // the first page.
                        StringBuffer requestStr = new StringBuffer(CODEREQUEST_1).append(CODEREQUEST_2).append(CODEREQUEST_3)
                                .append(0).append(CODEREQUEST_4).append(20);
                        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestStr.toString());

                    } else if (xCode.length() == 6 && enlager) {
                        enlager = false;
                        hideSoftKeyBoards();
                        // Only the code slot is filled; the start row and count slots are left
                        // empty.
                        StringBuffer requestText = new StringBuffer(CODEREQUEST_1);
                        requestText.append(xCode).append(CODEREQUEST_2).append(CODEREQUEST_3).append(CODEREQUEST_4);
                        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestText.toString());
                    }
                    // Keeps the caret at the end of the text after each change.
                    et.setSelection(s.length());
                }
            }
        });

        simpleListAdapter = new SimpleListAdapter();
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        // This view also serves as the list's item-click, scroll and drag-touch listener.
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(mHandler);

        toast = getResources().getString(R.string.list_notice);
        loading = getResources().getString(R.string.list_loading);

        // Every column header is drawn in white.
        columnColors = new int[table_Heads.length];
        for (int i = 0; i < table_Heads.length; ++i) {
            columnColors[i] = Color.WHITE;
        }
        header.setModel(model);
        header.setValues(table_Heads, columnColors);
        listview.setListHeader(header);

        // One listener is shared by every company dialog. It starts at index 0, matching ComIndex.
        buttonOnClick = new ButtonOnClick(0);
        initSoftKeyBoard();
    }

    /**
     * 获取实例id
     */
    public int getInstanceId() {
        int instanceid = -1;
        try {
            instanceid = QueueManagement.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onBackground() {
        // Hides and destroys the custom keyboards; onForeground does not rebuild them.
        closeSoftKeyBoards();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        if (model != null) {
            model = null;
        }
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }
        QueueManagement.remove(this);
        if (mNetWorkClient != null) {
            QueueManagement.remove(mNetWorkClient);
            mNetWorkClient = null;
        }
    }

    @Override
    public void parseRuntimeParam(EQParam param) {

    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void receive(StuffBaseStruct errStuff) {
        if (errStuff != null) {
            if (errStuff instanceof StuffTableStruct && ids != null) {
                int[][] colors;
                String[][] values;
                AndroidMarketOrderTableLandscapeModel model;
                model = new AndroidMarketOrderTableLandscapeModel();
                StuffTableStruct fileStruct = (StuffTableStruct) errStuff;
                int row = fileStruct.getRow();
                int col = fileStruct.getCol();
                // Matrices are sized by ids.length, not by the column count the server reports. A
                // column whose data or colors come back null keeps null values and zero colors.
                colors = new int[row][ids.length];
                values = new String[row][ids.length];
                int type;
                for (int i = 0; i < ids.length; i++) {
                    int dataID = ids[i];
                    if (dataID == 5) {
                        dataID = 4;
                    }
                    String[] colValue = fileStruct.getData(dataID);
                    int[] colColor = fileStruct.getDataColor(dataID);
                    if (colValue != null && colColor != null) {
                        for (int j = 0; j < row; j++) {
                            // Empty cells show "--". A null cell is copied as null.
                            if ("".equals(colValue[j])) {
                                values[j][i] = "--";
                            } else {
                                values[j][i] = colValue[j];
                            }
                            colors[j][i] = colColor[j];
                        }
                    }
                }
                model.ids = ids;
                model.rows = row;
                model.cols = col;
                model.values = values;
                model.colors = colors;
                model.tableHeads = table_Heads;

                // 总条数
                type = fileStruct.getDataType(34056);
                // The count is taken only when the item's masked type equals the value checked;
                // otherwise totalSize keeps the model's default.
                if ((type & 0x7000) == 8192) {
                    Object o = fileStruct.getExtData(34056);
                    model.totalSize = (o != null) ? ((Integer) o).intValue() : 0;
                }

                // A count of 0 or -1 means no fund matched, so a toast says so.
                if (model.totalSize == -1 || model.totalSize == 0) {
                    post(new Runnable() {
                        public void run() {
                            Toast.makeText(getContext(), "没有查询到符合条件的基金", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // 滚动位置
                type = fileStruct.getDataType(34055);
                if ((type & 0x7000) == 8192) {
                    Object o = fileStruct.getExtData(34055);
                    model.scrollPos = (o != null) ? ((Integer) o).intValue() : 0;
                }

                // Records whether this reply answered a non-empty code field; afterTextChanged
                // reads the result to reload the full list once the field is cleared.
                if (!(null != et.getText().toString()) || "".equals(et.getText().toString())) {
                    hasSearch = false;
                } else {
                    hasSearch = true;
                }

                // The model field is swapped on the calling thread, while the adapter gets the
                // same object through mHandler.
                this.model = model;
                mHandler.post(new Runnable() {
                    public void run() {
                        if (simpleListAdapter != null) {
                            simpleListAdapter.setItems(model);
                            simpleListAdapter.notifyDataSetChanged();
                            HexinApplication hxApplication = (HexinApplication) getContext().getApplicationContext();
                            ListStateStruct marketListState = hxApplication.getMarketListState();
                            // A saved scroll position is restored once and then cleared from the
                            // application.
                            if (marketListState != null && marketListState.firstVisiblePosition != -1) {
                                listview.setSelection(marketListState.firstVisiblePosition);
                                // 保证下次能从第一条开始显示数据
                                ((HexinApplication) getContext().getApplicationContext()).setMarketListState(null);
                            }
                        }
                    }
                });

            } else if (errStuff instanceof StuffTextStruct) {
                StuffTextStruct textStruct = (StuffTextStruct) errStuff;
                // Only text replies with id 0 are handled; the table becomes empty but keeps its
                // headers.
                if (textStruct.getId() == 0) {
                    AndroidMarketOrderTableLandscapeModel noDataModel = new AndroidMarketOrderTableLandscapeModel();
                    noDataModel.ids = null;
                    noDataModel.rows = 0;
                    noDataModel.cols = 0;
                    noDataModel.values = null;
                    noDataModel.colors = null;
                    noDataModel.totalSize = 0;
                    noDataModel.scrollPos = 0;
                    noDataModel.tableHeads = table_Heads;
                    content = textStruct.getContent();
                    title = textStruct.getCaption();
                    this.model = noDataModel;
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (simpleListAdapter != null) {
                                simpleListAdapter.setItems(noDataModel);
                                simpleListAdapter.notifyDataSetChanged();
                                HexinApplication hxApplication = (HexinApplication) getContext().getApplicationContext();
                                ListStateStruct marketListState = hxApplication.getMarketListState();
                                if (marketListState != null && marketListState.firstVisiblePosition != -1) {
                                    listview.setSelection(marketListState.firstVisiblePosition);
                                    // 保证下次能从第一条开始显示数据
                                    ((HexinApplication) getContext().getApplicationContext()).setMarketListState(null);
                                }
                            }
                        }
                    });
                    // Copied into a final local so the posted runnable shows this reply's content
                    // even if content changes later.
                    final String toastText = content;
                    post(new Runnable() {
                        public void run() {
                            Toast.makeText(getContext(), toastText, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void request() {
        RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
        if (!runtimeDataManager.isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            if (!hasReqFirst) {
                StringBuffer requestStr = new StringBuffer(CODEREQUEST_1).append(CODEREQUEST_2).append(CODEREQUEST_3)
                        .append(0).append(CODEREQUEST_4).append(20);
                MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, getInstanceId(), requestStr.toString());
                hasReqFirst = true;
            }

        }
    }

    private void gotoWeituoLoginFirst() {
        // 提示请先登录
        post(new Runnable() {
            public void run() {

                HXToast.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000,
                        1).show();
            }
        });

        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        // 标识该动作执行的时候，需要在相对应的线程中执行
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * Separate queue client for the company list. It takes its own queue id and sends
     * "reqctrl=2026". The view registers itself as the task's delegate, so the reply reaches
     * receiveData.
     */
    public class myNetWorkClientTask extends NetWorkClientTask {
        @Override
        public void request() {
            try {
                instanceId = QueueManagement.getId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            String requestText = "reqctrl=2026";
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId, requestText);
        }
    }

    private String getRequestText() {
        // Builds a window request around the visible rows. Example: first 50, last 60 gives start
        // max(30,0)=30 and count min(10+40,40)=40, so the count is 40 whenever rows are loaded.
        // With no rows loaded it asks for 40 rows from 0. A saved list position overrides the
        // start row.
        StringBuilder sb = new StringBuilder();
        int startRow = 0, rowcount = 40;
        if (model != null && model.rows > 0) {
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            startRow = Math.max(first - 20, 0);
            rowcount = Math.min(last - first + 40, 40);
        }

        if (sendToServerMessage == null) {
            sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
        }

        HexinApplication hxApplication = (HexinApplication) getContext().getApplicationContext();
        ListStateStruct marketListState = hxApplication.getMarketListState();
        if (marketListState != null && marketListState.firstVisiblePosition != -1) {
            startRow = marketListState.firstVisiblePosition;
        }

        // The code slot is always sent empty here, so scrolling pages the company-filtered list,
        // not a code search.
        sb.append(CODEREQUEST_1).append(CODEREQUEST_2);
        // The company slot stays empty until the dialog has filled ComCode.
        if ((ComCode != null) && (ComCode.length >= ComIndex)) {
            sb.append(ComCode[ComIndex]);
        }
        sb.append(CODEREQUEST_3).append(startRow).append(CODEREQUEST_4).append(rowcount);
        return sb.toString();
    }

    @Override
    protected void refreshTableItems() {
        if (model == null) {
            return;
        }
        super.refreshTableItems();
        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        int pos = model.scrollPos;
        if (first < pos || (last >= (pos + model.rows) && model.rows > 0)) {
            mBusy = (true);
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
        }
    }

    @Override
    public void dataSetChanged() {
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        closeSoftKeyBoards();
        if (model == null || position < model.scrollPos || position >= (model.scrollPos + model.rows)) {
            return;
        }
        if (model.getCtrlId() == CTRL_ID) {
            int pos = model.getScrollPos();
            int i = (pos > 0) ? (position - pos) : position;
            String fundCode = model.getValueById(i, 2606);
            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2632);
            EQGotoParam gotoParam = new EQGotoParam(0, fundCode);
            gotoFrameAction.setParam(gotoParam);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    /*
     * 点击事件的处理方法
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回键
            case R.id.btnFh:
                closeSoftKeyBoards(); // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 2); // 隐藏输入法
                EQBackAction backAction = new EQBackAction(1);
                MiddlewareProxy.executorAction(backAction);
                break;
            // 筛选按钮
            case R.id.btnSx:
                // The first click fetches the company list, and receiveData opens the dialog.
                // Later clicks open the dialog directly or toast when the list is empty.
                hideSoftKeyBoards();
                if (!hasReqCompony) {
                    if (mNetWorkClient == null) {
                        mNetWorkClient = new myNetWorkClientTask();
                        mNetWorkClient.registerDataHandleDelegat(this);
                    }
                    mNetWorkClient.request();
                } else if (comList != null && comList.size() != 0) {
                    showComponyDialog();
                } else {
                    post(new Runnable() {
                        public void run() {
                            Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                break;
            case R.id.et:
                handleSoftKeyBoard(v);
                break;
            case R.id.btn_Search:
                // Sends the same code-only request as the six-character auto search, but for any
                // non-empty text length.
                hideSoftKeyBoards();

                String str = et.getText().toString();
                if (null != str && !"".equals(str)) {
                    StringBuffer requestText = new StringBuffer();
                    requestText.append(CODEREQUEST_1).append(str).append(CODEREQUEST_2).append(CODEREQUEST_3).append(CODEREQUEST_4);
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestText.toString());
                }
                break;
            default:
                break;
        }
    }

    // 输入框获得焦点时显示自定义软键盘
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus gained by any means also brings up the custom keyboard; losing focus leaves it as
        // it is.
        if (hasFocus) {
            handleSoftKeyBoard(v);
        }
    }

    /**
     * 输入框与软键盘的对应关系，包含kb的id、view以及SoftKeyboard对象
     * 
     */
    private class EditSoftKayBoard {
        public static final int PRODUCT_CODE_ID = 0;

        int kbId;
        View view;
        SoftKeyboard softKeyBoard;
    }

    private ArrayList<EditSoftKayBoard> editSoftKayBoardList;

    /**
     * 初始化软键盘
     */
    private void initSoftKeyBoard() {

        if (editSoftKayBoardList == null) {
            editSoftKayBoardList = new ArrayList<EditSoftKayBoard>();
        }
        editSoftKayBoardList.clear();

        SoftKeyboard sfk = new SoftKeyboard(getContext(), 0);
        sfk.setEdit(et);
        EditSoftKayBoard eskb = new EditSoftKayBoard();
        eskb.view = et;
        eskb.softKeyBoard = sfk;
        eskb.kbId = EditSoftKayBoard.PRODUCT_CODE_ID;
        editSoftKayBoardList.add(eskb);
    }

    /**
     * @param view
     *            此参数如果不为null,说明获得了点击事件; 否则为系统事件 软键盘的操作显现,隐藏,取消
     */
    private int handleSoftKeyBoard(final View view) {

        int ret = -1;
        if (editSoftKayBoardList == null || editSoftKayBoardList.size() <= 0) { // 进行事件响应屏蔽
            return ret;
        }
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {

            EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
            if (eskb == null) {
                continue;
            }
            SoftKeyboard keyBoard = eskb.softKeyBoard;
            if (keyBoard == null) {
                continue;
            }
            if (eskb.view == view) {
                post(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 2); // 隐藏输入法
                    }
                });
                displaySoftKeyBoard(keyBoard);
                // Below API 14 the raw input type is also cleared so the system input method stays
                // away.
                if (Build.VERSION.SDK_INT < 14) {
                    if (view instanceof AutoCompleteTextView) {
                        ((AutoCompleteTextView) view).setRawInputType(InputType.TYPE_NULL);
                    } else if (view instanceof EditText) {
                        ((EditText) view).setRawInputType(InputType.TYPE_NULL);
                    }
                }
            } else {
                if (hideSoftKeyBoard(keyBoard)) {
                    ret = eskb.kbId;
                }
            }
        }
        return ret;
    }

    /**
     * 显示键盘
     * 
     * @param keyBoard
     */
    private void displaySoftKeyBoard(SoftKeyboard keyBoard) {
        // Shows the keyboard only when it is not already shown.
        if (keyBoard.isInputViewShown() == false) {
            keyBoard.showWindow(true, getContext());
        }
    }

    /**
     * 隐藏软键盘
     * 
     * @param keyBoard
     * @return 如果键盘是处于显示中进行关闭就返回true否则返回false
     */
    private boolean hideSoftKeyBoard(SoftKeyboard keyBoard) {
        // Hides the keyboard and reports true only when it was shown.
        boolean ret = false;
        if (keyBoard.isInputViewShown() == true) {
            keyBoard.hideWindow();
            ret = true;
        }
        return ret;
    }

    /**
     * 退出这一屏,关闭所有的键盘
     * 
     */
    private void closeSoftKeyBoards() {

        if (editSoftKayBoardList == null || editSoftKayBoardList.size() <= 0) { // 进行事件响应屏蔽
            return;
        }

        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
            if (eskb == null) {
                continue;
            }
            SoftKeyboard softKeyboard = eskb.softKeyBoard;
            if (softKeyboard == null) {
                continue;
            }
            softKeyboard.hideWindow();
            softKeyboard.onDestroy();
        }
    }

    /**
     * Only hides the keyboards, so they can be shown again; the filter button and searches use it
     * before sending a request.
     */
    private void hideSoftKeyBoards() {
        if (editSoftKayBoardList == null || editSoftKayBoardList.size() <= 0) { // 进行事件响应屏蔽
            return;
        }
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {

            EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
            if (eskb == null) {
                continue;
            }

            SoftKeyboard softKeyboard = eskb.softKeyBoard;
            if (softKeyboard == null) {
                continue;
            }

            softKeyboard.hideWindow();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back first closes a shown custom keyboard and is consumed; only when none is shown does
        // it go to the normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (checkForSoftKeyBoards()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 检测当前是否有键盘正在显示，有则隐藏
     * 
     * @return 隐藏了键盘返回true
     */
    public boolean checkForSoftKeyBoards() {
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {

            EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
            if (eskb == null) {
                continue;
            }
            SoftKeyboard keyBoard = eskb.softKeyBoard;
            if (keyBoard == null) {
                continue;
            }
            if (keyBoard.isInputViewShown() == true) {
                keyBoard.hideWindow();
                return true;
            }
        }
        return false;
    }

    // 响应回调函数
    @Override
    public void addNetWorkClientTask(NetWorkClientTask netWorkClientTask) {
        // Makes this view the delegate of any task handed in, so its replies reach receiveData.
        netWorkClientTask.registerDataHandleDelegat(this);
    }

    @Override
    public void receiveData(StuffBaseStruct data, NetWorkClientTask netWorkClientTask) {
        // Builds comList from the 2623 names and 2631 codes, row by row. With at least one row,
        // "所有公司" with an empty code goes first, so index 0 always means no company filter. A reply
        // with no rows leaves the list empty and shows a toast. The list counts as fetched either
        // way.
        if (data instanceof StuffTableStruct) {
            int[][] comColors;
            String[][] comValues;
            StuffTableStruct fileStruct = (StuffTableStruct) data;
            int row = fileStruct.getRow();
            fileStruct.getCol();
            comColors = new int[row][comIds.length];
            comValues = new String[row][comIds.length];
            String[] colFundComName = new String[row], colFundComCode = new String[row];

            for (int i = 0; i < comIds.length; i++) {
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
            comList.clear();
            if (row > 0) {
                FundComponyModel allCompony = new FundComponyModel();
                allCompony.ComName = "所有公司";
                allCompony.ComCode = "";
                comList.add(allCompony);
            }
            for (int i = 0; i < row; i++) {
                FundComponyModel compony = new FundComponyModel();
                compony.ComName = colFundComName[i];
                compony.ComCode = colFundComCode[i];
                comList.add(compony);
            }

            hasReqCompony = true;
            if (comList.size() != 0 && comList != null) {
                showComponyDialog();
            } else {
                post(new Runnable() {
                    public void run() {
                        Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    // 以下是按基金公司筛选
    public void showComponyDialog() {
        if (comList != null) {
            post(new Runnable() {
                public void run() {
                    ComName = new String[comList.size()];
                    ComCode = new String[comList.size()];
                    for (int i = 0; i < ComName.length; i++) {
                        ComName[i] = comList.get(i).ComName;
                        ComCode[i] = comList.get(i).ComCode;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("请选择公司");
                    builder.setSingleChoiceItems(ComName, ComIndex, buttonOnClick);
                    builder.setNegativeButton("取消", buttonOnClick);
                    builder.show();
                }
            });
        }
    }

    /**
     * A list pick (which >= 0) stores the index and requests that company's rows with the code,
     * start row and count slots empty, then closes the dialog. Picking item 0 sends an empty
     * company code. Cancel resets the local index to ComIndex.
     */
    private class ButtonOnClick implements DialogInterface.OnClickListener {

        private int index;

        public ButtonOnClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                index = which;
                if (ComCode != null) {
                    ComIndex = index;
                    StringBuffer requestStr = new StringBuffer(CODEREQUEST_1).append(CODEREQUEST_2).append(ComCode[ComIndex])
                            .append(CODEREQUEST_3).append(CODEREQUEST_4);
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestStr.toString());
                }
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                index = ComIndex;
            }

        }
    }

    /**
     * 公司列表元素
     * 
     */
    private class FundComponyModel {
        public String ComName;
        public String ComCode;

        public FundComponyModel(String comName, String comCode) {
            ComName = comName;
            ComCode = comCode;
        }

        public FundComponyModel() {
        }
    }

    /**
     * Every model made here carries CTRL_ID and shares this view's column ids and headers;
     * receive() and onRemove replace or drop the instance.
     */
    class AndroidMarketOrderTableLandscapeModel extends ColumnDragableTable.AndroidColumnDragableTableModel {
        public AndroidMarketOrderTableLandscapeModel() {
            this.ctrlId = CTRL_ID;
            ids = KFSJJKeRenGouJJ.this.ids;
            tableHeads = KFSJJKeRenGouJJ.this.table_Heads;
        }
    }

    @Override
    public void savePageState() {
        ListStateStruct marketListState = new ListStateStruct();
        marketListState.firstVisiblePosition = listview.getFirstVisiblePosition();
        int count = listview.getCount();
        if (count > 0) {
            ((HexinApplication) getContext().getApplicationContext()).setMarketListState(marketListState);
        }
    }
}
