/*
 * Implements a fund subscription form in which the user enters a fund code and an amount on custom
 * on-screen keyboards. The page then queries the middleware for the fund's details and submits the
 * subscription. When the code reaches six characters, or the subscribe button is pressed, a
 * newline-separated key=value request goes out through MiddlewareProxy under this page's queue
 * instance id. Replies arrive in receive, which passes control and table structs to MyHandler and
 * shows text structs as a toast or a confirm dialog; handleCtrlData fills the labels, spinner and
 * amount and may raise a second confirmation. A fund code passed in by parseRuntimeParam is typed
 * into the code field after the next control reply.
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
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

/**
 * 基金申购
 */
public class KFSJJjjsg extends LinearLayout implements  View.OnClickListener,AdapterView.OnItemSelectedListener,Component,NetWorkClinet,View.OnFocusChangeListener {

	/**
	 * Function id that request() sends as reqctrl to load the initial page data; the page, frame
	 * and confirm ids address the MiddlewareProxy.request calls below.
	 */
	private static final int KProtocalID_FUND 		 = 2028;
	private static final int SHENGOU_PAGE_ID		 = 2024;
	private static final int SHENGOU_FRAME_ID		 = 2633;
	private static final int SHENGOU_CONFIRM_ID		 = 2025;
	
	/**
	 * Message code for MyHandler that shows the log-in-first toast; its value differs from the
	 * 0x01–0x07 codes, so the switch cases never collide.
	 */
	public static final int HANDLER_LOGIN_FIRST 	= 6;
	
	/**
	 * Each template ends in an open ctrlvalue_ line so the value can be appended directly; for
	 * code 000001 the query becomes
	 * reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=000001.
	 */
	private static final String CODEREQUEST 	 	 = "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";
	/**
	 * The subscribe request is REQUEST_1 + code + REQUEST_2 + amount and carries two controls, the
	 * code under ctrlid_0 and the amount under ctrlid_1.
	 */
	private static final String SENGOU_BUTTON_REQUEST_1 		 = "reqctrl=2026\nctrlcount=2\nctrlid_0=36676\nctrlvalue_0=";
	private static final String SENGOU_BUTTON_REQUEST_2 		 = "\nctrlid_1=36677\nctrlvalue_1=";
	

	/**
	 * The what codes of messages that receive and gotoWeituoLoginFirst send to MyHandler.
	 */
	public static final int SHOW_CONFIRM_DIALOG		= 0X01;
    public static final int SHOW_ERROR_DIALOG		= 0X02;
    public static final int UPDATE_TABLE_DATA		= 0X03;
    public static final int UPDATE_CTRL_DATA			= 0X04;
    public static final int UPDATE_TEXT_DATA			= 0X05;
    public static final int CLEAR_DATA				= 0X07;
    
	/**
	 * 申购金额输入框
	 */
	private EditText shengouMoneyAmount;

	/**
	 * 收费方式
	 */
	private Spinner shouFeiFangShi;
	
	/**
	 * 基金代码输入框
	 */
	private EditText FundCode;
	
	/**
	 * 最小申购金额
	 */
	private TextView minBuyPrice;
	
	/**
	 * 基金净值
	 */
	private TextView fundValue;
	/**
	 * 基金类型
	 */
	private TextView fundType;
	
	/**
	 * 可用余额
	 */
	private TextView availableBalance;
	
	
	/**
	 * 基金状态
	 */
	private TextView fundState;
	
	
	/**
	 * 产品名称
	 */
	private TextView fundName;
	
	/**
	 * 返回按钮
	 */
	private Button back;
	/**
	 * 查询按钮
	 */
	
	private Button find;
	
	/**
	 * 申购按钮
	 */
	private Button sengou;
	
	
	/**
	 * Created in init, so it handles messages on the looper of the thread that inflated this view;
	 * receive uses it to move view updates onto that thread.
	 */
	private MyHandler handler;
	
