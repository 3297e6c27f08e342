/*
 * A bank-to-securities transfer form that exchanges control-keyed text with the middleware.
 * request() queues a page request. receive() takes control structs, hiding fields whose type has
 * bit 0x08000000 set and filling the bank spinner and balance label. It also takes text structs:
 * id 3014 opens a confirmation whose OK sends reqctrl 6013 and then re-requests this page, and any
 * other text becomes an alert. The transfer and query buttons check their visible fields and send
 * request strings with reqctrl 6011 or 6015. UI changes from receive are posted to the view's
 * thread. getInstanceid registers with QueueManagement, and onRemove removes the component from
 * it.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

/**
 * 银证转证组件
 */
public class DyhBankToStock extends LinearLayout implements Component, NetWorkClinet, View.OnClickListener {

    /**
     * Frame and page ids passed with this form's requests and with the dialog-dismiss records.
     */
    public static final int FRAME_ID = 2621;
    public static final int PAGE_ID = 1826;
    /**
     * 银行行数据id
     */
    private static final int SPINNER_DATA_ID = 116;

    /**
     * 银行密码输入框id
     */
    private static final int BANK_PASSWORD_EDIT_DATA_ID = 96;

    /**
     * 交易密码输入框id
     */
    private static final int SALE_PASSWORD_EDIT_DATA_ID = 97;

    /**
     * 查询用银行密码输入框id
     */
    private static final int BANK_PASSWORD_EDIT_1_DATA_ID = 103;

    /**
     * 银证资金密码输入框id
     */
    private static final int ZI_JIN_PASSWORD_EDIT_DATA_ID = 120;

    /**
     * 银行资金显示id
     */
    private static final int YIN_ZHENG_ZI_JIN_DATA_ID = 104;

    /**
     * receive walks these ids in this order on every control struct. The transfer amount field has
     * no entry, so the server cannot hide it.
     */
    private static final int[] CTRL_DATA_IDS = {
            SPINNER_DATA_ID, BANK_PASSWORD_EDIT_DATA_ID,
            SALE_PASSWORD_EDIT_DATA_ID,
            BANK_PASSWORD_EDIT_1_DATA_ID,
            ZI_JIN_PASSWORD_EDIT_DATA_ID,
            YIN_ZHENG_ZI_JIN_DATA_ID
    };

    /**
     * Stays -1 until QueueManagement first returns an id; after a QueueFullException, the last
     * value is kept.
     */
    private int instanceid = -1;
    private Spinner bankSpinner;
    private EditText bankPassword, dealPassword, transferMoney;
    private EditText bankPassword1, moneyPassword;

    private TextView bankZiJin;

    private Button transfer, query, btnBack;

    /**
     * Last spinner text applied, so the adapter is rebuilt only when the server sends different
     * text.
     */
    private String oldContent;

    public DyhBankToStock(Context context) {
        this(context, null);
    }

    public DyhBankToStock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds fields and buttons from the inflated layout; onClick and receive assume these views
     * were all found.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.bankSpinner = (Spinner) this.findViewById(R.id.bank_row);
        this.bankPassword = (EditText) this.findViewById(R.id.bank_password);
        this.dealPassword = (EditText) this.findViewById(R.id.deal_password);
        this.transferMoney = (EditText) this.findViewById(R.id.transfer_money);

        this.bankPassword1 = (EditText) this
                .findViewById(R.id.bank_password1);
        this.moneyPassword = (EditText) this
                .findViewById(R.id.money_password);

        this.bankZiJin = (TextView) this.findViewById(R.id.bank_money_value);

        this.transfer = (Button) this.findViewById(R.id.button_transfer);
        this.transfer.setOnClickListener(this);

        this.query = (Button) this.findViewById(R.id.button_query);
        this.query.setOnClickListener(this);

