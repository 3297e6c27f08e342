/*
 * Funds-transfer form for margin accounts that runs in one of two modes, chosen by a pageType
 * layout attribute: mode 1 offers a transfer plus a separate query, and mode 2 offers only a
 * transfer. request() asks the middleware for the form's controls, and receive() hides or fills
 * views from the returned control structure and turns text messages into dialogs. onClick() checks
 * the input, sends a newline-separated key=value request and then clears the password fields. View
 * updates from receive() go through post() or MyHandler, and pageType must be set by the
 * constructor before onFinishInflate() runs init().
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * 融资融券 资金转账 两极或圈存
 * 
 */
public class RzrqYzzzTransform extends LinearLayout implements Component,
		NetWorkClinet, View.OnClickListener {

	private final static int FRAME_ID = 2606;// 请求的frame ID

	private final static int BANK_PASSWORD_EDIT_DATA_ID = 36701;// 转账(银行密码)的控件ID
	private final static int SALE_PASSWORD_EDIT_DATA_ID = 36702;// 营业部密码(资金密码)的控件ID
	private final static int ZI_JIN_PASSWORD_EDIT_DATA_ID = 36704;// 资金密码的控件ID
	private final static int TRANSFORM_MONEY_DATA_ID = 36705; // 转账金额的控件ID
	private final static int QUERY_BANK_PASSWORD_EDIT_DATA_ID = 36706;// 查询(银行密码)的控件ID
	private final static int ZI_JIN_PASSWORD_DATA_ID = 36707;// 查询(资金密码)的控件ID

	private final static int HANDLER_CTRL_UPDATE = 1;
	private final static int HANDLER_TEXT_UPDATE = 2;
	private final static int HANDLER_SHOW_ALERTDIALOG = 3;
	private final static int HANDLER_CLEAR_UP_DATA = 4;// 转账请求后，清空密码框数据
	private final static int HANDLER_CLEAR_DOWN_DATA = 5;// 查询请求后，清空密码框数据

	private final static int BANK_PASSWORD_EDIT_1_DATA_ID = 36703;// 查询银行密码的控件ID1

	/**
	 * Mode 1 set: it includes both query-field ids but not TRANSFORM_MONEY_DATA_ID, so in mode 1
	 * receive() never touches availableMoneyTV.
	 */
	private final static int[] CTRL_DATA_IDS_1 = { BANK_PASSWORD_EDIT_DATA_ID,
			SALE_PASSWORD_EDIT_DATA_ID, BANK_PASSWORD_EDIT_1_DATA_ID,
			ZI_JIN_PASSWORD_EDIT_DATA_ID, QUERY_BANK_PASSWORD_EDIT_DATA_ID,
			ZI_JIN_PASSWORD_DATA_ID };// 将要请求的控件ID

	/**
	 * Mode 2 set: it adds the amount id, whose content fills availableMoneyTV, and leaves out the
	 * two query ids.
	 */
	private final static int[] CTRL_DATA_IDS_2 = { BANK_PASSWORD_EDIT_DATA_ID,
			SALE_PASSWORD_EDIT_DATA_ID, BANK_PASSWORD_EDIT_1_DATA_ID,
			ZI_JIN_PASSWORD_EDIT_DATA_ID, TRANSFORM_MONEY_DATA_ID };// 将要请求的控件ID

	/**
	 * Id from QueueManagement that is passed with every request; it stays 0 if registration throws
	 * QueueFullException.
	 */
	private int mInstanceId;// 响应hander的id

	private int[] defaultDataIds;// 实际请求的控件ID,和pageType相关，1两极圈存用到，2为转账用到
	private EditText bankPassOrTradePassET;// 两极圈存 -> 查询 -> 银行密码 /转账 -> 营业部密码
	private EditText fundPasswordET;// 两极圈存（资金密码）/转账 （融资融券密码）
	private EditText transformMoneyET;// 转让资金

	private Button buttonTransfer;// 请求转账按钮
	private Button buttonQuery;// 查询

	private EditText bankCodeET_1;// 查询 -> 银行密码
	private EditText fundPasswordET1;// 查询 -> 资金密码
	private TextView bankNameTV;// 转账银行名
	private TextView availableMoneyTV;// 可转资金

	private MyHandler handler;// 更新页面信息

	// 1 代表两极圈存（用于查询和转账），2 代表融资融券的转账
	private int pageType;

	/**
	 * Does not call init(Context, AttributeSet), so pageType stays 0 and init() assigns neither
	 * defaultDataIds nor the query views.
	 */
	public RzrqYzzzTransform(Context context) {
		super(context);
	}

	public RzrqYzzzTransform(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);

	}

	/**
	 * Runs from the constructor, so pageType is already set when onFinishInflate() branches on it;
	 * the TypedArray is recycled once the value is read.
	 */
	public void init(Context context, AttributeSet attrs) {
		// 获取该控件的方式
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RzrqTransaction);
		// 获取名为pageMode的属性的设置的值，并提供一个默认值1
		pageType = typedArray.getInt(0, 1);
		if (pageType == 0) {

		} else {

		}

		typedArray.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	/**
	 * Binds the inflated child views; the shared ones are bound in every mode, while the query
	 * fields, buttonQuery and availableMoneyTV are bound only in the mode that uses them and stay
	 * null otherwise.
	 */
	private void init() {
		try {
			mInstanceId = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		// Built here on the inflating thread, so its clear and dialog messages run on that
		// thread's looper.
		handler = new MyHandler();
		bankNameTV = (TextView) findViewById(R.id.bank_row);// 转账银行名（两极圈存时，用不到）
		// 银行密码
		bankPassOrTradePassET = (EditText) findViewById(R.id.bank_password);
		// 转账金额
		transformMoneyET = (EditText) findViewById(R.id.transfer_money);
		// 资金密码
		fundPasswordET = (EditText) findViewById(R.id.fund_password);
		// 转账
		buttonTransfer = (Button) findViewById(R.id.button_transfer);
		buttonTransfer.setOnClickListener(this);
		if (pageType == 1) {// 两极圈存的查询
			defaultDataIds = CTRL_DATA_IDS_1;
			// 查询的银行密码
			bankCodeET_1 = (EditText) findViewById(R.id.bank_password1);
			// 查询的资金密码
			fundPasswordET1 = (EditText) findViewById(R.id.fund_password1);
			buttonQuery = (Button) findViewById(R.id.button_query);
			buttonQuery.setOnClickListener(this);
		} else if (pageType == 2) {// 融资融券的转账
			defaultDataIds = CTRL_DATA_IDS_2;
			availableMoneyTV = (TextView) findViewById(R.id.available_money);
		}

	}

	@Override
	public void onClick(View v) {

		if (v == buttonTransfer) {// 转账请求

			String money = transformMoneyET.getText().toString();
			// Only a visible amount field must be non-empty; when it is GONE, an empty amount
			// passes both checks and is sent as an empty value.
			if (transformMoneyET.getVisibility() != View.GONE
					&& ("".equals(money) || money == null)) {
				Toast.makeText(getContext(), "请输入转账金额", Toast.LENGTH_LONG).show();
			} else if (!"".equals(money) && isZeroMoney(money)) {
				Toast.makeText(getContext(), "转账金额不能为0", Toast.LENGTH_LONG).show();
			} else {
				String strPass1 = bankPassOrTradePassET.getText().toString();
				String strPass2 = fundPasswordET.getText().toString();
				String strTransFormMoney = transformMoneyET.getText()
						.toString();
				StringBuffer sb = new StringBuffer();
				// Body is newline-separated key=value pairs: a request code, a count of 3, then
				// id/value pairs carrying the first password field, the second password field and
				// the amount, in that order.
				sb.append("reqctrl=5113\nctrlcount=3\nctrlid_0=36702\nctrlvalue_0=")
						.append(strPass1).append("\nctrlid_1=36703\nctrlvalue_1=")
						.append(strPass2).append("\nctrlid_2=36704\nctrlvalue_2=")
						.append(strTransFormMoney);
				// Mode 1 sends to 1996 and mode 2 to 1998, the same ids request() uses when the
				// form loads; any other pageType builds the body and sends nothing, but the fields
				// are still cleared.
				if (pageType == 1) {
					MiddlewareProxy.request(FRAME_ID, 1996, mInstanceId,
							sb.toString());
				} else if (pageType == 2) {
					MiddlewareProxy.request(FRAME_ID, 1998, mInstanceId,
							sb.toString());
				}
				// Clearing is queued on the handler, so it runs after the body above has been
				// built from the field text.
				handler.sendEmptyMessage(HANDLER_CLEAR_UP_DATA);
			}
		} else if (v == buttonQuery) {// 查询
			String strBankPass1 = bankCodeET_1.getText().toString();
			String strFundPass1 = fundPasswordET1.getText().toString();

			// Each check applies only to a visible field; the empty text of a hidden field is sent
			// as is.
			if (bankCodeET_1.getVisibility() != View.GONE
					&& (strBankPass1 == null || "".equals(strBankPass1))) {
				Toast.makeText(getContext(), "请输入银行密码", Toast.LENGTH_LONG).show();
			} else if (fundPasswordET1.getVisibility() != View.GONE
					&& (strFundPass1 == null || "".equals(strFundPass1))) {
				Toast.makeText(getContext(), "请输入资金密码", Toast.LENGTH_LONG).show();
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append("reqctrl=5114\nctrlcount=2\nctrlid_0=36706\nctrlvalue_0=")
						.append(strBankPass1).append("\nctrlid_1=36707\nctrlvalue_1=")
						.append(strFundPass1);
				// Queries always go to 1996, whatever pageType is.
				MiddlewareProxy.request(FRAME_ID, 1996, mInstanceId,
						sb.toString());
				handler.sendEmptyMessage(HANDLER_CLEAR_DOWN_DATA);
			}
		}

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {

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
	public void receive(StuffBaseStruct data) {
		// 控件显示对象
		if (data instanceof StuffCtrlStruct) {
			StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) data;
			// Only ids in the current mode's defaultDataIds are read from the structure, so
			// controls outside that set are ignored.
			int ctrlSize = defaultDataIds.length;
			for (int i = 0; i < ctrlSize; i++) {
				int type = ctrlStruct.getCtrlType(defaultDataIds[i]);
				// A control is hidden when bit 0x8000000 of its type is set; for example, type
				// 0x8000001 hides its view, while 0x0000001 falls through to the content branch.
				boolean hide = ((0x8000000 & type) == 0x8000000);
				if (hide) {
					// The view hidden for each id is the one named in its case; for example,
					// SALE_PASSWORD_EDIT_DATA_ID hides bankPassOrTradePassET and
					// ZI_JIN_PASSWORD_EDIT_DATA_ID hides transformMoneyET.
					switch (defaultDataIds[i]) {
					case BANK_PASSWORD_EDIT_DATA_ID:// 转账银行名,营业部密码
						setViewVisiavle(bankNameTV, View.GONE);
						break;
					case SALE_PASSWORD_EDIT_DATA_ID:
						setViewVisiavle(bankPassOrTradePassET, View.GONE);
						break;
					case TRANSFORM_MONEY_DATA_ID:
						setViewVisiavle(availableMoneyTV, View.GONE);
						break;
					case BANK_PASSWORD_EDIT_1_DATA_ID:
						setViewVisiavle(fundPasswordET, View.GONE);
						break;
					case ZI_JIN_PASSWORD_EDIT_DATA_ID:
						setViewVisiavle(transformMoneyET, View.GONE);
						break;
					case QUERY_BANK_PASSWORD_EDIT_DATA_ID:// 查询的两个控件
						setViewVisiavle(bankCodeET_1, View.GONE);
						break;
					case ZI_JIN_PASSWORD_DATA_ID:
						setViewVisiavle(fundPasswordET1, View.GONE);
						break;
					default:
						break;
					}
				} else {// 只设置文本中的内容
						// 获取控件内容
					String mContent = ctrlStruct
							.getCtrlContent(defaultDataIds[i]);
					if (mContent != null) {
						String[] tmp = mContent.split("\n");
						if (tmp.length > 1 && tmp[1] != null
								&& !"".equals(tmp[1])
								&& !"null".equals(tmp[1])) {
							final String content = tmp[1];
							switch (defaultDataIds[i]) {
							case BANK_PASSWORD_EDIT_DATA_ID:// 转账银行名
								if (!"".equals(content) && content != null) {
									// Posted rather than set directly, so the text change runs on
									// the view's UI thread.
									this.post(new Runnable() {
										public void run() {
											bankNameTV.setText("转账银行:" + content);
										}
									});
								}
								break;
							case TRANSFORM_MONEY_DATA_ID:
								if (!"".equals(content) && content != null) {
									this.post(new Runnable() {
										public void run() {
											availableMoneyTV.setText("可转资金："
													+ content);

										}
									});
								}
								break;
							case ZI_JIN_PASSWORD_EDIT_DATA_ID:// 资金密码
								if (content != null && !"".equals(content)) {
									try {
										// Because content came from split on newline, it holds
										// none: for 123456, begin is -1 and end is indexOf from 0,
										// also -1, so s is the whole string 123456.
										int begin = content.indexOf('\n');
										int end = content.indexOf('\n',
												begin + 1);
										// content is already the value line, so with no
										// further line break the value runs to its end.
										final String s = content.substring(
												begin + 1, end < 0 ? content.length() : end);
										// Copies the value of the fund-password control into
										// bankPassOrTradePassET, skipping the literal text null.
										if (s != null && !"null".equals(s)) {
											this.post(new Runnable() {
												public void run() {
													bankPassOrTradePassET
															.setText(s);
												}
											});
										}
									} catch (Exception e) {
									}
								}
								break;
							default:
								break;
							}
						}
					}
				}
			}
		} else if (data instanceof StuffTextStruct) {// 控件文本消息对象
			StuffTextStruct textStruct = (StuffTextStruct) data;
			// The text struct is handed to MyHandler so that the dialog is built on the handler's
			// thread.
			Message msg = new Message();
			int id = textStruct.getId();
			msg.what = HANDLER_SHOW_ALERTDIALOG;
			msg.obj = textStruct;
			handler.sendMessage(msg);
		}

	}

	@Override
	public int OnNotifyProcess(String url) {
		return 0;

	}

	@Override
	public void request() {
		// Called to load the form; any pageType other than 1 or 2 sends no request.
		if (pageType == 1) {// 融资融券的查询逻辑
			MiddlewareProxy.request(FRAME_ID, 1996, mInstanceId, "");
		} else if (pageType == 2) {// 不需要查询只能转账，一进入界面就刷新有关控件
			MiddlewareProxy.request(FRAME_ID, 1998, mInstanceId, "");
		}

	}

	/**
	 * 隐藏某控件
	 * @param view 代表要隐藏的控件对象
	 * @param visityStatus 代表要设置的可视状态
	 */
	private void setViewVisiavle(final View view, final int visityStatus) {
		this.post(new Runnable() {// 设置为不可见
					public void run() {
						view.setVisibility(visityStatus);
					}
				});
	}

	/**
	 * Unparseable text counts as zero, so abc shows the zero-amount toast; 0.00 parses to 0 and
	 * shows it too, while 0.01 passes.
	 */
	private boolean isZeroMoney(String money) {
		try {
			return Double.parseDouble(money) == 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/**
	 * Reached only through HANDLER_CTRL_UPDATE; takes the second content line of the bank and
	 * sale-password controls, as receive() does, and may copy the latter into
	 * bankPassOrTradePassET; null input does nothing.
	 */
	private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
		if (ctrlStruct != null) {
			int dataId = BANK_PASSWORD_EDIT_DATA_ID;
			String strBankName = ctrlStruct.getCtrlContent(dataId);
			if (strBankName != null) {
				String tmp[] = strBankName.split("\n");
				if (tmp.length > 1) {
					strBankName = tmp[1];
				}
			}
			dataId = SALE_PASSWORD_EDIT_DATA_ID;
			String strBankPassword = ctrlStruct.getCtrlContent(dataId);
			if (strBankPassword != null) {
				String tmp[] = strBankPassword.split("\n");
				if (tmp.length > 1) {
					if (!"".equals(tmp[1]) && tmp[1] == null) {
						strBankPassword = tmp[1];
						if (bankPassOrTradePassET != null) {
							bankPassOrTradePassET.setText(strBankPassword);
						}
					}
				}
			}

		}
	}

	/**
	 * The clear cases assume that the matching mode's views are bound: CLEAR_DOWN writes to the
	 * query fields, which init() binds only in mode 1.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CTRL_UPDATE:
				setCtrlStruct((StuffCtrlStruct) msg.obj);
				break;
			case HANDLER_SHOW_ALERTDIALOG:
				showAlertDialog((StuffTextStruct) msg.obj);
				break;
			case HANDLER_CLEAR_UP_DATA:
				bankPassOrTradePassET.setText("");
				fundPasswordET.setText("");
				transformMoneyET.setText("");
				break;
			case HANDLER_CLEAR_DOWN_DATA:
				bankCodeET_1.setText("");
				fundPasswordET1.setText("");
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Returns without a dialog if the struct, its caption or its content is null.
	 */
	private void showAlertDialog(final StuffTextStruct textStruct) {
		if (textStruct == null) {
			return;
		}
		final String title = textStruct.getCaption();
		final String content = textStruct.getContent();
		if (title == null || content == null) {
			return;
		}
		final int textId = textStruct.getId();
		AlertDialog dialog;
		// Ids 3014 and 3015 ask for confirmation under the revise_notice title instead of the
		// caption: OK sends an empty request to 1997 or 1999 respectively, and Cancel only
		// dismisses.
		if (textId == 3014 || textId == 3015) {
			dialog = new AlertDialog.Builder(getContext())
					.setTitle(getResources().getString(R.string.revise_notice))// 修改信息
					.setMessage(content)
					// 对话框内容
					.setPositiveButton(getResources().getString(
							R.string.button_ok),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (textId == 3014) {
										MiddlewareProxy.request(FRAME_ID, 1997,
												mInstanceId, "");
									} else if (textId == 3015) {
										MiddlewareProxy.request(FRAME_ID, 1999,
												mInstanceId, "");
									}
									dialog.dismiss();
								}
							})
					// 按钮

					.setNegativeButton(getResources().getString(
							R.string.button_cancel),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}

							}).create();

		} else {
			// Any other id shows the server's caption and content with one button whose listener
			// is empty, so the click only closes the dialog the way AlertDialog buttons do.
			dialog = new AlertDialog.Builder(getContext())
					.setTitle(title).setMessage(content)
					.setNegativeButton(getResources()// 设置左边按钮的监听事件
							.getString(R.string.label_ok_key),// 确定
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

								}

							}).create();
		}

		dialog.show();
	}
}