	/**
	 * 页面实例ID
	 */
	private int instanceid;
	
	
	/**
	 * 软键盘对象
	 */
	private ArrayList<EditSoftKayBoard> editSoftKayBoardList;
	
	//=================================

	public KFSJJjjsg(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		
	}

	public KFSJJjjsg(Context ctx) {
		super(ctx);
	}
	
	@Override
	protected void onFinishInflate() {
		// init runs here because it looks up child views, which exist only once inflation has
		// finished.
		init();
		super.onFinishInflate();
	}
	private void init() {
		handler = new MyHandler();
		
		back = (Button)findViewById(R.id.btnFh);
		back.setOnClickListener(this);
		
		find = (Button)findViewById(R.id.btnCx);
		find.setOnClickListener(this);
		
		sengou = (Button)findViewById(R.id.btn_sengou);
		sengou.setOnClickListener(this);
		
		minBuyPrice =(TextView)findViewById(R.id.min_buy_price);
		
		fundValue = (TextView)findViewById(R.id.fund_value);
		
		fundType = (TextView)findViewById(R.id.jjlx_value);
		
		availableBalance = (TextView)findViewById(R.id.available_balance);
		
		fundState = (TextView)findViewById(R.id.fund_state_value);
		
		fundName=(TextView)findViewById(R.id.productName);
		
		
		shengouMoneyAmount = (EditText)findViewById(R.id.rengou_jine_et);
		shengouMoneyAmount.setOnFocusChangeListener(this);
		shengouMoneyAmount.setOnClickListener(this);
		
		FundCode = (EditText)findViewById(R.id.found_code_et);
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
				// 输入满6位基金代码时自动查询
				if(FundCode.getText()!=null){
					String xCode = FundCode.getText().toString();
					// enlager arms the auto-query whenever the code is shorter than six
					// characters. Reaching exactly six fires one query and disarms it, so edits
					// that keep six or more characters send nothing until the code drops below six
					// again. For example, typing 00000 then 1 queries once; deleting the 1 and
					// retyping it queries again.
					if(xCode.length()<6){
						enlager =true;
					}
					if(xCode.length()==6&&enlager){
						enlager = false;
						String requestText = CODEREQUEST + xCode;
						hideSoftKeyBoards();
						MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_PAGE_ID, getInstanceId(), requestText);
					}
				}
				
			}
		});
		
		shouFeiFangShi = (Spinner)findViewById(R.id.shoufei_fangshi_sp);
		shouFeiFangShi.setOnItemSelectedListener(this);
		
		initSoftKeyBoard();
	}

	public void onClick(View v) {
		
		switch (v.getId()) {
			//返回
			case R.id.btnFh:{
				closeSoftKeyBoards();
				// Keyboards are hidden and destroyed before going back so that none stays on
				// screen after leaving the page.
				EQBackAction backAction = new EQBackAction(1);
				MiddlewareProxy.executorAction(backAction);
				break;
			}
			
			//查询
			case R.id.btnCx:{
				EQAction action = new EQGotoFrameAction(1, 2645);
				MiddlewareProxy.executorAction(action);
				break;
			}
			
			case R.id.found_code_et:
			case R.id.rengou_jine_et:{
				// Both fields get TYPE_NULL so the system keyboard does not open on tap; input
				// comes only from the custom SoftKeyboard bound in initSoftKeyBoard.
				shengouMoneyAmount.setInputType(EditorInfo.TYPE_NULL);
				FundCode.setInputType(EditorInfo.TYPE_NULL);
				
				handleSoftKeyBoard(v);
				break;
			}
			
			//申购
			case R.id.btn_sengou:{
				String mCode = FundCode.getText().toString();
				String money = shengouMoneyAmount.getText().toString();
				
				if(mCode == null || mCode.equals("")){
					Toast.makeText(getContext(), 
							getResources().getString(R.string.kfsjj_text_input_code),
							Toast.LENGTH_LONG).show();
				}else if(money == null || money.equals("") || money.equals("0")){
					Toast.makeText(getContext(), 
							getResources().getString(R.string.kfsjj_text_shengou_money),
							Toast.LENGTH_LONG).show();
				}else{

					boolean noticeFlag = false;
					StringBuffer sb = new StringBuffer();

					String priceText = money;
					// Scans for dots: a leading dot adds notice1 and stops, and a second dot
					// anywhere adds notice2. For example, ".5" fails on its first character,
					// "1.2.3" fails when dotNum reaches 2 at index 3, and "12.5" passes with
					// dotNum 1.
					int dotNum = 0;
					for (int i = 0; i < priceText.length(); i++) {
						if (priceText.charAt(i) == '.') {
							if (i == 0) {
								noticeFlag = true;
								sb.append(getResources().getString(
										R.string.weituo_price_notice1));
								break;
							} else {
								dotNum++;
							}
						}
						if (dotNum > 1) {// 个数大于1时提示并return
							noticeFlag = true;
							sb.append(getResources().getString(
									R.string.weituo_price_notice2));
							break;
						}
					}
					if (noticeFlag) {

						Toast.makeText(getContext(), sb.toString(), Toast.LENGTH_LONG).show();

					} else {

						// Only codes of at least six characters are sent, cut to the first six;
						// shorter codes fall through with neither a request nor a message.
						if(mCode.length()>=6){
							mCode = mCode.substring(0, 6);

							// For code 000001 and amount 1000 this builds
							// reqctrl=2026\nctrlcount=2\nctrlid_0=36676\nctrlvalue_0=000001\nctrlid_1=36677\nctrlvalue_1=1000.
							String requestText = SENGOU_BUTTON_REQUEST_1 + mCode + SENGOU_BUTTON_REQUEST_2
									+ money;
							MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_PAGE_ID, getInstanceId(),
									requestText);
						}

					}

				}
				break;
			}
			
			default:
				break;
		}
	}
	
	
	 
	/**
	 * Clears and rebuilds the list each time, so calling it again from onForeground replaces the
	 * keyboards instead of adding duplicates. The code entry comes first and the amount entry
	 * second, which is the order that handleSoftKeyBoard and checkForSoftKeyBoards walk.
	 */
	private void initSoftKeyBoard(){
		if (editSoftKayBoardList == null) {
			editSoftKayBoardList = new ArrayList<KFSJJjjsg.EditSoftKayBoard>();
		}
		editSoftKayBoardList.clear();
		{
			SoftKeyboard softKeyboard = new SoftKeyboard(getContext(), 0);
			softKeyboard.setEdit(FundCode);
			
			EditSoftKayBoard eskb = new EditSoftKayBoard();
			eskb.view = FundCode;
			eskb.softKeyBoard = softKeyboard;
			// kbId is the value handleSoftKeyBoard reports when this keyboard is the one it hid.
			eskb.kbId = EditSoftKayBoard.PRODUCT_CODE_ID;
			editSoftKayBoardList.add(eskb);
		}
		
		
		{
			SoftKeyboard softKeyboard = new SoftKeyboard(getContext(), 1);
			softKeyboard.setEdit(shengouMoneyAmount);

			EditSoftKayBoard eskb = new EditSoftKayBoard();
			eskb.view = shengouMoneyAmount;
			eskb.softKeyBoard = softKeyboard;
			eskb.kbId = EditSoftKayBoard.PRODUCT_VOLUME_ID;
			editSoftKayBoardList.add(eskb);
		}
		
	}
	
	/**
	 * A null array leaves the spinner untouched; otherwise the adapter is built inside post so the
	 * spinner changes on the UI thread, and defaultSelect must be a valid index into text.
	 */
	private void updateSpinner(final Spinner spinner, final String[] text, final int defaultSelect) {
		if(text == null){
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, text);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				spinner.setSelection(defaultSelect);
			}
		});
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	 
	public void onPageFinishInflate() {
		
	}
	
	public int OnNotifyProcess(String communicationId) {
		return 0;
	}

	@Override
	public void onBackground() {
		// Keyboards are hidden and also destroyed when the page goes to the background;
		// onForeground rebuilds them through initSoftKeyBoard.
		closeSoftKeyBoards();
	}

	/**
     * 上个页面传入的基金代码
     */
    private String runTimeCode = "";
    private boolean enlager = false;
	
	@Override
	public void onForeground() {
		
		initSoftKeyBoard();
	}

	@Override
	public void onRemove() {
		// Releases the queue instance id that getInstanceId obtained for this page.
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
		// Only a value of type 0 is read, and it is cast to String; a null value leaves any
		// earlier runTimeCode in place, and handleCtrlData applies the code on the next control
		// reply.
		if(param != null){
			if(param.getValueType()==0){
				String RuntimeParamfundCode = (String)param.getValue();
				if(RuntimeParamfundCode != null){
					runTimeCode = RuntimeParamfundCode;
				}
			}
		}
		
	}

	@Override
	public void receive(StuffBaseStruct struct) {
		// Every view change in receive goes through post, through showDialog (which posts by
		// itself) or through MyHandler, so views are never touched directly here.
		if(struct instanceof StuffTextStruct){
			StuffTextStruct s = (StuffTextStruct)struct;
			content = s.getContent();
			title = s.getCaption();
			if(content != null && title != null){
				String buy_success_title = getResources().getString(R.string.kfsjj_text_data_title);
				// A caption equal to kfsjj_text_data_title is shown as a toast; any other caption
				// that has content opens the confirm dialog, whose OK button sends the confirm
				// request.
				if (buy_success_title.equals(title)) {
					final String toastContent = s.getContent();
					post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getContext(), toastContent, Toast.LENGTH_LONG).show();
						}
					});
				} else {
					showDialog(title,content,getContext());
				}
			}
			// A text struct with id 3004 also clears the inputs and labels, whether or not a toast
			// or dialog was shown.
			if(3004 == s.getId()){
				//清空控件
				Message msg = new Message();
				msg.what = CLEAR_DATA;
				handler.sendMessage(msg);
			}
		}else if(struct instanceof StuffCtrlStruct){
			// Control and table structs travel to the handler as msg.obj and are cast back there
			// after an instanceof check.
			StuffCtrlStruct tableStruct = (StuffCtrlStruct)struct;
			Message msg = new Message();
			msg.what = UPDATE_CTRL_DATA;
			msg.obj = tableStruct;
			handler.sendMessage(msg);
		}else if(struct instanceof StuffTableStruct){
			StuffTableStruct tableStruct = (StuffTableStruct)struct;
			Message msg = new Message();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = tableStruct;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Hold the caption and body of the latest text reply; receive overwrites them on each
	 * StuffTextStruct.
	 */
	private String title;
	private String content;
	/**
	 * The dialog is built inside post, so callers need not be on the UI thread. OK sends the
	 * confirm page with no body and closes the dialog; cancel only closes it.
	 */
	public void showDialog(final String title,final String content, final Context context){
		post(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(getContext(),R.style.WeituoConfirmDialog);
				dialog.setContentView(R.layout.component_repurchase_confirm);

				TextView tvTitle = (TextView) dialog.findViewById(R.id.weituo_confirm_type);
				tvTitle.setText(title);

				TextView tvContent = (TextView) dialog.findViewById(R.id.weituo_confirm_text);
				tvContent.setLineSpacing(3.4f, 2.0f);
				tvContent.setText(content);

				Button cancle = (Button) dialog.findViewById(R.id.dialog_button_cancle);
				cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				Button confirm = (Button)dialog.findViewById(R.id.dialog_button_ok);
				confirm.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_CONFIRM_ID, getInstanceId(), null);
						dialog.dismiss();
						
					}
				});
				dialog.show();
			}
		});
		
	}
	
	public void showSecondConfirmDialog() {
	
		// Reads secondConfirmMsg, so that field must be set before the call, as handleCtrlData
		// does. "是" sends the confirm page with reqtype=262144, and "否" only dismisses the dialog.
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setTitle(getResources().getString(R.string.revise_notice))
				.setMessage(secondConfirmMsg)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String requestText = "reqtype=262144";
						MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_CONFIRM_ID, getInstanceId(), requestText);
						dialog.dismiss();
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		dialog.show();
	
	}
	
	private void gotoWeituoLoginFirst(){
		// Called by request() when not logged in; the toast is queued on the handler and the
		// switch to frame 2602 is dispatched right after it.
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}
	private void handleTableData(StuffTableStruct struct) {
		
	}
	
	private String secondConfirmMsg = null;
	private void handleCtrlData(StuffCtrlStruct struct){
		// Each control id is looked up on its own, and a missing or empty value leaves that view's
		// previous text. Labels from an earlier fund therefore stay until they are overwritten or
		// cleared by CLEAR_DATA.
		if(struct != null){
			int dataId;
			String strCode,strJjlx;
			
			//基金代码
			dataId = 36676;
			strCode = struct.getCtrlContent(dataId);
			if(strCode != null){
				strCode.equals("");
			}
			
			//申购金额
			dataId = 36677;
			strJjlx = struct.getCtrlContent(dataId);
			if(strJjlx != null && !strJjlx.equals("")){
				strJjlx = strJjlx.trim();
				// A literal "null" string from the server empties the amount field instead of
				// showing the word.
				if("null".equals(strJjlx)){
					shengouMoneyAmount.setText("");
				}else{
					shengouMoneyAmount.setText(strJjlx);
				}
			}
			
			//最小申购金额
			dataId = 36678;
			String strMin = struct.getCtrlContent(dataId);
			if(strMin != null && !strMin.equals("")){
				strMin = strMin.trim();
				minBuyPrice.setText(strMin);
			}
			
			//可用余额
			dataId = 36679;
			String strAvailable = struct.getCtrlContent(dataId);
			if(strAvailable != null && !strAvailable.equals("")){
				strAvailable = strAvailable.trim();
				availableBalance.setText(strAvailable);
			}
			
			//基金净值
			dataId = 36680;
			String strContinue = struct.getCtrlContent(dataId);
			if(strContinue != null && !strContinue.equals("")){
				strContinue = strContinue.trim();
				fundValue.setText(strContinue);
			}
			
			//基金状态
			dataId = 36681;
			String strFundState = struct.getCtrlContent(dataId);
			if(strFundState != null && !strFundState.equals("")){
				strFundState = strFundState.trim();
				fundState.setText(strFundState);
			}
			
			//基金类型
			dataId = 36682;
			strJjlx = struct.getCtrlContent(dataId);
			if(strJjlx != null && !strJjlx.equals("")){
				strJjlx = strJjlx.trim();
				fundType.setText(strJjlx);
			}
			
			//收费方式
			dataId = 36684;
			String strSffs = struct.getCtrlContent(dataId);
			if(strSffs != null && !strSffs.equals("")){
				strSffs = strSffs.trim();
				// Charge methods arrive as one newline-separated string; for example, "A\nB" fills
				// the spinner with two items and selects the first.
				String[] array = strSffs.split("\n");
				updateSpinner(shouFeiFangShi, array, 0);
			}
			//产品名称
			dataId = 36686;
			String strFundName = struct.getCtrlContent(dataId);
			if(strFundName!= null && !"".equals(strFundName)){
				strFundName = strFundName.trim();
				fundName.setText(strFundName);
			}
			//是否弹出二次确认
			dataId = 36711;
			String showmodal = struct.getCtrlContent(dataId);
			if(showmodal != null && !showmodal.equals("")){
				showmodal.trim();
			}
			//是否弹出二次选择框
			dataId = 36712;
			String showyesno = struct.getCtrlContent(dataId);
			if(showyesno != null && !showyesno.equals("")){
				showyesno.trim();
			}
			//二次询问框内的确认消息
			dataId = 36713;
			// Assigned before showSecondConfirmDialog because that dialog reads this field; each
			// control reply with a non-empty message shows the dialog again.
			secondConfirmMsg = struct.getCtrlContent(dataId);
			if(secondConfirmMsg != null && !secondConfirmMsg.equals("")){
				secondConfirmMsg = secondConfirmMsg.trim();
				showSecondConfirmDialog();
			}
			// A code passed in through parseRuntimeParam is typed in here. enlager is set first,
			// so a six-character code makes the TextWatcher send the query, and runTimeCode is
			// then cleared so the code is applied only once.
			if(runTimeCode!=null&&!"".equals(runTimeCode)){
				enlager = true;
				FundCode.setText(runTimeCode);
				runTimeCode = "";
			}
		}
	}
	
	/**
	 * 向服务器请求数据
	 */
	@Override
	public void request() {
		
		RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
		// When not logged in the page redirects instead of requesting. Otherwise getInstanceId
		// refreshes the instanceid field that the buffered request below reads, and that field
		// becomes -1 if the queue is full.
		if(!runtimeDataManager.isLoginState()){
			gotoWeituoLoginFirst();
		}else{
			getInstanceId();
			
			int functionId = 0;
			functionId = KProtocalID_FUND;
			StringBuilder sb = new StringBuilder();
			sb.append("reqctrl=").append(functionId);
			MiddlewareProxy.addRequestToBuffer(SHENGOU_FRAME_ID, SHENGOU_PAGE_ID, instanceid, sb.toString());
		}
		
	}
	
	
	/**
	 * 获得实例ID
	 * @return 实例ID，获取失败时为-1
	 */
	private int getInstanceId(){
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e1) {
			e1.printStackTrace();
		}
		// The result is also cached in the field, because request() passes this.instanceid rather
		// than a return value.
		this.instanceid = instanceid;
		return instanceid;
	}
	
	/**
	 * Performs the view updates that receive and gotoWeituoLoginFirst hand over, so they run on
	 * the handler's thread.
	 */
	class MyHandler extends Handler {

		public void handleMessage(Message msg) {
			switch(msg.what){
				case HANDLER_LOGIN_FIRST:{
					HXToast.makeText(getContext(),getContext().getResources().getString(R.string.login_first),4000,1).show();
					break;
				}
				case CLEAR_DATA:{
					// CLEAR_DATA empties the two inputs and six labels; the charge-method spinner
					// keeps its items.
					FundCode.setText("");
					shengouMoneyAmount.setText("");
					minBuyPrice.setText("");
					fundValue.setText("");
					fundType.setText("");
					availableBalance.setText("");
					fundState.setText("");
					fundName.setText("");
					break;
				}
				//表数据
				case UPDATE_TABLE_DATA:{
					if(msg.obj instanceof StuffTableStruct){
						handleTableData((StuffTableStruct)msg.obj);
					}
					break;
				}
				//ctrl 数据
				case UPDATE_CTRL_DATA:{
					if(msg.obj instanceof StuffCtrlStruct){
						handleCtrlData((StuffCtrlStruct)msg.obj);
					}
					break;
				}
				
				//text 数据
				case UPDATE_TEXT_DATA: {
					if (msg.obj instanceof StuffTextStruct) {

					}
					break;
				}
			}
		}

		
	}
	/**
	 * 软件盘封装类
	 */
	private class EditSoftKayBoard {
		/**
		 * Values that handleSoftKeyBoard returns to say which keyboard it hid.
		 */
		public static final int PRODUCT_CODE_ID 			= 0;
		public static final int PRODUCT_VOLUME_ID 			= 2;
		SoftKeyboard softKeyBoard;
		View view;
		int kbId;
	}
	
	/**
	 * 显示view对应的软键盘并隐藏其他软键盘，
	 * 返回被隐藏的软键盘的kbId，没有隐藏任何软键盘时返回-1。
	 * @param view
	 * @return
	 */
	private int handleSoftKeyBoard(final View view) {
		// Walks every entry. The entry bound to view gets the system input method hidden (posted)
		// and its custom keyboard shown, while each other visible keyboard is hidden and its kbId
		// recorded. With the two entries here, the result is the other field's id or -1, and the
		// callers in this class ignore it.
		int ret = -1;
		if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
				if (eskb != null ) {
					SoftKeyboard keyBoard = eskb.softKeyBoard;
					if (keyBoard != null ) {
						
						if(eskb.view == view){
						// 隐藏系统输入法
						post(new Runnable() {

							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager) 
										getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
								imm.hideSoftInputFromWindow(
										view.getWindowToken(), 
										InputMethodManager.HIDE_NOT_ALWAYS);
								}
								
							});	
						
						
												
							displaySoftKeyBoard(keyBoard);
							// Below API 14 the raw input type is also set to TYPE_NULL so the
							// system keyboard stays away from the field.
							if (Build.VERSION.SDK_INT < 14) {
								if (view instanceof AutoCompleteTextView) {
									((AutoCompleteTextView) view).setRawInputType(EditorInfo.TYPE_NULL);
								} else if (view instanceof EditText) {
									((EditText) view).setRawInputType(EditorInfo.TYPE_NULL);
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
		
			
			
			return ret;
		}
		return ret;
		
	}
	 
	private void displaySoftKeyBoard(SoftKeyboard keyBoard){
		// Shows the keyboard only when it is not already visible, so repeated taps do not reopen
		// it.
		if (!keyBoard.isInputViewShown()) {
			keyBoard.showWindow(true, getContext());
		}
	}
	
	private boolean hideSoftKeyBoard(SoftKeyboard keyBoard){
		boolean ret = false;
		// Returns true only when a visible keyboard was actually hidden, which is what lets
		// handleSoftKeyBoard report a kbId.
		if(keyBoard.isInputViewShown()){
			keyBoard.hideWindow();
			ret = true;
		}

		return ret;
	}
	
	/**
	 * Unlike hideSoftKeyBoards, this also destroys each keyboard, so initSoftKeyBoard must rebuild
	 * the list before the keyboards are used again, as onForeground does.
	 */
	private void closeSoftKeyBoards() {
		if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
				if (eskb != null) {
					SoftKeyboard softKeyboard = eskb.softKeyBoard;
					if (softKeyboard != null) {
						softKeyboard.hideWindow();
						softKeyboard.onDestroy();
					}
				}
			}
		}
		
	}
	
	private void hideSoftKeyBoards(){
		if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
				if (eskb != null) {
					SoftKeyboard softKeyboard = eskb.softKeyBoard;
					if (softKeyboard != null) {
						softKeyboard.hideWindow();
					}
				}
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed when it closes a custom keyboard, so the first press hides the keyboard
		// and only a later press reaches the page.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && checkForSoftKeyBoards()){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	public boolean checkForSoftKeyBoards() {
		// Hides at most one keyboard, the first visible one in list order, and reports whether it
		// did.
		for (int i = 0; i < editSoftKayBoardList.size(); i++) {
			EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
			if (eskb != null) {
				SoftKeyboard keyBoard = eskb.softKeyBoard;
				if (keyBoard != null ) {
					if (keyBoard.isInputViewShown()) {
						keyBoard.hideWindow();
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus works like a click: system input is blocked on both fields and the field's
		// custom keyboard is shown; losing focus changes nothing here.
		if(hasFocus){
			shengouMoneyAmount.setInputType(EditorInfo.TYPE_NULL);
			FundCode.setInputType(EditorInfo.TYPE_NULL);
			
			handleSoftKeyBoard(v);
		}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
