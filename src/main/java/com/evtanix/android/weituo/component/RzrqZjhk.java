/*
 * Android screen component with two modes, chosen by parseRuntimeParam. The Zjhk form shows debt
 * figures and submits a money amount. The Zjhq form lists table rows, looks up a six-character
 * code and submits that code with an amount. Each server request goes through MiddlewareProxy
 * under FRAME_ID with an id from QueueManagement; replies arrive in receive, which passes each
 * struct to MyHandler so setCtrlStruct, handleTextStruct and setTableStruct update views on the
 * handler's thread. Three custom SoftKeyboard instances, built by initSoftKeyBoard and destroyed
 * by closeSoftKeyBoards, serve the three editors.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.database.StockListAdapter;
import com.evtanix.util.HexinUtils;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

/**
 * Acts as its own listener for clicks, touches, focus, keys, list item picks, IME actions and
 * table row picks; init wires these up once the layout's children exist.
 */
public class RzrqZjhk extends LinearLayout implements Component, NetWorkClinet, View.OnClickListener,
        View.OnTouchListener, View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemClickListener,
        StockSearchAutoCompleteTextView.OnHideSoftKeyboardListener, SoftKeyboard.OnImeActionListener,
        KFSJJList.ItemClickSelectListner
{
    
    private Button btnBack;
    private Button btnZjhk;
    private Button btnZjhq;
    private TextView pageTitle;
    private KFSJJList rqfzmxQueryList;
    private Button OwnAllMoney;
    private TextView debtSumMoney;
    
    private TextView debtSumInterest;
    
    private TextView availableBalance;
    
    
    private TextView debtAmount;
    private TextView availableAmount;
    private TextView stockName;
    private EditText zjhkHkMoney;
    private LinearLayout zjhkLayout;
    private LinearLayout zjhqLayout;
    private EditText zjhqHqAmount;

    private AutoCompleteTextView zjhqFundingCode;
    private StockListAdapter stockListAdapter;

    private ListView historyListView;
    private SearchLogListAdapter searchLogListAdapter;

    private LinearLayout hqLiatLayout;
    private LinearLayout normalLayout;
    private LinearLayout searchLayout;
    /**
     * Row models handed to rqfzmxQueryList; the same list object is reused across table replies.
     */
    private ArrayList<KFSJJList.ListItemModel> list;

    /**
     * Frame id passed with every MiddlewareProxy request made here.
     */
    private final static int FRAME_ID = 2604;
    /**
     * True in Zjhq mode. It is set by parseRuntimeParam and read by request, onForeground and
     * setCtrlStruct to choose which requests are sent and which reply fields apply.
     */
    private boolean isZJHQPage = false;

    /**
     * Slide-out animation played on the search panel when hiddenListView returns to the normal
     * layout.
     */
    private Animation hiddenAnimation;

    /**
     * Request texts are newline-separated key=value lines; the entered value is appended after the
     * final '='.
     */
    private static final String ZJHK_BUTTON_REQUEST = "reqctrl=5113\nctrlcount=1\nctrlid_0=36645\nctrlvalue_0=";

    /**
     * Zjhq submit request: the code follows this part, then ZJHQ_BUTTON_REQUEST_2 and the amount,
     * giving two ctrlid/ctrlvalue pairs.
     */
    private static final String ZJHQ_BUTTON_REQUEST_1 = "reqctrl=5113\nctrlcount=2\nctrlid_0=2102\nctrlvalue_0=";
    private static final String ZJHQ_BUTTON_REQUEST_2 = "\nctrlid_1=2111\nctrlvalue_1=";

    /**
     * Lookup request sent by HANDLER_AUTO_SEARCH with the code appended.
     */
    private static final String ZJHQ_CODE_REQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";

    /**
     * Message codes handled by MyHandler; each must stay distinct because handleMessage switches
     * on them.
     */
    private static final int UPDATE_VIEW = 1;
    private static final int HANDLER_CTRL_UPDATE = 2;
    private static final int HANDLER_TEXT_UPDATE = 3;
    private static final int HANDLER_TABLE_UPDATE = 9;
    private static final int HANDLER_LOGIN_FIRST = 4;
    private static final int HANDLER_SET_CODE_FROM_LIST = 5;
    private static final int HANDLER_REFRESH_ZJHK_PAGE = 6;
    private static final int HANDLER_AUTO_SEARCH = 7;
    private static final int HANDLER_CLEAR_DATA = 8;
    /**
     * Data ids read from each table row in setTableStruct; entry j fills list column j + 1, so
     * reordering them reorders the columns.
     */
    private static final int rqId[] =
            { 2103, 3641, 3630, 3663, 2965, 3730, 2195, 2196 };
    private MyHandler mhandler;
    
    private String title, content;
    /**
     * Armed whenever the code field holds fewer than six characters. The text watcher fires an
     * auto-search only when the field reaches exactly six characters while armed, then disarms, so
     * one lookup runs per climb to six.
     */
    private boolean enlager = false;
    
    /**
     * Code field text as it was before the latest edit, passed with a picked code to the
     * user-behaviour log.
     */
    private String textViewRecentText;
    
    /**
     * One entry per editor pairing it with its custom keyboard; rebuilt from scratch by
     * initSoftKeyBoard.
     */
    private ArrayList<EditSoftKayBoard> editSoftKayBoardList;
    /**
     * Column 2102 of the last table reply, indexed by row position in notifySelectStock.
     */
    private String[] stockCodes;
    /**
     * Column 3663 of the last table reply; the picked row's value is parked in strRqfzl.
     */
    private String[] rqfzl;
    
    /**
     * Value from a picked table row waiting to be shown in debtAmount; HANDLER_SET_CODE_FROM_LIST
     * shows it once and then clears it.
     */
    private String strRqfzl;
    /**
     * Code taken from the second line of ctrl id 2102 in a Zjhq reply.
     */
    private String defCode;
    
    /**
     * True when a code was typed (a length of 1 to 5 was seen) rather than picked from the table.
     * A lookup then blanks the name and debt, and setCtrlStruct fills debtAmount from the reply;
     * notifySelectStock resets it.
     */
    private boolean isInputCodeSearch = false;

    public RzrqZjhk(Context context)
    {
        super(context);
    }
    
    public RzrqZjhk(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate()
    {
        // Children exist only after inflation, so every findViewById call happens in init here.
        init();
        super.onFinishInflate();
    }
    
    private void init()
    {
        zjhkLayout = (LinearLayout) findViewById(R.id.up_hk_layout);
        zjhqLayout = (LinearLayout) findViewById(R.id.up_hq_layout);
        hqLiatLayout = (LinearLayout) findViewById(R.id.zjhq_list_layout);
        normalLayout = (LinearLayout) findViewById(R.id.zjhq_normal_layout);
        searchLayout = (LinearLayout) findViewById(R.id.search_code_layout);
        
        btnBack = (Button) findViewById(R.id.btnFh);
        btnBack.setOnClickListener(this);
        OwnAllMoney = (Button) findViewById(R.id.btn_zjhk_sqzje);
        OwnAllMoney.setOnClickListener(this);
        btnZjhk = (Button) findViewById(R.id.btn_zjhk);
        btnZjhk.setOnClickListener(this);
        btnZjhq = (Button) findViewById(R.id.btn_zjhq);
        btnZjhq.setOnClickListener(this);
        pageTitle = (TextView) findViewById(R.id.rzrq_zjhk_navi_title);
        debtSumMoney = (TextView) findViewById(R.id.debt_sum_money_tv);
        debtSumInterest = (TextView) findViewById(R.id.debt_sum_interest_tv);
        availableBalance = (TextView) findViewById(R.id.available_balance_tv);
        debtAmount = (TextView) findViewById(R.id.debt_amount_tv);
        availableAmount = (TextView) findViewById(R.id.avaliable_amount_tv);
        stockName = (TextView) findViewById(R.id.stock_name_tv);
        
        rqfzmxQueryList = (KFSJJList) findViewById(R.id.kfsjj_list);
        rqfzmxQueryList.setTableStyle(2000, 9);
        
        zjhkHkMoney = (EditText) findViewById(R.id.et_zjhk);
        zjhkHkMoney.setOnClickListener(this);
        zjhkHkMoney.setOnKeyListener(this);
        zjhkHkMoney.setOnFocusChangeListener(this);
        
        zjhqHqAmount = (EditText) findViewById(R.id.et_zjhq_hqsl);
        zjhqHqAmount.setOnClickListener(this);
        zjhqHqAmount.setOnKeyListener(this);
        zjhqHqAmount.setOnFocusChangeListener(this);
        
        zjhqFundingCode = (AutoCompleteTextView) findViewById(R.id.et_zjhq_zqdm);
        zjhqFundingCode.setOnTouchListener(this);
        zjhqFundingCode.setOnItemClickListener(this);
        zjhqFundingCode.setOnKeyListener(this);
        zjhqFundingCode.setOnClickListener(this);
        zjhqFundingCode.setOnFocusChangeListener(this);
        // Watcher for the auto-search. For example, typing '12345' arms enlager, and the next
        // character, making '123456', sends the code through handleCode as HANDLER_AUTO_SEARCH.
        zjhqFundingCode.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Saves the pre-edit text for saveCodeToSeachLog.
                textViewRecentText = s.toString();
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                if (zjhqFundingCode.getText() != null)
                {
                    String xCode = zjhqFundingCode.getText().toString();
                    // A partial code marks the search as typed; an empty field leaves
                    // isInputCodeSearch unchanged.
                    if (xCode.length() > 0 && xCode.length() < 6)
                    {
                        isInputCodeSearch = true;
                    }
                    if (xCode.length() < 6)
                    {
                        enlager = true;
                    }
                    // Lengths above six never fire, because enlager stays false until the length
                    // drops below six again.
                    if (xCode.length() == 6 && enlager)
                    {
                        enlager = false;
                        handleCode(xCode, HANDLER_AUTO_SEARCH);
                    }
                }
            }
        });
        
        // Suggestion adapter for the code field; it reports keyboard-hide requests back through
        // hideSoftKeyboard.
        stockListAdapter = new StockListAdapter(getContext(), null, true);
        stockListAdapter.setShowTost(false);
        stockListAdapter.setKeyboardListener(this);
        zjhqFundingCode.setAdapter(stockListAdapter);
        
        historyListView = (ListView) findViewById(R.id.history_listView);
        // History list backed by the search-log cursor, which saveCodeToSeachLog replaces after
        // each new entry.
        Cursor c = getSearchLogCursor();
        searchLogListAdapter = new SearchLogListAdapter(getContext(), c);
        historyListView.setAdapter(searchLogListAdapter);
        historyListView.setOnItemClickListener(this);
        historyListView.setOnTouchListener(this);
        
        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        
        // The handler must exist before any reply or click posts to it; initSoftKeyBoard builds
        // the list that handleSoftKeyBoard walks.
        mhandler = new MyHandler();
        initSoftKeyBoard();
        
    }
    
    /**
     * Runs view updates. receive, handleCode and others send messages here, so reply handling runs
     * on the thread that created the handler in init.
     */
    class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Switches the screen to the Zjhq layout and sets a fixed title; parseRuntimeParam
                // invokes this case synchronously.
                case UPDATE_VIEW:
                    zjhkLayout.setVisibility(View.GONE);
                    zjhqLayout.setVisibility(View.VISIBLE);
                    hqLiatLayout.setVisibility(View.VISIBLE);
                    pageTitle.setText("\u76f4\u63a5\u8fd8\u5238");
                    break;
                case HANDLER_CTRL_UPDATE:
                    setCtrlStruct((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLER_TEXT_UPDATE:
                    handleTextStruct((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_TABLE_UPDATE:
                    setTableStruct((StuffTableStruct) msg.obj);
                    break;
                // Fills the code field from a list or table pick. Clearing the field first drops
                // the length to zero, which arms enlager, so setting a six-character code
                // auto-searches. For table picks isInputCodeSearch stays false, so the parked
                // strRqfzl survives the lookup.
                case HANDLER_SET_CODE_FROM_LIST:
                    setCtrlVisibility(true);
                    
                    if (zjhqFundingCode != null)
                    {
                        
                        zjhqFundingCode.setText(null);
                        zjhqFundingCode.clearFocus();
                        enlager = true;
                        zjhqFundingCode.setText((String) msg.obj);
                        
                    }
                    if (strRqfzl != null && !"".equals(strRqfzl))
                    {
                        debtAmount.setText(strRqfzl);
                        strRqfzl = null;
                    }
                    break;
                case HANDLER_REFRESH_ZJHK_PAGE:
                    refreshZjhkPage();
                    break;
                // Typed lookups blank the name and debt first so values from the previous code do
                // not linger; picked codes keep the debt shown from the table.
                case HANDLER_AUTO_SEARCH:
                    if (isInputCodeSearch)
                    {
                        stockName.setText("");
                        debtAmount.setText("");
                    }
                    hideSoftKeyBoards();
                    setCtrlVisibility(true);
                    // For example, code '123456' gives a request ending in 'ctrlvalue_0=123456';
                    // the reply returns through receive as a ctrl struct.
                    String requestText = ZJHQ_CODE_REQUEST + (String) msg.obj;
                    MiddlewareProxy.request(FRAME_ID, 1968, getInstanceId(), requestText);
                    break;
                case HANDLER_LOGIN_FIRST:
                    HXToast.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000,
                            1).show();
                    break;
                // Clears the Zjhq inputs and results. Clearing the code field also arms enlager
                // through the watcher.
                case HANDLER_CLEAR_DATA:
                    zjhqFundingCode.setText("");
                    zjhqHqAmount.setText("");
                    stockName.setText("");
                    debtAmount.setText("");
                    availableAmount.setText("");
                    
            }
        }
    }
    
    @Override
    public void receive(StuffBaseStruct struct)
    {
        // Null structs and struct types other than these three are dropped.
        if (struct != null)
        {
            if (struct instanceof StuffCtrlStruct)
            {
                StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) struct;
                Message msg = new Message();
                msg.what = HANDLER_CTRL_UPDATE;
                msg.obj = ctrlStruct;
                mhandler.sendMessage(msg);
            }
            else if (struct instanceof StuffTextStruct)
            {
                StuffTextStruct textStruct = (StuffTextStruct) struct;
                Message msg = new Message();
                msg.what = HANDLER_TEXT_UPDATE;
                msg.obj = textStruct;
                mhandler.sendMessage(msg);
            }
            else if (struct instanceof StuffTableStruct)
            {
                StuffTableStruct tableStruct = (StuffTableStruct) struct;
                Message msg = new Message();
                msg.what = HANDLER_TABLE_UPDATE;
                msg.obj = tableStruct;
                mhandler.sendMessage(msg);
            }
        }
    }
    
    @Override
    public void request()
    {
        // Without a login, this shows a prompt and jumps to frame 2602 instead of requesting.
        RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
        if (!runtimeDataManager.isLoginState())
        {
            gotoWeituoLoginFirst();
        }
        else
        {
            // Zjhk mode asks for its ctrl data at once, while Zjhq mode queues its request through
            // addRequestToBuffer under a different page id.
            if (!isZJHQPage)
            {
                String reqStr = "reqctrl=5118";
                MiddlewareProxy.request(FRAME_ID, 1966, getInstanceId(), reqStr);
            }
            else
            {
                StringBuffer sb = new StringBuffer("reqctrl=5113\nctrlcount=1\nctrlid_0=36647\nctrlvalue_0=0");
                MiddlewareProxy.addRequestToBuffer(FRAME_ID, 1978, getInstanceId(), sb.toString());
            }
        }
        
    }
    
    @Override
    public void onPageFinishInflate()
    {
        
    }
    
    @Override
    public int OnNotifyProcess(String url)
    {
        return 0;
    }
    
    @Override
    public void onBackground()
    {
        // Paired with onForeground: the table listener is removed and the keyboards are destroyed,
        // so onForeground must rebuild them.
        rqfzmxQueryList.removeItemClickStockSelectListner(this);
        closeSoftKeyBoards();
    }
    
    @Override
    public void onForeground()
    {
        // Rebuilds the keyboards that closeSoftKeyBoards destroyed.
        initSoftKeyBoard();
        rqfzmxQueryList.addItemClickStockSelectListner(this);
        // Refetches the table in Zjhq mode only when the previous load did not succeed.
        if (isZJHQPage && !rqfzmxQueryList.isReceiveDataSuccess())
        {
            rqfzmxQueryList.requestByRefresh();
        }
        
    }
    
    @Override
    public void onRemove()
    {
        // Releases the queue slot that getInstanceId obtained.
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
    
    @Override
    public void parseRuntimeParam(EQParam param)
    {
        // Only an Integer parameter of value type 5 changes the mode: 2655 selects Zjhq and any
        // other value selects Zjhk. Other parameters leave the mode unchanged.
        if (param != null && param.getValueType() == 5)
        {
            if (2655 == ((Integer) param.getValue()).intValue())
            {
                isZJHQPage = true;
                Message msg = new Message();
                msg.what = UPDATE_VIEW;
                // Called directly rather than sent, so the layout switch happens before this
                // method returns.
                mhandler.handleMessage(msg);
            }
            else
            {
                isZJHQPage = false;
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Copies the amount shown on the button into the money field and puts the cursor at
            // its end; an empty button text does nothing.
            case R.id.btn_zjhk_sqzje:
                String strOwnAllMoney = OwnAllMoney.getText().toString();
                if (!"".equals(strOwnAllMoney) && strOwnAllMoney != null)
                {
                    zjhkHkMoney.setText(strOwnAllMoney);
                    Editable ea = zjhkHkMoney.getText();
                    if (ea != null)
                    {
                        Selection.setSelection(ea, strOwnAllMoney.length());
                    }
                }
                break;
            case R.id.btnFh:
                // Keyboards are destroyed before the back action leaves the screen.
                closeSoftKeyBoards();
                EQBackAction backAction = new EQBackAction(1);
                MiddlewareProxy.executorAction(backAction);
                break;
            case R.id.et_zjhk:
            case R.id.et_zjhq_hqsl:
                handleSoftKeyBoard(v);
                break;
            // Submits the Zjhk amount only after isEditTextContentRight accepts it; for example,
            // '500.5' is sent as ZJHK_BUTTON_REQUEST + '500.5'.
            case R.id.btn_zjhk:
                String reqValue = zjhkHkMoney.getText().toString();
                if (isEditTextContentRight(reqValue))
                {
                    MiddlewareProxy.request(FRAME_ID, 1966, getInstanceId(), ZJHK_BUTTON_REQUEST + reqValue);
                }
                break;
            case R.id.et_zjhq_zqdm:
                // Tapping the code field opens the search panel and places the cursor after the
                // existing text.
                normalLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                handleSoftKeyBoard(v);
                String length = zjhqFundingCode.getText().toString();
                zjhqFundingCode.setSelection(length.length());
                break;
            case R.id.btn_zjhq:
                String reqValue1 = zjhqFundingCode.getText().toString();
                String reqValue2 = zjhqHqAmount.getText().toString();
                int alertTextId = 0;
                boolean flag = false;
                // Checks run in order and only the first failure is toasted: empty code, then
                // empty amount, then a code under six characters.
                if (reqValue1 == null || "".equals(reqValue1))
                {
                    alertTextId = R.string.security_input_first;
                    flag = true;
                }
                else if (reqValue2 == null || "".equals(reqValue2))
                {
                    
                    alertTextId = R.string.security_repay_amount;
                    flag = true;
                    
                }
                else if (reqValue1 != null && reqValue1.length() < 6)
                {
                    alertTextId = R.string.rzrq_text_zjhq_code_illegal;
                    flag = true;
                }
                if (flag)
                {
                    Toast.makeText(getContext(), alertTextId, Toast.LENGTH_LONG).show();
                    
                    break;
                }
                
                if (isEditTextContentRight(reqValue2))
                {
                    // Only the first six characters are sent, so '123456XY' becomes '123456'; the
                    // earlier length check guarantees at least six.
                    reqValue1 = reqValue1.substring(0, 6);
                    // With amount '100' this gives
                    // 'reqctrl=5113\nctrlcount=2\nctrlid_0=2102\nctrlvalue_0=123456\nctrlid_1=2111\nctrlvalue_1=100',
                    // sent under page 1968 like the lookup.
                    String requestText =
                            ZJHQ_BUTTON_REQUEST_1 + reqValue1 + ZJHQ_BUTTON_REQUEST_2 + reqValue2;
                    MiddlewareProxy.request(FRAME_ID, 1968, getInstanceId(), requestText);
                }
                break;
            default:
                break;
        }
    }
    
    public Cursor getSearchLogCursor()
    {
        // Search-log cursor used by the history list; each call runs a fresh query.
        return MiddlewareProxy.querySearchLog(10);
    }
    
    private void handleCode(String code, int handleType)
    {
        // Hides every shown custom keyboard, since no editor matches null, before the code message
        // is queued; a null code only hides them.
        handleSoftKeyBoard(null);
        if (code != null)
        {
            Message msg = new Message();
            msg.what = handleType;
            msg.obj = code;
            mhandler.sendMessage(msg);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Picks from either the history list or the suggestion dropdown record the code in the
        // search log, then go through HANDLER_SET_CODE_FROM_LIST (5).
        String code = null;
        if (parent == historyListView)
        {
            if (searchLogListAdapter == null)
            {
                return;
            }
            code = searchLogListAdapter.getStockCode(position);
            saveCodeToSeachLog(code);
        }
        else
        {
            if (stockListAdapter == null)
            {
                return;
            }
            code = stockListAdapter.getStockCode(position);
            saveCodeToSeachLog(code);
        }
        handleCode(code, 5);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returns false so the touched view still handles the event normally.
        int action = event.getAction();
        if (v == zjhqFundingCode)
        {
            zjhqFundingCode.requestFocus();
        }
        // Dragging the history list hides the custom keyboards.
        if (v == historyListView && MotionEvent.ACTION_MOVE == action)
        {
            handleSoftKeyBoard(null);
        }
        return false;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Gaining focus shows that editor's keyboard and hides the others; losing focus does
        // nothing.
        if (hasFocus)
        {
            handleSoftKeyBoard(v);
            if (v == zjhqFundingCode)
            {
                normalLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                // A complete code is selected so the next input replaces it, which lets the
                // watcher arm and fire again.
                if (zjhqFundingCode.getText().toString().length() >= 6)
                {
                    zjhqFundingCode.selectAll();
                }
            }
        }
        
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean onKeyDown = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Every key-down still goes through the layout's own onKeyDown; key-up events return
            // false.
            onKeyDown = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                // Back first closes any shown custom keyboard and consumes the key. Only when none
                // was shown does it collapse the search panel, returning true if the panel was
                // open.
                if (handleSoftKeyBoard(null) == -1)
                {
                    onKeyDown = setCtrlVisibility(false);
                }
                else
                {
                    onKeyDown = true;
                }
            }
        }
        
        return onKeyDown;
    }
    
    @Override
    public void notifyDialogClick(boolean click, int pos)
    {
        
    }
    
    /**
     * Returns true when the search panel was open, shown by a hidden normal layout, and is now
     * being closed; changeForce moves focus to the amount field after the animation.
     */
    private boolean setCtrlVisibility(boolean changeForce)
    {
        boolean ret = false;
        if (normalLayout.getVisibility() == View.GONE)
        {
            hiddenListView(changeForce);
            ret = true;
        }
        return ret;
    }
    
    /**
     * The normal layout appears at once, while the search panel slides out and is hidden only when
     * the animation ends.
     */
    private void hiddenListView(final boolean changeForce)
    {
        normalLayout.setVisibility(View.VISIBLE);
        final LinearLayout llayout = (LinearLayout) findViewById(R.id.search_code_layout);
        if (llayout.getVisibility() == View.VISIBLE)
        {
            hiddenAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    
                }
                
                @Override
                public void onAnimationRepeat(Animation animation)
                {
                    
                }
                
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Hiding waits for the animation's end. With changeForce, the amount field
                    // then gets focus, which brings up its keyboard through onFocusChange.
                    llayout.setVisibility(View.GONE);
                    if (changeForce)
                    {
                        zjhqHqAmount.requestFocus();
                    }
                }
            });
            llayout.startAnimation(hiddenAnimation);
        }
    }
    
    @Override
    public void onImeAction(int id)
    {
        if (zjhqFundingCode != null)
        {
            // Acts only on IME action id 7 from the code field, and only for a code that
            // HexinUtils.checkStockCode accepts; it then queues the same lookup as the
            // auto-search.
            int actionId = zjhqFundingCode.getImeActionId();
            if (actionId == 7)
            {
                String code = zjhqFundingCode.getText().toString();
                if (HexinUtils.checkStockCode(code))
                {
                    Message msg = new Message();
                    msg.what = HANDLER_AUTO_SEARCH;
                    msg.obj = code;
                    mhandler.sendMessage(msg);
                }
            }
        }
    }
    
    @Override
    public boolean hideSoftKeyboard()
    {
        // Callback from the suggestion adapter: it hides every shown custom keyboard and returns
        // false.
        handleSoftKeyBoard(null);
        return false;
    }
    
    private void saveCodeToSeachLog(String code)
    {
        // Records the code, swaps in a fresh cursor so the history list shows it, and logs it
        // together with the pre-edit text.
        if (code != null)
        {
            MiddlewareProxy.recordSearchLog(code);
            searchLogListAdapter.changeCursor(getSearchLogCursor());
            MiddlewareProxy.getUserBehaviorInstance().saveSearchOperation(code, textViewRecentText);
        }
    }
    
    private int getInstanceId()
    {
        // Returns -1 when the queue is full, and requests are then sent with that id.
        int instanceid = -1;
        try
        {
            instanceid = QueueManagement.getId(this);
        }
        catch (QueueFullException e)
        {
            e.printStackTrace();
        }
        return instanceid;
    }
    
    /**
     * Rebuilds the list model from a table reply, with one ListItemModel per row and one column
     * per rqId entry. A reply with no rows leaves the model empty and shows a no-data toast.
     */
    private void setTableStruct(StuffTableStruct tableStruct)
    {
        int row = tableStruct.getRow();
        if (list == null)
        {
            list = new ArrayList<KFSJJList.ListItemModel>();
        }
        // The list is reused, so old rows are cleared before new ones are added.
        list.clear();
        if (row > 0)
        {
            int idCount = rqId.length;
            // Kept for notifySelectStock, which maps a picked row position back to its code and
            // its 3663 value.
            stockCodes = tableStruct.getData(2102);
            rqfzl = tableStruct.getData(3663);
            for (int i = 0; i < row; i++)
            {
                
                KFSJJList.ListItemModel itemModel = rqfzmxQueryList.new ListItemModel();
                for (int j = 0; j < idCount; j++)
                {
                    
                    String dataValue = null;
                    int colorValue = -1;
                    
                    if (rqId[j] != 0)
                    {
                        String[] str_data = tableStruct.getData(rqId[j]);
                        int[] str_color = tableStruct.getDataColor(rqId[j]);
                        if (str_data != null && str_data.length > 0)
                        {
                            // Empty cells show '--'; the color stays -1 when the reply has no
                            // color data for that column.
                            dataValue = str_data[i];
                            if (dataValue == null || "".equals(dataValue))
                            {
                                dataValue = "--";
                            }
                            if (str_color != null && str_color.length > 0)
                            {
                                colorValue = str_color[i];
                            }
                        }
                    }
                    else
                    {
                        dataValue = "";
                    }
                    // Columns are 1-based in the model, so rqId[0] fills column 1.
                    itemModel.setValue(j + 1, dataValue, colorValue);
                }
                list.add(itemModel);
            }
            if (list != null && list.size() != 0)
            {
                rqfzmxQueryList.setDefaultDataModel(list);
            }
        }
        else
        {
            // With zero rows the list is notified without a new model.
            rqfzmxQueryList.notifyDataModel();
            Toast.makeText(getContext(), R.string.no_data_return, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Each ctrl value arrives as lines whose second line holds the value; 'label\n1000.00' yields
     * '1000.00', and most single-line values are ignored. Zjhk mode fills the debt summary fields,
     * and Zjhq mode fills name, available amount, debt and amount.
     */
    private void setCtrlStruct(StuffCtrlStruct ctrlStruct)
    {
        if (ctrlStruct != null)
        {
            
            if (!isZJHQPage)
            {
                int dataId = 36696;
                String debtSumMoneyStr = ctrlStruct.getCtrlContent(dataId);
                if (debtSumMoneyStr != null)
                {
                    String[] tmp = debtSumMoneyStr.split("\n");
                    if (tmp.length > 1)
                    {
                        debtSumMoneyStr = tmp[1];
                        if (debtSumMoneyStr != null)
                        {
                            debtSumMoney.setText(debtSumMoneyStr);
                        }
                    }
                }
                
                dataId = 36700;
                String debtSumInterestStr = ctrlStruct.getCtrlContent(dataId);
                if (debtSumInterestStr != null)
                {
                    String[] tmp = debtSumInterestStr.split("\n");
                    if (tmp.length > 1)
                    {
                        debtSumInterestStr = tmp[1];
                        if (debtSumInterestStr != null)
                        {
                            debtSumInterest.setText(debtSumInterestStr);
                        }
                    }
                }
                dataId = 36643;
                String availableBalanceStr = ctrlStruct.getCtrlContent(dataId);
                if (availableBalanceStr != null)
                {
                    String[] tmp = availableBalanceStr.split("\n");
                    if (tmp.length > 1)
                    {
                        availableBalanceStr = tmp[1];
                        if (availableBalanceStr != null)
                        {
                            availableBalance.setText(availableBalanceStr);
                        }
                    }
                }
                
                dataId = 36697;
                String ownAllMoneyStr = ctrlStruct.getCtrlContent(dataId);
                if (ownAllMoneyStr != null)
                {
                    String[] tmp = ownAllMoneyStr.split("\n");
                    if (tmp.length > 1)
                    {
                        ownAllMoneyStr = tmp[1];
                        if (ownAllMoneyStr != null)
                        {
                            OwnAllMoney.setText(ownAllMoneyStr);
                            // The button is made visible once it has a value.
                            OwnAllMoney.setVisibility(View.VISIBLE);
                        }
                    }
                }
                dataId = 36645;
                String zjhkHkMoneyStr = ctrlStruct.getCtrlContent(dataId);
                if (zjhkHkMoneyStr != null)
                {
                    String[] tmp = zjhkHkMoneyStr.split("\n");
                    if (tmp.length > 1)
                    {
                        zjhkHkMoneyStr = tmp[1];
                        if (zjhkHkMoneyStr != null)
                        {
                            // The literal text 'null' is skipped so the field is not filled with
                            // it.
                            if (!"null".equals(zjhkHkMoneyStr))
                            {
                                zjhkHkMoney.setText(zjhkHkMoneyStr);
                            }
                        }
                    }
                }
            }
            else
            {
                int dataId = 2102;
                defCode = ctrlStruct.getCtrlContent(dataId);
                if (defCode != null)
                {
                    String[] tmp = defCode.split("\n");
                    if (tmp.length > 1)
                    {
                        defCode = tmp[1];
                        if (defCode != null)
                        {
                        }
                    }
                }
                dataId = 2103;
                String fundNameStr = ctrlStruct.getCtrlContent(dataId);
                // Unlike the other fields, a single-line name is used as it is; the second line is
                // taken only when there are two.
                if (fundNameStr != null)
                {
                    String[] tmp = fundNameStr.split("\n");
                    if (tmp.length > 1)
                    {
                        fundNameStr = tmp[1];
                    }
                    if (fundNameStr != null && !"null".equals(fundNameStr) && stockName != null)
                    {
                        stockName.setText(fundNameStr);
                    }
                }
                dataId = 36646;
                String availableBalanceStr = ctrlStruct.getCtrlContent(dataId);
                if (availableBalanceStr != null)
                {
                    String[] tmp = availableBalanceStr.split("\n");
                    if (tmp.length > 1)
                    {
                        availableBalanceStr = tmp[1];
                        if (availableBalanceStr != null)
                        {
                            availableAmount.setText(availableBalanceStr);
                        }
                    }
                }
                
                dataId = 36638;
                String debtAmountStr = ctrlStruct.getCtrlContent(dataId);
                // The reply's debt amount is shown only for typed codes; table picks keep the
                // value carried over from the row.
                if (isInputCodeSearch && debtAmountStr != null)
                {
                    String[] tmp = debtAmountStr.split("\n");
                    if (tmp.length > 1)
                    {
                        debtAmountStr = tmp[1];
                        if (debtAmountStr != null)
                        {
                            if (!"null".equals(debtAmountStr))
                            {
                                debtAmount.setText(debtAmountStr);
                            }
                        }
                    }
                }
                dataId = 2111;
                String hqHqAmountStr = ctrlStruct.getCtrlContent(dataId);
                if (hqHqAmountStr != null)
                {
                    String[] tmp = hqHqAmountStr.split("\n");
                    if (tmp.length > 1)
                    {
                        hqHqAmountStr = tmp[1];
                        if (hqHqAmountStr != null)
                        {
                            if (!"null".equals(hqHqAmountStr))
                            {
                                zjhqHqAmount.setText(hqHqAmountStr);
                            }
                        }
                    }
                }
            }
        }
    }
    
    private void handleTextStruct(StuffTextStruct struct)
    {
        // The text reply id chooses the follow-up. 3006 toasts and refreshes the Zjhk page, while
        // 3016 and 3020 ask for confirmation with page ids 1967 and 1969. Any other id clears the
        // Zjhq inputs and toasts.
        int type = struct.getId();
        switch (type)
        {
            case 3006:
                title = struct.getCaption();
                content = struct.getContent();
                Toast.makeText(getContext(), content, Toast.LENGTH_LONG).show();
                StuffTextStruct textStruct = struct;
                Message msg = new Message();
                // The refresh goes through the handler, so the views are cleared and re-requested
                // after this message finishes.
                msg.what = HANDLER_REFRESH_ZJHK_PAGE;
                msg.obj = textStruct;
                mhandler.sendMessage(msg);
                break;
            case 3016:
                
                showDialog(struct, 1967);
                break;
            case 3020:
                showDialog(struct, 1969);
                break;
            default:
                mhandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
                content = struct.getContent();
                Toast.makeText(getContext(), content, Toast.LENGTH_LONG).show();
                break;
        }
    }
    
    @Override
    public void requestHelp(StuffBaseStruct struct)
    {
        
    }
    
    /**
     * Builds the confirmation dialog on the view's message queue, and shows nothing unless both
     * caption and content are present. Confirming sends a request with null text for pageId and
     * clears the Zjhq fields; cancelling only dismisses.
     */
    public void showDialog(StuffTextStruct struct, final int pageId)
    {
        final String title = struct.getCaption();
        final String content = struct.getContent();
        if (title != null && content != null)
        {
            post(new Runnable() {
                @Override
                public void run()
                {
                    final Dialog dialog = new Dialog(getContext(), R.style.WeituoConfirmDialog);
                    dialog.setContentView(R.layout.component_repurchase_confirm);
                    TextView tvTitle = (TextView) dialog.findViewById(R.id.weituo_confirm_type);
                    tvTitle.setText(title);
                    
                    TextView tvContent = (TextView) dialog.findViewById(R.id.weituo_confirm_text);
                    // Line spacing is widened for the confirmation text.
                    tvContent.setLineSpacing(3.4f, 2.0f);
                    tvContent.setText(content);
                    
                    Button cancle = (Button) dialog.findViewById(R.id.dialog_button_cancle);
                    cancle.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    Button confirm = (Button) dialog.findViewById(R.id.dialog_button_ok);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            MiddlewareProxy.request(FRAME_ID, pageId, getInstanceId(), null);
                            mhandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    
                }
            });
        }
        
    }
    
    /**
     * Accepts non-empty text whose first character is not '.' and which contains at most one '.'.
     * For example, '12.5' passes, '.5' toasts notice1, and '1.2.3' toasts notice2 at the second
     * dot. Empty text toasts the no-money message. Returns true only when accepted.
     */
    private boolean isEditTextContentRight(String content)
    {
        boolean valid = false;
        if (content != null && !"".equals(content))
        {
            StringBuffer sb = new StringBuffer();
            boolean noticeFlag = false;
            int dotNum = 0;
            for (int i = 0; i < content.length(); i++)
            {
                if (content.charAt(i) == '.')
                {
                    if (i == 0)
                    {
                        noticeFlag = true;
                        sb.append(getResources().getString(R.string.weituo_price_notice1));
                        break;
                    }
                    dotNum++;
                }
                if (dotNum > 1)
                {
                    noticeFlag = true;
                    sb.append(getResources().getString(R.string.weituo_price_notice2));
                    break;
                }
            }
            if (noticeFlag)
            {
                Toast.makeText(getContext(), sb.toString(), Toast.LENGTH_LONG).show();
            }
            else
            {
                valid = true;
                
            }
        }
        else
        {
            Toast.makeText(getContext(), getResources().getString(R.string.rzrq_text_zjhk_no_money), Toast.LENGTH_LONG).show();
        }
        return valid;
    }
    
    private void gotoWeituoLoginFirst()
    {
        // The login prompt toast is queued on the handler before the goto action runs.
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        mhandler.sendMessage(msg);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }
    
    /**
     * Blanks the Zjhk figures before calling request(), so old values are not shown while the new
     * reply is pending.
     */
    private void refreshZjhkPage()
    {
        debtSumMoney.setText("");
        debtSumInterest.setText("");
        OwnAllMoney.setText("");
        zjhkHkMoney.setText("");
        availableBalance.setText("");
        request();
    }
    
    /**
     * Clears and rebuilds one keyboard per editor, constructed with arguments 0, 1 and 2 for the
     * code, money and amount fields. Only the code keyboard is wired to onImeAction, and kbId
     * records which keyboard handleSoftKeyBoard hid.
     */
    private void initSoftKeyBoard()
    {
        if (editSoftKayBoardList == null)
        {
            editSoftKayBoardList = new ArrayList<EditSoftKayBoard>();
        }
        editSoftKayBoardList.clear();
        SoftKeyboard softKeyboard = new SoftKeyboard(getContext(), 0);
        softKeyboard.setOnImeActionListener(this);
        softKeyboard.setEdit(zjhqFundingCode);
        EditSoftKayBoard eskb = new EditSoftKayBoard();
        eskb.view = zjhqFundingCode;
        eskb.softKeyBoard = softKeyboard;
        eskb.kbId = EditSoftKayBoard.STOCK_CODE_ID;
        editSoftKayBoardList.add(eskb);
        SoftKeyboard softKeyboard1 = new SoftKeyboard(getContext(), 1);
        softKeyboard1.setEdit(zjhkHkMoney);
        EditSoftKayBoard eskb1 = new EditSoftKayBoard();
        eskb1.view = zjhkHkMoney;
        eskb1.softKeyBoard = softKeyboard1;
        eskb1.kbId = EditSoftKayBoard.STOCK_PRICE_ID;
        editSoftKayBoardList.add(eskb1);
        
        SoftKeyboard softKeyboard2 = new SoftKeyboard(getContext(), 2);
        softKeyboard2.setEdit(zjhqHqAmount);
        EditSoftKayBoard eskb2 = new EditSoftKayBoard();
        eskb2.view = zjhqHqAmount;
        eskb2.kbId = EditSoftKayBoard.STOCK_VOLUME_ID;
        eskb2.softKeyBoard = softKeyboard2;
        editSoftKayBoardList.add(eskb2);
    }
    
    /**
     * Shows the keyboard paired with view and hides every other shown keyboard. Returns the kbId
     * of the last keyboard it hid, or -1 if none was showing. With a null view every keyboard can
     * be hidden, which onKey uses to tell whether back closed a keyboard.
     */
    private int handleSoftKeyBoard(final View view)
    {
        int ret = -1;
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0)
        {
            for (int i = 0; i < editSoftKayBoardList.size(); i++)
            {
                EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
                if (eskb != null)
                {
                    SoftKeyboard keyBoard = eskb.softKeyBoard;
                    if (keyBoard != null)
                    {
                        if (eskb.view == view)
                        {
                            // The platform input method is hidden after the current event, so the
                            // custom keyboard is the one displayed.
                            post(new Runnable() {
                                @Override
                                public void run()
                                {
                                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            });
                            displaySoftKeyBoard(keyBoard);
                            // Before API 14 the editor's raw input type is also set to 0.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                            {
                                if (view instanceof AutoCompleteTextView)
                                {
                                    ((AutoCompleteTextView) view).setRawInputType(0);
                                }
                                else if (view instanceof EditText)
                                {
                                    ((EditText) view).setRawInputType(0);
                                }
                            }
                        }
                        else
                        {
                            if (hideSoftKeyBoard(keyBoard))
                            {
                                ret = eskb.kbId;
                            }
                        }
                    }
                }
            }
            return ret;
        }
        else
        {
            return ret;
        }
    }
    
    private void displaySoftKeyBoard(SoftKeyboard keyBoard)
    {
        // Shows the keyboard only if it is not already shown.
        if (!keyBoard.isInputViewShown())
        {
            keyBoard.showWindow(true, getContext());
        }
    }
    
    private boolean hideSoftKeyBoard(SoftKeyboard keyBoard)
    {
        // Returns true only when the keyboard was showing and has now been hidden.
        boolean ret = false;
        if (keyBoard.isInputViewShown())
        {
            keyBoard.hideWindow();
            ret = true;
        }
        return ret;
    }
    
    /**
     * Hides and destroys every keyboard; initSoftKeyBoard must recreate them before use, as
     * onForeground does.
     */
    private void closeSoftKeyBoards()
    {
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0)
        {
            for (int i = 0; i < editSoftKayBoardList.size(); i++)
            {
                EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
                if (eskb != null)
                {
                    SoftKeyboard softKeyboard = eskb.softKeyBoard;
                    if (softKeyboard != null)
                    {
                        softKeyboard.hideWindow();
                        softKeyboard.onDestroy();
                    }
                }
            }
        }
    }
    
    /**
     * Hides without destroying, so the same keyboards can be shown again.
     */
    private void hideSoftKeyBoards()
    {
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0)
        {
            for (int i = 0; i < editSoftKayBoardList.size(); i++)
            {
                EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
                if (eskb != null)
                {
                    SoftKeyboard softKeyboard = eskb.softKeyBoard;
                    if (softKeyboard != null)
                    {
                        softKeyboard.hideWindow();
                    }
                }
            }
        }
    }
    
    /**
     * Pairs an editor with its custom keyboard; kbId holds one of the constants below.
     */
    private class EditSoftKayBoard
    {
        public final static int STOCK_CODE_ID = 0;
        public final static int STOCK_PRICE_ID = 1;
        public final static int STOCK_VOLUME_ID = 2;
        
        View view;
        SoftKeyboard softKeyBoard;
        int kbId;
    }
    
    /**
     * Called when a table row is picked. It marks the code as picked, parks the row's 3663 value
     * and posts the code to HANDLER_SET_CODE_FROM_LIST; an empty code posts nothing.
     */
    @Override
    public void notifySelectStock(int position)
    {
        isInputCodeSearch = false;
        String fundCode = stockCodes[position];
        if (rqfzl != null && rqfzl.length >= position)
        {
            strRqfzl = rqfzl[position];
        }
        if (fundCode != null && !"".equals(fundCode))
        {
            Message msg = new Message();
            msg.what = HANDLER_SET_CODE_FROM_LIST;
            msg.obj = fundCode;
            mhandler.sendMessage(msg);
        }
        
    }
    
}
