/*
 * Runs a transfer form whose controls are driven by structures pushed from the middleware. The
 * view registers in QueueManagement through getInstanceid, and request() buffers a data request
 * for this page. receive then hides the controls the server marks hidden, fills the account
 * spinner and the transferable amount, or shows text replies as dialogs. Pressing the transfer
 * button checks each visible input, then sends one request carrying the spinner position, both
 * passwords and the amount. A text reply with id 3015 opens a confirmation dialog whose OK button
 * sends a follow-up request and then re-requests this page; onRemove takes the view out of the
 * queue.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

public class DyhStockToBank extends LinearLayout implements Component, NetWorkClinet, android.view.View.OnClickListener
{


    /**
     * Starts instanceid at -1, which getInstanceid hands back if registration fails before an id
     * was ever obtained.
     */
    public DyhStockToBank(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        instanceid = -1;
    }

    public DyhStockToBank(Context context)
    {
        this(context, null);
    }

    /**
     * Looks up the form widgets once the layout's children exist; every later method relies on
     * these fields being set.
     */
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        stockSpinner = (Spinner)findViewById(com.evtanix.weituo.android.R.id.bank_row);
        bankPassword = (EditText)findViewById(com.evtanix.weituo.android.R.id.bank_password);
        moneyPassword = (EditText)findViewById(com.evtanix.weituo.android.R.id.money_password);
        transferMoney = (EditText)findViewById(com.evtanix.weituo.android.R.id.transfer_money);
        transferableMoney = (TextView)findViewById(com.evtanix.weituo.android.R.id.bank_money_value);
        transfer = (Button)findViewById(com.evtanix.weituo.android.R.id.button_transfer);
        transfer.setOnClickListener(this);
    }

    private void showAlert(String alert)
    {
        showAlert(null, alert);
    }

    /**
     * Does nothing when content is null or empty, and replaces a null or empty caption with a
     * fixed default title. However the dialog is dismissed, the dismissal is recorded under
     * FRAME_ID with dialog id 0.
     */
    private void showAlert(String caption, String content)
    {
        if(content != null && !"".equals(content))
        {
            if(caption == null || "".equals(caption))
                caption = "\u63D0\u793A\uFF1A";
            // The positive button's listener is empty, so the button only closes the dialog.
            Dialog tipDialog = (new android.app.AlertDialog.Builder(getContext())).setTitle(caption).setMessage(content).setPositiveButton("\u786E\u5B9A", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            }).create();
            tipDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(FRAME_ID, DIALOGID_0);
                }
            });
            tipDialog.show();
        }
    }

    /**
     * Only a StuffTextStruct is shown, with its content as the message; any other type is ignored.
     */
    private void showTransferConfirmAlert(StuffBaseStruct stuff)
    {
        if(stuff instanceof StuffTextStruct)
        {
            final StuffTextStruct stuffTextStruct = (StuffTextStruct)stuff;
            Dialog tipDialog = (new android.app.AlertDialog.Builder(getContext())).setTitle("\u8BC1\u5238\u8F6C\u94F6\u8BC1\u786E\u8BA4").setMessage(stuffTextStruct.getContent()).setPositiveButton("\u786E\u5B9A", new android.content.DialogInterface.OnClickListener() {
                                                 public void onClick(DialogInterface dialog, int which)
                                                 {
                                                     // On OK, this first sends control code 6014 to frame
                                                     // 2623, page 1831, and then requests this page's
                                                     // data again with an empty body. Cancel sends
                                                     // nothing, and both requests go out under this
                                                     // view's instance id.
                                                     int reqCtrl = 6014;
                                                     String reqStr = (new StringBuilder("reqctrl=")).append(reqCtrl).toString();
                                                     MiddlewareProxy.request(2623, 1831, getInstanceid(), reqStr);
                                                     MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceid(), "");
                                                 }
                                             }
            ).setNegativeButton("\u53D6\u6D88", new android.content.DialogInterface.OnClickListener() {
                                                 public void onClick(DialogInterface dialog, int which)
                                                 {
                                                 }
                                             }
            ).create();
            tipDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog)
                {
                    // This dialog's dismissal is recorded with dialog id 1, which keeps it apart
                    // from the plain alert's id 0.
                    MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(FRAME_ID, DIALOGID_1);
                }
            });
            tipDialog.show();
        }
    }

    public int OnNotifyProcess(String s)
    {
        return 0;
    }

    public void lock()
    {
    }

    public void onBackground()
    {
    }

    public void onForeground()
    {
    }

    public void onPageFinishInflate()
    {
    }

    /**
     * Removes this view from QueueManagement, undoing the registration done in getInstanceid.
     */
    public void onRemove()
    {
        QueueManagement.remove(this);
    }

    public void onActivity()
    {
    }

    /**
     * A null param, or a value that is not a StuffTextStruct, shows nothing; otherwise the value's
     * caption and content go to showAlert.
     */
    public void parseRuntimeParam(EQParam param)
    {
        Object object = null;
        if(param != null)
            object = param.getValue();
        if(object instanceof StuffTextStruct)
        {
            StuffTextStruct stuffTextStruct = (StuffTextStruct)object;
            showAlert(stuffTextStruct.getCaption(), stuffTextStruct.getContent());
        }
    }

    public void unlock()
    {
    }

    /**
     * Dispatches on the structure type: a control structure updates the form, a text structure
     * becomes a dialog, and anything else, including null, is ignored. All UI changes go through
     * post, so they run on the view's UI thread whatever thread calls receive.
     */
    public void receive(StuffBaseStruct struct)
    {
        if(struct != null && (struct instanceof StuffCtrlStruct))
        {
            StuffCtrlStruct ctrlstruct = (StuffCtrlStruct)struct;
            int ctrlSize = CTRL_DATA_IDS.length;
            int i = 0;
            // Visits the ids in CTRL_DATA_IDS order and handles each one on its own. A control
            // once hidden is never shown again by this method.
            while(i < ctrlSize)
            {
                int mask = ctrlstruct.getCtrlType(CTRL_DATA_IDS[i]);
                boolean hide;
                // bit 0x8000000 of the control type marks a hidden control
                if((0x8000000 & mask) == 0x8000000)
                    hide = true;
                else
                    hide = false;
                // Hidden controls are set to GONE, so they take no space and the checks in onClick
                // skip them.
                if(hide)
                    switch(CTRL_DATA_IDS[i])
                    {
                    default:
                        break;

                    case BANK_SPINNER_DATA_ID:
                        setViewVisiable(stockSpinner, View.GONE);
                        break;

                    case BANK_PASSWORD_DATA_ID:
                        setViewVisiable(bankPassword, View.GONE);
                        break;

                    case SALE_PASSWORD_DATA_ID:
                        setViewVisiable(moneyPassword, View.GONE);
                        break;

                    case TRANSFER_MONEY_DATA_ID:
                        setViewVisiable(transferMoney, View.GONE);
                        break;

                    case TRANSFERABLE_MONEY_DATA_ID:
                        setViewVisiable(transferableMoney, View.GONE);
                        break;
                    }
                else
                {
                    // Content is applied only to controls that are not hidden. The two password
                    // ids have no case here and are left untouched, and the amount id is ignored.
                    String content = ctrlstruct.getCtrlContent(CTRL_DATA_IDS[i]);
                    switch(CTRL_DATA_IDS[i])
                    {
                    case BANK_SPINNER_DATA_ID:
                        // Rebuilds the spinner only when the content differs from the last
                        // accepted content or none has been stored yet. Null content is skipped
                        // and does not reset oldContent. Each line becomes an item, so "A\nB"
                        // gives the two items "A" and "B".
                        if(oldContent != null && !oldContent.equals(content) || oldContent == null)
                            if(content != null)
                            {
                                oldContent = content;
                                final String strings[] = content.split("\n");
                                post(new Runnable() {
                                    public void run()
                                    {
                                        updateSpinner(strings);
                                    }
                                });
                            }
                        break;

                    case TRANSFER_MONEY_DATA_ID:
                        break;

                    case TRANSFERABLE_MONEY_DATA_ID:
                        if(content != null && !"".equals(content))
                            try
                            {
                                // Shows the text between the first and second newline (char 10).
                                // For "x\n123.45\ny" the indexes are 1 and 8, giving "123.45".
                                // With no second newline, substring throws and the catch leaves
                                // the old text in place; the literal "null" is never displayed.
                                int firstIndex = content.indexOf(10);
                                int secondIndex = content.indexOf(10, firstIndex + 1);
                                final String showContent = content.substring(firstIndex + 1, secondIndex);
                                if(showContent != null && !"null".equals(showContent))
                                    post(new Runnable() {
                                        public void run()
                                        {
                                            transferableMoney.setText(showContent);
                                        }
                                    });
                            }
                            catch(Exception e) { }
                        break;
                    }
                }
                i++;
            }
        } else
        if(struct instanceof StuffTextStruct)
            if(((StuffTextStruct)struct).getId() == 3015)
            {
                // Text id 3015 gets the confirmation dialog with OK and cancel buttons.
                post(new Runnable() {
                    public void run()
                    {
                        showTransferConfirmAlert(struct);
                    }
                });
            } else
            {
                // Every other text reply gets the single-button alert, built from its caption and
                // content.
                final StuffTextStruct textStruct = (StuffTextStruct)struct;
                post(new Runnable() {
                    public void run()
                    {
                        showAlert(textStruct.getCaption(), textStruct.getContent());
                    }
                });
            }
    }

    /**
     * Posts the change so it is applied on the UI thread, even when called from receive.
     */
    private void setViewVisiable(final View view, final int visityStatus)
    {
        post(new Runnable() {
            public void run()
            {
                view.setVisibility(visityStatus);
            }
        });
    }

    /**
     * Replaces the spinner's adapter with one over the given lines, using the platform's simple
     * spinner layouts.
     */
    private void updateSpinner(String strings[])
    {
        android.widget.ArrayAdapter spinnerAdapter = new android.widget.ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, strings);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stockSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Queues a request for this page's data through the middleware buffer, with an empty body and
     * this view's instance id.
     */
    public void request()
    {
        MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, getInstanceid(), "");
    }
    /**
     * Asks QueueManagement for this view's id on every call. If the queue is full, the exception
     * is printed and the last stored id is returned, which is -1 at first.
     */
    public int getInstanceid()
    {
        try
        {
            instanceid = QueueManagement.getId(this);
        }
        catch(QueueFullException e)
        {
            e.printStackTrace();
        }
        return instanceid;
    }

    public void onClick(View v)
    {
        int resId = v.getId();
        switch(resId)
        {
        case R.id.button_transfer:
            // Each field is checked only while it is VISIBLE, so a field hidden by receive is sent
            // as an empty string. The first empty visible field shows its message and stops the
            // transfer.
            String bank_password = bankPassword.getText().toString();
            if(bankPassword.getVisibility() == View.VISIBLE && (bank_password == null || "".equals(bank_password)))
            {
                showAlert(getResources().getString(com.evtanix.weituo.android.R.string.wt_bank_password));
                return;
            }
            String money_password = moneyPassword.getText().toString();
            if(moneyPassword.getVisibility() == View.VISIBLE && (money_password == null || "".equals(money_password)))
            {
                showAlert(getResources().getString(com.evtanix.weituo.android.R.string.wt_zijin_password));
                return;
            }
            String transfer_money = transferMoney.getText().toString();
            if(transferMoney.getVisibility() == View.VISIBLE && (transfer_money == null || "".equals(transfer_money)))
            {
                showAlert(getResources().getString(com.evtanix.weituo.android.R.string.wt_transfer_money));
                return;
            } else
            {
                // The spinner position is sent as the account index; the platform returns -1 when
                // nothing is selected, for example before the spinner has items.
                int bankIndex = stockSpinner.getSelectedItemPosition();
                int reqCtrl = 6012;
                // Builds four control id/value pairs joined by CRLF, with ids 118, 99, 100 and 101
                // matching the data ids, and ends with reqctrl=6012. For position 0 and amount
                // 100, it holds "ctrlvalue_0=0" for id 118 and "ctrlvalue_3=100" for id 101.
                String reqStr = (new StringBuilder("ctrlcount=4\r\nctrlid_0=118\r\nctrlvalue_0=")).append(bankIndex).append("\r\nctrlid_1=99\r\nctrlvalue_1=").append(bank_password).append("\r\nctrlid_2=100\r\nctrlvalue_2=").append(money_password).append("\r\nctrlid_3=101\r\nctrlvalue_3=").append(transfer_money).append("\r\nreqctrl=").append(reqCtrl).toString();
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceid(), reqStr);
                return;
            }
        default:
            return;
        }
    }

    private EditText bankPassword;
    /**
     * Holds the last spinner content applied, so a repeat of the same content does not rebuild the
     * spinner.
     */
    private String oldContent;
    private Spinner stockSpinner;
    private Button transfer;
    private TextView transferableMoney;
    private EditText transferMoney;
    private EditText moneyPassword;
    public static final int FRAME_ID = 2621;
    public static final int PAGE_ID = 1828;
    /**
     * The id from QueueManagement under which requests are sent; it stays -1 until one is
     * obtained.
     */
    private int instanceid;
    private static final int DIALOGID_0 = 0;
    private static final int DIALOGID_1 = 1;
    private static final int BANK_SPINNER_DATA_ID = 118;
    private static final int BANK_PASSWORD_DATA_ID = 99;
    private static final int SALE_PASSWORD_DATA_ID = 100;
    private static final int TRANSFER_MONEY_DATA_ID = 101;
    private static final int TRANSFERABLE_MONEY_DATA_ID = 102;
    /**
     * The control ids that receive checks, in order. Four of them, all but 102, are also the
     * ctrlid values onClick sends.
     */
    private static int CTRL_DATA_IDS[];

    static 
    {
        CTRL_DATA_IDS = (new int[] {
            BANK_SPINNER_DATA_ID, BANK_PASSWORD_DATA_ID, SALE_PASSWORD_DATA_ID, TRANSFER_MONEY_DATA_ID, TRANSFERABLE_MONEY_DATA_ID
        });
    }

}
