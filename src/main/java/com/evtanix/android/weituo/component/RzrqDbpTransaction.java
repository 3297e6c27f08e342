/*
 * A form view for entering a security code, a return quantity, and optionally a seat and an
 * ordinary account, which builds text requests to MiddlewareProxy under FRAME_ID 2604. Typing a
 * sixth code digit sends a check request. The reply's control values arrive through receive(), are
 * handed to MyHandler and fill in the name, quantity and account fields. Pressing the query button
 * sends all four fields. A text reply either shows a plain message or a confirm dialog whose OK
 * button sends a follow-up request and clears the form. A holdings list and three custom
 * SoftKeyboards share the screen with the form.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

/**
 * Acts as its own listener for clicks, touches, focus, keys and holdings-list selection, so each
 * callback below tells views apart by identity or by resource id.
 */
public class RzrqDbpTransaction extends LinearLayout implements Component, NetWorkClinet,
        View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener, View.OnKeyListener,
        WeiTuoChicangStockList.ItemClickStockSelectListner {

    /**
     * Message codes for MyHandler; every UI change driven by replies, selection or dialogs goes
     * through one of these.
     */
    public static final int UPDATE_CTRL_DATA      = 1;
    public static final int UPDATE_TEXT_DATA      = 2;
    public static final int HANDLER_LOGIN_FIRST   = 3;
    public static final int CLEAR_DATA            = 4;
    public static final int HIDE_TWO_EDITTEXT     = 5;
    public static final int SHOW_TWO_EDITTEXT     = 6;

    /**
     * Created only in init(), so receive, notifySelectStock and gotoWeituoLoginFirst rely on
     * onFinishInflate having run before they are called.
     */
    private MyHandler handler;

    private EditText fundcodeEt;
    private TextView fundnameTv;
    private EditText ghslEt;

    /** 普通帐户view **/
    private TextView ordinaryAccountBtn;
    private EditText ordinarySeatEt;
    private EditText ordinaryAccountEt;

    private Button searchBtn;
    private Button refreshBtn;

    /**
     * Lines of control 2108 from the last control reply; only the first line is shown, appended to
     * accountType on ordinaryAccountBtn.
     */
    private String[] dialognames;

    /**
     * Frame id passed to every MiddlewareProxy.request made by this view.
     */
    private final static int FRAME_ID = 2604;

    /**
     * Arms the auto-check in the code watcher: set when the code is shorter than 6 characters and
     * cleared once a request is sent, so a 6-character code is checked once per entry rather than
     * on every text event.
     */
    private boolean enlager = false;

    /**
     * 1 or 2, read from the layout attribute; it picks the request page id (1959 or 1961) and the
     * kind of holdings list. Any other value makes the code check and query send nothing.
     */
    private int pageType = 1; // 页面类型

    // 证券代码检测请求串
    private static final String CODEREQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";

    /**
     * Prefix of the query request; onClick appends the code as value 0, then adds ids and values 1
     * to 3 to match the control count of four.
     */
    private static final String BUTTONQUEST = "reqctrl=5113\nctrlcount=4\nctrlid_0=2102\nctrlvalue_0=";

    /**
     * One entry per field that has a custom keyboard; handleSoftKeyBoard walks it to show one
     * keyboard and hide the rest.
     */
    private ArrayList<EditSoftKayBoard> editSoftKayBoardList;

    /**
     * Holdings list embedded in the layout; a tapped row comes back through notifySelectStock.
     */
    private WeiTuoChicangStockList weiTuoChicangStockList;

    /**
     * Label prefix placed before the first line of control 2108 on ordinaryAccountBtn.
     */
    private String accountType = "普通账户：";

    /**
     * This constructor never reads attributes, so pageType keeps its default of 1.
     */
    public RzrqDbpTransaction(Context context) {
        super(context);
    }

    /**
     * Reads pageType before inflation finishes, so init() already sees the right value when it
     * sets up the holdings list.
     */
    public RzrqDbpTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(getContext(), attrs);
    }

    /**
     * 初始化数据
     *
     * @param context
     * @param attrs
     */
    public void init(Context context, AttributeSet attrs) {
        // Resources from obtainStyledAttributes must be recycled right after use, which is why
        // recycle follows the single read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RzrqTransaction);
        // Index 0 is the first attribute of the RzrqTransaction styleable; when the attribute is
        // absent the page behaves as type 1.
        pageType = a.getInt(0, 1);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only after inflation, so all findViewById lookups and listener wiring
        // happen here rather than in a constructor.
        init();
        super.onFinishInflate();
    }

    /**
     * 初始化控件
     */
    private void init() {
        weiTuoChicangStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
        // Runs before the listener is added, so the list is in its pageType 2 mode before any
        // selection can reach this view.
        if (pageType == 2) {
            weiTuoChicangStockList.changeToXinYongChicangList();
        }
        weiTuoChicangStockList.addItemClickStockSelectListner(this);
        weiTuoChicangStockList.setInTransaction(true);

        fundnameTv = (TextView) findViewById(R.id.stockname_tv);
        fundnameTv.setOnClickListener(this);

        ordinaryAccountBtn = (TextView) findViewById(R.id.btn_ordinary_account);

        searchBtn = (Button) findViewById(R.id.btn_cx);
        searchBtn.setOnClickListener(this);

        refreshBtn = (Button) findViewById(R.id.btn_refresh);
        refreshBtn.setOnClickListener(this);

        ghslEt = (EditText) findViewById(R.id.ghsl_et);
        ghslEt.setOnClickListener(this);
        ghslEt.setOnKeyListener(this);
        ghslEt.setOnFocusChangeListener(this);

        ordinarySeatEt = (EditText) findViewById(R.id.ordinary_seat_et);
        ordinarySeatEt.setOnClickListener(this);
        ordinarySeatEt.setOnKeyListener(this);
        ordinarySeatEt.setOnFocusChangeListener(this);

        ordinaryAccountEt = (EditText) findViewById(R.id.ordinary_account_et);
        ordinaryAccountEt.setOnClickListener(this);
        ordinaryAccountEt.setOnKeyListener(this);
        ordinaryAccountEt.setOnFocusChangeListener(this);

        fundcodeEt = (EditText) findViewById(R.id.stockcode_et);
        fundcodeEt.setOnClickListener(this);
        fundcodeEt.setOnKeyListener(this);
        fundcodeEt.setOnFocusChangeListener(this);

        // Drives the automatic code check. Example: typing "60000" sets enlager; the sixth digit
        // hides keyboards and sends CODEREQUEST plus the code once. Retyping the same six
        // characters without shortening the code sends nothing.
        fundcodeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (fundcodeEt.getText() != null) {
                    String xCode = fundcodeEt.getText().toString();
                    // Any shorter code, including the empty text left by CLEAR_DATA, re-arms the
                    // check.
                    if (xCode.length() < 6) {
                        enlager = true;
                    }
                    // Requires exactly 6 characters; a 7th character neither sends nor re-arms.
                    if (xCode.length() == 6 && enlager) {
                        enlager = false;
                        String request = CODEREQUEST + xCode;
                        // Passing null matches no field, so every custom keyboard is hidden once
                        // the code is complete.
                        handleSoftKeyBoard(null);
                        if(pageType == 1){
                            MiddlewareProxy.request(FRAME_ID, 1959, getInstanceId(), request);
                        }else if(pageType == 2){
                            MiddlewareProxy.request(FRAME_ID, 1961, getInstanceId(), request);
                        }

                    }
                }
            }
        });

        initSoftKeyBoard();
        handler = new MyHandler();
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Wraps the reply in a message so that field updates and dialogs run on MyHandler's
        // looper, the thread that ran init(). Reply types other than control and text structs are
        // dropped.
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            final StuffCtrlStruct tableStruct = (StuffCtrlStruct) stuffBaseStruct;
            Message msg = new Message();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = tableStruct;

            handler.sendMessage(msg);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            final StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
            Message msg = new Message();
            msg.what = UPDATE_TEXT_DATA;
            msg.obj = textStruct;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
        // Only checks login state; when logged in nothing is requested here, since data is
        // requested by code entry and buttons.
        RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame()
                .getRuntimeDataManager();
        boolean isLogin = runtimeDataManager.isLoginState();
        // Shows the login toast through the handler and switches to frame 2602.
        if (!isLogin) {
            gotoWeituoLoginFirst();
        }

    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    @Override
    public void onBackground() {
        // Hides every custom keyboard when the page goes to the background.
        handleSoftKeyBoard(null);
    }

    @Override
    public void onForeground() {
        // Reloads the holdings only if its last load did not succeed, which avoids a repeat
        // request on each return to the page.
        if(!weiTuoChicangStockList.isReceiveDataSuccess()){
            weiTuoChicangStockList.requestByRefresh();
        }
    }

    @Override
    public void onRemove() {
        // Keyboards are hidden and destroyed before this view leaves QueueManagement; after
        // removal getInstanceId may return a new id or -1.
        closeSoftKeyBoards();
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
    public void parseRuntimeParam(EQParam param) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean back = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The base key handling runs first and its result is the default return value; only
            // BACK is overridden below.
            boolean result = super.onKeyDown(keyCode, event);
            back = result;
            // BACK is consumed (true) when it closed a shown custom keyboard, so the first press
            // dismisses the keyboard and a second press, with none shown, leaves the page.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                if (handleSoftKeyBoard(null) != -1) {//处理键盘显示的情况下
                    back = true;//消耗掉此按键事件，防止直接跳出当前页面
                } else {//没显示键盘情况下
                    back = false;
                }
            }
        }
        return back;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Gaining focus shows that field's custom keyboard and hides the others; losing focus does
        // nothing.
        if (hasFocus) {
            handleSoftKeyBoard(v);
            if (v == fundcodeEt) {
                // With a full 6-character code selected, the next typed character replaces it,
                // which drops the length below 6 and re-arms the check.
                if (fundcodeEt.getText().toString().length() == 6) {
                    fundcodeEt.selectAll();
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch still goes on to normal handling, such as placing the cursor.
        if (v == fundcodeEt) {
            fundcodeEt.requestFocus();
        }
        // Not consuming the event keeps click and focus handling working for the touched view.
        return false;
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        StringBuffer sb;
        String requestStr;
        switch (id) {
            case R.id.btn_cx:
                //查询
                if (checkOK()) {
                    // Runs only after checkOK has confirmed that the code and quantity are filled;
                    // the seat and account may be empty strings.
                    sb = new StringBuffer(BUTTONQUEST);
                    sb.append(fundcodeEt.getText().toString())
                            .append("\nctrlid_1=2111\nctrlvalue_1=")
                            .append(ghslEt.getText().toString())
                            .append("\nctrlid_2=36640\nctrlvalue_2=")
                            .append(ordinarySeatEt.getText().toString())
                            .append("\nctrlid_3=36641\nctrlvalue_3=")
                            .append(ordinaryAccountEt.getText().toString());
                    requestStr = sb.toString();
                    // Uses the same page id as the code check for this pageType, so the check and
                    // the query go to the same page.
                    if(pageType == 1){
                        MiddlewareProxy.request(FRAME_ID, 1959, getInstanceId(), requestStr);
                    }else if(pageType == 2){
                        MiddlewareProxy.request(FRAME_ID, 1961, getInstanceId(), requestStr);
                    }
                }
                break;
            case R.id.btn_refresh:
                //刷新
                weiTuoChicangStockList.requestByRefresh();
                break;
            // Tapping the name label moves focus to the code field and falls through to the
            // code-field case to place the cursor and show its keyboard.
            case R.id.stockname_tv:
                //证券名称
                fundcodeEt.requestFocus();
            case R.id.stockcode_et:
                //代码
                String code;
                code = fundcodeEt.getText().toString();
                // Puts the cursor at the end, undoing the select-all that onFocusChange may have
                // applied.
                fundcodeEt.setSelection(code.length());
                handleSoftKeyBoard(fundcodeEt);
                break;
            // These three cases share one action. ordinarySeatEt has no keyboard entry, so for it
            // the call only hides the other keyboards.
            case R.id.ghsl_et:
                //归还数量
            case R.id.ordinary_seat_et:
                //交易席位
            case R.id.ordinary_account_et:
                //普通账户
                handleSoftKeyBoard(view);
                break;

            default:
                break;
        }
    }

    @Override
    public void notifySelectStock(EQBasicStockInfo info) {
        // Sends the code as msg.obj so CLEAR_DATA resets the form and then puts the selected code
        // into the code field, which sends the check request when the code is 6 characters long.
        Message msg = new Message();
        msg.what = CLEAR_DATA;
        msg.obj = info.mStockCode;
        handler.sendMessage(msg);
    }

    /**
     * 获得instanceId，获取失败时返回-1
     *
     * @return
     */
    private int getInstanceId() {
        // Returns -1 when QueueManagement throws QueueFullException; that value is then passed on
        // unchanged as the request's instance id.
        int instanceId = -1;
        try {
            instanceId = QueueManagement.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;

    }

    private void gotoWeituoLoginFirst() {
        // The toast is shown through the handler so it runs on the handler's looper, whatever
        // thread request() was called on.
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);

        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2602);
        eqGotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(eqGotoFrameAction);
    }


    /**
     * Created with the default constructor in init(), so messages are handled on the looper of the
     * thread that inflated the view.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CTRL_DATA:
                    if (msg.obj instanceof StuffCtrlStruct) {
                        handleCtrlData((StuffCtrlStruct) msg.obj);
                    }
                    break;

                case UPDATE_TEXT_DATA:
                    // Casts without a type check; receive only sends UPDATE_TEXT_DATA with a
                    // StuffTextStruct.
                    handleTextData((StuffTextStruct) msg.obj);
                    break;

                case HANDLER_LOGIN_FIRST:
                    HXToast.makeText(getContext(),
                            getContext().getResources().getString(R.string.login_first),
                            4000,
                            1).show();
                    break;

                // Resets every field. The name label gets the literal caption "证券名称" and the
                // account label the literal "普通账户", both without the account line.
                case CLEAR_DATA:
                    fundnameTv.setText("证券名称");
                    ghslEt.setText("");
                    ordinarySeatEt.setText("");
                    ordinaryAccountEt.setText("");
                    ordinaryAccountBtn.setText("普通账户");

                    // With a code, enlager is set before setText, so the watcher sends a check for
                    // a 6-character code even if the field already held 6 characters. Without one,
                    // as after a confirm dialog, the code is emptied.
                    if(msg.obj != null && msg.obj instanceof String){
                        enlager = true;
                        fundcodeEt.setText((String)msg.obj);
                    }else{
                        fundcodeEt.setText("");
                    }
                    break;

                case HIDE_TWO_EDITTEXT:
                    hideTwoEditText();
                    break;

                case SHOW_TWO_EDITTEXT:
                    showTwoEditText();
                    break;
            }
        }
    }


    /**
     * 处理数据
     *
     * @param data
     */
    private void handleCtrlData(StuffCtrlStruct data) {
        // Ignores a null struct. Each control is read and applied on its own, so a reply that
        // lacks some controls leaves those fields unchanged.
        if (data != null) {
            String textdata = null;
            int ctrlId2108 = 2108;
            Message msg = new Message();
            textdata = data.getCtrlContent(ctrlId2108);
            if (textdata != null) {
                textdata = textdata.trim();
            }
            // An empty control 2108 asks for the seat and account fields to be shown; a non-empty
            // one puts its first line on the account label and hides those two fields.
            if (textdata == null || "".equals(textdata)) {
                msg.what = SHOW_TWO_EDITTEXT;
            } else {
                // Splitting a non-empty trimmed string always yields at least one element, so
                // dialognames[0] is the first line, for example "A\nB" gives "A".
                dialognames = textdata.split("\n");
                if (dialognames != null && dialognames.length > 0) {
                    ordinaryAccountBtn.setText(accountType+dialognames[0]);
                    msg.what = HIDE_TWO_EDITTEXT;
                }
            }

            // The visibility change is queued rather than applied at once, so it takes effect
            // after this method returns.
            handler.sendMessage(msg);

            // 证券名称
            int ctrlid_2103 = 2103;
            textdata = data.getCtrlContent(ctrlid_2103);
            if (textdata != null) {
                textdata = textdata.trim();
            }
            // An empty or missing name leaves the label as it is; the literal text "null" blanks
            // it.
            if (textdata != null && !textdata.equals("")) {
                if ("null".equals(textdata)) {
                    fundnameTv.setText("");
                }else{
                    fundnameTv.setText(textdata);
                }
            }
            // 归还数量
            int ctrlid_2111 = 2111;
            textdata = data.getCtrlContent(ctrlid_2111);
            if (textdata != null) {
                textdata = textdata.trim();
            }
            if (textdata != null && !textdata.equals("")) {
                if ("null".equals(textdata)) {
                    ghslEt.setText("");
                }else{
                    ghslEt.setText(textdata);
                }
            }

            // 交易席位
            int ctrlid_36640 = 36640;
            // The seat is the second line of the control's content. For example "x\n123" puts
            // "123" in the field; single-line content leaves the field unchanged.
            textdata = data.getCtrlContent(ctrlid_36640);
            if (textdata != null && !textdata.equals("")) {
                String[] values = textdata.split("\n");
                if (values != null && values.length > 1) {
                    textdata = values[1];
                    if ("null".equals(textdata)) {
                        ordinarySeatEt.setText("");
                    }else{
                        ordinarySeatEt.setText(textdata);
                    }
                }
            }
            // 普通账户
            int ctrlid_36641 = 36641;
            // Uses the same second-line rule as the seat, applied to the account field.
            textdata = data.getCtrlContent(ctrlid_36641);
            if (textdata != null && !textdata.equals("")) {
                String[] values = textdata.split("\n");
                if (values != null && values.length > 1) {
                    textdata = values[1];
                    if ("null".equals(textdata)) {
                        ordinaryAccountEt.setText("");
                    }else{
                        ordinaryAccountEt.setText(textdata);
                    }
                }
            }

        }
    }

    private void handleTextData(StuffTextStruct data) {
        // Text ids 3016 and 3020 open a confirm dialog whose OK sends page 1960 or 1962; any other
        // text is shown as a plain message.
        if (3016 == data.getId()) {
            showConfirmDialog(data, 1960);
        } else if (3020 == data.getId()) {
            showConfirmDialog(data, 1962);
        } else {
            showTextMessage(data.getCaption(), data.getContent());
        }
    }

    public void showTextMessage(final CharSequence title, final CharSequence text) {
        // Posted to the view's message queue so the dialog is built on the UI thread whatever
        // thread calls this method.
        post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder build = new AlertDialog.Builder(getContext());
                build.setTitle(title);
                build.setMessage(text);
                build.setPositiveButton(getContext().getResources().getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                build.create().show();
            }
        });
    }

    /**
     * 显示确认对话框
     *
     * @param data
     */
    public void showConfirmDialog(StuffTextStruct data, final int id) {
        final String title = data.getCaption();
        final String text = data.getContent();
        // Nothing is shown when the caption or the content is null, and then no follow-up request
        // can be sent.
        if (title != null && text != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    final Dialog dialog = new Dialog(getContext(), R.style.WeituoConfirmDialog);
                    dialog.setContentView(R.layout.component_repurchase_confirm);

                    // title
                    TextView tvTitle = (TextView) dialog.findViewById(R.id.weituo_confirm_type);
                    tvTitle.setText(title);

                    // text
                    TextView tv = (TextView) dialog.findViewById(R.id.weituo_confirm_text);
                    // 多行
                    tv.setLineSpacing(3.4f, 2f);

                    tv.setText(text);

                    // Keeps the page id chosen by handleTextData for the OK handler below.
                    final int pageId = id;

                    // 取消按钮
                    Button cancle = (Button) dialog.findViewById(R.id.dialog_button_cancle);
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // 确定按钮
                    Button confirm = (Button) dialog.findViewById(R.id.dialog_button_ok);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clear is queued, so it runs after this click returns; its null
                            // obj empties the code field as well.
                            handler.sendEmptyMessage(CLEAR_DATA);
                            // request
                            MiddlewareProxy.request(FRAME_ID, pageId, getInstanceId(), null);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    private boolean checkOK() {
        boolean flag = false;
        String mCode, mAmount;
        mCode = fundcodeEt.getText().toString();
        mAmount = ghslEt.getText().toString();
        // The code is checked first, so with both fields empty only the code prompt is shown; on
        // failure nothing is sent.
        if (mCode == null || "".equals(mCode)) {
            showTextMessage("提示", getResources().getString(R.string.stock_input_first));
        } else if (mAmount == null || "".equals(mAmount)) {
            showTextMessage("提示", getResources().getString(R.string.input_ghsl_first));
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 隐藏两个交易席位、普通账户
     */
    private void hideTwoEditText() {
        ordinarySeatEt.setVisibility(View.GONE);
        ordinaryAccountEt.setVisibility(View.GONE);
    }

    /**
     * 显示两个交易席位、普通账户
     */
    private void showTwoEditText() {
        ordinarySeatEt.setVisibility(View.VISIBLE);
        ordinaryAccountEt.setVisibility(View.VISIBLE);
    }

    private void initSoftKeyBoard() {
        // Created lazily and cleared before filling, so calling this again rebuilds three entries
        // instead of adding duplicates.
        if(editSoftKayBoardList == null){
            editSoftKayBoardList = new ArrayList<EditSoftKayBoard>();
        }
        editSoftKayBoardList.clear();

        // 证券代码
        SoftKeyboard softKeyboard = new SoftKeyboard(getContext(), 0);
        softKeyboard.setEdit(fundcodeEt);
        EditSoftKayBoard eskb = new EditSoftKayBoard();
        eskb.view = fundcodeEt;
        eskb.softKeyBoard = softKeyboard;
        eskb.kbId = EditSoftKayBoard.STOCK_CODE_ID;
        editSoftKayBoardList.add(eskb);
        // 归还数量
        softKeyboard = new SoftKeyboard(getContext(), 1);
        softKeyboard.setEdit(ghslEt);
        eskb = new EditSoftKayBoard();
        eskb.view = ghslEt;
        eskb.softKeyBoard = softKeyboard;
        eskb.kbId = EditSoftKayBoard.STOCK_PRICE_ID;
        editSoftKayBoardList.add(eskb);
        // 普通账户
        softKeyboard = new SoftKeyboard(getContext(), 2);
        softKeyboard.setEdit(ordinaryAccountEt);
        eskb = new EditSoftKayBoard();
        eskb.view = ordinaryAccountEt;
        eskb.kbId = EditSoftKayBoard.STOCK_VOLUME_ID;
        eskb.softKeyBoard = softKeyboard;
        editSoftKayBoardList.add(eskb);
    }

    /**
     * 处理自定义键盘
     *
     * @return 焦点失去 keyBoardId 0:证券代码 1:归还数量 2:普通账户 ,-1代表无可消耗键盘，可以执行返回事件
     * **/
    private int handleSoftKeyBoard(final View view) {
        // Returns the kbId of the last keyboard that this call actually hid, or -1 if none was
        // showing; onKey uses that to decide whether BACK was consumed.
        int ret = -1;
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            for (int i = 0; i < editSoftKayBoardList.size(); i++) {
                EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
                if (eskb != null) {
                    SoftKeyboard keyBoard = eskb.softKeyBoard;
                    if (keyBoard != null) {
                        // The entry whose view matches gets its keyboard shown and every other
                        // entry's keyboard is hidden, so at most one custom keyboard stays open.
                        if (eskb.view == view) {
                            // Hiding the system input method is posted, so it runs after the
                            // current focus or click handling ends.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            });

                            displaySoftKeyBoard(keyBoard);// 显示
                            // On SDK levels below 14, a raw input type of 0 is set on the field as
                            // well.
                            if (android.os.Build.VERSION.SDK_INT < 14
                                    && view instanceof EditText) {
                                ((EditText) view).setRawInputType(0);
                            }
                        } else {
                            if (hideSoftKeyBoard(keyBoard)) {
                                ret = eskb.kbId;
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Skips the call when the keyboard is already shown, so repeated focus or clicks do not reopen
     * it.
     */
    private void displaySoftKeyBoard(SoftKeyboard softKeyBoard) {
        if (!softKeyBoard.isInputViewShown()) {
            softKeyBoard.showWindow(true,getContext());
        }
    }

    /**
     * 隐藏键盘。
     *
     * @return 隐藏前键盘为显示状态则返回true,否则返回false，用作back事件判断是否已处理。
     * */
    private boolean hideSoftKeyBoard(SoftKeyboard softKeyBoard) {
        // Returns true only if this call changed the keyboard from shown to hidden.
        boolean ret = false;
        if (softKeyBoard.isInputViewShown()) {
            softKeyBoard.hideWindow();
            ret = true;
        }
        return ret;
    }

    /**
     * Unlike handleSoftKeyBoard, this also destroys each keyboard. The list is kept, so a later
     * handleSoftKeyBoard call would still reach these destroyed keyboards.
     */
    private void closeSoftKeyBoards() {
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            for (int i = 0; i < editSoftKayBoardList.size(); i++) {
                EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
                if (eskb != null) {
                    SoftKeyboard softKeyBoard = eskb.softKeyBoard;
                    if (softKeyBoard != null) {
                        softKeyBoard.hideWindow();
                        softKeyBoard.onDestroy();
                    }
                }
            }
        }
    }

    /**
     * 封装edittext的键盘、id、view
     */
    private class EditSoftKayBoard {
        /**
         * Values returned by handleSoftKeyBoard; the names are kept even though id 1 serves the
         * return quantity and id 2 the ordinary account.
         */
        public static final int STOCK_CODE_ID = 0;// 证券代码
        public static final int STOCK_PRICE_ID = 1;// 归还数量
        public static final int STOCK_VOLUME_ID = 2;// 普通账户

        /**
         * One of the constants above, telling which field's keyboard was hidden.
         */
        int kbId;
        View view;
        SoftKeyboard softKeyBoard;
    }
}
