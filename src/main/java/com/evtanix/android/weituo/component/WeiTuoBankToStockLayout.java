/*
 * Runs a form with a bank spinner, password, amount and balance views and two actions, a transfer
 * request and a query request. receive handles control structs by hiding controls whose type has
 * the flag bit, or else by filling the bank spinner and balance text. It handles text structs with
 * either a confirmation dialog or a plain alert, and all view changes from it are posted to the
 * view's thread. onClick checks the visible inputs and sends a key/value request string of control
 * ids and values; confirming the dialog sends a follow-up request and reloads the page.
 * onFinishInflate must run before receive or onClick, since both use the views it looks up.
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
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

public class WeiTuoBankToStockLayout extends LinearLayout implements
		Component, NetWorkClinet, View.OnClickListener {

	public static final int FRAME_ID = 2621;
	public static final int PAGE_ID = 1826;
	private static final int SPINNER_DATA_ID = 116;//银行名
	private static final int BANK_PASSWORD_EDIT_DATA_ID = 96;//银行密码
	private static final int SALE_PASSWORD_EDIT_DATA_ID = 97;//交易密码
	private static final int BANK_PASSWORD_EDIT_1_DATA_ID = 103;//查询银行密码
	private static final int ZI_JIN_PASSWORD_EDIT_DATA_ID = 120;//资金密码
	private static final int YIN_ZHENG_ZI_JIN_DATA_ID = 104;//银行资金
	/**
	 * The ids receive asks the control struct about, in this order; ids with no case in the
	 * content switch are only checked for hiding.
	 */
	private static final int[] CTRL_DATA_IDS = new int[] { SPINNER_DATA_ID, BANK_PASSWORD_EDIT_DATA_ID,
														   SALE_PASSWORD_EDIT_DATA_ID, BANK_PASSWORD_EDIT_1_DATA_ID,
														   ZI_JIN_PASSWORD_EDIT_DATA_ID, YIN_ZHENG_ZI_JIN_DATA_ID};
	private Spinner bankSpinner;

	private EditText bankPassword;

	private EditText dealPassword;

	private EditText transferMoney;

	private EditText bankPassword1;

	private EditText moneyPassword;

	private Button transfer;

	private Button query;

	/**
	 * Cached id from QueueManagement; getInstanceid refreshes it on every call and keeps the
	 * previous value, -1 at first, when the queue is full.
	 */
	private int instanceid = -1;

	/**
	 * Last bank-list text applied to the spinner, used to skip rebuilding the adapter when the
	 * same list arrives again.
	 */
	private String oldContent;

	private TextView bankZiJin;

	/**
	 * Passed with FRAME_ID when a dialog is dismissed, so the record tells the plain alert (0)
	 * from the confirmation dialog (1).
	 */
	private int DIALOGID_0 = 0;
	private int DIALOGID_1 = 1;
	public WeiTuoBankToStockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoBankToStockLayout(Context context) {
		super(context, null);
	}

	@Override
	protected void onFinishInflate() {
		
		super.onFinishInflate();
		
		bankSpinner = (Spinner) findViewById(R.id.bank_row);
		bankPassword = (EditText) findViewById(R.id.bank_password);
	
		dealPassword = (EditText) findViewById(R.id.deal_password);
		transferMoney = (EditText) findViewById(R.id.transfer_money);
		bankPassword1 = (EditText) findViewById(R.id.bank_password1);
		moneyPassword = (EditText) findViewById(R.id.money_password);
		bankZiJin = (TextView) findViewById(R.id.bank_money_value);
		transfer = (Button) findViewById(R.id.button_transfer);
		// Both buttons share this object as listener; onClick tells them apart by view id.
		transfer.setOnClickListener(this);
		query = (Button) findViewById(R.id.button_query);
		query.setOnClickListener(this);
	}

	/**
	 * 弹出框
	 * 
	 * @param str
	 */
	private void showAlert(String str) {
		// A null title makes the two-argument form use its default title.
		showAlert(null, str);
	}

	/**
	 * 弹出框
	 * 
	 * @param tilte
	 * @param str
	 */
	private void showAlert(String tilte, String str) {
		// A null or empty message shows nothing at all; a null or empty title is replaced by the
		// default.
		if (str != null && !"".equals(str)) {
			if (tilte == null || "".equals(tilte)) {
				tilte = "提示：";
			}
			Dialog tipDialog = (new AlertDialog.Builder(getContext()))
					.setTitle(tilte)
					.setMessage(str)
					.setPositiveButton("确定", new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}

					}).create();
			// Dismissal is recorded whichever way the dialog closes, since the OK handler itself
			// does nothing.
			tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					MiddlewareProxy.getUserBehaviorInstance()
							.saveDialogDismissOperation(FRAME_ID, DIALOGID_0);
				}
			});
			tipDialog.show();
		}
	}
	
	private void showTransferConfirmAlert(final StuffBaseStruct struct) {
		// Anything but a text struct is ignored.
		if (struct instanceof StuffTextStruct) {
			final StuffTextStruct stuffTextStruct = (StuffTextStruct) struct;
		Dialog tipDialog = (new AlertDialog.Builder(getContext()))
			.setTitle("银证转证券确认")
			.setMessage(stuffTextStruct.getContent())
			.setPositiveButton("确定", new AlertDialog.OnClickListener() {
				
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// On OK two requests go out in order: the reqctrl=6013 string to frame 2622,
					// page 1830, then an empty-parameter request that reloads this page.
					final int reqCtrl = 6013;
					String reqStr = "reqctrl=" + reqCtrl;
					MiddlewareProxy.request(2622, 1830, getInstanceid(), reqStr);
					MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceid(), "");
				}
	
			}).setNegativeButton("取消", new AlertDialog.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
	
			}).create();
		// Fires after OK, cancel or back alike, logging DIALOGID_1.
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				MiddlewareProxy.getUserBehaviorInstance()
						.saveDialogDismissOperation(FRAME_ID, DIALOGID_1);
			}
		});
			tipDialog.show();
		}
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
		QueueManagement.remove(this);
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void parseRuntimeParam(EQParam param) {
		// A null param, or one whose value is not a text struct, shows nothing.
		Object obj = null;
		if (param != null) {
			obj = param.getValue();
		}
		if (obj instanceof StuffTextStruct) {
			StuffTextStruct stuffTextStruct = (StuffTextStruct) obj;
			showAlert(stuffTextStruct.getCaption(), stuffTextStruct.getContent());
		}

	}

	@Override
	public void unlock() {

	}

	@Override
	public void receive(final StuffBaseStruct struct) {
		if (struct instanceof StuffCtrlStruct) {
			final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) struct;
			// For each id the control type decides the branch: with the flag bit set, as in type
			// 0x8000000, the matching view is hidden; with it clear, as in type 0, the control
			// content is read instead.
			for (int i = 0, count = CTRL_DATA_IDS.length; i < count; i++) {
				int type = ctrlStruct.getCtrlType(CTRL_DATA_IDS[i]);
				// the flag set means the control is to be hidden
				boolean visiavle = (0x8000000 & type) == 0 ? false
						: true;
				if (visiavle) {
					switch (CTRL_DATA_IDS[i]) {
					case SPINNER_DATA_ID://银行名
						// setViewVisiavle posts the change rather than applying it here.
						setViewVisiavle(bankSpinner, View.GONE);
						break;
					case BANK_PASSWORD_EDIT_DATA_ID://银行密码
						setViewVisiavle(bankPassword, View.GONE);
						break;
					case SALE_PASSWORD_EDIT_DATA_ID://交易密码
						setViewVisiavle(dealPassword, View.GONE);
						break;
					case BANK_PASSWORD_EDIT_1_DATA_ID://查询银行密码
						setViewVisiavle(bankPassword1, View.GONE);
						break;
					case ZI_JIN_PASSWORD_EDIT_DATA_ID://资金密码
						setViewVisiavle(moneyPassword, View.GONE);
						break;
					case YIN_ZHENG_ZI_JIN_DATA_ID://银行资金
						setViewVisiavle(bankZiJin, View.GONE);
						break;
					}
				} else {
					final String content = ctrlStruct.getCtrlContent(CTRL_DATA_IDS[i]);
					switch (CTRL_DATA_IDS[i]) {
					case SPINNER_DATA_ID://银行名
						// Rebuilds only for the first list or when the text differs from
						// oldContent, so the same text received twice updates the spinner once;
						// oldContent is set here, before the posted update runs.
						if ((oldContent != null && !oldContent.equals(content)) || oldContent == null) {
							if (content != null) {
								oldContent = content;
								post(new Runnable() {
									
									@Override
									public void run() {
										// One spinner entry per line, e.g. "A\nB\nC" gives three
										// entries; onClick sends the chosen entry's position, not
										// its text.
										updateSpinner(content.split("\n"));
									}
								});
							}
						}
						break;
					case YIN_ZHENG_ZI_JIN_DATA_ID:
						// the amount is the text between the first and the second line break
						if (content != null && !"".equals(content)) {
							try {
								// For example, "x\n12.50\ny" gives begin 1, end 7 and s "12.50";
								// with fewer than two line breaks substring throws and the catch
								// leaves the balance text as it was, and the literal text "null"
								// is skipped too.
								int begin = content.indexOf('\n');
								int end = content.indexOf('\n', begin + 1);
								final String s = content.substring(begin + 1, end);
								if (s != null && !"null".equals(s)) {
									post(new Runnable() {
										
										@Override
										public void run() {
											bankZiJin.setText(s);
										}
									});									
								}
							} catch (Exception e) {							
							}
						}
						break;
						// Content read for the other ids is not used.
						default:
							break;
					
					}
				}
			}
		} else if (struct instanceof StuffTextStruct){
			int id = ((StuffTextStruct) struct).getId();
			// Text id 3014 opens the confirmation dialog with the struct's content; any other text
			// is shown as a plain alert with its caption and content.
			if (3014 == id) {
				post(new Runnable() {
					
					@Override
					public void run() {
						showTransferConfirmAlert(struct);
					}
				});
			} else {
				final StuffTextStruct stuffTextStruct = (StuffTextStruct) struct;
				post(new Runnable() {
					@Override
					public void run() {
						showAlert(stuffTextStruct.getCaption(), stuffTextStruct.getContent());
					}
				});
			}
		}
	}

	/**
	 * Posts the visibility change instead of applying it at once, so calls from receive reach the
	 * view on its own thread in the order they were made.
	 */
	private void setViewVisiavle(final View view, final int visityStatus) {
		post(new Runnable() {
		
			@Override
			public void run() {
				view.setVisibility(visityStatus);
			}
		});

	}

	/**
	 * Replaces the whole adapter each time, so entries from an earlier list do not carry over.
	 */
	private void updateSpinner(String[] ss) {
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getContext(), android.R.layout.simple_spinner_item, ss);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bankSpinner.setAdapter(arrayAdapter);
	}

	@Override
	public void request() {
		// Initial load goes through addRequestToBuffer with an empty parameter string, unlike the
		// direct MiddlewareProxy.request calls from onClick and the dialog.
		MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, getInstanceid(), "");
	}
	public int  getInstanceid() {
			try {
				instanceid = QueueManagement.getId(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return instanceid;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Read before the branch so both requests send it; with nothing selected the Spinner
		// returns -1 (AdapterView.INVALID_POSITION).
		int bankIndex = bankSpinner.getSelectedItemPosition();
		if (id == R.id.button_transfer) {
			String bank_password = bankPassword.getText().toString();
			// Only visible fields are checked; a field hidden by a control struct is skipped, and
			// its text is still sent.
			if (bankPassword.getVisibility() == View.VISIBLE) {
				if (bank_password == null || "".equals(bank_password)) {
					showAlert(getResources().getString(R.string.wt_bank_password));
					return ;
				}
			}
		
			String deal_password = dealPassword.getText().toString();
			if (dealPassword.getVisibility() == View.VISIBLE) {
				if (deal_password == null || "".equals(deal_password)) {
					showAlert(getResources().getString(R.string.wt_deal_password));
					return ;
				}
			}
	
			String transfer_money = transferMoney.getText().toString();
			if (transferMoney.getVisibility() == View.VISIBLE) {
				if (transfer_money == null || "".equals(transfer_money)) {
					showAlert(getResources().getString(R.string.wt_transfer_money));
					return ;
				}
			}
			
			// For example, bank 0, passwords "a" and "b" and amount "100" give ctrlcount=4, the
			// pairs 116/0, 96/a, 97/b and 98/100, each line ended by CRLF, then reqctrl=6011; 98
			// is the id this request uses for the amount and has no constant of its own.
			String reqStr = "ctrlcount=4\r\nctrlid_0=" + SPINNER_DATA_ID + "\r\nctrlvalue_0=" + bankIndex +
			   	 			"\r\nctrlid_1=" + BANK_PASSWORD_EDIT_DATA_ID + "\r\nctrlvalue_1=" + bank_password +
			   	 			"\r\nctrlid_2=" + SALE_PASSWORD_EDIT_DATA_ID + "\r\nctrlvalue_2=" + deal_password +
			   	 			"\r\nctrlid_3=" + 98 + "\r\nctrlvalue_3=" + transfer_money +
			   	 			"\r\nreqctrl=" + 6011; 
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceid(), reqStr);
		} else if (id == R.id.button_query) {
			// The query reads the second bank password and the money password fields, sending
			// three pairs (ids 116, 103, 120) and reqctrl=6015.
			String bank_password = bankPassword1.getText().toString();
			if (bankPassword1.getVisibility() == View.VISIBLE) {
				if (bank_password == null || "".equals(bank_password)) {
					showAlert(getResources().getString(R.string.wt_bank_password));
					return ;
				}
			}
		
			String money_password = moneyPassword.getText().toString();
			if (moneyPassword.getVisibility() == View.VISIBLE) {
				if (money_password == null || "".equals(money_password)) {
					showAlert(getResources().getString(R.string.wt_zijin_password));
					return ;
				}
			}
	
			
			String reqStr = "ctrlcount=3\r\nctrlid_0=" + SPINNER_DATA_ID + "\r\nctrlvalue_0=" + bankIndex +
    	 					"\r\nctrlid_1=" + BANK_PASSWORD_EDIT_1_DATA_ID + "\r\nctrlvalue_1=" + bank_password +
    	 					"\r\nctrlid_2=" + ZI_JIN_PASSWORD_EDIT_DATA_ID + "\r\nctrlvalue_2=" + money_password +
    	 					"\r\nreqctrl=" + 6015; 
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceid(), reqStr);
		}
	}

}
