/*
 * Shows one server-supplied table (orders, fills or holdings) in a KFSJJList, picking the column
 * ids to read from pageStyle, which comes from a layout attribute, and pageType, which comes from
 * the runtime frame id. request() first checks the login state and then asks the middleware for
 * data under an id chosen by style and type. Replies come in through receive(), which wraps each
 * one in a Message so setTableStruct or handleTextStruct runs on mhandler's thread. Row taps in
 * some styles send a keydown request with the row index, and text replies either show a toast and
 * refresh the list or open a confirm dialog whose OK button sends a follow-up request. The row
 * listener follows foreground and background, and onRemove gives the instance id back to
 * QueueManagement.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

/**
 * 委托、成交、撤单3合一页面
 */
public class RzrqWeituoRecord extends RelativeLayout implements Component, NetWorkClinet,
        View.OnClickListener, KFSJJList.ItemClickSelectListner {
    /**
     * Message codes dispatched by MyHandler. FRAMEID is the frame id sent with most middleware
     * requests in this class.
     */
    private final static int HANDLER_LOGIN_FIRST = 1; // 请先登录
    private final static int HANDLER_TABLE_UPDATE = 2;// 表格数据更新
    private final static int HANDLER_TEXT_UPDATE = 3; // 文本框返回
    private final static int FRAMEID = 2606;

    private String[] ext_strData;
    private int pageType;// 当前页面：0 委托撤单、1 当日成交、2 当日委托
    private LinearLayout noDataLayout;
    private TextView noDataTv;
    private ListView dataListView;
    private static final int DBP_FRAMEID = 2609;
    private final static int DBP_CONFIRM_FRAMEID = 2604;
    private static final String DBP_CHEDAN_CONFIRM_REQ =
            "reqctrl=5114\nctrlcount=2\nctrlid_0=2135\nctrlvalue_0=";
    /**
     * Column ids read from each table reply, one per list column. setTableStruct puts entry j into
     * list column j + 1, and an entry of 0 gives an empty cell.
     */
    private int defId[];
    // 委托、撤单
    private final int cdId[] =
            {
                    2103, 2140, 2127,
                    2129, 2126,
                    2128, 2109,
                    2105};
    // 当日成交
    private final int drcjId[] =
            {
                    2103, 2142, 2129,
                    0, 2128,
                    0, 2131,
                    2109};
    // 当日委托
    private final int drwtId[] =
            {
                    2103, 2140, 2127,
                    2129, 2126,
                    2128, 2109,
                    2105};

    // 持仓
    private final int mId[] =
            {
                    2103, 2125, 2147,
                    3616, 2117,
                    2121, 2122, 2124};

    private final int dbpId[] =
            {
                    2103, 2102, 2139,
                    2140, 2126, 0,
                    2109, 2105};

    /**
     * Style 0 takes its column set and request id from pageType and is the only style with a back
     * button and title. Style 1 uses mId with table style 3. Style 2 uses cdId with table style 0
     * and sends a request on every row tap.
     */
    private int pageStyle;

    private MyHandler mhandler;
    private KFSJJList rzrqList;
    private ArrayList<KFSJJList.ListItemModel> list;
    private String content;

    private TextView pageTitle;
    private Button back;
    private String title;
    private Button refreshBtn;

    /**
     * Default title, replaced in parseRuntimeParam for pageType 1 and 2.
     */
    private String strPageTitle = "\u59d4\u6258\u64a4\u5355";

    public RzrqWeituoRecord(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public RzrqWeituoRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Runs from the constructors, before the children are inflated. It reads index 0 of the
     * RzrqTransaction styleable into pageStyle, which is 0 when unset. The TypedArray is recycled
     * at once because only this one int is needed.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RzrqTransaction);
        pageStyle = ta.getInt(0, 0);
        ta.recycle();
    }

    /**
     * Called from onFinishInflate, so the child views can be found. For style 0 the column set
     * follows pageType, which is still its initial 0 unless parseRuntimeParam has already run, so
     * in that case cdId is chosen.
     */
    private void init() {
        rzrqList = (KFSJJList) findViewById(R.id.kfsjj_list);
        if (pageStyle == 0) {
            back = (Button) findViewById(R.id.btnFh);
            back.setOnClickListener(this);
            pageTitle = (TextView) findViewById(R.id.cedan_set_navi_title);

            if (pageType == 0) {
                this.defId = cdId;
            } else if (pageType == 1) {
                this.defId = drcjId;
            } else if (pageType == 2) {
                this.defId = drwtId;
            }
        } else if (pageStyle == 1) {
            this.defId = mId;
            rzrqList.setTableStyle(2000, 3);
        } else if (pageStyle == 2) {
            rzrqList.setTableStyle(2000, 0);
            this.defId = cdId;
        }
        noDataLayout = (LinearLayout) findViewById(R.id.no_fund_ll);
        noDataTv = (TextView) findViewById(R.id.no_fund_tv);
        dataListView = (ListView) findViewById(R.id.repurchaselist);
        refreshBtn = (Button) findViewById(R.id.btn_refresh);
        refreshBtn.setOnClickListener(this);
        // Created with no looper argument, so it binds to the looper of the thread running
        // onFinishInflate. receive and gotoWeituoLoginFirst post to it, so both depend on
        // inflation having finished.
        mhandler = new MyHandler();
    }

    @Override
    protected void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // Null replies and struct types other than table and text are dropped. Each accepted reply
        // is passed on through mhandler so the views change on the handler's thread and not on the
        // caller's.
        if (struct != null) {
            if (struct instanceof StuffTableStruct) {
                StuffTableStruct tabStruct = (StuffTableStruct) struct;
                Message msg = new Message();
                msg.what = HANDLER_TABLE_UPDATE;
                msg.obj = tabStruct;
                mhandler.sendMessage(msg);
            } else if (struct instanceof StuffTextStruct) {
                StuffTextStruct tabStruct = (StuffTextStruct) struct;
                Message msg = new Message();
                msg.what = HANDLER_TEXT_UPDATE;
                msg.obj = tabStruct;
                mhandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void request() {
        _request();
    }

    /**
     * When the user is not logged in, a toast is queued and frame 2602 is opened instead of
     * sending a request. Otherwise style 0 sends 2012, 2014 or 2015 for pageType 0, 1 or 2, style
     * 1 sends 2010 under frame 2605, and style 2 sends 2012. A pageType of -1 in style 0 sends
     * nothing.
     */
    private void _request() {
        // 如果没有登录，请先登录
        RuntimeDataManager manager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
        if (!manager.isLoginState()) {
            gotoWeituoLoginFirst();
        } else if (pageStyle == 0) {
            if (pageType == 0) {
                // 委托
                MiddlewareProxy.request(FRAMEID,
                        2012, getInstanceId(), null);
            } else if (pageType == 1) {
                // 成交
                MiddlewareProxy.request(FRAMEID,
                        2014, getInstanceId(), null);
            } else if (pageType == 2) {
                // 当日委托
                MiddlewareProxy.request(FRAMEID,
                        2015, getInstanceId(), null);
            }
        } else if (pageStyle == 1) {
            MiddlewareProxy.request(2605,
                    2010, getInstanceId(), null); // 请求持仓数据
        } else if (pageStyle == 2) {
            // 委托撤单
            MiddlewareProxy.request(FRAMEID,
                    2012, getInstanceId(), null);
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public int OnNotifyProcess(String Url) {

        return 0;
    }

    @Override
    public void onBackground() {
        // The listener is removed here and added again in onForeground. The flag keeps repeated
        // foreground calls from registering it twice.
        rzrqList.removeItemClickStockSelectListner(this);
        hasAddStockSelectListner = false;
    }

    @Override
    public void onForeground() {
        if (!hasAddStockSelectListner) {
            rzrqList.addItemClickStockSelectListner(this);
            hasAddStockSelectListner = true;
        }
    }

    @Override
    public void onRemove() {
        // Releases the queue id that getInstanceId reserved for this component.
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

    private boolean hasAddStockSelectListner = false;

    /**
     * A tap sends a keydown request that carries the row index; for example, row 3 gives a
     * parameter ending in index=3. Style 2 always sends it. In style 0 only pageType 0 sends it,
     * so pageType 1 and 2 ignore taps.
     */
    @Override
    public void notifySelectStock(int rowIndex) {
        // 如果不是可撤单列表，点击没有效果
        if (pageStyle == 2) {
            MiddlewareProxy
                    .request(
                            FRAMEID,
                            2012,
                            getInstanceId(),
                            ("reqtype=196608\nkeydown=ok\nindex=")
                                    + rowIndex);

        } else if (pageStyle == 0 && pageType != 1) {
            // 当日成交点击列表不查询
            if (pageType == 0 || pageType == 1) {
                MiddlewareProxy
                        .request(
                                FRAMEID,
                                2012,
                                getInstanceId(),
                                ("reqtype=196608\nkeydown=ok\nindex=")
                                        + rowIndex);
            }
        }
    }

    @Override
    public void notifyDialogClick(boolean okClick, int rowIndex) {

    }

    @Override
    public void requestHelp(StuffBaseStruct stuffbasestruct) {
    }


    /**
     * Only value type 5 is read, and its value is taken as a frame id. Frames 2651, 2663 and 2664
     * map to pageType 0, 1 and 2 together with their column sets. Any other id sets pageType to -1
     * and leaves defId and the title unchanged.
     */
    @Override
    public void parseRuntimeParam(EQParam param) {
        if (param != null) {
            if (param.getValueType() == 5) {
                int frameId = (Integer) param.getValue();
                pageType = -1;
                switch (frameId) {
                    case 2651:
                        pageType = 0;
                        defId = cdId;
                        break;
                    case 2663:
                        pageType = 1;
                        defId = drcjId;
                        strPageTitle = "\u5f53\u65e5\u6210\u4ea4";
                        break;
                    case 2664:
                        pageType = 2;
                        strPageTitle = "\u5f53\u65e5\u59d4\u6258";
                        defId = drwtId;
                        break;
                }
                // Posted to the view's queue so that the title and table-style changes run on the
                // UI thread. They are skipped when the frame id was not recognised.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!(pageType == -1 || pageType == 3)) {
                            pageTitle.setText(strPageTitle);
                            rzrqList.setTableStyle(2000, pageType);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back sends EQBackAction(1). Refresh calls _request again, so the login check is
        // repeated.
        if (v.getId() == R.id.btnFh) {
            EQBackAction action = new EQBackAction(1);
            MiddlewareProxy.executorAction(action);
        } else if (v.getId() == R.id.btn_refresh) {
            _request();
        }
    }

    /**
     * 操作还没有登录,跳转到登录一级页面
     */
    private void gotoWeituoLoginFirst() {
        Message msg = new Message(); // 提示登录
        msg.what = HANDLER_LOGIN_FIRST;
        mhandler.sendMessage(msg);
        // The toast is queued through mhandler before the jump to frame 2602. The action is
        // flagged so that it does not run in the UI thread.
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Dispatches on msg.what. The login toast uses HXToast with a duration of 4000 and type 1, and
     * the table and text cases pass msg.obj on unchanged.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOGIN_FIRST:
                    HXToast.makeText(
                            getContext(),
                            getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                case HANDLER_TABLE_UPDATE:
                    setTableStruct((StuffTableStruct) msg.obj);
                    break;
                case HANDLER_TEXT_UPDATE:
                    handleTextStruct((StuffTextStruct) msg.obj);
                    break;
            }
        }
    }

    /**
     * Asks QueueManagement for this component's id on every call. If the queue is full, the
     * exception is printed and -1 is sent with the request.
     */
    private int getInstanceId() {
        int instanceid = -1;
        try {
            instanceid = QueueManagement.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * The caption and content are kept in fields. A reply whose caption equals the
     * kfsjj_text_data_title string and that has content is shown as a long toast, and then a new
     * request refreshes the list. Other replies are routed by struct id: 3020 opens a dialog whose
     * OK button sends 1969, 3024 one whose OK button sends 2013, and other ids are ignored.
     */
    private void handleTextStruct(StuffTextStruct struct) {
        content = struct.getContent();
        title = struct.getCaption();
        if (content != null
                && getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
            final String toastText = content;
            post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(getContext(), toastText, Toast.LENGTH_LONG).show();
                }
            });
            // 刷新
            request();
        } else {
            int type = struct.getId();
            switch (type) {
                case 3020:
                    showDialog(struct, 1969);
                    break;
                case 3024:
                    showDialog(struct, 2013);
                    break;
                default:
                    break;
            }
        }

    }

    // 划转撤单的请求内容与弹框文本
    private StringBuffer sb = null;
    private StringBuffer dialogShowContent = null;

    /** 显示弹框 */
    private void showDialog(StuffTextStruct struct, final int pageId) {
        String title;
        String content;
        // 如果是划转撤单，使用预先拼好的文本
        if (pageId == 1965) {
            title = "\u5212\u8f6c\u64a4\u5355\u786e\u8ba4";
            content = dialogShowContent.toString();
        } else {
            title = struct.getCaption();
            content = struct.getContent();
        }
        if (title != null && content != null) {
            final String s = title;
            final String s1 = content;
            post(new Runnable() {

                @Override
                public void run() {
                    final Dialog dialog = new Dialog(getContext(), R.style.WeituoConfirmDialog);
                    dialog.setContentView(R.layout.component_repurchase_confirm);
                    TextView tvTitle = (TextView) dialog.findViewById(R.id.weituo_confirm_type);
                    TextView tvContent = (TextView) dialog.findViewById(R.id.weituo_confirm_text);
                    // Adds 3.4 pixels of extra line spacing and doubles the line height.
                    tvContent.setLineSpacing(3.4f, 2.0f);
                    tvTitle.setText(s);
                    tvContent.setText(s1);
                    Button cancle = (Button) dialog.findViewById(R.id.dialog_button_cancle);
                    cancle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button confirm = (Button) dialog.findViewById(R.id.dialog_button_ok);
                    confirm.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 如果是划转撤单操作，发送预先拼好的请求数据
                            if (pageId == 1965) {
                                String reqContent = sb.toString();
                                MiddlewareProxy.request(DBP_CONFIRM_FRAMEID, 1965, getInstanceId(),
                                        reqContent);
                            } else {
                                MiddlewareProxy.request(FRAMEID, pageId,
                                        getInstanceId(), "");
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

        }
    }

    /**
     * Rebuilds the list from one table reply. For row i and column j it reads the data and color
     * arrays of defId[j] and takes entry i. A null or empty cell becomes "--", an id of 0 becomes
     * "", and a missing data array leaves the value null with color -1. With drcjId, for example,
     * index 3 holds 0, so list column 4 is blank on every row. Zero rows hide the list and show a
     * no-data text chosen by style and type.
     */
    private void setTableStruct(StuffTableStruct stuffTableStruct) {
        int row = stuffTableStruct.getRow();
        int idCount = defId.length;
        if (row > 0) {
            if (list == null) {
                list = new ArrayList<KFSJJList.ListItemModel>();
            }
            // The same list object is cleared and refilled on every reply before it is handed back
            // to setDefaultDataModel.
            list.clear();

            for (int i = 0; i < row; i++) {
                KFSJJList.ListItemModel itemModel = rzrqList.new ListItemModel();
                for (int j = 0; j < idCount; j++) {

                    String[] str_data = null;
                    String dataValue = null;
                    int[] str_color = null;
                    int colorValue = -1;

                    if (defId[j] != 0) {
                        str_data = stuffTableStruct.getData(defId[j]);
                        str_color = stuffTableStruct.getDataColor(defId[j]);

                        if (str_data != null && str_data.length > 0) {
                            // Each column array is indexed by row, so it must hold at least row
                            // entries.
                            dataValue = str_data[i];
                            if (dataValue == null || "".equals(dataValue)) {
                                dataValue = "--";
                            }
                            if (str_color != null && str_color.length > 0) {
                                colorValue = str_color[i];
                            }
                        }
                    } else {
                        dataValue = "";
                    }
                    itemModel.setValue(j + 1, dataValue, colorValue);

                }
                list.add(itemModel);
            }
            if (list != null && list.size() != 0) {
                dataListView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                rzrqList.setDefaultDataModel(list);
            }
        } else {
            // 无数据情况下显示 "提示"
            dataListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

            // Style 0 with pageType 1 and style 1 each have their own message. Every other case,
            // including styles 0 and 2 showing orders, uses the order message.
            if (pageStyle == 0 && pageType == 1) {
                noDataTv.setText(getResources().getString(R.string.no_cj_data_return));
            } else if (pageStyle == 1) {
                noDataTv.setText(getResources().getString(R.string.no_cc_data_return));
            } else {
                noDataTv.setText(getResources().getString(R.string.no_wt_data_return));
            }
        }
    }
}
