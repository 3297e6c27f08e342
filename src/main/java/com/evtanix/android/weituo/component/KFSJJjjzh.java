/*
 * Builds a form in which the user picks a fund from a first table, picks a second fund from a list
 * fetched for that choice, picks a fee option, enters a share amount and sends them together as
 * one request. After inflation, init binds the views and listeners and attaches three custom soft
 * keyboards. request() then asks the middleware for the first table, and a StuffTableStruct passed
 * to receive goes through MyHandler to handleTableData, which fills zhuanChuList. When the
 * zhuanChu code field holds a six-character code found in that list, myNetWorkClientTask asks for
 * the matching list, and receiveData parses the reply into zhuanRuList and its fee strings. The
 * dialogs, text watchers and handler all read and reset shared selection state: the two chosen
 * models, three indexes and the title, code and fee arrays.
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
import com.evtanix.common.net.DataHandleDelegatListener;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.INetWorkClientTaskHandler;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放式基金 基金转换 组件
 * 显示基金转换操作界面
 */
public class KFSJJjjzh extends LinearLayout implements View.OnClickListener, Component, NetWorkClinet,
		View.OnFocusChangeListener, DataHandleDelegatListener, CompoundButton.OnCheckedChangeListener, INetWorkClientTaskHandler {
	/**
	 * Pairs one input view with its SoftKeyboard and a kbId; handleSoftKeyBoard finds the entry by
	 * comparing views by reference and reports the kbId of any other keyboard it hides.
	 */
	private class EditSoftKayBoard{
		/**
		 * kbId values start at 0 and are separate from the 1-based type constants in
		 * ButtonOnClick.
		 */
		public static final int ZHUANCHU_ID = 0;
		public static final int ZHUANRU_ID = 1;
		public static final int ZHUANHUAN_FENE = 2;
		
		/**
		 * Compared with == against the clicked or focused view, so it must be the same instance
		 * that init found.
		 */
		View view;
		SoftKeyboard softKeyBoard;
		int kbId;
	}
	/**
	 * 1表示点击转出基金按钮显示的Item，2表示点击转入基金按钮显示的Item
	 * 3表示收费方式
	 */
	private class ButtonOnClick implements android.content.DialogInterface.OnClickListener {
		public static final int ZHUANCHU_ID = 1; 
		public static final int ZHUANRU_ID = 2;
		public static final int SHOUFEI_ID = 3;
		
		/**
		 * Holds the last tapped row; on cancel it is set back to the outer index for this
		 * listener's type.
		 */
		private int index;
		/**
		 * One of the three constants below, fixed at construction; it selects which list and which
		 * outer fields onClick updates, so init creates one listener per dialog.
		 */
		private int type;

		public ButtonOnClick(int index,int type) {
			this.index = index;
			this.type = type;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A tapped row of the single-choice list gives a non-negative which, while
			// DialogInterface button constants are negative, so the cancel button falls to the
			// else branch.
			if (which >= 0) {
				index = which;
				switch (type) {
				case ZHUANCHU_ID:
					// Guards against a tap before handleTableData has filled both the list and the
					// code array.
					if (zhuanChuSpCode == null || zhuanChuList == null || zhuanChuList.size() == 0) {
						break;
					}
					ZhuanChuIndex = index;
					String code = zhuanChuSpCode[ZhuanChuIndex];
					OutputListModel mModel = zhuanChuList.get(ZhuanChuIndex);
					// Code and model come from the same table row in handleTableData; if either is
					// null the form is left unchanged, but the dialog still closes below.
					if (code != null && mModel != null && code.equals(mModel.fundCode)) {
						zhuanChuNameTv.setText(mModel.fundName);
						// Setting the code fires the zhuanChuCodeEt watcher, which for a
						// six-character code found in zhuanChuList repeats these updates and sends
						// myNetWorkClientTask to fetch the matching zhuanRu list.
						zhuanChuCodeEt.setText(code);
						zhuanChuFundValueTV.setText(mModel.fundValue);
						availableValueTV.setText(mModel.availableAmount);
						defaultZhuanChuModel = mModel;

						// The earlier zhuanRu choice and fee option are cleared so they are not
						// sent together with the newly chosen zhuanChu fund.
						zhuanRuNameTv.setText("基金名称");
						ZhuanRuIndex = 0;
						defaultZhuanRuModel = null;
						// The empty text fires the zhuanRu watcher, which returns at once because
						// its length is not six.
						zhuanRuCodeEt.setText("");

						shouFeiTypeIndex = 0;
						shouFeiTypeSpTitle = null;
						shouFeiFangShiTv.setText("");
					}
					break;
				case ZHUANRU_ID:
					if (zhuanRuSpCode == null || zhuanRuList == null || zhuanRuList.size() == 0) {
						break;
					}
					ZhuanRuIndex = index;
					code = zhuanRuSpCode[ZhuanRuIndex];
					InputListModel mInputModel = zhuanRuList.get(ZhuanRuIndex);
					if (code != null && mInputModel != null && code.equals(mInputModel.fundCode)) {
						zhuanRuNameTv.setText(mInputModel.fundName);
						zhuanRuCodeEt.setText(code);
						zhuanRuFundValueTV.setText(mInputModel.fundValue);
						// ShouFeiType holds alternating code and name parts; even positions fill
						// shouFeiTypeSpCode and odd positions fill shouFeiTypeSpTitle, so
						// "1|A|2|B" gives codes {1, 2} and titles {A, B}.
						String[] strs = mInputModel.ShouFeiType.split("\\|");
						shouFeiTypeSpCode = new String[strs.length / 2];
						shouFeiTypeSpTitle = new String[strs.length / 2];
						for (int j = 0; j < strs.length; j++) {
							if (j % 2 == 0) {
								shouFeiTypeSpCode[j / 2] = strs[j]; // 收费方式code
							} else {
								shouFeiTypeSpTitle[j / 2] = strs[j]; // 收费方式name
							}
						}
						shouFeiFangShiTv.setText(shouFeiTypeSpTitle.length > 0 ? shouFeiTypeSpTitle[0] : ""); //默认显示第一个收费方式
						defaultZhuanRuModel = mInputModel;
					}
					break;
				case SHOUFEI_ID:
					shouFeiTypeIndex = index;
					// Shows the chosen fee title; shouFeiTypeSpCode holds the matching code at the
					// same index.
					shouFeiFangShiTv.setText(shouFeiTypeSpTitle[shouFeiTypeIndex]);
					break;
				default:
					break;
				}
				// Closes the dialog after any row tap, whether or not the row was applied.
				dialog.dismiss();
			}else if (which == DialogInterface.BUTTON_NEGATIVE) {
				Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
				switch (type) {
				case ZHUANCHU_ID:
					index = ZhuanChuIndex;
					break;
				case ZHUANRU_ID:
					index = ZhuanRuIndex;
					break;
				case SHOUFEI_ID :
					index = shouFeiTypeIndex;
					break;
				default:
					break;

				}
			}
		}
	}
	//列表显示数据的 子控件ID
	private final int[] outListId = {
		2607,
		2606,
		2616,
		2626,
		2618,
		2634,
		2125,
		2147
	};
	/**
	 * Column ids read by receiveData; the position of each id is its column in that method's
	 * values grid, and each id feeds one InputListModel setter there, e.g. 2632 feeds ShouFeiType.
	 */
	private final int[] inListId = {
		2607,
		2615,
		100,
		2606,
		2630,
		2634,
		2623,
		2632
	};
	 
	/**
	 * Message codes for MyHandler; receive and gotoWeituoLoginFirst send them so that their view
	 * changes run on the handler's thread.
	 */
	public static final int CLEAR_DATA = 0x04;
	 
	public static final int UPDATE_TABLE_DATA = 0x01;
	public static final int UPDATE_TEXT_DATA = 0x02;
	public static final int HANDLER_LOGIN_FIRST = 0x03;
	public static final int UPDATE_CTRL_DATA  = 0x05;
	/**
	 * 持仓列表页面ID
	 */
	public static final int CHICANG_PAGE_ID = 2027;
	
	/**
	 * Page id used both for the conversion submit in onClick and for the myNetWorkClientTask list
	 * request, each sent with CHICANG_FRAME_ID.
	 */
	public static final int ZHUANHUAN_PAGE_ID = 2029;
	/**
	 * 持仓列表frame id
	 */
	public static final int CHICANG_FRAME_ID = 2604;
	 
	
	/**
	 * Current zhuanRu choice: null until a row is picked or a six-character code is matched, and
	 * set back to null when the zhuanChu fund changes, a new zhuanRu row is parsed or CLEAR_DATA
	 * runs; onClick will not submit while it is null.
	 */
	private InputListModel defaultZhuanRuModel;
	/**
	 * Current zhuanChu choice, set by the dialog listener or the code watcher, cleared only by
	 * CLEAR_DATA, and required before submitting.
	 */
	private OutputListModel defaultZhuanChuModel;
	//点击转换按钮发送的请求参数
	private static final String BUTTONREQUEST_0 = "reqctrl=2026\nctrlcount=6\nctrlid_0=36688\nctrlvalue_0=";
	
	/**
	 * onClick joins the six ctrlid/ctrlvalue pairs as lines separated by \n, matching ctrlcount=6
	 * in BUTTONREQUEST_0; each constant ends with ctrlvalue_n= so the value is appended directly
	 * after it.
	 */
	private static final String BUTTONREQUEST_1 = "\nctrlid_1=36689\nctrlvalue_1=";
	private static final String BUTTONREQUEST_2 = "\nctrlid_2=36690\nctrlvalue_2=";
	private static final String BUTTONREQUEST_3 = "\nctrlid_3=36691\nctrlvalue_3=";
	private static final String BUTTONREQUEST_4 = "\nctrlid_4=36692\nctrlvalue_4=";
	private static final String BUTTONREQUEST_5 = "\nctrlid_5=36687\nctrlvalue_5=";
	/**
	 * Content and caption of the last text reply, kept by receive.
	 */
	private String content;
	private String title;

	private MyHandler handler;

	/**
	 * These Buttons act as tap targets that open the three selection dialogs and show the chosen
	 * names.
	 */
	private Button shouFeiFangShiTv;
	
	private Button zhuanChuNameTv;
	
	private Button zhuanRuNameTv;

	private TextView juEShuHuiTv;
	
	/**
	 * Disabled until handleTableData gets a non-empty table; its text watcher drives the zhuanChu
	 * selection.
	 */
	private EditText zhuanChuCodeEt;

	private EditText zhuanRuCodeEt;

	/**
	 * Share amount, sent as typed; onClick only checks that it is non-empty.
	 */
	private EditText zhuanHuanFenEEt;

	private TextView zhuanChuFundValueTV;

	private TextView zhuanRuFundValueTV;

	private TextView availableValueTV;
	
	/**
	 * onCheckedChanged mirrors its state into checkBoxChecked.
	 */
	private CheckBox juEShuHuiCB;
	
	private Button back;
	
	private Button zhuanHuanBtn; //执行转换操作
	
	/**
	 * Titles and codes of zhuanChuList by row index, reallocated to the table's row count in
	 * handleTableData; the dialog shows the titles, and ButtonOnClick reads the code at the tapped
	 * row.
	 */
	private String[] zhuanChuSpTitle;
	
	private String[] zhuanChuSpCode;
	
	/**
	 * Same role for zhuanRuList, rebuilt in receiveData.
	 */
	private String[] zhuanRuSpTitle;
	
	private String[] zhuanRuSpCode;
	
	/**
	 * Always 0 or 1; appended as the last request value in onClick, and read by the label tap to
	 * decide which way to toggle the check box.
	 */
	private int checkBoxChecked = 0;
	
	/**
	 * Rows that the single-choice dialogs preselect; each is reset to 0 when its selection is
	 * cleared.
	 */
	private int ZhuanRuIndex = 0;
	
	private int ZhuanChuIndex = 0;
	
	private int shouFeiTypeIndex  = 0;
	
	private List<OutputListModel> zhuanChuList;
	
	/**
	 * CLEAR_DATA sets this to null, so showZhuanRuDialog does nothing until receiveData builds it
	 * again.
	 */
	private List<InputListModel> zhuanRuList;
	
	/**
	 * Replaced by a new task each time a six-character zhuanChu code is matched.
	 */
	private myNetWorkClientTask mNetWorkClient;
	
	/**
	 * Three entries built by initSoftKeyBoard, in the order zhuanChu code, zhuanRu code, share
	 * amount.
	 */
	private ArrayList<EditSoftKayBoard> editSoftKayBoardList;
	
	/**
	 * One listener per dialog, reused every time that dialog opens, so each keeps its own type.
	 */
	private ButtonOnClick zhuanChubuttonOnClick;
	
	private ButtonOnClick zhuanRubuttonOnClick;
	
	private ButtonOnClick sffsbuttonOnClick;
	
	/**
	 * Queue id from the last getInstanceId call; onClick reads this field as the instance id of
	 * the submit request.
	 */
	private int instanceid;
	
	/**
	 * Text from control id 36713 in handleCtrlData, shown by showSecondConfirmDialog.
	 */
	private String secondConfirmMsg = null;
	
	/**
	 * Parallel arrays parsed from the selected zhuanRu model's ShouFeiType; while the titles are
	 * null, showShouFeiDialog does not open.
	 */
	private String[] shouFeiTypeSpCode;
	
	private String[] shouFeiTypeSpTitle;
	
	public KFSJJjjzh(Context context) {
		super(context);
	}

	public KFSJJjjzh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * init runs before super.onFinishInflate and needs the inflated children; if the layout lacks
	 * any id used in init, findViewById returns null and the listener calls there fail.
	 */
	@Override
	protected void onFinishInflate() {
		init();
		super.onFinishInflate();
	}

	/**
	 * 获得界面元素的ID 绑定事件
	 */
	private void init() {
		zhuanChuNameTv = (Button) findViewById(R.id.zhuanchu_fund_name_tv);
		zhuanChuNameTv.setOnClickListener(this);
		zhuanRuNameTv = (Button) findViewById(R.id.zhuanru_fund_name_tv);
		zhuanRuNameTv.setOnClickListener(this);
		shouFeiFangShiTv = (Button) findViewById(R.id.shoufei_fangshi_tv);
		shouFeiFangShiTv.setOnClickListener(this);
		juEShuHuiTv = (TextView) findViewById(R.id.ju_e_shuhui_tv);
		juEShuHuiTv.setOnClickListener(this);
		
		zhuanChuCodeEt = (EditText) findViewById(R.id.zhuanchu_code_et);
		zhuanChuCodeEt.setOnClickListener(this);
		zhuanChuCodeEt.setOnFocusChangeListener(this);
		// Both code fields stay disabled until handleTableData receives a non-empty table.
		zhuanChuCodeEt.setEnabled(false);
		// Every change reaches afterTextChanged, including setText calls from ButtonOnClick, the
		// posted reset and CLEAR_DATA.
		zhuanChuCodeEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//根据代码查询判断是否存在
				if (zhuanChuCodeEt.getText() == null) {
					return;
				}
				String xCode = zhuanChuCodeEt.getText().toString();
				// Only a six-character code is looked up. Typing the sixth digit of a code that is
				// in zhuanChuList selects that fund and requests its zhuanRu list; a six-character
				// code not in the list shows a toast.
				if (xCode.length() == 6 && zhuanChuList != null && zhuanChuList.size() != 0) {
					boolean hasFound = false;
					OutputListModel nModel = null;
					for (int i = 0; i < zhuanChuList.size(); i++) {
						nModel = zhuanChuList.get(i);
						if (xCode.equals(nModel.fundCode)) {
							hasFound = true;
							break;
						}
					}
					
					// The loop breaks on a match, so nModel holds the matching row whenever
					// hasFound is true.
					if (hasFound) {
						zhuanChuFundValueTV.setText(nModel.fundValue);
						availableValueTV.setText(nModel.availableAmount);
						defaultZhuanChuModel = nModel;
						
						//转出基金确定后，清空之前的转入基金数据
						post(new Runnable() {
							@Override
							public void run() {
								// Posted, so these updates run after the current text change has
								// finished; emptying zhuanRuCodeEt does not start a lookup,
								// because its watcher needs six characters.
								zhuanChuNameTv.setText(defaultZhuanChuModel.fundName);
								zhuanRuNameTv.setText("基金名称");
								ZhuanRuIndex = 0;
								defaultZhuanRuModel = null;
								zhuanRuCodeEt.setText("");
								
								shouFeiTypeIndex = 0;
								shouFeiTypeSpTitle = null;
								shouFeiFangShiTv.setText("");
							}
						});
						//隐藏所有软键盘
						hideSoftKeyBoards();
						//当转出基金代码变换，刷新转入基金列表（可转入基金列表和收费方式均不同）
						mNetWorkClient = new myNetWorkClientTask();
						// Registers this view as the task's data-handle delegate; receiveData is
						// that interface's callback.
						mNetWorkClient.registerDataHandleDelegat(KFSJJjjzh.this);
						// request() reads zhuanChuCodeEt when it runs, so it sends the code just
						// entered.
						mNetWorkClient.request();
					}else{
						Toast.makeText(getContext(), "持仓中没有该基金代码", Toast.LENGTH_LONG).show();
					}
				}
				
				// Keeps the cursor at the end after setText calls made by code.
				zhuanChuCodeEt.setSelection(s.length());
			}
		});
		
		zhuanRuCodeEt = (EditText) findViewById(R.id.zhuanru_code_et);
		zhuanRuCodeEt.setOnClickListener(this);
		zhuanRuCodeEt.setOnFocusChangeListener(this);
		zhuanRuCodeEt.setEnabled(false);
		zhuanRuCodeEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//根据代码查询判断是否存在
				if (zhuanRuCodeEt.getText() == null) {
					return;
				}
				String xCode = zhuanRuCodeEt.getText().toString();
				// Anything but six characters returns here, so other code can clear the field
				// without starting a lookup.
				if (xCode.length() != 6) {
					return;
				}
				if (zhuanRuList == null || zhuanRuList.size() == 0) {
					return;
				}
				
				boolean hasFound = false;
				InputListModel nModel = null;
				// On a match, fills the zhuanRu display and splits ShouFeiType in the same way
				// ButtonOnClick does, then stops the loop.
				for (int i = 0; i < zhuanRuList.size(); i++) {
					nModel = zhuanRuList.get(i);
					if (xCode.equals(nModel.fundCode)) {
						hasFound = true;
						
						zhuanRuFundValueTV.setText(nModel.fundValue);
						zhuanRuNameTv.setText(nModel.fundName);
						String[] strs = nModel.ShouFeiType.split("\\|");
						shouFeiTypeSpCode = new String[strs.length / 2];
						shouFeiTypeSpTitle = new String[strs.length / 2];
						for (int j = 0; j < strs.length; j++) {
							if (j % 2 == 0) {
								shouFeiTypeSpCode[j / 2] = strs[j]; // 收费方式code
							} else {
								shouFeiTypeSpTitle[j / 2] = strs[j]; // 收费方式name
							}
						}
						defaultZhuanRuModel = nModel;
						//隐藏所有软键盘
						hideSoftKeyBoards();
						break;
					}
				}
				
				if (!hasFound) {
					Toast.makeText(getContext(), "代码不存在", Toast.LENGTH_LONG).show();
				}else{
					shouFeiFangShiTv.setText(shouFeiTypeSpTitle.length > 0 ? shouFeiTypeSpTitle[0] : "");
				}
				
			}
		});
		
		zhuanHuanFenEEt = (EditText) findViewById(R.id.zhuanhuan_fene_et);
		zhuanHuanFenEEt.setOnClickListener(this);
		zhuanHuanFenEEt.setOnFocusChangeListener(this);
		
		zhuanChuFundValueTV = (TextView) findViewById(R.id.zhuanchu_value_content);
		zhuanRuFundValueTV = (TextView) findViewById(R.id.zhuanru_value_content);
		availableValueTV = (TextView) findViewById(R.id.available_value_content);
		
		juEShuHuiCB = (CheckBox) findViewById(R.id.ju_e_shuhui_cb);
		juEShuHuiCB.setOnCheckedChangeListener(this);
		back = (Button) findViewById(R.id.btnFh);
		back.setOnClickListener(this);
		zhuanHuanBtn = (Button) findViewById(R.id.btn_zhuanhuan);
		zhuanHuanBtn.setOnClickListener(this);
		// A Handler created with no arguments uses the looper of the thread running init, normally
		// the UI thread, so messages from receive update views there.
		handler = new MyHandler();
		// Each listener starts with index 0; the dialogs preselect from the outer index fields,
		// not from these.
		zhuanChubuttonOnClick = new ButtonOnClick(0,ButtonOnClick.ZHUANCHU_ID);
		zhuanRubuttonOnClick = new ButtonOnClick(0,ButtonOnClick.ZHUANRU_ID);
		sffsbuttonOnClick = new ButtonOnClick(0,ButtonOnClick.SHOUFEI_ID);
		mNetWorkClient = new myNetWorkClientTask();
		
		// Must follow the lookups above, since each keyboard is attached to one of the three
		// EditTexts.
		initSoftKeyBoard();
	}
	
	/**
	 * 显示可转出基金列表
	 */
	public void showZhuanChuDialog(){
		// An empty list shows a toast here, while showZhuanRuDialog returns silently in the same
		// case.
		if (zhuanChuList == null || zhuanChuList.size() == 0){
			Toast.makeText(getContext(), "无可转出基金", Toast.LENGTH_LONG).show();
			return ;
		}
		
		// Posted so the dialog is built on the view's UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("请选择转出基金");
				// ZhuanChuIndex preselects the last applied row; the shared zhuanChubuttonOnClick
				// applies a tapped row and also handles cancel.
				builder.setSingleChoiceItems(zhuanChuSpTitle,ZhuanChuIndex,zhuanChubuttonOnClick);
				builder.setNegativeButton("取消",zhuanChubuttonOnClick);
				builder.show();
			}
		});
		
	}
	
	/**
	 * 显示可转入基金列表
	 */
	public void showZhuanRuDialog(){
		if (zhuanRuList == null || zhuanRuList.size() == 0) {
			return ;
		}
		
		post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("请选择转入基金");
				builder.setSingleChoiceItems(zhuanRuSpTitle,ZhuanRuIndex,zhuanRubuttonOnClick);
				builder.setNegativeButton("取消",zhuanRubuttonOnClick);
				builder.show();
			}
		});
	}
	
	/**
	 * 显示可选收费方式列表
	 */
	public void showShouFeiDialog(){
		// Opens only after a zhuanRu fund has filled shouFeiTypeSpTitle; otherwise a tap does
		// nothing.
		if (shouFeiTypeSpTitle != null) {
			post(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle("请选择收费方式");
					builder.setSingleChoiceItems(shouFeiTypeSpTitle,shouFeiTypeIndex,sffsbuttonOnClick);
					builder.setNegativeButton("取消",sffsbuttonOnClick);
					builder.show();
				}
			});
		}
	}
	
	private void initSoftKeyBoard(){
		// The list is cleared first, so a repeated call still leaves exactly three entries; the
		// code fields use keyboard type 0 and the share field type 1.
		if (editSoftKayBoardList == null) {
			editSoftKayBoardList = new ArrayList<KFSJJjjzh.EditSoftKayBoard>();
		}
		editSoftKayBoardList.clear();
		
		SoftKeyboard softKeyboard = new SoftKeyboard(getContext(),0);
		softKeyboard.setEdit(zhuanChuCodeEt);
		EditSoftKayBoard eskb = new EditSoftKayBoard();
		eskb.view = zhuanChuCodeEt;
		eskb.softKeyBoard = softKeyboard;
		eskb.kbId = EditSoftKayBoard.ZHUANCHU_ID;
		editSoftKayBoardList.add(eskb);
		
		SoftKeyboard zhuanRuKeyboard = new SoftKeyboard(getContext(),0);
		zhuanRuKeyboard.setEdit(zhuanRuCodeEt);
		EditSoftKayBoard eskbZhuanRu = new EditSoftKayBoard();
		eskbZhuanRu.view = zhuanRuCodeEt;
		eskbZhuanRu.softKeyBoard = zhuanRuKeyboard;
		eskbZhuanRu.kbId = EditSoftKayBoard.ZHUANRU_ID;
		editSoftKayBoardList.add(eskbZhuanRu);

		
		SoftKeyboard feneKeyboard = new SoftKeyboard(getContext(),1);
		feneKeyboard.setEdit(zhuanHuanFenEEt);
		EditSoftKayBoard eskbFene = new EditSoftKayBoard();
		eskbFene.view = zhuanHuanFenEEt;
		eskbFene.softKeyBoard = feneKeyboard;
		eskbFene.kbId = EditSoftKayBoard.ZHUANHUAN_FENE;
		editSoftKayBoardList.add(eskbFene);
	}
	
	/**
	 * 打开软键盘，隐藏系统软键盘
	 * @param view
	 * @return 被隐藏的其他自定义键盘的kbId，没有隐藏任何键盘时返回-1
	 */
	private int handleSoftKeyBoard(final View view){
		// Walks every entry: the keyboard whose view is the given one is shown and the system
		// keyboard is hidden, and every other visible keyboard is hidden. ret ends as the kbId of
		// the last such keyboard hidden, or -1; e.g. tapping the share field while the zhuanChu
		// keyboard is up hides it and returns 0.
		int ret = -1;
		if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
				if (eskb != null) { 
					final SoftKeyboard keyBoard = eskb.softKeyBoard;
					if (keyBoard != null) {
						if (eskb.view == view) {
							//隐藏系统软键盘
							post(new Runnable() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) getContext().getSystemService(  
							                Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(view.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							});
							//显示自定义的数字键盘
							displaySoftKeyBoard(keyBoard);
							// Below API 14 the raw input type is also set to 0, the null input
							// type.
							if (Build.VERSION.SDK_INT < 14) { 
								if (view instanceof AutoCompleteTextView) {
									((AutoCompleteTextView)view).setRawInputType(0); 
								} else if (view instanceof EditText) {
									((EditText)view).setRawInputType(0);
								}
								
					        } 
						} else {
							//隐藏其他的自定义键盘
							if (hideSoftKeyBoard(keyBoard)) {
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
	
	/**
	 * 显示自定义软键盘
	 * @param keyBoard
	 */
	private void displaySoftKeyBoard(SoftKeyboard keyBoard){
		// Shows the window only when it is not already shown, so repeated taps do not reopen it.
		if (!keyBoard.isInputViewShown()) {
			keyBoard.showWindow(true,getContext());
		}
	}
	
	/**
	 * 隐藏自定义软键盘
	 * @param keyBoard
	 */
	private boolean hideSoftKeyBoard(SoftKeyboard keyBoard){
		// Returns true only when the keyboard was visible and is now hidden; handleSoftKeyBoard
		// builds its result from this.
		boolean ret = false;
		if (keyBoard.isInputViewShown()) {
			keyBoard.hideWindow();
			ret = true;
		}
		return ret;
	}
	
	private int getInstanceId(){
		// Stores the id in the field as well as returning it; on QueueFullException the trace is
		// printed, both become -1, and callers still send with that id.
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		this.instanceid = instanceid;
		return instanceid;
	}
	
	private void closeSoftKeyBoards(){
		// Hides and destroys every keyboard; initSoftKeyBoard is the only place that creates them.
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
		// Hides without destroying, so the keyboards can be shown again later.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFh:
			// Keyboards are closed before the back action.
			closeSoftKeyBoards();
			EQBackAction backAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(backAction);
			break;
		case R.id.shoufei_fangshi_tv: 
			showShouFeiDialog();
			break;
		case R.id.zhuanchu_fund_name_tv:
			showZhuanChuDialog();
			break;
		case R.id.zhuanru_fund_name_tv :
			showZhuanRuDialog();
			break;
		case R.id.zhuanchu_code_et :
		case R.id.zhuanru_code_et :
		case R.id.zhuanhuan_fene_et :
			handleSoftKeyBoard(v);
			break;
		case R.id.ju_e_shuhui_tv:

			// Tapping the label toggles the box, and onCheckedChanged then updates
			// checkBoxChecked, so the two stay in step.
			if(checkBoxChecked == 0){
				juEShuHuiCB.setChecked(true);
			}else if(checkBoxChecked == 1){
				juEShuHuiCB.setChecked(false);
			}
			break;
		case R.id.btn_zhuanhuan:
			//隐藏所有软键盘
			hideSoftKeyBoards();
			
			// Checks run in order: zhuanChu model, zhuanRu model, then a non-empty share amount;
			// the first failure shows a toast and stops.
			if (defaultZhuanChuModel == null) {
				Toast.makeText(getContext(), "请选择转出基金", Toast.LENGTH_LONG).show();
				return;
			}
			
			if (defaultZhuanRuModel == null) {
				Toast.makeText(getContext(), "请选择转入基金", Toast.LENGTH_LONG).show();
				return;
			}
			if (zhuanHuanFenEEt.getText().toString()==null || "".equals(zhuanHuanFenEEt.getText().toString())) {
				Toast.makeText(getContext(), "请输入转换份额", Toast.LENGTH_LONG).show();
				return;
			}
			
			// Ctrl values in order: zhuanChu code text, zhuanChu fund name, zhuanRu code text,
			// zhuanRu fund name, share text, then checkBoxChecked as 0 or 1.
			StringBuffer sb = new StringBuffer(BUTTONREQUEST_0);
			sb.append(zhuanChuCodeEt.getText().toString())
			  .append(BUTTONREQUEST_1)
			  .append(defaultZhuanChuModel.fundName)
			  .append(BUTTONREQUEST_2)
			  .append(zhuanRuCodeEt.getText().toString())
			  .append(BUTTONREQUEST_3)
			  .append(defaultZhuanRuModel.fundName)
			  .append(BUTTONREQUEST_4)
			  .append(zhuanHuanFenEEt.getText().toString())
			  .append(BUTTONREQUEST_5)
			  .append(checkBoxChecked);
			// Refreshes the instanceid field, which the next line reads instead of the return
			// value.
			getInstanceId();
			MiddlewareProxy.request(CHICANG_FRAME_ID, ZHUANHUAN_PAGE_ID, instanceid, sb.toString());
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Gaining focus opens the matching keyboard, just as a click does.
			handleSoftKeyBoard(v);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			checkBoxChecked = 1;
		}else{
			checkBoxChecked = 0;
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
	public int OnNotifyProcess(String backFramePage) {
		return 0;
	}

	@Override
	public void onBackground() {
		// Only closes the keyboards; the queue id is released in onRemove.
		closeSoftKeyBoards();
	}

	@Override
	public void onForeground() {
		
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
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first hides a visible custom keyboard and consumes the event; normal back handling
		// runs only when no keyboard is visible.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			return checkForSoftKeyBoards() ? true : super.dispatchKeyEvent(event);
		}else{
			return super.dispatchKeyEvent(event);
		}
	}
	
	/**
	 * Hides the first visible keyboard in list order and returns true, or returns false when none
	 * is visible; it needs editSoftKayBoardList, which init builds.
	 */
	public boolean checkForSoftKeyBoards(){
		SoftKeyboard keyBoard = null;
		EditSoftKayBoard eskb = null;
		for (int i = 0; i < editSoftKayBoardList.size(); i++) {
			eskb = editSoftKayBoardList.get(i);
			if (eskb != null) {
				keyBoard = eskb.softKeyBoard;
				if (keyBoard != null) {
					// 判断自定义软键盘是否正在显示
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
	public void receive(StuffBaseStruct struct) {
		// Text replies may show UI straight away, while table and control replies are passed to
		// MyHandler, so their parsing and view updates run on its thread.
		if (struct instanceof StuffTextStruct) { // 文字型数据
			StuffTextStruct s = (StuffTextStruct) struct;
			content = s.getContent();
			title = s.getCaption();
			if (content != null && title != null) {
				// A caption equal to the kfsjj_text_data_title string is shown as a toast; any
				// other caption with non-null content opens the confirm dialog.
				if (getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
					final String toastText = content;
					post(new Runnable() {
						@Override
						public void run() {
							// Shows the copy taken when the runnable was posted, not the field.
							Toast.makeText(getContext(), toastText, Toast.LENGTH_LONG).show();
						}
					});
				}else{
					showDialog(title, content, getContext());
				}
			}
			//清空界面数据
			if(3004 == s.getId()){
				// Text id 3004 clears the form and the selections through CLEAR_DATA, whether or
				// not a toast or dialog was shown.
				Message msg = new Message();
				msg.what = CLEAR_DATA;
				handler.sendMessage(msg);
			}
		}else if( struct instanceof StuffTableStruct){
			StuffTableStruct tableStruct = (StuffTableStruct)struct;
			Message msg = new Message();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = tableStruct;
			handler.sendMessage(msg);
		}else if( struct instanceof StuffCtrlStruct){
			StuffCtrlStruct ctrlStruct = (StuffCtrlStruct)struct;
			Message msg = new Message();
			msg.what = UPDATE_CTRL_DATA;
			msg.obj = ctrlStruct;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void request() {
		// Without login, shows the login toast and jumps to frame 2602; otherwise queues the
		// request for CHICANG_PAGE_ID, and a StuffTableStruct later passed to receive is parsed
		// into zhuanChuList by handleTableData.
		RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
		if (!runtimeDataManager.isLoginState()) {
			gotoWeituoLoginFirst();
		}else{
			getInstanceId();
			MiddlewareProxy.addRequestToBuffer(CHICANG_FRAME_ID, CHICANG_PAGE_ID, instanceid, "");
		}
	}
	
	/**
	 * 跳转到委托登录界面
	 */
	private void gotoWeituoLoginFirst(){
		// The toast goes through the handler, so it is shown on the handler's thread.
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

	/**
	 * Shows a custom confirm dialog with the given caption and content; OK sends an empty request
	 * to page 2030 with a new queue id and closes the dialog, and cancel only closes it.
	 */
	public void showDialog(final String title, final String content,
			final Context context) {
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
				// Adds 3.4 px of extra spacing and doubles the line height.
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
				Button confirm = (Button) dialog
						.findViewById(R.id.dialog_button_ok);
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getInstanceId also overwrites the instanceid field that onClick reads.
						MiddlewareProxy.request(CHICANG_FRAME_ID, 2030, getInstanceId(), "");
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
	
	/**
	 * Built and shown without post; handleCtrlData calls it on MyHandler's thread. "是" sends
	 * reqtype=262144 to page 2030, while "否" only closes the dialog.
	 */
	public void showSecondConfirmDialog(){
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setTitle(getResources().getString(R.string.revise_notice))
				.setMessage(secondConfirmMsg)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String requestText = "reqtype=262144";
						MiddlewareProxy.request(CHICANG_FRAME_ID, 2030, getInstanceId(),requestText);
						dialog.dismiss();
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * Copies the columns listed in outListId into a row-by-column grid, turning empty cells into
	 * "--", then builds one OutputListModel per row; a column whose data or colours are null is
	 * skipped and stays null in every row.
	 */
	private void handleTableData(StuffTableStruct struct) {
		if (struct instanceof StuffTableStruct) {
			
			final int[] ids = outListId;
			int[][] colors = new int[struct.getRow()][ids.length];
			String[][] values = new String[struct.getRow()][ids.length];
			StuffTableStruct fileStruct = struct;
			final int row = fileStruct.getRow();

			for (int i = 0; i < ids.length; i++) {
				int id = ids[i];// 遍历每列数据
				String[] colValue = fileStruct.getData(id);
				int[] colColor = fileStruct.getDataColor(id);
				
				if (colValue == null || colColor == null) {
					continue;
				}
				
				for (int j = 0; j < row; j++) {
					// For example, a column {"", "1.02"} becomes {"--", "1.02"}.
					if ("".equals(colValue[j])) {
						values[j][i] = "--";
					} else {
						values[j][i] = colValue[j];
					}

					colors[j][i] = colColor[j];
				}
			}
			
			// zhuanChuList is cleared here, and the title and code arrays are allocated for the
			// row count of each table received.
			if (zhuanChuList == null) {
				zhuanChuList = new ArrayList<KFSJJjjzh.OutputListModel>();
			}
			zhuanChuList.clear();
			zhuanChuSpTitle = new String[row];
			zhuanChuSpCode = new String[row];
			
			OutputListModel itemModel = null;
			
			// Each of the eight ids feeds one setter; column 2607 also fills zhuanChuSpTitle[i]
			// and 2606 fills zhuanChuSpCode[i], which keeps the dialog arrays in row order with
			// the list.
			for (int i = 0; i < row; i++) {
				itemModel = new OutputListModel();
				for (int j = 0; j < ids.length; j++) {
					if (2607 == ids[j]) {
						itemModel.setFundName(values[i][j]);
						zhuanChuSpTitle[i] = values[i][j];
					}else if(2606 == ids[j]){
						itemModel.setFundCode(values[i][j]);
						zhuanChuSpCode[i] = values[i][j];
					}else if(2616 == ids[j]){
						itemModel.setCurrentAmount(values[i][j]);
					}else if(2626 == ids[j]){
						itemModel.setAvailableAmount(values[i][j]);
					}else if(2618 == ids[j]){
						itemModel.setFundValue(values[i][j]);
					}else if(2634 == ids[j]){
						itemModel.setCankaoChengben(values[i][j]);
					}else if(2125 == ids[j]){
						itemModel.setCankaoShizhi(values[i][j]);
					}else if(2147 == ids[j]){
						itemModel.setCankaoYingkui(values[i][j]);
					}
				}
				
				zhuanChuList.add(itemModel);
			}
			
			// An empty table leaves the code fields as they were; otherwise both are enabled with
			// hints, and the name button shows the previously chosen model, if any, or the
			// placeholder text.
			if (zhuanChuList == null || zhuanChuList.size() == 0) {
				return;
			}else{
				zhuanChuCodeEt.setEnabled(true);
				zhuanChuCodeEt.setHint("转出代码");
				
				zhuanRuCodeEt.setEnabled(true);
				zhuanRuCodeEt.setHint("转入代码");
				
				if (defaultZhuanChuModel != null) {
					zhuanChuNameTv.setText(defaultZhuanChuModel.fundName);
				}else{
					zhuanChuNameTv.setText("基金名称");
				}
			}
		}
	}

	/**
	 * Reads control ids 36711, 36712 and 36713; only 36713 changes state: a non-empty value is
	 * trimmed, stored in secondConfirmMsg and shown in the second confirm dialog.
	 */
	private void handleCtrlData(StuffCtrlStruct struct){
		if (struct != null) {
			int dataId = 36711;
			 String showmodal = struct.getCtrlContent(dataId);
			if (showmodal != null && !showmodal.equals("")) {
				showmodal.trim();
			}
			dataId = 36712;
			String showyesno = struct.getCtrlContent(dataId);
			if (showyesno != null && !showyesno.equals("")) {
				showyesno.trim();
			}
			 dataId = 36713;
			secondConfirmMsg = struct.getCtrlContent(dataId);
			if (secondConfirmMsg !=null && !secondConfirmMsg.equals("")) {
				secondConfirmMsg = secondConfirmMsg.trim();
				showSecondConfirmDialog();
			}
		}
	}
	
	/**
	 * Handles the messages sent by receive and gotoWeituoLoginFirst and runs the matching update
	 * on its looper.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				if (msg.obj instanceof StuffTableStruct) {
					handleTableData((StuffTableStruct) msg.obj);
				}
				break;
			case UPDATE_TEXT_DATA:
				boolean isTextStruct = msg.obj instanceof StuffTextStruct;
				break;
			case HANDLER_LOGIN_FIRST:
				HXToast.makeText(getContext(), getContext().getResources().getString(R.string.login_first)
						, 4000, 1).show();
				break;
			// Resets every input, display and selection field; clearing the code fields fires both
			// watchers, which return without a lookup for empty text. zhuanChuList is kept, so the
			// zhuanChu dialog still works afterwards, while zhuanRuList is dropped.
			case CLEAR_DATA:
				zhuanChuCodeEt.setText("");
				zhuanRuCodeEt.setText("");
				zhuanHuanFenEEt.setText("");
				zhuanChuFundValueTV.setText("");
				zhuanRuFundValueTV.setText("");
				availableValueTV.setText("");
				juEShuHuiCB.setChecked(false);
				zhuanChuNameTv.setText("基金名称");
				zhuanRuNameTv.setText("基金名称");
				shouFeiFangShiTv.setText("");
				ZhuanChuIndex = 0;
				ZhuanRuIndex = 0;
				shouFeiTypeIndex = 0;
				defaultZhuanChuModel = null;
				defaultZhuanRuModel = null;
				zhuanRuList = null;
				break;
			case UPDATE_CTRL_DATA:
				if (msg.obj instanceof StuffCtrlStruct) {
					handleCtrlData((StuffCtrlStruct) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * One row of the zhuanRu table as built in receiveData; ButtonOnClick and the code watcher
	 * read its public fields directly.
	 */
	private class InputListModel{
		public String fundName;
		public String fundValue;
		public String accumulatedValue;
		public String fundCode;
		public String fundState;
		public String fundType;
		public String fundComp;
		public String ShouFeiType; //收费方式信息，格式为：收费方式|收费方式名称|收费方式|收费方式名称，...
	
		public InputListModel() {
			super();
		}

		public void setFundName(String fundName) {
			this.fundName = fundName;
		}

		public void setFundValue(String fundValue) {
			this.fundValue = fundValue;
		}

		public void setAccumulatedValue(String accumulatedValue) {
			this.accumulatedValue = accumulatedValue;
		}

		public void setFundCode(String fundCode) {
			this.fundCode = fundCode;
		}

		public void setFundState(String fundState) {
			this.fundState = fundState;
		}

		public void setFundType(String fundType) {
			this.fundType = fundType;
		}

		public void setFundComp(String fundComp) {
			this.fundComp = fundComp;
		}

		public void setShouFeiType(String shouFeiType) {
			ShouFeiType = shouFeiType;
		}
	}
	
	/**
	 * One row of the zhuanChu table from handleTableData; the outer class reads its private fields
	 * directly, which Java allows between nested and enclosing classes.
	 */
	class OutputListModel{
		private String fundName;
		private String fundCode;
		private String currentAmount;
		private String availableAmount;
		private String fundValue;
		private String cankaoChengben;
		private String cankaoShizhi;
		private String cankaoYingkui;
		
		public OutputListModel() {
			super();
		}

		public OutputListModel(String fundName, String fundCode,
				String currentAmount, String availableAmount, String fundValue,
				String cankaoChengben, String cankaoShizhi, String cankaoYingkui) {
			super();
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
	
	/**
	 * 按转出基金代码查询可转入基金列表的请求任务
	 */
	public class myNetWorkClientTask extends NetWorkClientTask{
		/**
		 * The single control value is the zhuanChu code text read when request() runs, e.g. a code
		 * 123456 ends the string with ctrlvalue_0=123456.
		 */
		private final static String REQUEST_CONTENT = "reqctrl=2027\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";
		@Override
		public void request() {
			try {
				// instanceId is inherited from NetWorkClientTask; on QueueFullException its
				// previous value is kept and the request is still sent.
				instanceId = QueueManagement.getId(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			String requestText = REQUEST_CONTENT + zhuanChuCodeEt.getText().toString();
			MiddlewareProxy.request(CHICANG_FRAME_ID, ZHUANHUAN_PAGE_ID, this.instanceId, requestText);
		}
		
	}

	@Override
	public void addNetWorkClientTask(NetWorkClientTask netWorkClientTask) {
		// Registers this view as the delegate of any task handed in, so its replies reach
		// receiveData.
		netWorkClientTask.registerDataHandleDelegat(this);
	}

	@Override
	public void receiveData(StuffBaseStruct struct, NetWorkClientTask netWorkClientTask) {
		// Parses the reply with the inListId columns in the same way handleTableData does; any
		// StuffTableStruct delivered here replaces zhuanRuList and the zhuanRu title and code
		// arrays, whichever task sent it.
		if (struct instanceof StuffTableStruct) {

			final int[] ids = inListId;
			StuffTableStruct fileStruct = (StuffTableStruct) struct;
			final int row = fileStruct.getRow();
			int[][] colors = new int[row][ids.length];
			String[][] values = new String[row][ids.length];

			for (int i = 0; i < ids.length; i++) {
				int id = ids[i];// 遍历每列数据
				String[] colValue = fileStruct.getData(id);
				int[] colColor = fileStruct.getDataColor(id);
				
				if (colValue == null || colColor == null) {
					continue;
				}
				
				for (int j = 0; j < row; j++) {
					if ("".equals(colValue[j])) {
						values[j][i] = "--";
					} else {
						values[j][i] = colValue[j];
					}

					colors[j][i] = colColor[j];
				}
			}
			
			if (zhuanRuList == null) {
				zhuanRuList = new ArrayList<KFSJJjjzh.InputListModel>();
			}
			zhuanRuList.clear();
			
			zhuanRuSpTitle = new String[row];
			zhuanRuSpCode = new String[row];

			InputListModel inputModel = null;
			for (int i = 0; i < row; i++) {
				inputModel = new InputListModel();
				for (int j = 0; j < ids.length; j++) {
					if (2607 == ids[j]) {
						inputModel.setFundName(values[i][j]);
						zhuanRuSpTitle[i] = values[i][j];
					}else if(2615 == ids[j]){
						inputModel.setFundValue(values[i][j]);
					}else if(100 == ids[j]){
						inputModel.setAccumulatedValue(values[i][j]);
					}else if(2606 == ids[j]){
						inputModel.setFundCode(values[i][j]);
						zhuanRuSpCode[i] = values[i][j];
					}else if(2630 == ids[j]){
						inputModel.setFundState(values[i][j]);
					}else if(2634 == ids[j]){
						inputModel.setFundType(values[i][j]);
					}else if(2623 == ids[j]){
						inputModel.setFundComp(values[i][j]);
					}else if(2632 == ids[j]){
						inputModel.setShouFeiType(values[i][j]);
					}
				}
				zhuanRuList.add(inputModel);
				
				// These resets and the posted clear run once for each row, so a table with no rows
				// leaves the previous zhuanRu choice and fields as they were.
				shouFeiTypeSpTitle = null;
				defaultZhuanRuModel = null;
				
				// Posted so the view changes run on the UI thread; clearing zhuanRuCodeEt fires
				// its watcher, which stops at the six-character check.
				post(new Runnable() {
					@Override
					public void run() {
						zhuanRuCodeEt.setText("");
						zhuanRuFundValueTV.setText("");
						zhuanRuNameTv.setText("基金名称");
					}
				});
			}
		}
	}

}
