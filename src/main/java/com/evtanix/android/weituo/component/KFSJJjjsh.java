/*
 * Drives a form for redeeming fund holdings: it loads the user's holdings table, lets the user
 * pick a fund from a list or a dialog, fetches that fund's details, and submits a share amount
 * with a 0/1 flag. Middleware replies arrive in receive, which passes table and control data to
 * MyHandler so views are updated on the handler's thread, and turns text replies into a toast, a
 * confirm dialog or a form reset. Each table reply rebuilds tablist, dialogNames and dialogCodes
 * together, and all three share one row index with fundNameIndex. Amounts are typed on a custom
 * SoftKeyboard bound to the amount field, which is hidden on the back key, on leaving and when
 * going to the background.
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
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The class registers itself as the click, checkbox, focus and list-selection listener for its own
 * child views, and as the network client whose request and receive methods the middleware calls.
 */
public class KFSJJjjsh extends LinearLayout implements View.OnClickListener, Component, NetWorkClinet, KFSJJList.ItemClickSelectListner, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {
    public final static int HANDLER_LOGIN_FIRST = 4;
	public final static int SHUHUI_FRAME_ID = 2604;
	public final static int SHUHUI_PAGE_ID = 2027;
	/**
	 * Column ids read from each table reply. Their order is the column index into the values grid
	 * built in handleTableData, where each id is matched to one model field.
	 */
	private final int[] ids = {2607,2606,2616,2626,2618,2273,2125,2147};
	private List<JJSHListItemModel> tablist = null;
	public final static int UPDATE_TABLE_DATA = 1;
	public final static int UPDATE_CTRL_DATA = 2;
	public final static int UPDATE_TEXT_DATA = 3;
	public final static int CLEAR_DATA = 5;
	private KFSJJList kfsjjList;
	
	private TextView fundCodeTv;
	private Button fundNameTv;
	private EditText shiuHuiFenE;
	private TextView availableAmountTv;
	private TextView fundValueTv;
	private TextView fundStateTv;
	private CheckBox putOff;
	private TextView juEShuiHuiTv;
	/**
	 * Holds 0 or 1, kept in step with putOff by onCheckedChanged, and sent as the last control
	 * value of the redemption request.
	 */
	private int keShunYan = 0;
	/**
	 * Row chosen for redemption. While it is null, the submit button only shows a toast.
	 * CLEAR_DATA sets it back to null.
	 */
	private JJSHListItemModel defaultFund;
	private Button back;
	private Button shuhui;
	
	private MyHandler handler;
	private ButtonOnClick buttonOnClick;
	/**
	 * Names and codes for each table row, parallel to tablist, so one index (fundNameIndex)
	 * selects the same fund in all three.
	 */
	private String[] dialogNames;
	private String[] dialogCodes;
	private String content;
	private String title;
	private int TableId = 1;
	/**
	 * Queue id of the latest outgoing request. Every getInstanceId call refreshes it, and receive
	 * releases it.
	 */
	private int instanceid;
	

    /**
     * Fund code passed in when the page is entered. When it is set, each table reply requests that
     * fund's details and preselects the matching row.
     */
    private String runtimeParammCode = null;
    
    private ArrayList<EditSoftKayBoard> editSoftKayBoardList;
    
