/*
 * A RelativeLayout form for transferring from the securities account to a bank, driven by control
 * structs from the middleware. request() buffers an empty request for the page, and receive
 * answers by hiding fields whose control type has a flag bit set, or by filling the bank spinner
 * and the transferable amount. A StuffTextStruct with id 3015 opens a confirmation dialog; any
 * other text struct is shown as an alert. The transfer button checks the visible inputs in order
 * and sends four control id/value pairs with reqctrl 6012. View changes triggered from receive go
 * through View.post, and each dialog records its dismissal against FRAME_ID.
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
import android.widget.RelativeLayout;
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

/**
 * 证券转银行
 */
public class WeiTuoStockToBankLayout extends RelativeLayout implements
		Component, NetWorkClinet, View.OnClickListener {

	/**
	 * Used for every request this view sends for itself and for the dismissal records.
	 */
	public final static int PAGE_ID = 1828;
	public final static int FRAME_ID = 2621;
	/**
	 * Each data id serves as the key for getCtrlType/getCtrlContent in receive and as the ctrlid
	 * value in the transfer request.
	 */
	private final static int BANK_SPINNER_DATA_ID = 118;
	private final static int BANK_PASSWORD_DATA_ID = 99;
	private final static int SALE_PASSWORD_DATA_ID = 100;
	private final static int TRANSFER_MONEY_DATA_ID = 101;
	private final static int TRANSFERABLE_MONEY_DATA_ID = 102;
	// 组件页面实例
	private int instanceid = -1;

	private Spinner stockSpinner;

	private EditText bankPassword;
	private EditText moneyPassword;
	private EditText transferMoney;
	private TextView transferableMoney;
	private Button transfer;
	/**
	 * Last spinner content applied, used to skip rebuilding the adapter when the same list arrives
	 * again.
	 */
	private String oldContent;

	/**
	 * Processed in this order by receive. TRANSFERABLE_MONEY_DATA_ID is only displayed and is
	 * never sent in the transfer request.
	 */
	private static int[] CTRL_DATA_IDS = { BANK_SPINNER_DATA_ID,
			BANK_PASSWORD_DATA_ID, SALE_PASSWORD_DATA_ID,
			TRANSFER_MONEY_DATA_ID, TRANSFERABLE_MONEY_DATA_ID, };

	public WeiTuoStockToBankLayout(Context context) {
		this(context, null);
	}

	public WeiTuoStockToBankLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public WeiTuoStockToBankLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onFinishInflate() {
		// Unlike the other views, transfer is used without a null check, so the layout must
		// contain button_transfer.
		super.onFinishInflate();
		stockSpinner = (Spinner) findViewById(R.id.bank_row);
		bankPassword = (EditText) findViewById(R.id.bank_password);
		moneyPassword = (EditText) findViewById(R.id.money_password);
		transferMoney = (EditText) findViewById(R.id.transfer_money);
		transferableMoney = (TextView) findViewById(R.id.bank_money_value);
		transfer = (Button) findViewById(R.id.button_transfer);
		transfer.setOnClickListener(this);
	}

	/**
	 * A null title makes the two-argument overload fall back to its default title.
	 */
	private void showAlert(String alert) {
		showAlert(null, alert);
	}

	private static final int DIALOGID_0 = 0;
	private static final int DIALOGID_1 = 1;

	/**
	 * 显示提示框
	 * 
	 * @param title
	 *            ，提示框的标题，为null或空时为"提示："
	 * @param alert 提示内容
	 */
	private void showAlert(String title, String alert) {

		// Empty or null content shows nothing. A null or empty title becomes the default prefix.
		if (alert == null || "".equals(alert)) {

			return;
		}
		if (title == null || "".equals(title)) {
			title = "提示：";
		}
		Dialog tipDialog = new AlertDialog.Builder(getContext()).setTitle(title)
				.setMessage(alert).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				MiddlewareProxy.getUserBehaviorInstance()
						.saveDialogDismissOperation(FRAME_ID, DIALOGID_0);
			}
		});
		tipDialog.show();
	}

	/**
	 * 显示转账确认框
	 * 
	 * @param struct 确认内容
	 */

	private void showTransferConfirmAlert(final StuffBaseStruct struct) {
		// Structs that are not StuffTextStruct are ignored, and no dialog appears.
		if (struct instanceof StuffTextStruct) {
			final StuffTextStruct stuffTextStruct = (StuffTextStruct) struct;
			Dialog tipDialog = new AlertDialog.Builder(getContext()).setTitle(
					"证券转银证确认").setMessage(stuffTextStruct.getContent())
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								    // OK sends reqctrl=6014 to frame 2623/page 1831, then sends
								    // the same empty request that request() buffers for this page.
								    // Cancel only dismisses the dialog.
								    int reqCtrl = 6014;
								    String reqStr = "reqctrl=" + reqCtrl;
									MiddlewareProxy.request(
											2623,
											1831,
											getInstanceid(), reqStr);
									MiddlewareProxy.request(FRAME_ID, PAGE_ID,
											getInstanceid(), "");
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			tipDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							MiddlewareProxy
									.getUserBehaviorInstance()
									.saveDialogDismissOperation(FRAME_ID,
											DIALOGID_1);
						}
					});
			tipDialog.show();
		}
	}

	@Override
	public int OnNotifyProcess(String arg0) {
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
	public void parseRuntimeParam(EQParam arg0) {
		// A null param, or a value that is not a StuffTextStruct, does nothing. Otherwise the
		// caption and content are shown directly, without View.post.
		Object object = null;
		if (arg0 != null) {
			object = arg0.getValue();
		}
		if (object instanceof StuffTextStruct) {
			StuffTextStruct stuffTextStruct = (StuffTextStruct) object;
			showAlert(stuffTextStruct.getCaption(),
					stuffTextStruct.getContent());
		}
	}

	@Override
	public void unlock() {
	}

	@Override
	public void receive(final StuffBaseStruct struct) {
		if (struct != null) {
			if (struct instanceof StuffCtrlStruct) {
				StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) struct;
				int ctrlSize = CTRL_DATA_IDS.length;
				for (int i = 0; i < ctrlSize; i++) {
					int type = ctrlStruct.getCtrlType(CTRL_DATA_IDS[i]);
					// A control is hidden when bit 0x08000000 of its type is set. The class only
					// ever sets GONE, so a field hidden once stays hidden for the life of this
					// view.
					final boolean hide = (0x08000000 & type) == 0x08000000;
					if (hide) {
						switch (CTRL_DATA_IDS[i]) {
						case BANK_SPINNER_DATA_ID:
							setViewVisiavle(stockSpinner, View.GONE);
							break;
						case BANK_PASSWORD_DATA_ID:
							setViewVisiavle(bankPassword, View.GONE);
							break;
						case SALE_PASSWORD_DATA_ID:
							setViewVisiavle(moneyPassword, View.GONE);
							break;
						case TRANSFER_MONEY_DATA_ID:
							setViewVisiavle(transferMoney, View.GONE);
							break;
						case TRANSFERABLE_MONEY_DATA_ID:
							setViewVisiavle(transferableMoney, View.GONE);
							break;

						default:
							break;
						}
					} else {
						// 更新控件内容
						final String content = ctrlStruct.getCtrlContent(CTRL_DATA_IDS[i]);
						switch (CTRL_DATA_IDS[i]) {
						case BANK_SPINNER_DATA_ID:
							// The spinner is rebuilt on the first content or when the content
							// changes. Null content is skipped and leaves oldContent unchanged.
							// oldContent is updated before the post, so a repeat arriving before
							// the runnable runs is already filtered.
							if ((oldContent != null && !oldContent
									.equals(content))
									|| oldContent == null) {
								if (content != null) {
									oldContent = content;
									post(new Runnable() {
										@Override
										public void run() {
									        // Items are split on newlines, so "A\nB" gives two
									        // entries, and the chosen position is what onClick
									        // sends.
									        updateSpinner(content.split("\n"));
										}
									});
								}

							}
							break;
						case TRANSFERABLE_MONEY_DATA_ID:
						    if(content!=null&&!"".equals(content))
                            {
                                try
                                {
                                    // Shows the text between the first and second newlines, so
                                    // "x\n123.45\ny" displays "123.45". With fewer than two
                                    // newlines, end is -1, substring throws, and the catch leaves
                                    // the displayed value unchanged. The literal text "null" is
                                    // also skipped.
                                    int begin = content.indexOf('\n');
                                    int end = content.indexOf('\n', begin+1);
                                    final String s = content.substring(begin + 1, end);
                                    if(s!=null && !"null".equals(s))
                                    {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                transferableMoney.setText(s);
                                            }
                                        });
                                    }
                                }
                                catch (Exception e)
                                {
                                }
                            }
							
							break;
						}
					}
				}

			} else if (struct instanceof StuffTextStruct) {
				// Id 3015 is the case that gets a confirmation dialog with OK and Cancel; every
				// other text reply is a plain alert.
				if (((StuffTextStruct) struct).getId() == 3015) {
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
							showAlert(stuffTextStruct.getCaption(),
									stuffTextStruct.getContent());
						}
					});
				}
			}
		}
	}

	/**
	 * Visibility changes are posted because receive may run off the UI thread.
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
	 * Replaces the spinner's adapter with a fresh one built from the given items.
	 */
	private void updateSpinner(final String[] texts) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, texts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stockSpinner.setAdapter(adapter);
	}

	/**
	 * Uses addRequestToBuffer rather than the immediate request used for transfers and
	 * confirmation.
	 */
	@Override
	public void request() {
		// 请求界面上所有控件的数据
		MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, getInstanceid(),
				"");
	}

	/**
	 * Re-queries QueueManagement each time. On QueueFullException the previous id, initially -1,
	 * is returned.
	 */
	public int getInstanceid() {
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void onClick(View arg0) {
		// Only visible fields are required. A field hidden by receive skips its check and is still
		// sent with whatever text it holds, possibly empty.
		if (arg0.getId() == R.id.button_transfer) {
			String bank_password = bankPassword.getText().toString();
			if (bankPassword.getVisibility() == View.VISIBLE
					&& (bank_password == null || "".equals(bank_password))) {
				showAlert(getResources().getString(R.string.wt_bank_password));
			} else {
				String money_password = moneyPassword.getText().toString();
				if (moneyPassword.getVisibility() == View.VISIBLE
						&& (money_password == null || "".equals(money_password))) {
					showAlert(getResources().getString(R.string.wt_zijin_password));
				} else {
					String transfer_money = transferMoney.getText().toString();
					if (transferMoney.getVisibility() == View.VISIBLE
							&& (transfer_money == null || "".equals(transfer_money))) {
						showAlert(getResources().getString(R.string.wt_transfer_money));
					} else {
						// The spinner position is sent, not the item text. getSelectedItemPosition
						// returns -1 when nothing is selected, and that value is sent as is.
						int bankIndex = stockSpinner.getSelectedItemPosition();
						StringBuilder reqStrSb = new StringBuilder();
						// Builds, for example,
						// "ctrlcount=4\r\nctrlid_0=118\r\nctrlvalue_0=0\r\nctrlid_1=99\r\nctrlvalue_1=<bank
						// pw>\r\nctrlid_2=100\r\nctrlvalue_2=<fund
						// pw>\r\nctrlid_3=101\r\nctrlvalue_3=500\r\nreqctrl=6012" for the first
						// bank and an amount of 500.
						reqStrSb.append("ctrlcount=4");
						reqStrSb.append("\r\nctrlid_0=");
						reqStrSb.append(BANK_SPINNER_DATA_ID);
						reqStrSb.append("\r\nctrlvalue_0=");
						reqStrSb.append(bankIndex);
						reqStrSb.append("\r\nctrlid_1=");
						reqStrSb.append(BANK_PASSWORD_DATA_ID);
						reqStrSb.append("\r\nctrlvalue_1=");
						reqStrSb.append(bank_password);
						reqStrSb.append("\r\nctrlid_2=");
						reqStrSb.append(SALE_PASSWORD_DATA_ID);
						reqStrSb.append("\r\nctrlvalue_2=");
						reqStrSb.append(money_password);
						reqStrSb.append("\r\nctrlid_3=");
						reqStrSb.append(TRANSFER_MONEY_DATA_ID);
						reqStrSb.append("\r\nctrlvalue_3=");
						reqStrSb.append(transfer_money);
						int reqCtrl = 6012;
						reqStrSb.append("\r\nreqctrl=");
						reqStrSb.append(reqCtrl);
						MiddlewareProxy.request(FRAME_ID, PAGE_ID,
								getInstanceid(), reqStrSb.toString());
					}
				}
			}
		}
	}
}
