/*
 * Builds the screen for choosing an open-ended fund and the way its dividends are paid, and sends
 * that choice to the server. On request() it checks the login state. If the user is logged in, it
 * queues a load of the holdings page; otherwise it shows a toast and opens the login frame.
 * Replies arrive in receive(): text packets become toasts or confirm dialogs, while table and
 * control packets go through MyHandler. Table rows fill tablist and the parallel name and code
 * arrays behind the fund picker, and control packets supply the dividend options and current
 * setting. The shared fields defaultFund, fundIndex and defaultFenHongFangShi hold the current
 * choice until confirm sends it.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 开放式基金分红设置页面
 */
public class KFSJJfhsz extends LinearLayout implements View.OnClickListener, Component,
        NetWorkClinet, KFSJJList.ItemClickSelectListner, View.OnFocusChangeListener {

    /**
     * Start of the confirm request. onClick appends the fund code, BUTTONREQUEST_1, the fund name,
     * BUTTONREQUEST_2 and the chosen dividend index, in that order, giving three control id/value
     * pairs that match ctrlcount=3.
     */
    private static final String BUTTONREQUEST_0 =
        "reqctrl=2026\nctrlcount=3\nctrlid_0=36676\nctrlvalue_0=";
    private static final String BUTTONREQUEST_1 = "\nctrlid_1=36686\nctrlvalue_1=";
    /**
     * Control 36693 is also the id whose newline-separated content handleCtrlData splits into the
     * dividend options, and the value sent here is an index into that list.
     */
    private static final String BUTTONREQUEST_2 = "\nctrlid_2=36693\nctrlvalue_2=";
    /**
     * 表格数据更新
     */
    public static final int UPDATE_TABLE_DATA = 1;
    /**
     * 上个请求产生的数据更新
     */
    public static final int UPDATE_CTRL_DATA = 2;
    /**
     * 需要登录
     */
    public static final int HANDLER_LOGIN_FIRST = 3;
    /**
     * 点击确定按钮之后的数据清空
     */
    public static final int CLEAR_DATA = 4;
    
    /**
     * Every request from this screen goes to FRAME_ID. CICANG_PAGE_ID is used for the first load,
     * and FENGHONG_PAGE_ID is used both for fund selection and for confirm.
     */
    public static final int FRAME_ID			= 2604;
    public static final int FENGHONG_PAGE_ID = 2034;
    public static final int CICANG_PAGE_ID = 2027;
    

    private Button fundNameTv;
    private TextView currectSettingTV;
    /**
     * 下拉列表的组件对象，在这个类只实现基金的切换
     */
    private KFSJJList kfsjjList;
    /**
     * 按钮的点击事件
     */
    private ButtonOnClick fundNamebuttonOnClick;
    /**
     * 分红的按钮点击事件
     */
    private ButtonOnClick fenHongbuttonOnClick;

    /**
     * Stays null until a control packet carries content for 36693; while it is null,
     * showFenHongDialog does nothing.
     */
    private String[] fenhongCollection;
    /**
     * The name and code arrays are filled by index alongside tablist in handleTableData, so entry
     * i of each describes the same row.
     */
    private String[] fundNameCollection;
    private String[] fundCodeCollection;

    private String content;
    private String title;

    /**
     * Column ids read from table replies; their order fixes the column index in handleTableData's
     * matrix (2607 name, 2606 code, 2616 current setting, 2633 fhfs).
     */
    private final int[] ids = new int[] { 2607, 2606, 2616, 2633 };
    private int TableId = 2;
    private TextView fundCodeTV;
    private MyHandler handler;
    private List<FHSZListItemModel> tablist = null;
    /**
     * Index of the chosen dividend option sent on confirm; it starts at 0, so a confirm with no
     * dividend pick sends 0.
     */
    private int defaultFenHongFangShi = 0;
    /**
     * Selected row; null means no fund is chosen, and confirm then only shows a toast. CLEAR_DATA
     * sets it back to null.
     */
    private FHSZListItemModel defaultFund;
    private int fundIndex = 0;
    private Button btnConfirm;
    private Button btnBack;
    /**
     * Checked item in the dividend dialog, kept equal to defaultFenHongFangShi whenever an option
     * is picked.
     */
    private int newFenHongindex = 0;
    private Button newFenhongTv;
    /**
     * Cached by getInstanceId and passed to MiddlewareProxy; it holds -1 if the queue was full.
     */
    private int instanceid;

    public KFSJJfhsz(Context context) {
        super(context);
    }

    public KFSJJfhsz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        // Called after the children are inflated, so init's findViewById lookups can find them.
        init();
        super.onFinishInflate();
    }


    private void init() {
        // The handler is created here, so packets routed through it need init to have run first.
        handler = new MyHandler();
        kfsjjList = (KFSJJList) findViewById(R.id.repurchase_pre_list);
        kfsjjList.setTableStyle(1000, TableId);

        fundNameTv = (Button) findViewById(R.id.fund_name_content_tv);
        fundNameTv.setOnClickListener(this);
        newFenhongTv = (Button) findViewById(R.id.new_fenhong_content_tv);
        newFenhongTv.setOnClickListener(this);
        
        fundCodeTV = (TextView) findViewById(R.id.fund_code_value_tv);
        currectSettingTV = (TextView) findViewById(R.id.current_setting_value_tv);
        btnBack = (Button) findViewById(R.id.btnFh);
        btnBack.setOnClickListener(this);
        btnConfirm = (Button) findViewById(R.id.bth_confirm);
        btnConfirm.setOnClickListener(this);
        // One listener class serves both dialogs; its type decides which fields a pick updates,
        // and both start at index 0.
        fundNamebuttonOnClick = new ButtonOnClick(0, ButtonOnClick.FUNDNAME_ID);
        fenHongbuttonOnClick = new ButtonOnClick(0, ButtonOnClick.FENHONG_ID);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        	case R.id.btnFh:
        		EQBackAction backAction = new EQBackAction(1);
        		MiddlewareProxy.executorAction(backAction);
        		break;
        
            case R.id.fund_name_content_tv:
                showFundNameDialog();
                break;
            case R.id.new_fenhong_content_tv:
                showFenHongDialog();
                break;
            case R.id.bth_confirm:
                // defaultFund is set either by a pick in the fund dialog or by notifySelectStock
                // from the list.
                if (defaultFund != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(BUTTONREQUEST_0).append(defaultFund.fundCode);
                    sb.append(BUTTONREQUEST_1).append(defaultFund.fundName);
                    sb.append(BUTTONREQUEST_2).append(defaultFenHongFangShi);
                    // Refreshes the instanceid field that the next line passes.
                    getInstanceId();
                    MiddlewareProxy.request(FRAME_ID, FENGHONG_PAGE_ID, instanceid , sb.toString());
                } else {
                    Toast.makeText(getContext(), "请选择基金", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void lock() {


    }


    @Override
    public void unlock() {
    }


    @Override
    public void onActivity() {


    }


    @Override
    public void onBackground() {
        // The list selection callback is only registered while the page is in the foreground.
        kfsjjList.removeItemClickStockSelectListner(this);
    }


    @Override
    public void onForeground() {
        kfsjjList.addItemClickStockSelectListner(this);
    }


    @Override
    public void onPageFinishInflate() {


    }


    @Override
    public void onRemove() {
        // Releases the id taken from QueueManagement by getInstanceId.
        QueueManagement.remove(this);
    }


    @Override
    public void parseRuntimeParam(EQParam param) {


    }


    @Override
    public void receive(StuffBaseStruct netPacket) {
        // No view is touched directly in this method: text packets go through post(), and table
        // and control packets go through the handler.
        if (netPacket instanceof StuffTextStruct) {
            StuffTextStruct s = (StuffTextStruct) netPacket;
            content = ((StuffTextStruct) netPacket).getContent();
            title = ((StuffTextStruct) netPacket).getCaption();
            // A caption equal to the kfsjj_text_data_title string gives just a toast; any other
            // caption opens the two-button dialog.
            if (getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
                final String toastText = content;
                post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getContext(), toastText, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                showDialog(title, content, getContext());
            }
            // A text packet with id 3004 also clears the fund selection, whichever branch above
            // ran.
            if (3004 == s.getId()) {
                Message msg = new Message();
                msg.what = CLEAR_DATA;
                handler.sendMessage(msg);
            }
        } else if (netPacket instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) netPacket;
            Message msg = new Message();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = tableStruct;
            handler.sendMessage(msg);
        } else if (netPacket instanceof StuffCtrlStruct) {
            StuffCtrlStruct tableStruct = (StuffCtrlStruct) netPacket;
            Message msg = new Message();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = tableStruct;
            handler.sendMessage(msg);
        }
    }


    /**
     * Confirming sends a request for page 2035 with a null body and a fresh instance id;
     * cancelling only dismisses.
     */
    public void showDialog(final String title, final String content, final Context context) {
        post(new Runnable() {

            @Override
            public void run() {

                final Dialog dialog = new Dialog(getContext(), R.style.WeituoConfirmDialog);
                dialog.setContentView(R.layout.component_repurchase_confirm);
                TextView tvTitle = (TextView) dialog.findViewById(R.id.weituo_confirm_type);
                tvTitle.setText(title);
                TextView tvContent = (TextView) dialog.findViewById(R.id.weituo_confirm_text);

                // Adds 3.4 pixels to each line's spacing and doubles the line height.
                tvContent.setLineSpacing(3.4f, 2);
                tvContent.setText(content);
                Button cancle = (Button) dialog.findViewById(R.id.dialog_button_cancle);
                cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Button confirm = (Button) dialog.findViewById(R.id.dialog_button_ok);
                confirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MiddlewareProxy.request(FRAME_ID, 2035, getInstanceId(), 
                                null);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }


    public void showFundNameDialog() {
        // Needs at least one table row; otherwise it shows a "no holdings" toast instead of the
        // dialog.
        if (fundNameCollection != null && fundNameCollection.length != 0) {
            post(new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("请选择基金");
                    // fundIndex sets the item checked when the dialog opens.
                    builder.setSingleChoiceItems(fundNameCollection, fundIndex, fundNamebuttonOnClick);
                    builder.setNegativeButton("取消", fundNamebuttonOnClick);
                    builder.show();
                }
            });

        } else {
            Toast.makeText(getContext(), "无持仓基金", Toast.LENGTH_LONG).show();
        }
    }


    public void showFenHongDialog() {
        if (fenhongCollection != null) {
            post(new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("请选择分红方式");
                    builder.setSingleChoiceItems(fenhongCollection, newFenHongindex,
                            fenHongbuttonOnClick);
                    builder.setNegativeButton("取消", fenHongbuttonOnClick);
                    builder.show();
                }
            });

        }
    }


    /**
     * Handles both pickers. A which of 0 or more is a list row; negative values are dialog
     * buttons, where BUTTON1 is -1 (positive) and BUTTON2 is -2 (negative, the only button these
     * dialogs add).
     */
    private class ButtonOnClick implements android.content.DialogInterface.OnClickListener {

        public static final int FUNDNAME_ID = 1;
        public static final  int FENHONG_ID = 2;
        private int type = 0;
        private int index = 0;


        public ButtonOnClick(int index, int type) {
            this.index = index;
            this.type = type;
        }


        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                index = which;
                switch (type) {
                    case FUNDNAME_ID:
                        // Bounds checks against both tablist and the code array keep the get and
                        // the array read below in range.
                        if (fundCodeCollection != null && tablist != null && tablist.size() != 0
                                && index < tablist.size() && index < fundCodeCollection.length) {
                            fundIndex = index;
                            String code = fundCodeCollection[fundIndex];
                            FHSZListItemModel mModel = tablist.get(fundIndex);
                            // The row is applied only when the code at that index equals the
                            // model's code; otherwise nothing changes, but the dialog is still
                            // dismissed below.
                            if (code != null && mModel != null && code.equals(mModel.fundCode)) {
                                fundNameTv.setText(mModel.fundName);
                                fundCodeTV.setText(code);
                                // The current-setting view shows the row's fhfs column, not
                                // currentSetting.
                                currectSettingTV.setText(mModel.getFhfs());
                                defaultFund = mModel;
                                StringBuffer sb = new StringBuffer();
                                // Sends just the code as a single control to FENGHONG_PAGE_ID;
                                // unlike the confirm request, there is no reqctrl line.
                                sb.append("ctrlcount=1\n").append("ctrlid_0=36676\nctrlvalue_0=").append(code);
                                MiddlewareProxy.request(FRAME_ID, FENGHONG_PAGE_ID, getInstanceId(), sb.toString());
                            }
                        }
                        break;
                    case FENHONG_ID:
                        // For example, picking the third option gives index 2: confirm then sends
                        // ctrlvalue_2=2, and the dialog reopens with that item checked.
                        defaultFenHongFangShi = index;
                        newFenHongindex = index;
                        newFenhongTv.setText(fenhongCollection[index]);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON1) {
            } else if (which == DialogInterface.BUTTON2) {
                // The cancel button resets only this listener's own index, to fundIndex or to 2.
                // fundIndex, defaultFund and defaultFenHongFangShi stay as they were.
                Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
                switch (type) {
                    case FUNDNAME_ID:
                        index = fundIndex;
                        break;
                    case FENHONG_ID:
                        index = 2;
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * 
     * <p>
     * <b>类说明: </b> 点击下拉列表到不同的基金时候的显示到列表上的每一个条目的model对象
     * </p>
     *
     */
    class FHSZListItemModel {

        private String fundCode;

        private String fundName;

        private String currentSetting;

        private String fhfs;
        public FHSZListItemModel(String fundCode, String fundName, String currentSetting, String fhfs) {
            this.fundCode = fundCode;
            this.fundName = fundName;
            this.currentSetting = currentSetting;
            this.fhfs = fhfs;
        }


        public FHSZListItemModel() {
        }


        public String getFundCode() {
            return fundCode;
        }


        public void setFundCode(String fundCode) {
            this.fundCode = fundCode;
        }


        public String getFundName() {
            return fundName;
        }


        public void setFundName(String fundName) {
            this.fundName = fundName;
        }


        public String getCurrentSetting() {
            return currentSetting;
        }


        public void setCurrentSetting(String currentSetting) {
            this.currentSetting = currentSetting;
        }


        public String getFhfs() {
            return fhfs;
        }


        public void setFhfs(String fhfs) {
            this.fhfs = fhfs;
        }
    }


    /**
     * Runs on the looper of the thread that created it in init; all view updates caused by packets
     * happen here.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    handleTableData((StuffTableStruct) msg.obj);
                    break;
                case UPDATE_CTRL_DATA:
                    handleCtrlData((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    HXToast.makeText(getContext(),
                            getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                // Clears only the fund selection; the dividend label and indices stay as they
                // were.
                case CLEAR_DATA:
                    fundCodeTV.setText("");
                    currectSettingTV.setText("");
                    fundNameTv.setText("请选择基金");
                    fundIndex = 0;
                    defaultFund = null;
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public int OnNotifyProcess(String message) {
    	return 0;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }


    @Override
    public void request() {
        RuntimeDataManager dataManager = AppEntryHolder.getEQAppFrame()
                .getRuntimeDataManager();
        // When not logged in, no data request is sent at all.
        if (!dataManager.isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            getInstanceId();
            // The initial holdings load is buffered through addRequestToBuffer with an empty body,
            // while later requests use MiddlewareProxy.request.
            MiddlewareProxy.addRequestToBuffer(FRAME_ID, CICANG_PAGE_ID, instanceid, 
                    "");
        }
    }


    /**
     * Returns -1 and stores -1 when QueueManagement throws QueueFullException; either way the
     * field matches the return value.
     */
    private int getInstanceId() {
        int instanceid = -1;
        try {
            instanceid = QueueManagement.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        this.instanceid = instanceid;
        return instanceid;
    }

    /**
     * 未登录时,先请求登录
     */
    private void gotoWeituoLoginFirst() {
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        // Opens frame 2602, with the action flagged as not running on the UI thread.
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }


    @Override
    public void requestHelp(StuffBaseStruct data) {

    }
    
    @Override
    public void notifySelectStock(int position) {
        fundIndex = position;
        defaultFund = tablist.get(position);
        fundCodeTV.setText(defaultFund.getFundCode());
        currectSettingTV.setText(defaultFund.getFhfs());
        fundNameTv.setText(defaultFund.fundName);
        
    }


    @Override
    public void notifyDialogClick(boolean isClick, int itemNo) {
    }


    /**
     * Copies the table into a row × ids.length matrix, then rebuilds tablist and the name and code
     * arrays from it.
     */
    private void handleTableData(StuffTableStruct tableStruct) {
        int row = tableStruct.getRow();
        String[][] datas = new String[row][ids.length];

        int idCount = ids.length;
        for (int i = 0; i < idCount; i++) {
            int id = ids[i];
            String[] coloum = tableStruct.getData(id);
            if (coloum != null) {
                for (int j = 0; j < row; j++) {
                    // Empty cells become "--". For example, with row=2 and column 2606 returning
                    // {"X", ""}, datas[0][1]="X" and datas[1][1]="--". Each column is read for
                    // every row index from 0 to row-1.
                    if ("".equals(coloum[j])) {
                        datas[j][i] = "--";
                    } else {
                        datas[j][i] = coloum[j];
                    }

                }
            }
        }
        if (tablist == null) {
            tablist = new ArrayList<KFSJJfhsz.FHSZListItemModel>();
        }
        // The name and code arrays are sized to the reply's row count, and are allocated again
        // whenever a later reply has a different row count.
        if (fundNameCollection == null || fundNameCollection.length != row) {
            fundNameCollection = new String[row];
        }
        if (fundCodeCollection == null || fundCodeCollection.length != row) {
            fundCodeCollection = new String[row];
        }
        // The list object is kept and refilled, so kfsjjList receives the same instance on every
        // reply.
        tablist.clear();
        for (int i = 0; i < row; i++) {
            FHSZListItemModel itemModel = new FHSZListItemModel();
            for (int j = 0; j < idCount; j++) {
                if (2607 == ids[j]) {
                    itemModel.setFundName(datas[i][j]);
                    fundNameCollection[i] = datas[i][j];
                } else if (2606 == ids[j]) {
                    itemModel.setFundCode(datas[i][j]);
                    fundCodeCollection[i] = datas[i][j];
                } else if (2616 == ids[j]) {
                    itemModel.setCurrentSetting(datas[i][j]);
                } else if (2633 == ids[j]) {
                    itemModel.setFhfs(datas[i][j]);
                }
            }
            tablist.add(itemModel);
        }
        // An empty reply leaves the list component with its previous model.
        if (tablist != null && tablist.size() != 0) {
            kfsjjList.setFenHongDataModel(tablist);
        }
        if (fundNameCollection != null && fundNameCollection.length != 0) {
            // defaultFund can be a row from an earlier reply, since it is cleared only by
            // CLEAR_DATA.
            if (defaultFund != null) {
                fundNameTv.setText(defaultFund.fundName);
            } else {
                fundNameTv.setText("请选择基金");
            }
        }

    }


    private void handleCtrlData(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct != null) {
            int dataId = 0;
            String strFhfs = "";
            String strFhsz = "";
            dataId = 36693;
            // The options arrive as one newline-separated string; for example, "A\nB\n" trims and
            // splits into {"A","B"}.
            strFhfs = ctrlStruct.getCtrlContent(dataId);
            if (strFhfs != null && !"".equals(strFhfs)) {
                fenhongCollection = strFhfs.trim().split("\n");
                // Only the label resets to the first option; newFenHongindex and
                // defaultFenHongFangShi keep their earlier values.
                newFenhongTv.setText(fenhongCollection[0]);
            }
            dataId = 36711;
            // Control 36711 holds the current dividend setting. When it is present, it replaces
            // the text shown from the row's fhfs.
            strFhsz = ctrlStruct.getCtrlContent(dataId);
            if (strFhsz != null && !"".equals(strFhsz)) {
                strFhsz = strFhsz.trim();
                currectSettingTV.setText(strFhsz);
            }

        }

    }
}