    /**
     * The redemption body is BUTTON_REQUEST_1 + code + BUTTON_REQUEST_2 + amount +
     * BUTTON_REQUEST_3 + flag. For code 123456, amount 100.5 and flag 1 this gives the
     * newline-separated lines reqctrl=2026, ctrlcount=3, ctrlid_0=36676, ctrlvalue_0=123456,
     * ctrlid_1=36677, ctrlvalue_1=100.5, ctrlid_2=36687, ctrlvalue_2=1.
     */
    public static final String BUTTON_REQUEST_1 = "reqctrl=2026" 
                                       + "\n" 
                                       + "ctrlcount=3" 
                                       + "\n" 
                                       + "ctrlid_0=36676"
                                       + "\n" 
                                       + "ctrlvalue_0=";
    public static final String BUTTON_REQUEST_2 = "\n" 
            + "ctrlid_1=36677"
            + "\n" 
            + "ctrlvalue_1=";
    public static final String BUTTON_REQUEST_3 = "\n" 
            + "ctrlid_2=36687"
            + "\n" 
            + "ctrlvalue_2=";
    /**
     * Single-control body that asks for one fund's details. The code is appended after
     * ctrlvalue_0=, and the reply comes back as a StuffCtrlStruct handled by handleCtrlData.
     */
    public static final String CODE_REQUEST = "reqtype=262144" 
        + "\n" 
        + "ctrlcount=1" 
        + "\n" 
        + "ctrlid_0=36676"
        + "\n" 
        + "ctrlvalue_0=";
    
    
	public KFSJJjjsh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KFSJJjjsh(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// Child views exist only after inflation, so all of the findViewById lookups in init have
		// to wait for this callback.
		init();
		super.onFinishInflate();
	}
	
