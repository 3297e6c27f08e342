/*
 * Shows a paged, column-draggable table for one of four query pages, picked by the frame id that
 * parseRuntimeParam receives: the mz_rz list, the mz_rq list, a fund-flow list with a date range,
 * and a contract-flow list. parseRuntimeParam sets the column id arrays, header strings and
 * PAGE_ID, then posts UPDATE_VIEW so MyHandler can set the title, visible panels and list header.
 * request() sends the first page only once the user is logged in; refreshTableItems and
 * dataSetChanged fetch later windows through getRequestText. receive() turns a table reply into a
 * new model, with its first two columns merged into one cell, or turns a text reply into an empty
 * model and a toast, and then posts the model to the list adapter. A code search box with a custom
 * soft keyboard and a history list passes codes through handleCode to MyHandler, which sends a
 * code-filtered request.
 */
package com.evtanix.android.weituo.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.common.component.StockSearchAutoCompleteTextView;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.android.view.SearchLogListAdapter;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.ISavePageState;
import com.evtanix.plat.android.database.StockListAdapter;
import com.evtanix.util.HexinUtils;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 
 * 融资融券融资标的／融券标的页面
 * 
 */
public class RzrqFinancingMark extends ColumnDragableTable implements View.OnClickListener,
        Component, NetWorkClinet, ISavePageState, View.OnFocusChangeListener, SoftKeyboard.OnImeActionListener,
        StockSearchAutoCompleteTextView.OnHideSoftKeyboardListener, View.OnKeyListener, View.OnTouchListener {

    /** 融资融券融资标的查询 */
    private final int[] rzIds = {
            2103, 2102, 3725, 3639, 3724, 2108
    };
    /** 融资融券融资标的查询 */
    private final int[] mRzIds = {
            2103, 3725, 3639, 3724, 2108
    };

    /** 融资融券融资标的查询 */
    private final int[] mz_rzIds = {
            2103, 2102, 3725, 3654, 2108
    };
    /** 融资融券融资标的查询 */
    private final int[] mz_mRzIds = {
            2103, 3725, 3654, 2108
    };

    /** 融资融券融券标的查询 */
    private final int[] mz_rqIds = {
            2103, 2102, 3724, 3653, 2108
    };
    /** 融资融券融券标的查询 */
    private final int[] mz_mRqIds = {
            2103, 3724, 3653, 2108
    };
    
    /** 融资融券融券标的查询 */
    private final int[] rqIds = {
            2103, 2102, 2111, 2108
    };
    /** 融资融券融券标的查询 */
    private final int[] mRqIds = {
            2103, 2111, 2108
    };

    /**
     * Column ids for the fund-flow table, used when the frame id is 2672; receive merges the
     * values of the first two ids, 2141 and 2142, into a single cell.
     */
    private final int[] zjlsIds = {
            2141, 2142, 2109, 2110, 2112, 2103, 2102, 2117
    };

    /**
     * Model id list for the fund-flow table: zjlsIds without its second entry, so there is one id
     * for each merged value column.
     */
    private final int[] mZjlsIds = {
            2141, 2109, 2110, 2112, 2103, 2102,2117
    };
    /**
     * Column ids for the contract-flow table, used for frame id 2673; 2103 and 2102 come first, so
     * receive merges them into one cell as it does for the mz_rz and mz_rq lists.
     */
    private final int[] hylsIds = {
            2103, 2102, 2139, 2201, 2110, 2111, 3644, 3642, 4000, 4001, 4002, 4003, 2135
    };
    /**
     * hylsIds without 2102: 12 model ids for the 12 value columns left after the merge, the same
     * one-fewer pattern as mz_mRzIds and mz_mRqIds.
     */
    private final int[] mHylsIds = {
            2103, 2139, 2201, 2110, 2111, 3644, 3642, 4000, 4001, 4002, 4003, 2135
    };
    /**
     * Built in UPDATE_VIEW with one -1 entry per header string and passed to the header with the
     * titles.
     */
    private int[] columnColors;

    /**
     * Header strings, read from a string-array resource in parseRuntimeParam; they stay null until
     * a known frame id arrives.
     */
    private String[] table_Heads = null;
    /**
     * Ids read from each reply, in column order; receive ignores table replies while this is null.
     */
    private int[] defaultIds;
    /**
     * Ids stored on the model, one per displayed column after the merge.
     */
    private int[] defaultMlds;
    /**
     * Message codes for MyHandler (1 to 4); they must stay distinct because handleMessage switches
     * on them.
     */
    private static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 3;

    /**
     * Ids passed to showDatePickerDialog to choose the start or end date field and its listener.
     */
    private static final int DIALOG_STARTTIME = 1;
    private static final int DIALOG_ENDTIME = 2;
    /**
     * First argument of every MiddlewareProxy request sent from this page.
     */
    private static final int FRAME_ID = 2604;
    /**
     * Set as ctrlId on every model this class builds; onItemClick opens a detail frame only when
     * the model carries this id.
     */
    private static final int CTRL_ID = 4445;
    /**
     * Starts at 1990, which frame 2670 keeps; parseRuntimeParam sets 1970, 2017 or 2018 for the
     * other three frames before any request goes out.
     */
    private int PAGE_ID = 1990;
    private Button btnBack = null;
    private LinearLayout btnSearch = null;
    /**
     * Code search box; its TextWatcher starts searches and its custom keyboard is the single entry
     * in editSoftKayBoardList.
     */
    private AutoCompleteTextView et = null;

    private String sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
    /**
     * Message code that parseRuntimeParam sends so MyHandler can apply the page setup to the
     * views.
     */
    private static final int UPDATE_VIEW = 1;

    private RelativeLayout normalLayout;
    private LinearLayout searchLayout;
    private StockListAdapter stockListAdapter = null;
    
    /**是否放大查询添加此标志*/
    private boolean enlager = false;
    
    /**
     * Set by receive when the search box was non-empty as a table arrived; afterTextChanged reads
     * it to reload the unfiltered list once the box is cleared.
     */
    private boolean hasSearch = false;
    
    /**
     * Guards request() so the first page is buffered only once.
     */
    private boolean hasReqFirst = false;
    
    /**
     * Hidden for the fund-flow and contract-flow pages.
     */
    private RelativeLayout bdqView;
    /**
     * Date-range panel, made visible only for the fund-flow page.
     */
    private LinearLayout zjlsView;
    /** 功能简介 */
    private String content;
    /** 功能名称 */
    private String title;
    private int currentSortId;
    /**
     * 是否是查询资金流水
     */
    private boolean isQueryzjls = false;
    /**
     * 是否是查询每日合约流水
     */
    private boolean isQueryhyls = false;
    /**
     * True only for frame 2670; dataSetChanged sends requests only when it is set, and onItemClick
     * uses it to choose the target frame.
     */
    private boolean isFinancingMarkPage;
    //开始时间
    private EditText startDateEt;
    /**
     * Text of the search box before the latest edit, captured in beforeTextChanged and saved with
     * each search in saveCodeToSeachLog.
     */
    private  String textViewRecentText;
    private ImageView startImage;
    private EditText endDateEt;
    private ImageView endImage;
    /**
     * Dates as year followed by two-digit month and day, or empty until chosen;
     * showDatePickerDialog slices them by position and btn_cx compares them as integers.
     */
    private String mStartTimeStr = "";
    private String mEndTimeStr = "";
    private Button queryBtn;
    /**
     * Created in init; parseRuntimeParam posts to it, so the view must be inflated before runtime
     * params arrive.
     */
    private MyHandler myHandler;
    /**
     * Slide-out animation that hiddenListView runs on the search panel before hiding it.
     */
    private Animation hiddenAnimation;
    /**
     * History list, filled from the search log cursor and refreshed each time saveCodeToSeachLog
     * runs.
     */
    private ListView historyListView; 
    private SearchLogListAdapter searchLogListAdapter ;
    private TextView pageTitle;
    /**
     * Fund-flow request: the start date is appended after this and the end date after
     * QUERY_ZJLS_REQUESTT_2.
     */
    private static final String QUERY_ZJLS_REQUESTT_1 = "reqctrl=2027\nctrlcount=2\nctrlid_0=36633\nctrlvalue_0=";
    private static final String QUERY_ZJLS_REQUESTT_2 = "\nctrlid_1=36634\nctrlvalue_1=";
    /**
     * Contract-flow request: the start row is appended after this and the row count after
     * QUERY_HYLS_REQUESTT_2.
     */
    private static final String QUERY_HYLS_REQUESTT_1 = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=";
    private static final String QUERY_HYLS_REQUESTT_2 = "\nctrlid_1=36695\nctrlvalue_1=";
    /**
     * List request: a code may follow directly (as in HANDLER_AUTO_SEARCH), RZ_CODEREQUEST_2 takes
     * the start row and RZ_CODEREQUEST_3 the row count, as request() and getRequestText append
     * them.
     */
    private static final   String RZ_CODEREQUEST_1="reqctrl=5100\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=";
    private static final   String RZ_CODEREQUEST_2="\nctrlid_1=36694\nctrlvalue_1=";
    private static final   String RZ_CODEREQUEST_3="\nctrlid_2=36695\nctrlvalue_2=";
    private static final   String RQ_CODEREQUEST_1="reqctrl=5100\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";
    /**
     * Neutral view that takes focus after the search panel closes, so the search box loses focus.
     */
    private LinearLayout focusView;
    /**
     * Same dates as mStartTimeStr and mEndTimeStr, in year-month-day form with dashes, shown in
     * the date fields.
     */
    private String displayStartDate = null;
    private String displayEndDate = null;
    /**
     * 查询资金流水，开始时间监听器
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener;
    
    /**
     * Writes the chosen end date into mEndTimeStr, displayEndDate and the end date field.
     */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener;
    
    /**
     * Sent with a code as msg.obj; MyHandler then sends a code-filtered list request.
     */
    private static final int HANDLER_AUTO_SEARCH = 2;
    /**
     * Makes MyHandler close the search panel only.
     */
    private static final int HANDLER_CODE_REQUEST = 4;
    
    /**
     * 
     * 构造方法
     * 
     * 
     * @param context
     */
    public RzrqFinancingMark(Context context) {
        // Only passes the context on; the view lookups happen in init once the layout is inflated.
        super(context);
    }

    public RzrqFinancingMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

      /**
       * Finds and wires every child view, builds the adapters, the handler, the custom keyboard
       * and the date listeners; most other methods assume it has run.
       */
      public void init() {
          normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
          searchLayout = (LinearLayout) findViewById(R.id.search_code_layout);
          focusView = (LinearLayout) findViewById(R.id.focus_view);
          focusView.setOnFocusChangeListener(this);
          bdqView = (RelativeLayout) findViewById(R.id.bdq_view);
          zjlsView = (LinearLayout) findViewById(R.id.zjls_view);
          historyListView = (ListView) findViewById(R.id.history_listView);
          // History entries come from the search log through getSearchLogCursor.
          Cursor c = getSearchLogCursor();
          searchLogListAdapter = new SearchLogListAdapter(getContext(), c);
          historyListView.setAdapter(searchLogListAdapter);
          // This class is the item-click listener for the history list, the code suggestions and
          // the table; onItemClick tells them apart by parent.
          historyListView.setOnItemClickListener(this);
          historyListView.setOnTouchListener(this);
          // 初始化表格模型
          model = new AndroidMarketOrderTableLandscapeModel();
          pageTitle = (TextView) findViewById(R.id.jjrg_title);
          btnBack = (Button) findViewById(R.id.btnFh);
          btnBack.setOnClickListener(this);
          btnSearch = (LinearLayout) findViewById(R.id.btn_Search);
          btnSearch.setOnClickListener(this);
          et = (AutoCompleteTextView) findViewById(R.id.auto_query);
          et.setOnClickListener(this);
          et.setOnFocusChangeListener(this);
          et.setOnItemClickListener(this);
          et.setOnKeyListener(this);          
          // Suggestion adapter, created with no cursor; this class acts as its keyboard listener.
          stockListAdapter = new StockListAdapter(getContext(), null, true);
          stockListAdapter.setShowTost(false);
          stockListAdapter.setKeyboardListener(this);
          et.setAdapter(stockListAdapter);
          et.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Stored before each change so saveCodeToSeachLog can record what was typed before
                // the search.
                textViewRecentText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rules for searching as the user types: any length under six re-arms enlager;
                // clearing the box after a search reloads the unfiltered first page; reaching six
                // characters saves and searches once.
                if(et.getText() != null){
                    String xCode = et.getText().toString();

                    // Typing a fifth character sets enlager; the sixth then takes the search
                    // branch below and clears enlager, so a later change that still leaves six
                    // characters does not search again until the length drops under six.
                    if(xCode.length() < 6){
                        enlager = true;
                    }
                    if( hasSearch && xCode.length() == 0 && enlager){
                    	hasSearch = false;
                    	hideSoftKeyBoards();
                        setCtrlVisibility(true);
                        // Unfiltered reload: start row 0, 20 rows, with hasSearch reset so it
                        // happens once per search.
                        StringBuffer requestStr = new StringBuffer(RZ_CODEREQUEST_1);
                        requestStr.append(RZ_CODEREQUEST_2).append(0).append(RZ_CODEREQUEST_3).append(20);
                        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestStr.toString());
                    }else if(xCode.length() == 6 && enlager){
                        enlager = false;
                        saveCodeToSeachLog(xCode);
                        // Goes through MyHandler as HANDLER_AUTO_SEARCH rather than sending the
                        // request here.
                        handleCode(xCode,HANDLER_AUTO_SEARCH);
                    }
                    // Keeps the caret at the end after each change.
                    et.setSelection(s.length());
                }
            }
              
          });
          
          simpleListAdapter = new SimpleListAdapter();
          listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
          listview.setAdapter(simpleListAdapter);
          listview.setOnItemClickListener(this);
          listview.setOnScrollListener(this);
          listview.setDragableListViewTouchListener(this);
  
          header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
          // The header does not sort; its clicks go to mHandler from the superclass.
          header.setSortable(false);
          header.setMhandler(mHandler);
          toast = getResources().getString(R.string.list_notice);
          loading = getResources().getString(R.string.list_loading);
          hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
          myHandler = new MyHandler();
          // Must come after et is assigned, because the keyboard entry binds to et.
          initSoftKeyBoard();
          
          startDateEt = (EditText) findViewById(R.id.start_date_et);
          startDateEt.setOnClickListener(this);
          startDateEt.setOnFocusChangeListener(this);
          
          //结束时间
          endDateEt = (EditText) findViewById(R.id.end_date_et);
          endDateEt.setOnClickListener(this);
          endDateEt.setOnFocusChangeListener(this);
          //开始时间日期监听器
          mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
              public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                  mStartTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
                  displayStartDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
                  startDateEt.setText(displayStartDate);
              }
          };
          //结束时间日期监听器
          mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
              public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                  mEndTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
                  displayEndDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
                  endDateEt.setText(displayEndDate);
              }
          };
          
          startImage = (ImageView) findViewById(R.id.start_date_iv);
          startImage.setOnClickListener(this);
          
          endImage = (ImageView) findViewById(R.id.end_date_iv);
          endImage.setOnClickListener(this);
          
          queryBtn = (Button) findViewById(R.id.btn_cx);
          queryBtn.setOnClickListener(this);
    }
      
      /**
       * 使用ID机制发送数据
       * 
       * @return
       */
      public int getInstanceId() {
          // 指令队列发送数据请求
          int instanceid = -1;
          // QueueManagement registers this view and returns its id; if the queue is full, -1 is
          // returned and the request still goes out with it.
          try {
              instanceid = QueueManagement.getId(this);
          } catch (QueueFullException e) {
              e.printStackTrace();
          }
          return instanceid;

      }
    /**
     * Does nothing and returns 0.
     */
    @Override
    public int OnNotifyProcess(String param) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onBackground() {
    	// With null, handleSoftKeyBoard matches no entry, so every shown custom keyboard is
    	// hidden.
    	handleSoftKeyBoard(null);
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Dropping the model and adapter makes the runnables queued by receive skip their work; the
     * queue registration is removed and the history adapter's cursor is detached.
     */
    @Override
    public void onRemove() {
        if(model != null){
             model = null;    
        }
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }
        QueueManagement.remove(this);
        if (searchLogListAdapter != null) {
            searchLogListAdapter.changeCursor(null);
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(EQParam param) {

        // Only a value of type 5 carries the Integer frame id read below; any other param is
        // ignored.
        if (param == null || param.getValueType() != 5) {
            return;
        }
        int frameId = ((Integer) param.getValue()).intValue();
        if(frameId == -1){
            return;
        }
		// Each known frame id picks the column ids, model ids, header resource and, except for
		// 2670, a PAGE_ID; any other id leaves these fields as they were.
		if (frameId == 2670) { 
			isFinancingMarkPage = true;
			table_Heads = getContext().getResources().getStringArray(R.array.mz_rz_mark_list_title);
			defaultIds = mz_rzIds;
			defaultMlds = mz_mRzIds;
		} else if (frameId == 2671) { 
			isFinancingMarkPage = false;
			PAGE_ID = 1970;
			table_Heads = getContext().getResources().getStringArray(R.array.mz_rq_mark_list_title);
			defaultIds = mz_rqIds;
			defaultMlds = mz_mRqIds;
		} else if( frameId == 2672){
		    isQueryzjls=true;
		    defaultIds=zjlsIds;
		    defaultMlds=mZjlsIds;
		    PAGE_ID = 2017;
            table_Heads = getContext().getResources().getStringArray(R.array.zjls_list_title);
		}else if( frameId == 2673){
		    isQueryhyls= true;
		    defaultIds= hylsIds;
		    defaultMlds= mHylsIds;
		    PAGE_ID = 2018;
            table_Heads = getContext().getResources().getStringArray(R.array.hyls_list_title);
		}
        // View changes are done on MyHandler's thread through UPDATE_VIEW.
        Message m = new Message();
        m.what = UPDATE_VIEW;
        myHandler.sendMessage(m);
        
    }

    @Override
    public void unlock() {

    }
    
    @Override
    public void receive(StuffBaseStruct struct) {
        if (struct == null) {
            return;
        }
        // Table replies are dropped until parseRuntimeParam has chosen the column ids.
        if (struct instanceof StuffTableStruct && defaultIds != null) {
            StuffTableStruct fileStruct = (StuffTableStruct) struct;
            int row = fileStruct.getRow();
            int col = fileStruct.getCol();
            // Zero rows only shows a toast; the current model and list stay as they were.
            if (row == 0) {
                post(new Runnable() {
                    public void run() {
                        Toast.makeText(getContext(), getResources().getString(R.string.no_security_return), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // One column fewer than ids, because the first two ids share a cell; mz_rzIds has
                // 5 ids, giving 4 columns where column 0 holds ids 2103 and 2102 and columns 1 to
                // 3 hold ids 3725, 3654 and 2108 (ids at i fill column i-1).
                int idsCount = defaultIds.length;
                int[][] colors = new int[row][idsCount-1];
                String[][] values = new String[row][idsCount-1];
                for (int i = 0; i < idsCount && i < defaultIds.length; i++) {
                    int dataID = defaultIds[i];
                    if(dataID == 5){
                    	dataID = 4;
                    }
                    String[] colValue = fileStruct.getData(dataID);
                    int[] colColor = fileStruct.getDataColor(dataID);
                    // First id of the list pages: its value starts the merged cell, with "--" for
                    // an empty value.
                    if(i==0&&dataID==2103){
                        if (colValue != null) {
                            for(int j=0;j<row;j++){
                                if("".equals(colValue[j])){
                                    values[j][i] = "--";
                                }else{
                                    values[j][i] = colValue[j];
                                }
                                colors[j][i] = colColor[j];
                            }
                        }
                    }else if(i==1 && dataID ==2102){
                        if (colValue != null) {
                            for(int j=0;j<row;j++){
                                if("".equals(colValue[j])){
                                    values[j][i-1] += "\n--";
                                }else{
                                    values[j][i-1] += "\n"+colValue[j];
                                }
                                colors[j][i] = colColor[j];
                            }
                        }
                    }else if(i==0&&dataID==2141){//资金流水查询
                        if (colValue != null) {
                            for(int j=0;j<row;j++){
                                if("".equals(colValue[j])){
                                    values[j][i] = "--";
                                }else{
                                    values[j][i] = colValue[j];
                                }
                                colors[j][i] = colColor[j];
                            }
                        }
                    }else if(i==1 && dataID ==2142){//资金流水查询
                        if (colValue != null) {
                            for(int j=0;j<row;j++){
                                if("".equals(colValue[j])){
                                    values[j][i-1] += "\n--";
                                }else{
                                    values[j][i-1] += "\n"+colValue[j];
                                }
                                colors[j][i] = colColor[j];
                            }
                        }
                    }else{
                        if (colValue != null) {
                            for (int j = 0; j < row; j++) {
                                if ("".equals(colValue[j])) {
                                    values[j][i-1] = "--";
                                } else {
                                    values[j][i-1] = colValue[j];
                                }
                                colors[j][i-1] = colColor[j];
                            }
                        }
                    }
                }

                // A new model is filled and only then assigned to this.model, so the list never
                // sees one that is half built.
                AndroidMarketOrderTableLandscapeModel model = new AndroidMarketOrderTableLandscapeModel();
                
                model.ids = defaultMlds; 
                model.rows = row;
                // The reported column count is lowered by one to match the merged cell.
                model.cols = col-1;
                model.values = values;
                model.colors = colors;
                model.tableHeads = table_Heads;
                // The total row count is read only when the masked data type of 34056 equals 8192;
                // otherwise totalSize keeps the model default.
                int type = fileStruct.getDataType(34056); // 总条数
                if ((type & 0x7000) == 8192) {
                    Object o = fileStruct.getExtData(34056);
                    model.totalSize = (o != null) ? ((Integer) o).intValue() : 0;
                }
                // A total of 0 or -1 shows a no-data toast, except on the fund-flow page.
                if((model.totalSize == -1 || model.totalSize ==0) && !isQueryzjls){
                	post(new Runnable() {
                		public void run() {
                			Toast.makeText(getContext(), "没有查询到符合条件的数据", Toast.LENGTH_LONG).show();
                		}
                	});
                }
                // Start position of this page in the full list, read under the same type check;
                // refreshTableItems and onItemClick use it as the window offset.
                type = fileStruct.getDataType(34055); // 起始位置
                if ((type & 0x7000) == 8192) {
                    Object o = fileStruct.getExtData(34055);
                    model.scrollPos = (o != null) ? ((Integer) o).intValue() : 0;
                }
                // Records whether this reply answered a code search, so clearing the box later can
                // restore the full list.
                if(et.getText().toString() != null && !"".equals(et.getText().toString())){
                	hasSearch = true;
                }else{
                	hasSearch = false;
                }
                this.model = model;

                // The adapter is updated in a runnable on mHandler, using the local model from
                // this call.
                mHandler.post(new Runnable() {

                    public void run() {
                         if (simpleListAdapter != null) {
                             simpleListAdapter.setItems(model);
                             simpleListAdapter.notifyDataSetChanged();
                         }
                    }
                });
            }
        } else if (struct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) struct;
            // A text reply with id 0 replaces the table with an empty model and keeps the text's
            // content and caption.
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
                this.content = textStruct.getContent();
                this.title = textStruct.getCaption();
                this.model = noDataModel;
               
                mHandler.post(new Runnable() {
                    public void run() {
                        if (simpleListAdapter != null) {
                            simpleListAdapter.setItems(noDataModel);
                            simpleListAdapter.notifyDataSetChanged();
                            // 恢复页面状态
                            ListStateStruct state = null;
                            // Restores a position saved by savePageState once, then clears it so
                            // it is not applied again.
                            state = ((HexinApplication) getContext().getApplicationContext())
                                    .getMarketListState();
                            if (state != null && state.firstVisiblePosition != -1) {
                                listview.setSelection(state.firstVisiblePosition);
                                ((HexinApplication) getContext().getApplicationContext()).setMarketListState(null);
                            }
                        }
                    }
                });

                // Final copy so the runnable shows the text from this reply even if content
                // changes.
                final String toastText = content;
                post(new Runnable() {
                    public void run() {
                        Toast.makeText(getContext(), toastText, Toast.LENGTH_LONG).show();
                    }
                });
            }

        }
        
    }

    /**
     * 首次进入页面时发起请求
     */
    public void request() {
        // Sends nothing unless logged in; otherwise it sends the first request once per instance.
        RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
        if(!runtimeDataManager.isLoginState()){//登录后才能查询
            gotoWeituoLoginFirst();
            return;
        }else if(!hasReqFirst){
            StringBuffer requestStr = null;
            if( isQueryzjls ){
             // Both date fields are preset to today, but this first fund-flow request carries no
             // date values; dates are sent only by the btn_cx query.
             Calendar c = Calendar.getInstance();
             int year = c.get(Calendar.YEAR);
             int month = c.get(Calendar.MONTH);
             int day = c.get(Calendar.DAY_OF_MONTH);
                mEndTimeStr = parseDateToString(year, month, day);
                displayEndDate = parseToDisplayDateString(year, month, day);
                endDateEt.setText(displayEndDate);
                mStartTimeStr = parseDateToString(year, month, day);
                displayStartDate = parseToDisplayDateString(year, month, day);
                startDateEt.setText(displayStartDate);
                requestStr = new StringBuffer(QUERY_ZJLS_REQUESTT_1);
                requestStr.append(QUERY_ZJLS_REQUESTT_2);
            }else if(isQueryhyls){//实时合约流水
                // First 20 contract-flow rows, starting at row 0.
                requestStr = new StringBuffer(QUERY_HYLS_REQUESTT_1);
                requestStr.append(0).append(QUERY_HYLS_REQUESTT_2).append(20);
            }else{ //融资融券， 程序起来时拉下刷新一页数据
                requestStr = new StringBuffer(RZ_CODEREQUEST_1);
                // List pages also load the first 20 rows with no code filter.
                requestStr.append(RZ_CODEREQUEST_2).append(0).append(RZ_CODEREQUEST_3).append(20);
            }
            MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, getInstanceId(), requestStr.toString());
            // Set after buffering, so later calls return without sending.
            hasReqFirst = true;
        }
    }
    /**
     * Shows a login toast, then runs a goto-frame action to frame 2602.
     */
    private void gotoWeituoLoginFirst() {
        post(new Runnable() {
            
            @Override
            public void run() {
                HXToast.makeText(getContext(), getContext().getResources()
                        .getString(R.string.login_first), 4000, 1).show();
                
            }
        });
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        //不能在当前线程中执行该动作，应该等待在下个循环中执行
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }
	/**
	 * Builds the next window request from the visible rows: with first 25 and last 34, startRow is
	 * max(5, 0) = 5 and rowcount is min(49, 40) = 40; with no loaded rows it asks for 40 rows from
	 * row 0.
	 */
	private String getRequestText() {
        StringBuilder sb = new StringBuilder();
        int startRow = 0;
        int rowcount = 40;
        if (model != null && model.rows > 0) {
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            startRow = Math.max(first - 20, 0);
            rowcount = Math.min(last - first + 40, 40);
        }
        if (sendToServerMessage == null) {
            sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
        }
        ListStateStruct state = null;
        state = ((HexinApplication) getContext().getApplicationContext())
                .getMarketListState();

        // A saved list position takes priority over the visible range.
        if (state != null && state.firstVisiblePosition != -1) {
            startRow = state.firstVisiblePosition;
        }
        StringBuffer requestStr = null;
        // Only the contract-flow page uses its own format; every other page, the fund-flow page
        // included, gets the list format with no code.
        if(isQueryhyls){
         requestStr = new StringBuffer(QUERY_HYLS_REQUESTT_1);
            requestStr.append(startRow).append(QUERY_HYLS_REQUESTT_2).append(rowcount);
        }else{
         requestStr = new StringBuffer(RZ_CODEREQUEST_1);
            requestStr.append(RZ_CODEREQUEST_2).append(startRow).append(RZ_CODEREQUEST_3).append(rowcount);
        }
        sb.append(requestStr.toString());
        
        
        
        return sb.toString();
    }
    /**
     * 更新显示结果
     */
    protected void refreshTableItems() {
        if (model == null) {
            return;
        }
        super.refreshTableItems();

        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        int pos = model.scrollPos;
        // The && binds before ||, so a first row above the window triggers a request even when the
        // model has no rows.
        if (first < pos || last >= pos + model.rows && model.rows > 0) {
            // Sets the superclass field mBusy before the new request goes out.
            mBusy = true;
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
                    getRequestText());
        }
    }

    @Override
    public void dataSetChanged() {
        // Only the frame-2670 page re-requests when the data set changes.
        if(isFinancingMarkPage){
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
            if (simpleListAdapter != null) {
                simpleListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles clicks from three lists: table rows open a detail frame, and history or suggestion
     * items start a code search.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listview) {
            // Rows on the fund-flow and contract-flow pages do not react to clicks.
            if(isQueryzjls || isQueryhyls){
                return;
            }
            if (model == null) {
                return;
            }
            closeSoftKeyBoards();
            // Ignores clicks on rows outside the loaded window.
            if(position < model.scrollPos || position >= model.scrollPos + model.rows) {
                return;
            }
            if (model.getCtrlId() == CTRL_ID) {
                // Turns the list position into a row of this page: with scrollPos 20, position 23
                // gives row 3.
                int pos = model.getScrollPos();
                if (pos > 0) {
                    position = position - pos;
                }
                String fundCode = model.getValueById(position, 2103);
                EQBasicStockInfo info = null;
                // Builds stock info only from a two-line cell with a non-empty second line;
                // otherwise the frame opens with null info.
                if(fundCode != null && fundCode.split("\n").length > 1){
                    String fundName = fundCode.split("\n")[0];
                    fundCode = fundCode.split("\n")[1];
                    if(fundCode != null && !"".equals(fundCode)){
                        info =  new EQBasicStockInfo(fundName, fundCode);
                    }
                }
                EQGotoFrameAction gotoFrameAction = null;
                // The target frame depends on the page: 2649 for frame 2670, 2650 otherwise.
                if(isFinancingMarkPage){
                    gotoFrameAction = new EQGotoFrameAction(1, 2649);
                }else{
                    gotoFrameAction = new EQGotoFrameAction(1, 2650);
                }
                EQGotoParam param = new EQGotoParam(0, info);
                
                gotoFrameAction.setParam(param);
                MiddlewareProxy.executorAction(gotoFrameAction);
            }
        }else if(parent == historyListView){
            if (searchLogListAdapter == null) {
                return;
            }
            String code = searchLogListAdapter.getStockCode(position);
            // Six-character codes are not saved here, because setting them into the box in
            // HANDLER_SET_EDIT_CODE_FROM_LIST makes afterTextChanged save them; saving here too
            // would record them twice.
            if (code != null && code.length() != 6) {
                saveCodeToSeachLog(code);
            }
            handleCode(code,HANDLER_SET_EDIT_CODE_FROM_LIST);
        } else {
            if (stockListAdapter == null) {
                return;
            }
            String code = stockListAdapter.getStockCode(position);
            if (code != null && code.length() != 6) {
                saveCodeToSeachLog(code);
            }
            handleCode(code,HANDLER_SET_EDIT_CODE_FROM_LIST);
        }

    }

    /**
     * Clicks on the date fields and their icons open the pickers, btn_cx sends the fund-flow
     * query, and the search box opens the search panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 标题栏，回退按钮
        case R.id.btnFh:
            // 收起键盘+退栈
            closeSoftKeyBoards();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the system input method as well as the custom keyboard before going back.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            EQBackAction backAction = new EQBackAction(1);
            MiddlewareProxy.executorAction(backAction);
            break;
        // 搜索
        case R.id.btn_Search:
            hideSoftKeyBoards();
            // Clearing the text makes afterTextChanged reload the unfiltered list if a search is
            // showing.
            et.setText("");
            break;
        case R.id.start_date_iv:
        	showDatePickerDialog(DIALOG_STARTTIME);
            break;
        case R.id.start_date_et:
        	showDatePickerDialog(DIALOG_STARTTIME);
            break;
        case R.id.end_date_iv:
        	showDatePickerDialog(DIALOG_ENDTIME);
            break;
        case R.id.end_date_et:
        	showDatePickerDialog(DIALOG_ENDTIME);
            break;
        case R.id.btn_cx:
            // 点击查询按钮
            String startDate = mStartTimeStr;
            String endDate = mEndTimeStr;
            // The range is checked only when both dates are set; compact dates compare correctly
            // as integers because year, month and day are fixed-width and in that order.
            if(startDate != null && !"".equals(startDate ) && mEndTimeStr != null && !"".equals(mEndTimeStr) ){
                if(Integer.parseInt(startDate ) > Integer.parseInt(endDate)){
                    Toast.makeText(getContext(), "开始时间不能大于结束时间", Toast.LENGTH_LONG).show();
                    break;
                }
            }
            // Sent even when a date is empty, with that value left blank.
            StringBuffer sb = new StringBuffer(QUERY_ZJLS_REQUESTT_1);
            sb.append(startDate).append(QUERY_ZJLS_REQUESTT_2).append(endDate);
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), sb.toString());
            break;
        case R.id.auto_query:
            normalLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            // Shows the custom keyboard for the search box and hides the system one.
            handleSoftKeyBoard(v);
            break;
        default:
            break;
        }
    }
    /**
     * Focus on any registered view first routes the keyboards: focusing et shows its custom
     * keyboard, and focusing any other view hides it.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            handleSoftKeyBoard(v);
            switch (v.getId()) {
            case R.id.start_date_et:
                showDatePickerDialog(DIALOG_STARTTIME);
                break;
            case R.id.end_date_et:
                showDatePickerDialog(DIALOG_ENDTIME);
                break;
            case R.id.auto_query:
                normalLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                Editable ea = et.getText();
                if (ea != null) {
                    String text = ea.toString();
                    if (text != null) {
                        // Moves the caret to the end of any text already in the box.
                        Selection.setSelection(ea, text.length());
                    }
                }
                break;
                   default:
                    break;
           }
        }
    }

    /**
     * Handles back on key down: with only the search-box keyboard registered, retKb is -1 or 0, so
     * back closes the search panel and is consumed only if that panel was open.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            // The superclass result stands for every key except back, which the lines below
            // decide.
            handled = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                int retKb = handleSoftKeyBoard(null);
                if (retKb == -1 || retKb == 0) {
                    handled = setCtrlVisibility(false);
                } else {
                    handled = true;
                }
            }
        }
         
        return handled;
    }
    /**
     * Dragging the history list hides the custom keyboard; false lets the list scroll as usual.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (v == historyListView) {
            if (MotionEvent.ACTION_MOVE == action) {
            	handleSoftKeyBoard(null);
            }
        }
        return false;
    }
    /**
     * 从键盘上点击回车执行的函数
     */
    public void onImeAction(int id) {
        // Only IME action id 7 starts a search, and only for text that HexinUtils.checkStockCode
        // accepts. The text is added to the search log either way.
        if (et != null && et.getImeActionId() == 7) {
            String code = et.getText().toString();
            saveCodeToSeachLog(code);
            // 判断是否是股票代码
            if (HexinUtils.checkStockCode(code)) {
                // The search runs through MyHandler, the same path as typed six-character codes.
                Message msg=new Message();
                msg.what=HANDLER_AUTO_SEARCH;
                msg.obj=code;
                myHandler.sendMessage(msg);
            }
        }
    }
    /**
     * Hides any shown custom keyboard and returns false in every case.
     */
    public boolean hideSoftKeyboard() {
    	handleSoftKeyBoard(null);
        return false;
    }
    /**
     * Cursor for the history list, from MiddlewareProxy.querySearchLog.
     */
    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(10);
    }

    /**
     * 记录搜索历史并刷新历史列表
     * 
     * @param code
     */
    private void saveCodeToSeachLog(String code) {
        if (code != null) {
        	MiddlewareProxy.recordSearchLog(code);
        	searchLogListAdapter.changeCursor(getSearchLogCursor());
            MiddlewareProxy.getUserBehaviorInstance().saveSearchOperation(code,textViewRecentText);
        }
    }
    /**
     * Hides every shown custom keyboard; a non-null code is then posted to MyHandler with the
     * given message code.
     */
    private void handleCode(String code, int handleType) {
            handleSoftKeyBoard(null);
            if (code != null) {
                Message message = new Message();
                message.what = handleType;
                message.obj=code;
                myHandler.sendMessage(message);
            }
    }
    /**为了设置搜索框界面不显示，列表界面显示而写了这个方法*/
    private boolean setCtrlVisibility(boolean changeForce){
        boolean ret = false;
	     if (normalLayout.getVisibility() == View.GONE) {
             hiddenListView(changeForce);
             ret = true;
         }
        return ret;
    }

    /**
     * Shows the normal layout at once but hides the search panel only at the end of the slide-out;
     * with changeForce, focus then moves to focusView, whose focus handler hides the keyboards.
     */
    private void hiddenListView(final boolean changeForce) {
        normalLayout.setVisibility(View.VISIBLE);
        final LinearLayout llayout = (LinearLayout) findViewById(R.id.search_code_layout);
        if ( llayout.getVisibility() == View.VISIBLE) {
        	// The shared animation gets a new listener on each call, so it holds the changeForce
        	// value from the latest call.
        	hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation a) {
                }
                public void onAnimationRepeat(Animation a) {
                }
                public void onAnimationEnd(Animation a) {
                    llayout.setVisibility(View.GONE);
                    if(changeForce){
                        focusView.requestFocus();
                    }
                }
            });
        	llayout.startAnimation(hiddenAnimation);
            
        }
    }
    /**
     * Pairs each editable view with its custom keyboard; initSoftKeyBoard fills it with one entry
     * for et.
     */
    private ArrayList<EditSoftKayBoard> editSoftKayBoardList;
    /**
     * Clears the list first, so calling it again does not add duplicate entries.
     */
    private void initSoftKeyBoard() {
        if (editSoftKayBoardList == null) {
        	editSoftKayBoardList = new ArrayList<EditSoftKayBoard>();
        }
        editSoftKayBoardList.clear();
        SoftKeyboard softKeyboard = new SoftKeyboard(getContext(), 0);
        softKeyboard.setOnImeActionListener(RzrqFinancingMark.this); // 处理搜索／收起键盘等动作
        softKeyboard.setEdit(et);
        EditSoftKayBoard eskb = new EditSoftKayBoard();
        eskb.view = et;
        eskb.softKeyBoard = softKeyboard;
        eskb.kbId = EditSoftKayBoard.PRODUCT_CODE_ID;
        editSoftKayBoardList.add(eskb);
    }
    /**
     * Shows the custom keyboard for the entry whose view matches and hides the others; it returns
     * the kbId of the last keyboard it hid, or -1 if none was shown. Passing null hides them all,
     * so back with the search keyboard open returns 0.
     */
    private int handleSoftKeyBoard(final View view) {
        if (editSoftKayBoardList == null || editSoftKayBoardList.size() <= 0) {
            return -1;
        }

        int ret = -1;
        EditSoftKayBoard eskb;
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            eskb = editSoftKayBoardList.get(i);
            if (eskb != null) {
                SoftKeyboard keyBoard = eskb.softKeyBoard;
                if (keyBoard != null) {
                    if (eskb.view == view) {
                        // The system input method is hidden in a posted runnable, after the
                        // current event ends, while the custom keyboard opens now.
                        RzrqFinancingMark.this.post(new Runnable() {
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        });
                        displaySoftKeyBoard(keyBoard);
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                            if (view instanceof AutoCompleteTextView) {
                                ((AutoCompleteTextView)view).setRawInputType(0);
                            } else if (view instanceof EditText) {
                                ((EditText)view).setRawInputType(0);
                            }
                        }
                    } else {
                        if (hideSoftKeyBoard(keyBoard)) {
                            ret = eskb.kbId;
                        }
                    }
                }
            }
        }

        return ret;
    }
    /**
     * Opens the custom keyboard only if it is not already shown.
     */
    private void displaySoftKeyBoard(SoftKeyboard keyBoard) {
        if (!keyBoard.isInputViewShown()) {
            keyBoard.showWindow(true,getContext());
        }
    }

    /**
     * Returns true only when a shown keyboard was hidden, which handleSoftKeyBoard uses to choose
     * its return value.
     */
    private boolean hideSoftKeyBoard(SoftKeyboard keyBoard) {
        boolean ret = false;
        if (keyBoard.isInputViewShown()) {
            keyBoard.hideWindow();
            ret = true;
        }
        return ret;
    }
    /**
     * Unlike hideSoftKeyBoards, this also calls onDestroy on each keyboard; the entries stay in
     * the list.
     */
    private void closeSoftKeyBoards() {
        if (editSoftKayBoardList == null || editSoftKayBoardList.size() <= 0) {
            return;
        }

        EditSoftKayBoard eskb;
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            eskb = editSoftKayBoardList.get(i);
            if (eskb != null) {
                SoftKeyboard softKeyboard = eskb.softKeyBoard;
                if (softKeyboard != null) {
                    softKeyboard.hideWindow();
                    softKeyboard.onDestroy();
                }
            }
        }
    }
    /**
     * Hides every custom keyboard without destroying it, so it can be shown again.
     */
    private void hideSoftKeyBoards() {
        if (editSoftKayBoardList == null || editSoftKayBoardList.size() <= 0) {
            return;
        }

        EditSoftKayBoard eskb;
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            eskb = editSoftKayBoardList.get(i);
            if (eskb != null) {
                SoftKeyboard softKeyboard = eskb.softKeyBoard;
                if (softKeyboard != null) {
                    softKeyboard.hideWindow();
                }
            }
        }
    }
    /**
     * Calendar and DatePicker months start at 0, hence the +1: year Y, monthOfYear 0 and day 7
     * give Y followed by "0107".
     */
    private String parseDateToString(int year, int monthOfYear,
            int dayOfMonth) {
        return year + "" + pad(monthOfYear + 1) + pad(dayOfMonth);
    }
    /**
     * Same parts as parseDateToString, joined with dashes for display.
     */
    private String parseToDisplayDateString(int year, int monthOfYear,
            int dayOfMonth) {
        return year + "-" + pad(monthOfYear + 1) + "-" + pad(dayOfMonth);
    }
    /**
     * Pads to two digits for 0 to 99: 7 becomes "07" and 12 stays "12".
     */
    private static String pad(int c) {
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }
    /**
     * Opens the picker at the stored date when there is one, else at today; the month from the
     * stored string is lowered by 1 back to a 0-based month.
     */
    private void showDatePickerDialog(int id){
        DatePickerDialog dateDialog = null;
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if(id == DIALOG_STARTTIME ){
            if(mStartTimeStr != null && !"".equals(mStartTimeStr) ){
                year = Integer.parseInt(mStartTimeStr.substring(0, 4));
                month = Integer.parseInt(mStartTimeStr.substring(4, 6)) - 1;
                day = Integer.parseInt(mStartTimeStr.substring(6, 8));
            }
            dateDialog = new DatePickerDialog(getContext(), mStartDateSetListener, year, month, day);
        }else if(id == DIALOG_ENDTIME){
            if(mEndTimeStr != null && !"".equals(mEndTimeStr) ){
                year = Integer.parseInt(mEndTimeStr.substring(0, 4));
                month = Integer.parseInt(mEndTimeStr.substring(4, 6)) - 1;
                day = Integer.parseInt(mEndTimeStr.substring(6, 8));
            }
            dateDialog = new DatePickerDialog(getContext(), mEndDateSetListener, year, month, day);
        }
        if(dateDialog != null){
            dateDialog.show();
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
         // Back is consumed when a custom keyboard was open and has just been hidden; otherwise
         // the event goes through normal dispatch.
         return (event.getKeyCode() == KeyEvent.KEYCODE_BACK && checkForSoftKeyBoards()) ? true
                : super.dispatchKeyEvent(event);
    }

    /**
     * Hides the first shown keyboard it finds and stops; it expects init to have built
     * editSoftKayBoardList.
     */
    public boolean checkForSoftKeyBoards() {
        boolean result = false;
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
            if (eskb != null) {
                SoftKeyboard keyBoard = eskb.softKeyBoard;
                if (keyBoard != null) {
                    if (keyBoard.isInputViewShown()) {
                        result = true;
                        keyBoard.hideWindow();
                        break;
                    }
                }
            }
        }
        return result;
    }
    /**
     * Each instance takes CTRL_ID and the current defaultMlds and table_Heads when built; receive
     * then sets ids and heads again.
     */
    class AndroidMarketOrderTableLandscapeModel extends AndroidColumnDragableTableModel {

        public AndroidMarketOrderTableLandscapeModel() {
            super();
            ctrlId = CTRL_ID;
            this.ids = defaultMlds;
            tableHeads = table_Heads;
        }
    }

    /**
     * Links one edit view to its custom keyboard and an id that handleSoftKeyBoard returns when it
     * hides that keyboard.
     */
    private class EditSoftKayBoard {
        public static final int PRODUCT_CODE_ID = 0;

        int kbId;
        View view;
        SoftKeyboard softKeyBoard;
    }
    /**
     * Saves the first visible row in the application object only when the list has rows;
     * getRequestText and the text-reply branch of receive read it back.
     */
    @Override
    public void savePageState() {
    	ListStateStruct state = new ListStateStruct();
        state.firstVisiblePosition = listview.getFirstVisiblePosition();
        int count = listview.getCount();
        if(count > 0){
            ((HexinApplication) getContext().getApplicationContext()).setMarketListState(state);
        }
    }
    /**
     * Runs on the thread that created it in init; all view changes from parseRuntimeParam and from
     * code searches go through here.
     */
    private class MyHandler extends Handler{
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_VIEW:
                // The fund-flow page shows the date panel in place of bdqView; frame 2670 keeps
                // the title from the layout.
                if(isQueryzjls){
                    pageTitle.setText("资金流水查询");
                    bdqView.setVisibility(View.GONE);
                    zjlsView.setVisibility(View.VISIBLE);
                }else if( isQueryhyls ){
                    bdqView.setVisibility(View.GONE);
                    pageTitle.setText("实时合约流水");
                }else{
                    if(!isFinancingMarkPage){
                        pageTitle.setText("融券标的券查询");
                    }
                }
                // One -1 color per header string; this needs table_Heads set by a known frame id.
                columnColors = new int[table_Heads.length];
                for (int i = 0; i < table_Heads.length; i++) {
                    columnColors[i] = -1;
                }
                header.setModel(RzrqFinancingMark.this.model);
                header.setValues(RzrqFinancingMark.this.table_Heads, columnColors);
                listview.setListHeader(header);
                break;
            case HANDLER_AUTO_SEARCH:
                hideSoftKeyBoards ();
                setCtrlVisibility(true);
                StringBuffer requestStr = new StringBuffer(RZ_CODEREQUEST_1);
                // Puts the code in the first value and adds the other two keys with no values.
                requestStr.append((String)msg.obj).append(RZ_CODEREQUEST_2).append(RZ_CODEREQUEST_3);
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
                        requestStr.toString());
                break;
            // Clearing first lets afterTextChanged restore the full list if needed; with enlager
            // set, a six-character code set here then saves the code and starts
            // HANDLER_AUTO_SEARCH.
            case HANDLER_SET_EDIT_CODE_FROM_LIST:
                setCtrlVisibility(true);
                et.setText(null); 
                et.clearFocus();
                if (et != null) {
                    enlager = true;
                    et.setText((String) msg.obj);
                }
              break;
            // Only closes the search panel and sends no request.
            case HANDLER_CODE_REQUEST:
                setCtrlVisibility(true);

                break;
           default:
              break;
           }
        }
    }
}
