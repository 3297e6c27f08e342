/*
 * Drives a fund subscription form built from an inflated layout: a fund code field, an amount
 * field, a fee-mode spinner and read-only fund details. When the code field reaches six
 * characters, or the submit button is pressed, the form sends newline-separated key=value requests
 * through MiddlewareProxy. Replies arrive in receive and are passed to a main-thread Handler that
 * fills the fields and may open a second confirmation dialog. Text replies either toast or open a
 * confirm dialog whose OK sends the confirm request. Custom soft keyboards replace the system
 * input method for both edit fields. init, called from onFinishInflate, must run first, because
 * the handler, views and keyboard list it creates are used by every other callback.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

public class KFSJJjjrg extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, Component, NetWorkClinet, View.OnFocusChangeListener {
	
	/**
	 * Built by the no-argument Handler constructor inside init, so it is bound to the looper of
	 * the inflating thread. receive forwards data here so that view updates happen on that thread
	 * instead of on the thread that delivers replies.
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
			case HANDLER_LOGIN_FIRST:
				// HXToast is given 4000 as its duration argument and 1 as its last argument.
				HXToast.makeText( getContext(), getContext().getResources().getString( R.string.login_first ), 4000, 1).show();
				break;
			// Resets every text field, but leaves the spinner entries and runTimeCode unchanged.
			case CLEAR_DATA:
				FundCode.setText( "" );
				rengouMoneyAmount.setText( "" );
				minBuyPrice.setText( "" );
				fundValue.setText( "" );
				jjlx.setText( "" );
				availableBalance.setText( "" );
				fundState.setText( "" );
				fundName.setText( "" );
				break;
			}
		}
	}

	private static final int KProtocalID_FUND = 2028;
	
	private MyHandler handler;
	/**
	 * Values for Message.what; handleMessage acts only on UPDATE_CTRL_DATA, HANDLER_LOGIN_FIRST
	 * and CLEAR_DATA and ignores the rest.
	 */
	public static final int SHOW_CONFIRM_DIALOG = 1;
	public static final int SHOW_ERROR_DIALOG = 2;
	public static final int UPDATE_TABLE_DATA = 3;
	public static final int UPDATE_CTRL_DATA = 4;
	public static final int UPDATE_TEXT_DATA = 5;
	public static final int HANDLER_LOGIN_FIRST = 6;
	public static final int CLEAR_DATA = 7;
	/**
	 * The page id goes with lookups, submissions and the initial request, and the confirm id goes
	 * with both confirmation requests. The frame id is the first argument of every MiddlewareProxy
	 * request here.
	 */
	private static final int RENGOU_PAGE_ID = 2021;
	private static final int RENGOU_CONFIRM_ID = 2022;
	private static final int RENGOU_FRAME_ID = 2632;
	
	private String content;
	private String title;
	private Button find;
	private Button back;
	private Button rengou;
	private EditText FundCode;
	private EditText rengouMoneyAmount;
	private TextView minBuyPrice;
	private TextView fundValue; //份额单位
	private TextView jjlx;


	private Spinner shouFeiFangShi;

	/**
	 * Written from control 36713 in handleCtrlData and read by showSecondConfirmDialog.
	 */
	private String secondConfirmMsg = null;
	
	private TextView availableBalance;// 可用金额
	private TextView fundState;// 基金状态
	private TextView fundName;
	/**
	 * CODEREQUEST and RENGOU_BUTTON_REQUEST_1 end in an empty value so that the code can be
	 * appended. For example, code 000001 and amount 100 build
	 * "reqctrl=2026…ctrlvalue_0=000001\nctrlid_1=36677\nctrlvalue_1=100".
	 */
	private static final String CODEREQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0="; 
	private static final String RENGOU_BUTTON_REQUEST_1 = "reqctrl=2026\nctrlcount=2\nctrlid_0=36676\nctrlvalue_0=";
	private static final String RENGOU_BUTTON_REQUEST_2 = "\nctrlid_1=36677\nctrlvalue_1=";
	
	/**
	 * Pairs each edit field with its custom keyboard, first the fund code field and then the
	 * amount field.
	 */
	private ArrayList<EditSoftKayBoard> editSoftKayBoardList;
	
	/**
	 * kbId is what handleSoftKeyBoard returns when it hides this keyboard: 0 for the code field
	 * and 2 for the amount field.
	 */
	private class EditSoftKayBoard{
		View view;
		SoftKeyboard softKeyBoard;
		int kbId;
		public static final int PRODUCT_CODE_ID = 0;
		public static final int PRODUCT_VOLUME_ID = 2;
	}

	/**
	 * Set whenever the code is shorter than six characters, so the automatic lookup fires once
	 * each time the code grows to six. It is also set before runTimeCode is written into the
	 * field, so that a six-character code fills in and triggers a lookup.
	 */
	private boolean enlager = false;
	/**
	 * Holds a code from parseRuntimeParam until the next control reply arrives; an empty string
	 * means nothing is pending.
	 */
	private String runTimeCode = "";
	public KFSJJjjrg(Context context) {
		super(context);
	}



	public KFSJJjjrg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onFinishInflate() {
		// By this point the children are inflated, so the findViewById calls in init succeed.
		init();
		super.onFinishInflate();
	}

	private void init() {
		handler = new MyHandler();

		back = (Button) findViewById(R.id.btnFh);
		back.setOnClickListener(this);
		find = (Button) findViewById(R.id.btnCx);
		find.setOnClickListener(this);
		rengou = (Button) findViewById(R.id.btn_rengou);
		rengou.setOnClickListener(this);

		minBuyPrice = (TextView) findViewById(R.id.min_buy_price);
		fundValue = (TextView) findViewById(R.id.fund_value);
		jjlx = (TextView) findViewById(R.id.jjlx_value);
		availableBalance = (TextView) findViewById(R.id.available_balance);
		fundState = (TextView) findViewById(R.id.fund_state_value);
		fundName = (TextView) findViewById(R.id.productName);


		rengouMoneyAmount = (EditText) findViewById(R.id.rengou_jine_et);
		rengouMoneyAmount.setOnFocusChangeListener(this);
		rengouMoneyAmount.setOnClickListener(this);


		// TYPE_NULL stops the system input method from editing the field; text comes from the
		// custom keyboards instead.
		rengouMoneyAmount.setInputType(InputType.TYPE_NULL);

		FundCode = (EditText) findViewById(R.id.found_code_et);
		FundCode.setInputType(InputType.TYPE_NULL);
		FundCode.setOnClickListener(this);
		FundCode.setOnFocusChangeListener(this);
		FundCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Example: after "00000" the flag is armed, and the sixth digit sends CODEREQUEST
				// plus "000001" and clears the flag. A seventh character does not match length 6,
				// and deleting one digit re-arms the flag for the next sixth digit.
				if(FundCode.getText()!=null){
					String xCode = FundCode.getText().toString();
					if(xCode.length()<6){
						enlager = true;
					}
					// 代码输满6位后自动查询
					if(xCode.length()==6&&enlager){
						enlager = false;
						String requestText = CODEREQUEST+xCode;
						// Hides the custom keyboards without destroying them, unlike
						// closeSoftKeyBoards.
						hideSoftKeyBoards();
						MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID,
								getInstanceId(), requestText);
					}
				}
			}
		});

		shouFeiFangShi = (Spinner) findViewById(R.id.shoufei_fangshi_sp);
		shouFeiFangShi.setOnItemSelectedListener(this);
		
		initSoftKeyBoard();
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.btnFh: {
			// The keyboards are hidden and destroyed before leaving the page.
			closeSoftKeyBoards();
			EQBackAction backAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(backAction);
			break;
		}
		// 查询按钮
		case R.id.btnCx: {
			// Opens another frame by id without using the form's contents.
			EQAction action = new EQGotoFrameAction(1, 2644);
			MiddlewareProxy.executorAction(action);
			break;
		}

		case R.id.found_code_et:
		case R.id.rengou_jine_et:
			// Input type is forced back to TYPE_NULL on both fields before the matching custom
			// keyboard is shown.
			rengouMoneyAmount.setInputType(InputType.TYPE_NULL);
			FundCode.setInputType(InputType.TYPE_NULL);
			handleSoftKeyBoard(v);
			break;
		// 认购按钮
		case R.id.btn_rengou: {
			String mCode = FundCode.getText().toString();
			String money = rengouMoneyAmount.getText().toString();
			if (mCode == null || mCode.equals("")) {
				Toast.makeText(
						getContext(),
						getResources().getString(
								R.string.kfsjj_text_input_code), Toast.LENGTH_LONG)
						.show();
				return;
			}
			// Only an empty amount or the exact string "0" is rejected here; "00" or "0.0" pass.
			if (money == null || money.equals("") || money.equals("0")) {
				Toast.makeText(
						getContext(),
						getResources().getString(
								R.string.kfsjj_text_rengou_money), Toast.LENGTH_LONG)
						.show();
				return;
			} else {
				StringBuffer sb = new StringBuffer();
				boolean noticeFlag = false;
				int dotNum = 0;
				// A dot at index 0 gives notice1, as in ".5". A second dot gives notice2, as in
				// "1.2.3", where dotNum reaches 2 at index 3. Other characters are not checked.
				for (int i = 0; i < money.length(); i++) {
					if (money.charAt(i) == '.') {
						if (i == 0) {
							noticeFlag = true;
							sb.append(getResources().getString(
									R.string.weituo_price_notice1));
							break;
						} else {
							dotNum++;
						}
					}
					if (dotNum > 1) {
						noticeFlag = true;
						sb.append(getResources().getString(
								R.string.weituo_price_notice2));
						break;
					}
				}
				if (noticeFlag) {
					Toast.makeText(getContext(), sb.toString(), Toast.LENGTH_LONG).show();
					return;
				}
			}
			// A code of six or more characters is cut to six. A shorter one falls through, sending
			// no request and showing no message.
			if (mCode.length() >= 6) {// 手动输入的代码仅仅用6位
				mCode = mCode.substring(0, 6);
				StringBuffer sb = new StringBuffer();
				sb.append(RENGOU_BUTTON_REQUEST_1).append(mCode)
						.append(RENGOU_BUTTON_REQUEST_2).append(money);
				MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID,
						getInstanceId(), sb.toString());
			} 

			break;
		}
		}
	}

	/**
	 * Rebuilds the list from scratch with new keyboard objects. It is called from init and from
	 * onForeground, after onBackground has destroyed the old keyboards through closeSoftKeyBoards.
	 */
	private void initSoftKeyBoard(){
		if(editSoftKayBoardList == null){
			editSoftKayBoardList = new ArrayList<EditSoftKayBoard>();
		}
		editSoftKayBoardList.clear();

		SoftKeyboard softKeyboard = new SoftKeyboard( getContext(),0);
		softKeyboard.setEdit(FundCode);
		EditSoftKayBoard eskb = new EditSoftKayBoard();
		eskb.view = FundCode;
		eskb.softKeyBoard = softKeyboard;
		eskb.kbId = EditSoftKayBoard.PRODUCT_CODE_ID;
		editSoftKayBoardList.add(eskb);
		
		 softKeyboard = new SoftKeyboard( getContext(),1);
		softKeyboard.setEdit(rengouMoneyAmount);
		eskb = new EditSoftKayBoard();
		eskb.view = rengouMoneyAmount;
		eskb.softKeyBoard = softKeyboard;
		eskb.kbId = EditSoftKayBoard.PRODUCT_VOLUME_ID;
		editSoftKayBoardList.add(eskb);
	}


	private void updateSpinner(final Spinner spinner, final String[] text,
			final int defaultSelect) {
		// A null array leaves the spinner untouched. Otherwise the adapter swap is posted to the
		// view's thread, so it is safe to call while a reply is being handled.
		if (text != null) {
			post(new Runnable() {
				public void run() {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getContext(),
							android.R.layout.simple_spinner_item, text);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(adapter);
					spinner.setSelection(defaultSelect);
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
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
		// Hides and destroys both keyboards; onForeground creates new ones.
		closeSoftKeyBoards();
		


	}

	@Override
	public void onForeground() {
		// Recreates the keyboards that onBackground destroyed.
		initSoftKeyBoard();
		

	}

	@Override
	public void onRemove() {
		// Drops this component from QueueManagement, where getInstanceId obtains its id.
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
		// Only a value of type 0 is read, and it is cast to String. It takes effect at the end of
		// the next handleCtrlData call.
		if (param != null && param.getValueType() == 0) {
			String RuntimeParamfundCode = (String) param.getValue();
			if (RuntimeParamfundCode != null) {
				runTimeCode = RuntimeParamfundCode;
			}
		}
	}

	@Override
	public void receive(StuffBaseStruct struct) {
		// If the caption equals the kfsjj_text_data_title string, the content is only toasted; any
		// other caption opens the confirm dialog.
		if (struct instanceof StuffTextStruct) { // 文本 消息框
			StuffTextStruct s = (StuffTextStruct) struct;
			content = s.getContent();
			title = s.getCaption();// 对话框的标题
			if (content != null && title != null) {
				if (getResources().getString(R.string.kfsjj_text_data_title)
						.equals(title)) {
					final String toastText = content;
					post(new Runnable() {
						public void run() {
							Toast.makeText(getContext(), toastText, Toast.LENGTH_LONG)
									.show();
						}
					});
				} else {
					showDialog(title, content, getContext());
				}
			}
			// 清空界面数据
			if(3004==s.getId()){
				Message msg = new Message();
				msg.what = KFSJJjjrg.CLEAR_DATA;
				handler.sendMessage(msg);
			}
		} else if (struct instanceof StuffCtrlStruct) { // 控件 消息框
			// Passed to MyHandler, so handleCtrlData runs on the handler's thread.
			StuffCtrlStruct tableStruct = (StuffCtrlStruct) struct;
			Message msg = new Message();
			msg.what = KFSJJjjrg.UPDATE_CTRL_DATA;
			msg.obj = tableStruct;
			handler.sendMessage(msg);
		}
	}

	// 确认认购对话框
	public void showDialog(final String title, final String content,
			final Context context) {
		// The dialog is built inside a posted Runnable, so showDialog may be called from receive
		// on any thread. OK sends a confirm request with a null body, and cancel only dismisses.
		post(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(getContext(),
						R.style.WeituoConfirmDialog);
				dialog.setContentView(R.layout.component_repurchase_confirm);
				TextView tvTitle = (TextView) dialog
						.findViewById(R.id.weituo_confirm_type);
				 tvTitle.setText(title);
				TextView tvContent = (TextView) dialog
						.findViewById(R.id.weituo_confirm_text);
				// Adds 3.4 pixels to each line and multiplies the line height by 2.0.
				tvContent.setLineSpacing(3.4f, 2.0f);
				tvContent.setText(content);
				Button cancle = (Button) dialog
						.findViewById(R.id.dialog_button_cancle);
				cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// 确认
				Button confirm = (Button) dialog
						.findViewById(R.id.dialog_button_ok);
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MiddlewareProxy.request(RENGOU_FRAME_ID,
								RENGOU_CONFIRM_ID, getInstanceId(), null);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	// 第2次弹出确认对话框
	public void showSecondConfirmDialog() {
		// Built and shown directly, without post, so it must run on the UI thread; handleCtrlData
		// calls it from MyHandler. "是" sends "reqtype=262144" to the confirm id, and "否" only
		// dismisses.
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setTitle(getResources().getString(R.string.revise_notice))
				.setMessage(secondConfirmMsg)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String requestText = "reqtype=262144";
						MiddlewareProxy.request(RENGOU_FRAME_ID,
								RENGOU_CONFIRM_ID, getInstanceId(), requestText);
						dialog.dismiss();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void gotoWeituoLoginFirst() {
		// The toast goes through the handler so it is shown on the handler's thread, and the frame
		// action is then run with setRuningInUIThread(false).
		Message msg = new Message();
		msg.what = KFSJJjjrg.HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);

		// 需要重新登录
		final EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
				0, 2602);
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

	@Override
	public void request() {
		// When logged out, the form jumps to a login frame instead of requesting data. When logged
		// in, it buffers a "reqctrl=2028" request through addRequestToBuffer rather than sending
		// it with request.
		RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame()
				.getRuntimeDataManager();
		if (!runtimeDataManager.isLoginState())// 需要登录，执行重新登录
		{
			gotoWeituoLoginFirst();
		}else 
		{
			StringBuilder sb = new StringBuilder();
			sb.append("reqctrl=").append(KProtocalID_FUND);
			MiddlewareProxy.addRequestToBuffer(RENGOU_FRAME_ID,
					RENGOU_PAGE_ID, getInstanceId(), sb.toString());
		}
		

	}

	// 得到在后台中的实例位置
	private int getInstanceId() {
		// Stays -1 when QueueManagement throws QueueFullException, and callers still send requests
		// with that id.
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	// 处理控件协议更新认购界面数据
	private void handleCtrlData(StuffCtrlStruct struct) {
		int dataId;
		// Each field is updated only when its control id has non-empty content, so fields absent
		// from a reply keep their old text.
		if (struct != null) {
			dataId = 36676;
			// 基金代码
			String strCode = struct.getCtrlContent(dataId);
			if (strCode != null && !strCode.equals("")) {
				strCode = strCode.trim();
			}
			dataId = 36677;
			// 基金认购数量
			String strAmount = struct.getCtrlContent(dataId);
			if (strAmount != null && !strAmount.equals("")) {
				strAmount = strAmount.trim();
				// A literal "null" string from the server clears the amount field instead of
				// displaying the word.
				if ("null".equals(strAmount)) {

					rengouMoneyAmount.setText("");
				} else {
					rengouMoneyAmount.setText(strAmount);
				}
			}
			// 最小购买量
			dataId = 36678;
			String strMin = struct.getCtrlContent(dataId);
			if (strMin != null && !strMin.equals("")) {
				strMin = strMin.trim();
				minBuyPrice.setText(strMin);
			}
			// 可用金额
			dataId = 36679;
			String strAvailable = struct.getCtrlContent(dataId);
			if (strAvailable != null && !strAvailable.equals("")) {
				strAvailable = strAvailable.trim();
				availableBalance.setText(strAvailable);
			}
			// 份额单位
			dataId = 36680;
			String strContinue = struct.getCtrlContent(dataId);
			if (strContinue != null && !strContinue.equals("")) {
				strContinue = strContinue.trim();
				fundValue.setText(strContinue);
			}
			// 基金状态
			dataId = 36681;
			String strFundState = struct.getCtrlContent(dataId);
			if (strFundState != null && !strFundState.equals("")) {
				strFundState = strFundState.trim();
				fundState.setText(strFundState);
			}
			// 基金类型
			dataId = 36682;
			String strJjlx = struct.getCtrlContent(dataId);
			if (strJjlx != null && !strJjlx.equals("")) {
				strJjlx = strJjlx.trim();
				jjlx.setText(strJjlx);
			}
			// 手续费方式，每行一项
			dataId = 36684;
			String strSffs = struct.getCtrlContent(dataId);
			if (strSffs != null && !"".equals(strSffs)) {
				// The fee modes arrive one per line and are trimmed as a whole before splitting.
				// For example, "A\nB\n" gives two entries, and the first is selected.
				String[] array = strSffs.trim().split("\n");
				updateSpinner(shouFeiFangShi, array, 0);	
			}
			//产品名称
			dataId = 36686;
			String strFundName = struct.getCtrlContent(dataId);
			if (strFundName != null && !"".equals(strFundName)) {
				strFundName = strFundName.trim();
				fundName.setText(strFundName);
			}
			dataId = 36711;
			String showmodal = struct.getCtrlContent(dataId);
			if (showmodal != null && !showmodal.equals("")) {
				showmodal = showmodal.trim();

			}
			// 是否显示二次确认框
			dataId = 36712;
			String showyesno = struct.getCtrlContent(dataId);
			if (showyesno != null && !showyesno.equals("")) {
				showyesno = showyesno.trim();

			}
			// 第二次确信框提示信息
			dataId = 36713;
			 // Overwritten by every control reply, even with null. Only a non-empty message opens
			 // the yes/no dialog.
			 secondConfirmMsg = struct.getCtrlContent(dataId);
			if(secondConfirmMsg != null && !"".equals(secondConfirmMsg)) {
				secondConfirmMsg = secondConfirmMsg.trim();
				showSecondConfirmDialog();
			}
			// Runs last, so a code passed in at runtime lands after the reply's fields are
			// applied. Setting the text fires afterTextChanged, and a six-character code then
			// sends a lookup. Clearing runTimeCode makes this happen once.
			if(runTimeCode!=null&&!("".equals(runTimeCode))){
				enlager = true;
				FundCode.setText(runTimeCode);
				runTimeCode = "";
			}
		}
	}
	/**
	 * For the tapped field, it hides the system input method on a later pass and shows that
	 * field's keyboard; every other keyboard is hidden. It returns the kbId of the last keyboard
	 * it actually hid, or -1 if none was open.
	 */
	private int  handleSoftKeyBoard(final View view){
		int ret = -1;
		if(editSoftKayBoardList != null  && editSoftKayBoardList.size()>0){
				for(int i=0;i<editSoftKayBoardList.size();i++){
				EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
				if(eskb!=null){
					SoftKeyboard keyBoard = eskb.softKeyBoard;
					if(keyBoard!=null){
						if(eskb.view == view){
							post(new Runnable(){
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);									
								}
							});
							displaySoftKeyBoard(keyBoard);
							// Below API 14 the raw input type is also set to TYPE_NULL.
							if (Build.VERSION.SDK_INT < 14) {
								if(view instanceof AutoCompleteTextView){
									((AutoCompleteTextView) view).setRawInputType(InputType.TYPE_NULL);
								}else if(view instanceof EditText){
									((EditText) view).setRawInputType(InputType.TYPE_NULL);
								}
									
							} 
						}else{
							if(hideSoftKeyBoard(keyBoard)){
								ret = eskb.kbId;
							}
						}
					}
				}
			}
		}
		return ret;
	}

	private void displaySoftKeyBoard(SoftKeyboard keyBoard){
		// Skips showWindow if the keyboard is already visible, so repeated taps do not reopen it.
		if(!keyBoard.isInputViewShown()){
			keyBoard.showWindow(true,getContext());
		}
	}
	
	private boolean hideSoftKeyBoard(SoftKeyboard keyBoard){
		boolean ret = false;
		// Returns true only when the keyboard was visible and has just been hidden.
		if(keyBoard.isInputViewShown()){
			keyBoard.hideWindow();
			ret = true;
		}
		return ret;
	}
	
	private void closeSoftKeyBoards(){
		if(editSoftKayBoardList != null  && editSoftKayBoardList.size()>0){
			for(int i=0;i<editSoftKayBoardList.size();i++){
			EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
			if(eskb !=null){
				SoftKeyboard softKeyboard = eskb.softKeyBoard;
				if(softKeyboard!=null){
					// hideWindow runs before onDestroy; the destroyed keyboards stay in the list
					// until initSoftKeyBoard replaces them.
					softKeyboard.hideWindow();
					softKeyboard.onDestroy();
				}
			}}
		}
	}
	
	private void hideSoftKeyBoards(){
		if(editSoftKayBoardList != null  && editSoftKayBoardList.size()>0){
			for(int i=0;i<editSoftKayBoardList.size();i++){
			EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
			if(eskb !=null){
				SoftKeyboard softKeyboard = eskb.softKeyBoard;
				if(softKeyboard!=null){
					softKeyboard.hideWindow();
				}
			}}
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch = true;
		// A back press that closes an open custom keyboard is consumed, so the first back closes
		// the keyboard and the second reaches the parent.
		if(event.getKeyCode() ==KeyEvent.KEYCODE_BACK ){
			 if(checkForSoftKeyBoards()){
				 dispatch = true;
			 }else{
				 dispatch = super.dispatchKeyEvent(event);
			 }
		}else{
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}
	
	public boolean checkForSoftKeyBoards(){
		boolean retValue = false;
		// Hides only the first visible keyboard found, then stops.
		for(int i=0;i<editSoftKayBoardList.size();i++){
			EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
			if(eskb !=null){
				SoftKeyboard keyBoard = eskb.softKeyBoard;
				if(keyBoard!=null&&keyBoard.isInputViewShown()){
					keyBoard.hideWindow();
					retValue=true;
					break;
				}
			}
		}
		return retValue;
	}


	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}



	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus behaves like tapping the field, so the custom keyboard appears by either
		// route; losing focus does nothing.
		if(hasFocus){
			rengouMoneyAmount.setInputType(InputType.TYPE_NULL);
			FundCode.setInputType(InputType.TYPE_NULL);
			handleSoftKeyBoard(v);
		}
	}
}