	private void init(){
		// A no-argument Handler binds to the looper of the thread running inflation, so messages
		// sent from receive are handled on that thread, where views can be changed.
		handler = new MyHandler();
		
		kfsjjList = (KFSJJList) this.findViewById(R.id.kfsjj_list);
		kfsjjList.setTableStyle(1000, TableId);
		
		back = (Button) this.findViewById(R.id.btnBack);
		back.setOnClickListener(this);
		shuhui = (Button) this.findViewById(R.id.btn_shuhui);
		shuhui.setOnClickListener(this);
		putOff = (CheckBox) this.findViewById(R.id.put_off);
		putOff.setOnCheckedChangeListener(this);
		
		shiuHuiFenE = (EditText) this.findViewById(R.id.shuhui_fene_content_et);
		shiuHuiFenE.setOnFocusChangeListener(this);
		shiuHuiFenE.setOnClickListener(this);
		fundNameTv = (Button) this.findViewById(R.id.fund_name_content_tv);
		fundNameTv.setOnClickListener(this);
		
		fundCodeTv = (TextView) this.findViewById(R.id.fund_code_value);
		fundValueTv = (TextView) this.findViewById(R.id.fund_value_value);
		availableAmountTv = (TextView) this.findViewById(R.id.available_amount_value);
		fundStateTv = (TextView) this.findViewById(R.id.fund_state_value);
		
		juEShuiHuiTv = (TextView) this.findViewById(R.id.checkbox_textview);
		juEShuiHuiTv.setOnClickListener(this);
		
		
		// The index given here is overwritten on the first dialog choice; the dialog's preselected
		// row comes from fundNameIndex instead.
		buttonOnClick = new ButtonOnClick(1);
		// This must come after the shiuHuiFenE lookup, because the keyboard entry captures that
		// view.
		initSoftKeyBoard();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
		    // Custom keyboards are hidden and destroyed before the back action runs.
		    closeSoftKeyBoards();
			EQBackAction backAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(backAction);
			break;
		case R.id.fund_name_content_tv:
			showFundNameDialog();
			break;
		case R.id.shuhui_fene_content_et:
		    handleSoftKeyBoard(v);
		    break;
		case R.id.checkbox_textview:
			// Tapping the label flips the checkbox, and onCheckedChanged then updates keShunYan,
			// so the two stay in step.
			if(keShunYan == 0){
				putOff.setChecked(true);
			}else if(keShunYan == 1){
				putOff.setChecked(false);
			}
			break;
		case R.id.btn_shuhui://赎回请求
		    // Keyboards not bound to the button are hidden before the amount is read.
		    handleSoftKeyBoard(v);
		    if(defaultFund != null){
				String money = shiuHuiFenE.getText().toString();
				// Empty text and exactly "0" are rejected with a toast; values such as "0.0" or
				// "00" pass this test.
				if(money != null && !money.equals("") && !money.equals("0")){
					StringBuffer sb = new StringBuffer();
					int dotNum = 0;//小数点数量
					boolean hasNotice = false;//是否弹出提示
					// Only '.' characters are inspected. ".5" stops at index 0 with notice1.
					// "1.2.3" counts a dot at index 1 and another at index 3, so dotNum reaches 2
					// and notice2 is shown. "12.5" passes.
					for(int i = 0; i < money.length();i++){
					    if(money.charAt(i) == '.'){//判断小数点
					        if(i == 0){//第一位是小数点
					            hasNotice = true;
					            sb.append(getResources().getString(R.string.weituo_price_notice1));
					            break;
					        }
					        dotNum++;
					    }
					    if(dotNum > 1){
					        hasNotice = true;
					        sb.append(getResources().getString(R.string.weituo_price_notice2));
					        break;
					    }
					}
					if(hasNotice){
					    Toast.makeText(
	                            getContext(),
	                            sb.toString(),
	                            Toast.LENGTH_LONG).show();
					    // This break leaves the switch, so nothing is sent once a notice has been
					    // shown.
					    break;
					}
					
					StringBuffer sb1 = new StringBuffer(BUTTON_REQUEST_1);
					sb1.append(defaultFund.fundCode).append(BUTTON_REQUEST_2).append(money).append(BUTTON_REQUEST_3).append(keShunYan);
					// The new id is stored in the field so receive can release it when the reply
					// arrives.
					instanceid = getInstanceId();
					MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, instanceid, sb1.toString());
				}else{
					Toast.makeText(
                            getContext(),
                            getResources().getString(R.string.kfsjj_text_shuhui_money),
                            Toast.LENGTH_LONG).show();
				}
		    }else{
		        Toast.makeText(getContext(),
                        "请选择基金",
                        Toast.LENGTH_LONG).show();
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
	public void onPageFinishInflate() {
		
	}
	
	@Override
	public int OnNotifyProcess(String tableString) {
		return 0;
	}

	@Override
	public void onBackground() {
	    closeSoftKeyBoards();
		kfsjjList.removeItemClickStockSelectListner(this);
	}

	@Override
	public void onForeground() {
		kfsjjList.addItemClickStockSelectListner(this);
	}

	@Override
	public void onRemove() {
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
		if(param.getValue() instanceof String){
			runtimeParammCode = (String)param.getValue();
		}
	}

	@Override
	public void receive(final StuffBaseStruct struct) {
		// Releases the queue slot of the most recent request before branching on the reply type.
		QueueManagement.remove(instanceid);
		if(struct instanceof StuffTextStruct){
			StuffTextStruct s = (StuffTextStruct)struct;
			content = s.getContent();
			title = s.getCaption();
			// A caption equal to the kfsjj_text_data_title string is shown only as a toast. Any
			// other non-empty caption opens the confirm dialog, whose OK button sends to page
			// 2028.
			if(getResources().getString(R.string.kfsjj_text_data_title).equals(title)){
				final String toastText = content;
				post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(
							getContext(),
							toastText,
							Toast.LENGTH_LONG).show();
					}
				});
				
			}else if(title != null && !"".equals(title)){
				showDialog(title, content,getContext());
			}
			// Text id 3004 also resets the form through CLEAR_DATA, after the toast or dialog has
			// been queued.
			if(3004 == s.getId()){
				Message msg = new Message();
				msg.what = CLEAR_DATA;
				handler.sendMessage(msg);
			}
		}else if(struct instanceof StuffCtrlStruct){
			// Control and table replies go through the handler rather than touching views directly
			// here.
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
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	    // When the amount field gains focus, its keyboard is shown by the same path as tapping the
	    // field.
	    if(hasFocus){
	        handleSoftKeyBoard(view);
	    }
	}

	@Override
	public void requestHelp(StuffBaseStruct m) {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			keShunYan = 1;
		}else{
			keShunYan = 0;
		}
	}
	
	public void showFundNameDialog(){
		// The dialog is posted to the view's message queue; when no rows are loaded, only a toast
		// appears.
		if (dialogNames != null && dialogNames.length != 0) {
		    post(new Runnable() {
                
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("请选择基金");
                    // Preselects fundNameIndex, and buttonOnClick receives both the item tap and
                    // the cancel button.
                    builder.setSingleChoiceItems(dialogNames, fundNameIndex, buttonOnClick);
                    builder.setNegativeButton("取消", buttonOnClick);
                    builder.show();
                    
                }
            });
			
		} else {
		    Toast.makeText(getContext(),
                    "无持仓基金",
                    Toast.LENGTH_LONG).show();
		}
	}
	
	private int fundNameIndex = 0;
	
	/**
	 * Shared listener for the fund dialog. A non-negative which is a row index into dialogNames,
	 * dialogCodes and tablist.
	 */
	private class ButtonOnClick implements android.content.DialogInterface.OnClickListener{
		private int index;
		
		public ButtonOnClick(int index){
			this.index = index;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			if(which >= 0){
				index = which;
				if(dialogCodes != null){
					
					// Choosing a row updates the label and the selected model, then requests that
					// fund's details; the dialog is dismissed afterwards.
					fundNameIndex = index;
					fundNameTv.setText(dialogNames[fundNameIndex]);
					defaultFund = tablist.get(fundNameIndex);
					MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(), CODE_REQUEST + dialogCodes[fundNameIndex]);
				}
				dialog.dismiss();
			}else if(which == DialogInterface.BUTTON_NEGATIVE){
				index = fundNameIndex;
				Toast.makeText(getContext(),
						"你没有选择任何东西",
						1).show();
			}
		}
		
	}
	
	/**
	 * Applies reply data and login notices to the views on the looper it was created on.
	 */
	class MyHandler extends Handler{
		
		public MyHandler(){
			
		}
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case UPDATE_TABLE_DATA:
				if(msg.obj instanceof StuffTableStruct){
					handleTableData((StuffTableStruct)msg.obj);
				}
				
				break;
			case UPDATE_CTRL_DATA:
				if(msg.obj instanceof StuffCtrlStruct){
					handleCtrlData((StuffCtrlStruct)msg.obj);
				}
				break;
			case UPDATE_TEXT_DATA:
				if(msg.obj instanceof StuffTextStruct){
					
				}
				
				break;
			// Restores the empty form: no fund selected, index back to 0, and the checkbox
			// unchecked, which also sets keShunYan to 0 through onCheckedChanged.
			case CLEAR_DATA:
				shiuHuiFenE.setText("");
				fundNameTv.setText("请选择基金");
				fundNameIndex = 0;
				defaultFund = null;
				fundCodeTv.setText("");
				fundValueTv.setText("");
				availableAmountTv.setText("");
				fundStateTv.setText("");
				putOff.setChecked(false);
				break;
			// Sent by gotoWeituoLoginFirst before it switches frames.
			case HANDLER_LOGIN_FIRST:
                HXToast.makeText(
                        getContext(),
                        getContext().getResources().getString(R.string.login_first),
                        4000,
                        1).show();
                break;
			}
		}
		
	}
	
	/**
	 * Builds a two-button dialog on the view's queue. Cancel only dismisses it; OK sends an
	 * empty-body request to page 2028 of the same frame under a fresh queue id.
	 */
	public void showDialog(final String title,final String content,final Context context){
	    post(new Runnable() {
            
            @Override
            public void run() {
                final Dialog dialog = new Dialog(getContext(), R.style.WeituoConfirmDialog);
				// 设置它的ContentView
				dialog.setContentView(R.layout.component_repurchase_confirm);
				TextView tvTitle = (TextView)dialog.findViewById(R.id.weituo_confirm_type);
				tvTitle.setText(title);
				TextView tvContent = (TextView)dialog.findViewById(R.id.weituo_confirm_text);
				// Adds 3.4 px of extra spacing and doubles the line height for the reply text.
				tvContent.setLineSpacing(3.4f, 2.0f);
				tvContent.setText(content);
				Button cancle = (Button)dialog.findViewById(R.id.dialog_button_cancle);
				cancle.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Button confirm = (Button)dialog.findViewById(R.id.dialog_button_ok);
				confirm.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MiddlewareProxy.request(SHUHUI_FRAME_ID, 2028, getInstanceId(), "");
						dialog.dismiss();
					}
				});
				dialog.show();
            }
        });
	}
	
	// 软键盘初始化
	private void initSoftKeyBoard() {
		// The list is cleared before its single entry is added, so repeated calls do not duplicate
		// the amount field's keyboard.
		if (editSoftKayBoardList == null) {
			editSoftKayBoardList = new ArrayList<EditSoftKayBoard>();
		}
		editSoftKayBoardList.clear();
		SoftKeyboard softKeyboard = new SoftKeyboard(getContext(),
				1);
		softKeyboard.setEdit(shiuHuiFenE);
		EditSoftKayBoard eskb = new EditSoftKayBoard();
		eskb.view = shiuHuiFenE;
		eskb.softKeyBoard = softKeyboard;
		eskb.kbId = EditSoftKayBoard.PRODUCT_VOLUME_ID;
		editSoftKayBoardList.add(eskb);
	}

	/**
	 * Shows the custom keyboard for the entry whose view matches and hides every other keyboard
	 * that is showing. Returns the kbId of the last keyboard it hid, or -1 when none was showing
	 * or the view has no entry.
	 */
	private int handleSoftKeyBoard(View view) {
		int ret = -1;
		if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
				if (eskb != null) {
					SoftKeyboard keyBoard = eskb.softKeyBoard;
					if (keyBoard != null) {
						if (eskb.view == view) {
						    // The system input method is hidden on a later pass of the message
						    // queue, after the click or focus event has been handled.
						    post(new Runnable() {
								
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) getContext()
	                                        .getSystemService(Context.INPUT_METHOD_SERVICE); 
									imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
									
								}
							});
							
							displaySoftKeyBoard(keyBoard);
							// On API levels below 14, the field's raw input type is also set to 0,
							// in addition to hiding the system input method.
							if (Build.VERSION.SDK_INT < 14) {
								if (view instanceof AutoCompleteTextView) {
									((AutoCompleteTextView) view).setRawInputType(0);
								} else if (view instanceof EditText) {
									((EditText) view).setRawInputType(0);
								}
							}
						} else{
							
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

	private void displaySoftKeyBoard(SoftKeyboard keyBoard) {
		// The window is opened only when it is not already shown, so repeated taps do nothing
		// extra.
		if (!keyBoard.isInputViewShown()) {
			keyBoard.showWindow(true,getContext());
		}
	}

	private boolean hideSoftKeyBoard(SoftKeyboard keyBoard) {
		boolean ret = false;
		// Returns true only when the keyboard was showing and has just been hidden.
		if (keyBoard.isInputViewShown()) {
			keyBoard.hideWindow();
			ret = true;
		}
		return ret;
	}

	private void closeSoftKeyBoards() {

		// Hides and destroys every registered keyboard; the entries stay in the list.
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

	/**
	 * Pairs an edit view with its SoftKeyboard and with the id that handleSoftKeyBoard returns.
	 */
	private class EditSoftKayBoard {
	    
	    public static final int PRODUCT_VOLUME_ID = 1;
        int kbId;// 键盘id
        SoftKeyboard softKeyBoard;// 键盘
        View view;// 键盘对应编辑控件
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed when a custom keyboard was showing, so the first press closes the
        // keyboard and only a later press reaches the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (checkForSoftKeyBoards()) {
               return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
	/**
	 * Hides the first showing keyboard it finds and returns true; false means none was showing.
	 */
	public boolean checkForSoftKeyBoards() {
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
            if (eskb != null) {
                SoftKeyboard keyBoard = eskb.softKeyBoard;
                if (keyBoard != null) {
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
	public void request() {
		RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
		// Without login, a toast is shown through the handler and frame 2602 is opened; otherwise
		// an empty-body request for the holdings page is buffered.
		if(!runtimeDataManager.isLoginState()){
			gotoWeituoLoginFirst();
		} else {
			// The return value is ignored because getInstanceId has already stored the id in the
			// instanceid field used on the next line.
			getInstanceId();
			MiddlewareProxy.addRequestToBuffer(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, instanceid, "");
		}
	}

    private int getInstanceId() {
        int instanceid = -1;
        try {
            // On QueueFullException the id stays -1, and it is still stored and returned.
            instanceid = QueueManagement.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        this.instanceid = instanceid;
        return instanceid;
    }
	
	private void gotoWeituoLoginFirst(){
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0,2602);
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}
	
	/**
	 * Turns a table reply into rows. values[row][col] follows the order of ids and blank cells
	 * become "--". A column whose data or color array is missing is skipped, which leaves nulls in
	 * its cells.
	 */
	private void handleTableData(StuffTableStruct struct) {
		if(struct instanceof StuffTableStruct){
			StuffTableStruct fileStruct = (StuffTableStruct)struct;
			int row = fileStruct.getRow();
			int idsCount = ids.length;
			String[][] values = new String[row][idsCount];//存放value
			int[][] colors = new int[row][idsCount];//存放color
			for(int i=0; i<idsCount; i++){//列数
				int dataID = ids[i];
				String[] colValue = fileStruct.getData(dataID);//获取每列的数据
				int[] colColor = fileStruct.getDataColor(dataID);//获取每列颜色
				if(colValue == null || colColor == null){
					continue;
				}
				for(int j=0; j<row; j++){//获取每列的数据和颜色
					if("".equals(colValue[j])){
						values[j][i] = "--";
					}else{
						values[j][i] = colValue[j];
					}
					colors[j][i] = colColor[j];
				}
			}
			if(tablist == null){
				tablist = new ArrayList<JJSHListItemModel>();
			}
			tablist.clear();
			// The name and code arrays are reused when the row count is unchanged and reallocated
			// otherwise.
			if(dialogNames == null || dialogNames.length != row){
				dialogNames = new String[row];
			}
			if(dialogCodes == null || dialogCodes.length != row){
				dialogCodes = new String[row];
			}
			for(int i=0;i<row;i++){//行数
				JJSHListItemModel itemModel = new JJSHListItemModel();
				// Each column is routed to a model field by its id, and the name and code columns
				// also fill the dialog arrays at the same row index.
				for(int j=0;j<idsCount;j++){//列数
					if(2607 == ids[j]){
						itemModel.setFundName(values[i][j]);
						dialogNames[i] = values[i][j];
					}else if(2606 == ids[j]){
						itemModel.setFundCode(values[i][j]);
						dialogCodes[i] = values[i][j];
					}else if(2616 == ids[j]){
						itemModel.setCurrentAmount(values[i][j]);
					}else if(2626 == ids[j]){
						itemModel.setAvailableAmount(values[i][j]);
					}else if(2618 == ids[j]){
						itemModel.setFundValue(values[i][j]);
					}else if(2273 == ids[j]){
						itemModel.setCankaoChengben(values[i][j]);
					}else if(2125 == ids[j]){
						itemModel.setCankaoShizhi(values[i][j]);
					}else if(2147 == ids[j]){
						itemModel.setCankaoYingkui(values[i][j]);
					}
				}
				tablist.add(itemModel);
			}
			kfsjjList.setShuHuiDataModel(tablist);
			// Label priority: the selected fund's name, otherwise a prompt when rows exist,
			// otherwise the no-fund text when the table is empty.
			if(defaultFund != null){
				fundNameTv.setText(defaultFund.fundName);
			}else if(dialogNames != null && dialogNames.length != 0){
			    fundNameTv.setText("请选择基金");
			}else if(tablist.size() == 0){
			    fundNameTv.setText("没有可赎回基金");
			}
			
			// runtimeParammCode is not cleared here, so each table reply repeats the detail
			// request and reselects the matching row. If no row matches, defaultFund keeps its
			// previous value.
			if(runtimeParammCode != null){
				MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(), CODE_REQUEST + runtimeParammCode);
				JJSHListItemModel runtimeParammModel = null;
				for(int i=0;i<row;i++){
					runtimeParammModel = tablist.get(i);
					if(runtimeParammCode.equals(runtimeParammModel.fundCode)){
						defaultFund = runtimeParammModel;
						fundNameIndex =  i;
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Fills the detail fields from a control reply by control id; 36676 is the same id the
	 * requests use for the fund code.
	 */
	private void handleCtrlData(StuffCtrlStruct struct) {
		if(struct != null){

			int dataId = 36676;//基金代码Id
			String strCode = struct.getCtrlContent(dataId).trim();
			if(strCode != null){
				fundCodeTv.setText(strCode);
			}
			
			dataId = 36677;//赎回份额Id
			String strAmount = struct.getCtrlContent(dataId).trim();
			if(strAmount != null && !strAmount.equals("") && !"null".equals(strAmount)){
				
			}
			
			dataId = 36679;//可用份额Id
			String availableAmount = struct.getCtrlContent(dataId).trim();
			if(availableAmount != null){
				availableAmountTv.setText(availableAmount);
			}
			
			dataId = 36680;//基金价值Id
			String strContinue= struct.getCtrlContent(dataId).trim();
			if(strContinue != null){
				fundValueTv.setText(strContinue);
			}
			
			dataId = 36681;//基金状态Id
			String strFundState = struct.getCtrlContent(dataId).trim();
			if(strFundState != null){
				fundStateTv.setText(strFundState);
			}
			
			dataId = 36687;
			struct.getCtrlContent(dataId).trim();
			
			dataId = 36686;//基金名称Id
			String fundName = struct.getCtrlContent(dataId).trim();
			if(fundName != null){
				fundNameTv.setText(fundName);
			}
		}
	}

	@Override
	public void notifySelectStock(int position) {
	    defaultFund = tablist.get(position);
	    fundNameIndex = position;
	    String code = defaultFund.getFundCode();
	    MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(), CODE_REQUEST + code);
		fundNameTv.setText(defaultFund.getFundCode());
	}
	
	/**
	 * One holdings row kept as text and filled field by field in handleTableData; a cell may be
	 * "--" or null.
	 */
	class JJSHListItemModel{
		private String fundName;//基金名称
		private String fundCode;//基金代码
		private String currentAmount;//当前份额
		private String availableAmount;//可用份额
		private String fundValue;//参考价值
		private String cankaoChengben;//参考成本
		private String cankaoShizhi;//参考市值
		private String cankaoYingkui;//参考盈亏
		
		public JJSHListItemModel(){
			
		}
		
		public JJSHListItemModel(String fundName,String fundCode,String currentAmount,String availableAmount,
									String fundValue,String cankaoChengben,String cankaoShizhi,String cankaoYingkui){
			this.fundName = fundName;
			this.fundCode = fundCode;
			this.currentAmount = currentAmount;
			this.availableAmount = availableAmount;
			this.fundValue = fundValue;
			this.cankaoChengben = cankaoChengben;
			this.cankaoShizhi = cankaoShizhi;
			this.cankaoYingkui = cankaoYingkui;
			
		}

		public String getFundName() {
			return fundName;
		}

		public void setFundName(String fundName) {
			this.fundName = fundName;
		}

		public String getFundCode() {
			return fundCode;
		}

		public void setFundCode(String fundCode) {
			this.fundCode = fundCode;
		}

		public String getCurrentAmount() {
			return currentAmount;
		}

		public void setCurrentAmount(String currentAmount) {
			this.currentAmount = currentAmount;
		}

		public String getAvailableAmount() {
			return availableAmount;
		}

		public void setAvailableAmount(String availableAmount) {
			this.availableAmount = availableAmount;
		}

		public String getFundValue() {
			return fundValue;
		}

		public void setFundValue(String fundValue) {
			this.fundValue = fundValue;
		}

		public String getCankaoChengben() {
			return cankaoChengben;
		}

		public void setCankaoChengben(String cankaoChengben) {
			this.cankaoChengben = cankaoChengben;
		}

		public String getCankaoShizhi() {
			return cankaoShizhi;
		}

		public void setCankaoShizhi(String cankaoShizhi) {
			this.cankaoShizhi = cankaoShizhi;
		}

		public String getCankaoYingkui() {
			return cankaoYingkui;
		}

		public void setCankaoYingkui(String cankaoYingkui) {
			this.cankaoYingkui = cankaoYingkui;
		}
		
	}

	@Override
	public void notifyDialogClick(boolean isConfirm, int dialogType) {
		
	}
}