        this.btnBack = (Button) this.findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(this);
    }

    private void showAlert(String alert) {
        this.showAlert(null, alert);
    }

    /**
     * A null or empty message shows nothing, and a null or empty title falls back to the default
     * caption. Dismissing the dialog records DIALOGID_0 under FRAME_ID.
     */
    private void showAlert(String title, String alert) {
        if (alert == null || "".equals(alert)) {
            return;
        }
        if (title == null || "".equals(title)) {
            title = "提示：";
        }
        Dialog tipDialog =
                new AlertDialog.Builder(this.getContext())
                        .setTitle(title)
                        .setMessage(alert)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).create();
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MiddlewareProxy.getUserBehaviorInstance()
                        .saveDialogDismissOperation(DyhBankToStock.FRAME_ID,
                                DIALOGID_0);
            }
        });
        tipDialog.show();
    }

    /**
     * Anything that is not a StuffTextStruct is ignored. OK sends reqctrl 6013 to frame 2622 and
     * page 1830, then sends an empty request for this page. Cancel only closes the dialog, and
     * dismissing records DIALOGID_1.
     */
    private void showTransferConfirmAlert(StuffBaseStruct struct) {

        if (!(struct instanceof StuffTextStruct)) {
            return;
        }
        final StuffTextStruct stuffTextStruct = (StuffTextStruct) struct;
        Dialog tipDialog =
                new AlertDialog.Builder(this.getContext())
                        .setTitle("银证转证券确认")
                        .setMessage(stuffTextStruct.getContent())
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        final int reqCtrl = 6013;
                                        String reqStr = "reqctrl=" + reqCtrl;
                                        MiddlewareProxy.request(2622, 1830, getInstanceid(), reqStr);
                                        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceid(), "");
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).create();
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MiddlewareProxy.getUserBehaviorInstance()
                        .saveDialogDismissOperation(DyhBankToStock.FRAME_ID,
                                DIALOGID_1);
            }
        });
        tipDialog.show();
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

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        // Releases the queue registration made by getInstanceid.
        QueueManagement.remove(this);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        // Only a StuffTextStruct value produces an alert; a null param or any other value type
        // does nothing.
        Object value = null;
        if (param != null) {
            value = param.getValue();
        }
        if (value instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) value;// 暂时提示转账信息
            this.showAlert(stuffTextStruct.getCaption(),
                    stuffTextStruct.getContent());
        }
    }

    @Override
    public void unlock() {

    }

    @Override
    public void request() {
        // Sends empty parameters through addRequestToBuffer, unlike the button handlers, which
        // call request.
        MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, getInstanceid(), "");
    }

    @Override
    public void receive(StuffBaseStruct struct) {

        if (struct instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) struct;

            final int ctrlSize = CTRL_DATA_IDS.length;
            for (int i = 0; i < ctrlSize; ++i) {
                int type = ctrlStruct.getCtrlType(CTRL_DATA_IDS[i]);
                boolean hide = false;
                // Only that bit decides hiding; for example, type 0x08000001 hides the control,
                // while 0x00000001 leads to its content being read.
                if ((type & 0x08000000) == 0x08000000) {
                    hide = true;
                }
                if (hide) {// 隐藏
                    switch (CTRL_DATA_IDS[i]) {
                        case BANK_PASSWORD_EDIT_DATA_ID:
                            setViewVisiavle(this.bankPassword, View.GONE);
                            break;
                        case SALE_PASSWORD_EDIT_DATA_ID:
                            setViewVisiavle(this.dealPassword, View.GONE);
                            break;
                        case BANK_PASSWORD_EDIT_1_DATA_ID:
                            setViewVisiavle(this.bankPassword1, View.GONE);
                            break;
                        case ZI_JIN_PASSWORD_EDIT_DATA_ID:
                            setViewVisiavle(this.moneyPassword, View.GONE);
                            break;
                        case SPINNER_DATA_ID:
                            setViewVisiavle(this.bankSpinner, View.GONE);
                            break;
                        case YIN_ZHENG_ZI_JIN_DATA_ID:
                            setViewVisiavle(this.bankZiJin, View.GONE);
                            break;
                        default:
                            break;
                    }
                }
                else {
                    // Among the shown controls, only the spinner and the balance label use their
                    // content; the password fields are left as they are.
                    final String content =
                            ctrlStruct.getCtrlContent(CTRL_DATA_IDS[i]);

                    switch (CTRL_DATA_IDS[i]) {
                        case SPINNER_DATA_ID:
                            // Rebuilds the spinner on the first non-null content or whenever the
                            // text changes. Null content is skipped and oldContent is kept. Each
                            // line becomes one entry, so "A\nB" gives two choices.
                            if (oldContent != null && !oldContent.equals(content) || oldContent == null) {
                                if (content != null) {
                                    oldContent = content;
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateSpinner(content.split("\n"));
                                        }
                                    });
                                }
                            }
                            break;
                        case YIN_ZHENG_ZI_JIN_DATA_ID:
                            if (content != null && !"".equals(content)) {
                                try {
                                    // Takes the text between the first and second newline:
                                    // "x\n100.00\ny" shows "100.00". With fewer than two newlines,
                                    // end is -1 and substring throws; the empty catch leaves the
                                    // label unchanged. A literal "null" between the newlines is
                                    // also skipped.
                                    int begin = content.indexOf('\n');
                                    int end = content.indexOf('\n', begin + 1);
                                    final String s =
                                            content.substring(begin + 1, end);
                                    if (s != null && !"null".equals(s)) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                bankZiJin.setText(s + "");
                                            }
                                        });

                                    }
                                }
                                catch (Exception e) {
                                }

                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        else if (struct instanceof StuffTextStruct) {
            // Text struct 3014 opens the confirmation dialog; every other text id goes to a plain
            // alert. Both are posted so the dialog is built on the view's thread.
            if (((StuffTextStruct) struct).getId() == 3014) {// 摸拟转账结果确认框
                post(new Runnable() {

                    @Override
                    public void run() {
                        showTransferConfirmAlert(struct);
                    }
                });

            }
            else {
                final StuffTextStruct stuffTextStruct =
                        (StuffTextStruct) struct;
                post(new Runnable() {

                    @Override
                    public void run() {
                        DyhBankToStock.this.showAlert(
                                stuffTextStruct.getCaption(),
                                stuffTextStruct.getContent());
                    }
                });

            }

        }
    }

    /**
     * 设置控件 [设置界面控件跟内容的显示或隐藏]
     */
    private void setViewVisiavle(final View view, final int visityStatus) {
        // View.post runs the visibility change on the view's UI thread, whichever thread receive
        // ran on.
        post(new Runnable() {

            @Override
            public void run() {
                view.setVisibility(visityStatus);
            }
        });
    }

    /**
     * The position selected in this adapter is later sent as ctrlvalue_0 by both request buttons.
     */
    private void updateSpinner(String[] texts) {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(
                        this.getContext(),
                        android.R.layout.simple_spinner_item,
                        texts);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.bankSpinner.setAdapter(adapter);
    }

    /**
     * Asks QueueManagement on every call. On QueueFullException it prints the trace and returns
     * the previous id, which is -1 if none was ever obtained.
     */
    public int getInstanceid() {
        try {
            this.instanceid = QueueManagement.getId(this);
        }
        catch (QueueFullException e) {

            e.printStackTrace();
        }
        return this.instanceid;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read before branching; for example, selecting the third bank gives 2, sent as
        // ctrlvalue_0.
        int bankIndex = this.bankSpinner.getSelectedItemPosition();

        if (id == R.id.button_transfer) {
            String bank_password =
                    this.bankPassword.getText().toString();
            // A field is checked only while visible, so a field the server hid is sent as an empty
            // value instead of blocking the request.
            if (bankPassword.getVisibility() == View.VISIBLE && (bank_password == null || "".equals(bank_password))) {
                showAlert(this.getResources().getString(R.string.wt_bank_password));
                return;
            }

            String deal_password =
                    this.dealPassword.getText().toString();
            if (dealPassword.getVisibility() == View.VISIBLE && (deal_password == null || "".equals(deal_password))) {
                showAlert(this.getResources().getString(R.string.wt_deal_password));
                return;
            }

            String transfer_money =
                    this.transferMoney.getText().toString();
            if (transferMoney.getVisibility() == View.VISIBLE && (transfer_money == null || "".equals(transfer_money))) {
                showAlert(this.getResources().getString(R.string.wt_transfer_money));
                return;
            }

            final int reqCtrl = 6011;
            // Builds CRLF-separated ctrlid_n and ctrlvalue_n pairs after a count of 4. The amount
            // goes under id 98, which has no named constant. For example, bank 0 and amount 100
            // give "ctrlcount=4\r\nctrlid_0=116\r\nctrlvalue_0=0 ...
            // ctrlid_3=98\r\nctrlvalue_3=100\r\nreqctrl=6011".
            String reqStr =
                    "ctrlcount=4\r\nctrlid_0=" + SPINNER_DATA_ID
                            + "\r\nctrlvalue_0=" + bankIndex
                            + "\r\nctrlid_1=" + BANK_PASSWORD_EDIT_DATA_ID
                            + "\r\nctrlvalue_1=" + bank_password
                            + "\r\nctrlid_2=" + SALE_PASSWORD_EDIT_DATA_ID
                            + "\r\nctrlvalue_2=" + deal_password
                            + "\r\nctrlid_3=98" + "\r\nctrlvalue_3="
                            + transfer_money + "\r\nreqctrl=" + reqCtrl;

            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceid(), reqStr);

        }
        else if (id == R.id.button_query) {
            String bank_password =
                    this.bankPassword1.getText().toString();
            // The query reads the second bank password and the fund password fields, not the ones
            // used for transfers.
            if (bankPassword1.getVisibility() == View.VISIBLE && (bank_password == null || "".equals(bank_password))) {
                showAlert(this.getResources().getString(R.string.wt_bank_password));
                return;
            }

            String money_password =
                    this.moneyPassword.getText().toString();
            if (moneyPassword.getVisibility() == View.VISIBLE && (money_password == null || "".equals(money_password))) {
                showAlert(this.getResources().getString(R.string.wt_zijin_password));
                return;
            }

            final int reqCtrl = 6015;

            // Same pair format as the transfer with a count of 3: bank index, query bank password
            // (103) and fund password (120), then reqctrl 6015. The balance returned for id 104
            // appears in bankZiJin.
            String reqStr =
                    "ctrlcount=3\r\nctrlid_0=" + SPINNER_DATA_ID
                            + "\r\nctrlvalue_0=" + bankIndex
                            + "\r\nctrlid_1=" + BANK_PASSWORD_EDIT_1_DATA_ID
                            + "\r\nctrlvalue_1=" + bank_password
                            + "\r\nctrlid_2=" + ZI_JIN_PASSWORD_EDIT_DATA_ID
                            + "\r\nctrlvalue_2=" + money_password
                            + "\r\nreqctrl=" + reqCtrl;

            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceid(), reqStr);

        }
        else if (id == R.id.btnBack) {
            // Hands an EQBackAction built with 1 to the middleware executor.
            EQBackAction backAction = new EQBackAction(1);
            MiddlewareProxy.executorAction(backAction);
        }
    }

    /**
     * Ids recorded when dialogs are dismissed: 0 for plain alerts and 1 for the transfer
     * confirmation.
     */
    private int DIALOGID_0 = 0;
    private int DIALOGID_1 = 1;

}
