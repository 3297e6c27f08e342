/*
 * Shows a server-supplied list of funds in a draggable column table and lets the user filter it by
 * a six-digit fund code or by fund company. Each list request is built from the four CODEREQUEST
 * pieces, with a fund code, company code, start row and row count placed between them. receive()
 * turns a table reply into a model and posts it to the adapter on the UI thread. A text reply
 * clears the table and toasts its content. A separate myNetWorkClientTask fetches the company
 * list; its reply arrives in receiveData, fills comList and opens a single-choice dialog whose
 * pick reruns the list request for that company. A custom SoftKeyboard stands in for the system
 * input method on the code field, and init() must have run before any request or click handler.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.common.net.DataHandleDelegatListener;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.INetWorkClientTaskHandler;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.ISavePageState;
import com.evtanix.weituo.android.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * One object acts as the page component and as the listener for its buttons, the code field's
 * focus, the company task's data and the list's item clicks.
 */
public class KFSJJKeShenGouJJ extends ColumnDragableTable implements View.OnClickListener, Component, NetWorkClinet,
		ISavePageState, DataHandleDelegatListener,INetWorkClientTaskHandler, View.OnFocusChangeListener {
	
	private String		TAG						= "OpenFundTable";
	// 组件切换动作Id
	private static final int	FRAME_ID				= 2604;
	// 组件表头webId
	/** 可认购基金*/
	private static final int	PAGE_ID = 2026;

	// 上部分切换表格Id
	private static final int	CTRL_ID					= 4444;
	/**
	 * Column data ids read from each table reply, in display order. Their count sets the number of
	 * value columns, and the model shares this same array.
	 */
	private final int[]			ids						= new int[] { 2607, 2615, 2606, 2630, 2634, 2623 };

	// 上部分表格标题
	private String[] table_Heads = null;
	// 表格颜色
	private int[]				columnColors;
	private boolean				testFlag				= false;
	private String				sendToServerMessage		= "sortorder=0\nmarketId=0\nsortid=34818";
	/**
	 * Filled from a text reply with id 0. content is what gets toasted.
	 */
	private String				content, title;
	private int					currentSortId;
	private Button				btnBack, btnShaiXuan;
	
	private LinearLayout		btnSearch;
	//基金代码
	private EditText			et;
	/**
	 * One shared dialog listener, created in init(), serves both the company list items and the
	 * cancel button.
	 */
	private ButtonOnClick		buttonOnClick;

	/**
	 * Parallel arrays rebuilt from comList each time the dialog opens. ComCode[ComIndex] is the
	 * company value placed in requests.
	 */
	private String[]			ComName;
	private String[]			ComCode;
	private int comIds[] = new int[] { 2623 ,2631};
	private myNetWorkClientTask mNetWorkClient;
	/**
	 * Stays null until the first company reply arrives. After that it holds an "all companies"
	 * entry followed by one entry per company row.
	 */
	private List<FundComponyModel> comList = null;

	/**
	 * Dialog position of the chosen company. Position 0 is the entry with an empty code, so it
	 * adds no company filter.
	 */
	private int ComIndex = 0;
	/**
	 * The request pieces, joined in order with a value after each: fund code, company code, start
	 * row, row count. For example, CODEREQUEST_1 + "110022" + CODEREQUEST_2 + CODEREQUEST_3 +
	 * CODEREQUEST_4 asks for that code with the other three values left empty.
	 */
	private static final String CODEREQUEST_1 = "reqctrl=2027\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";
	private static final String CODEREQUEST_2 = "\nctrlid_1=36685\nctrlvalue_1=";
	private static final String CODEREQUEST_3 = "\nctrlid_2=36694\nctrlvalue_2=";
	private static final String CODEREQUEST_4 = "\nctrlid_3=36695\nctrlvalue_3=";
	/**
	 * Becomes true when the code field drops below six characters. A six-character code then sends
	 * one request and clears this flag, so the same length does not resend.
	 */
	private boolean enlager = false;
	/**
	 * Set by each table reply according to whether the code field was non-empty. Clearing the
	 * field afterwards reloads the full list.
	 */
	private boolean hasSearch = false;
	/**
	 * Set once the company reply has been handled, even when it was empty. Later filter clicks
	 * then reuse comList instead of sending a new request.
	 */
	private boolean hasReqCompony = false;
	/**
	 * Never reset, so request() sends its first-page request at most once per instance.
	 */
	private boolean hasReqFirst = false;
	public KFSJJKeShenGouJJ(Context context) {
		super(context);
	}

	/**
	 * Only this constructor loads table_Heads. init() needs it for the header values and the
	 * column colour count.
	 */
	public KFSJJKeShenGouJJ(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources res = context.getResources();
		table_Heads = res.getStringArray(R.array.kfsjj_krgjj_list_title);
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public int OnNotifyProcess(String jsonString) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	/**
	 * init() runs here so that findViewById can reach the inflated child views.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void onForeground() {
	}

	/**
	 * Drops the model and adapter and releases the queue ids that this page and its company task
	 * took through QueueManagement.getId.
	 */
	@Override
	public void onRemove() {
		if (null != model) {
			model = null;
		}
		if (null != simpleListAdapter ) {
			simpleListAdapter = null;
		}
		QueueManagement.remove(this);
		if (mNetWorkClient != null) {
			QueueManagement.remove(mNetWorkClient);
			mNetWorkClient = null;
		}
	}

	@Override
	public void onActivity() {

	}

	/**
	 * Saves the first visible row only when the list has rows. receive() restores it once and then
	 * clears it, and getRequestText uses it as the start row.
	 */
	@Override
	public void savePageState() {
		ListStateStruct marketListState = new ListStateStruct();
		marketListState.firstVisiblePosition = listview.getFirstVisiblePosition(); // 保存listview部分
																					// 第一行的索引
		int index = listview.getCount();
		if (index > 0) {
			((HexinApplication) this.getContext().getApplicationContext()).setMarketListState(marketListState);
		}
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
	public void request() {
		
		// Without a login, the page goes to frame 2602 instead of requesting.
		RuntimeDataManager runtime = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
		boolean isLogin = runtime.isLoginState();
			if (!isLogin) {
				gotoWeituoLoginFirst();
			} else {
				if (!this.hasReqFirst) {
					// First page: empty code and company, start row 0, row count 20.
					String requestStr = "reqctrl=2027\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=\nctrlid_1=36685\nctrlvalue_1=\nctrlid_2=36694\nctrlvalue_2=0\nctrlid_3=36695\nctrlvalue_3=20";
					MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, getInstanceId(), requestStr);
					this.hasReqFirst = true;
				}
			}
	}
	
	private void gotoWeituoLoginFirst(){
		// The toast is posted to the view's thread. The frame action is sent with
		// setRuningInUIThread(false).
		post(new Runnable(){
			@Override
			public void run() {
				HXToast.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000,1).show();
			}
		});
		EQGotoFrameAction gotoWtLoginFrameAction = new EQGotoFrameAction(0, 2602);
		gotoWtLoginFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoWtLoginFrameAction);
	}

	/**
	 * Table replies rebuild the model from the ids columns. A text reply with id 0 installs an
	 * empty model and toasts its content. Any other reply type is ignored.
	 */
	@Override
	public void receive(StuffBaseStruct stuff) {
		if (stuff != null) {
			if (!(stuff instanceof StuffTableStruct && null == ids)) {
				if (stuff instanceof StuffTableStruct) {
					StuffTableStruct t = ((StuffTableStruct) stuff);
					// temprow serves as the dimension vector for both arrays. For example, 20 rows
					// and 6 ids give values[20][6] and colors[20][6].
					int[] temprow = new int[2];
					
					int row = t.getRow();
					
					temprow[0] = row;
					
					int col = t.getCol();
					int len = ids.length;
					
					temprow[1] = len;
					
					int[][] colors = (int[][]) Array.newInstance(int.class, temprow);
					temprow[0] = row;
					temprow[1] = len;
					String[][] values = (String[][]) Array.newInstance(String.class, temprow);

					for (int i = 0; i < len && i < ids.length; i++) {
						int id = ids[i];
						// id为5时按4取数据
						if( id == 5){
							id =4;
						}
						// A column whose data or colours are missing is left null in values and 0
						// in colors. Empty strings are shown as "--".
						String[] temp = t.getData(id);
						int[] tempColors = t.getDataColor(id);
						if (temp != null && tempColors != null){
							for (int j = 0; j < row; j++) {
								if ("".equals(temp[j])) {
									values[j][i] = "--";
								} else {
									
									values[j][i] = temp[j];
								}
								colors[j][i] = tempColors[j];
							}
						}
					}

					AndroidMarketOrderTableLandscapeModel temp = new AndroidMarketOrderTableLandscapeModel();
					temp.ids = ids;
					temp.rows = row;
					temp.cols = col;
					temp.values = values;
					temp.colors = colors;
					temp.tableHeads = table_Heads;
					// The total is read from ext data 34056 only when the type bits masked by
					// 0x7000 equal 0x2000. Otherwise totalSize keeps the model's default.
					int type = t.getDataType(34056);
					//总数
					if ((type & 0x7000) == 0x2000) {
						Object obj = t.getExtData(34056);
						int totalCount = 0;
						if (obj != null) {
							totalCount = ((Integer) obj).intValue();
						}
						temp.totalSize = totalCount;
					}
					// A total of -1 or 0 shows the "no matching fund" toast, but the model is
					// still installed.
					if (temp.totalSize == -1 || temp.totalSize == 0) {
						this.post(new Runnable() {
							public void run() {
								Toast.makeText(getContext(), "没有查询到符合条件的基金", Toast.LENGTH_LONG).show();;
							}
						});
					} 
					// scrollPos is the absolute list position of this reply's first row.
					// onItemClick and refreshTableItems both offset by it.
					int posType = t.getDataType(34055);
					if ((posType & 0x7000) == 0x2000) {
						Object obj = t.getExtData(34055);
						int pos = 0;
						if (obj != null) {
							pos = ((Integer) obj).intValue();
						}
						temp.scrollPos = pos;
					}
				
					// The search state is taken from the field at reply time. The text watcher
					// uses it to decide when clearing the field should reload.
					if( et.getText().toString() != null && !"".equals(et.getText().toString())){
						this.hasSearch = true;
					}else {
						this.hasSearch = false;
					}
					// model is swapped on the calling thread, while the adapter is updated through
					// mHandler. A saved list position is applied once and then cleared, so later
					// replies do not jump back to it.
					this.model = temp;
					
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (simpleListAdapter != null) {
								simpleListAdapter.setItems(temp);
								simpleListAdapter.notifyDataSetChanged();
								ListStateStruct marketListState = ((HexinApplication) getContext()
										.getApplicationContext()).getMarketListState();
								if (marketListState != null && marketListState.firstVisiblePosition != -1) {
									listview.setSelection(marketListState.firstVisiblePosition);
									((HexinApplication) getContext().getApplicationContext()).setMarketListState(null);
								}
							}
						}
					});

				}else if (stuff instanceof StuffTextStruct) {
					StuffTextStruct t = (StuffTextStruct) stuff;
					if(t.getId() == 0){
						// An empty model that still carries the headers, so the list clears and
						// keeps its header.
						AndroidMarketOrderTableLandscapeModel temp = new AndroidMarketOrderTableLandscapeModel();
						temp.ids = null;
						temp.rows = 0;
						temp.cols = 0;
						temp.values = null;
						temp.colors = null;
						temp.totalSize = 0;
						temp.scrollPos = 0;
						temp.tableHeads = table_Heads;
						title = t.getCaption();
						content = t.getContent();
						this.model = temp;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (simpleListAdapter != null) {
									simpleListAdapter.setItems(temp);
									simpleListAdapter.notifyDataSetChanged();
									ListStateStruct marketListState = ((HexinApplication) getContext()
											.getApplicationContext()).getMarketListState();
									if (marketListState != null && marketListState.firstVisiblePosition != -1) {
										listview.setSelection(marketListState.firstVisiblePosition);
										((HexinApplication) getContext().getApplicationContext()).setMarketListState(null);
									}
								}
							}
						});
						
						// The text is copied into a local so the posted toast shows this reply's
						// content even if content changes before the toast runs.
						final String toastText = content;
						this.post(new Runnable() {
							public void run() {
								Toast.makeText(getContext(),toastText, Toast.LENGTH_LONG).show();
							}
						});
					}
				}else {
					 return;
				} 
			}
		}
	}		
	/**
	 * Routes data from any task handed in here to receiveData.
	 */
	@Override
	public void addNetWorkClientTask(NetWorkClientTask netWorkClientTask) {
		//注册本页面的DataHandleDelegatListener，在receiveData中处理公司的表
		  netWorkClientTask .registerDataHandleDelegat(this );   		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The custom keyboard is destroyed, not just hidden, before going back, and the system
		// keyboard is hidden too.
		case R.id.btnFh:
			closeSoftKeyBoards();
			InputMethodManager mInputMethodMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodMgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			EQBackAction backAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(backAction);
			break;
		case R.id.btnSx:
			//取消所有弹出的键盘
			hideSoftKeyBoards();
			//第一次点击时请求公司列表，之后直接显示公司对话框
			if(!this.hasReqCompony){			
				if (mNetWorkClient == null) {
					mNetWorkClient = new myNetWorkClientTask();
					mNetWorkClient.registerDataHandleDelegat(this);
				}
				mNetWorkClient.request();
			}else {
				if(comList != null && comList.size() != 0){
					 showComponyDialog();
				}else {
					this.post(new Runnable() {
                     @Override
						public void run() {
							Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
			break;
		case R.id.et:
			handleSoftKeyBoard(v);
			break;
		// The typed code is sent with an empty company, start row and row count. An empty field
		// sends nothing.
		case R.id.btn_Search:
			//取消所有弹出的键盘
			hideSoftKeyBoards();
			//获取输入的基金代码，有代码则请求，否则不请求
			String str = et.getText().toString();
			if((str != null) && !"".equals(str)){
				StringBuffer requestText = new StringBuffer();
				requestText.append(CODEREQUEST_1).append(str).append(CODEREQUEST_2).append(CODEREQUEST_3)
				.append(CODEREQUEST_4);
				MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestText.toString());
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		closeSoftKeyBoards();
		
		// position is absolute, and only rows inside the loaded window [scrollPos, scrollPos +
		// rows) map to model data. For example, scrollPos 20, rows 40 and position 25 give index
		// 5. The value in column 2606 of that row is passed to frame 2633.
		if(model != null && position >= model.scrollPos && position < (model.scrollPos + model.rows) && model.getCtrlId() == CTRL_ID){
			
			 int scrollpos = model.getScrollPos();
			
			 int index;
			 if(scrollpos>0){
				 index = position-scrollpos;
			 }else {
				 index = position;
			 }
			 
			 
			 String fundCode = model.getValueById(index, 2606);
			 EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2633);
			 EQGotoParam eqGotoParam = new EQGotoParam(0, fundCode);
			 gotoFrameAction.setParam(eqGotoParam);
			 MiddlewareProxy.executorAction(gotoFrameAction);
	         	 
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			handleSoftKeyBoard(v);
		}
	}

	/**
	 * model is created before header.setModel, and et is looked up before initSoftKeyBoard binds
	 * it. TYPE_NULL stops the system keyboard from opening on the field.
	 */
	public void init() {	

		model = new AndroidMarketOrderTableLandscapeModel();
		btnBack = (Button) findViewById(R.id.btnFh);
		btnBack.setOnClickListener(this);

		btnShaiXuan = (Button) findViewById(R.id.btnSx);
		btnShaiXuan.setOnClickListener(this);

		btnSearch = (LinearLayout) findViewById(R.id.btn_Search);
		btnSearch.setOnClickListener(this);
		
		et = (EditText) findViewById(R.id.et);
		//使输入框不自动弹出键盘
		et.setInputType(InputType.TYPE_NULL); 
		et.setOnClickListener(this);
		et.setOnFocusChangeListener(this);
        et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Example: after searching "110022", deleting one character sets enlager, and
				// emptying the field then requests the full list from row 0 with 20 rows. Typing
				// six digits again sends one code request.
				if(et.getText() != null){
					String xCode = et.getText().toString();
					if(xCode.length()<6){
						enlager = true;
					}
					//原先有检索条件，现在检索条件无，并且是删减的，那么请求所有的基金
					if(hasSearch && xCode.length() == 0 && enlager){	
						hasSearch = false;
						StringBuffer requestStr = new StringBuffer(CODEREQUEST_1);
						requestStr.append(CODEREQUEST_2).append(CODEREQUEST_3)
						.append(0).append(CODEREQUEST_4).append(20);
						MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestStr.toString());				
					}else if(xCode.length() == 6 && enlager){
						enlager = false;
						StringBuffer requestText = new StringBuffer(CODEREQUEST_1);
						requestText.append(xCode).append(CODEREQUEST_2).append(CODEREQUEST_3)
						.append(CODEREQUEST_4);
					    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestText.toString());					    
					}
					// Keeps the cursor at the end after each change.
					et.setSelection(s.length());				
				}
			}
		});
		
		simpleListAdapter = new SimpleListAdapter();

		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);

		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(mHandler);
		toast = this.getResources().getString(R.string.list_notice);
		loading = this.getResources().getString(R.string.list_loading);
		columnColors = new int[table_Heads.length];
		for (int n = 0; n < table_Heads.length; n++) {
			columnColors[n] = Color.WHITE;
		}

		header.setModel(model);
		header.setValues(table_Heads, columnColors);
		listview.setListHeader(header);

		buttonOnClick = new ButtonOnClick(0);
		
		initSoftKeyBoard();
	}

	/**
	 * Returns -1 when the queue is full, and requests are then sent with -1.
	 */
	public int getInstanceId() {
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}
	
	/**
	 * Builds a window request around the visible rows. Example: first 30 and last 39 give startRow
	 * max(10, 0) = 10 and rowcount min(49, 40) = 40. With no rows loaded, the request is row 0
	 * with 40 rows. A saved list position overrides startRow.
	 */
	private String getRequestText() {
		StringBuilder sb = new StringBuilder();
		int startRow = 0;
		int rowcount = 40;
		if (model != null && model.rows > 0) {
			int first = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();

			startRow = Math.max(first - 20, 0);
			rowcount = Math.min(last - first + 40, 40);
		}
		if (null == sendToServerMessage) {
			sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
		}
		ListStateStruct listStateStruct = ((HexinApplication) this.getContext().getApplicationContext()).getMarketListState();
		if (null != listStateStruct && listStateStruct.firstVisiblePosition != -1) {
			startRow =  listStateStruct.firstVisiblePosition;
		}
		// The fund code is left empty, and the company code comes from the current dialog choice
		// once the arrays exist.
		sb.append(CODEREQUEST_1).append(CODEREQUEST_2);
		if(ComCode != null && ComCode.length >= ComIndex){
		  sb.append(ComCode[ComIndex]);
		}
		sb.append(CODEREQUEST_3).
		append(startRow).append(CODEREQUEST_4).append(rowcount);
		return sb.toString();
	}

	@Override
	protected void refreshTableItems() {
		if (model == null) {
			return;
		}
		super.refreshTableItems();
		// Example: scrollPos 20 with 40 rows loaded means first 15 or last 60 triggers a new
		// window request, while 20 through 59 does not. When no rows are loaded, only first <
		// scrollPos triggers one.
		int first = listview.getFirstVisiblePosition();
		int last = listview.getLastVisiblePosition();
		int scroll = model.scrollPos;
		if (first < scroll
				|| last >= scroll + model.rows && model.rows > 0
				) {
			mBusy = true;
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
		}
	}

	@Override
	public void dataSetChanged() {
		// Re-requests the current window, then refreshes the adapter with the data it already has.
		MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
			if (simpleListAdapter != null) {
				simpleListAdapter.notifyDataSetChanged();
			}
	}

	/**
	 * Every instance carries CTRL_ID, the page ids and the headers. onItemClick only acts when
	 * ctrlId matches.
	 */
	class AndroidMarketOrderTableLandscapeModel extends AndroidColumnDragableTableModel {

		public AndroidMarketOrderTableLandscapeModel() {
			super();
			ctrlId = CTRL_ID;
			ids = KFSJJKeShenGouJJ.this.ids;
			tableHeads = table_Heads;
		}

	}

	private class ButtonOnClick implements DialogInterface.OnClickListener {
		private int	index;

		public ButtonOnClick(int index) {
			this.index = index;
		}

		/**
		 * Non-negative values are list item positions. They set ComIndex and request that
		 * company's funds with empty code, start and count, then dismiss the dialog. Negative
		 * values are the dialog's buttons.
		 */
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton >= 0) {
				index = whichButton;
				if(ComCode != null){
					KFSJJKeShenGouJJ.this.ComIndex = index;
					StringBuffer requestStr = new StringBuffer(CODEREQUEST_1);
					requestStr.append(CODEREQUEST_2).append(ComCode[ComIndex])
					.append(CODEREQUEST_3).append(CODEREQUEST_4);
					MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestStr.toString());				
				}
				dialog.dismiss();
			} else {
				if (whichButton == DialogInterface.BUTTON1) {
				} else if (whichButton == DialogInterface.BUTTON2) {
					index = KFSJJKeShenGouJJ.this.ComIndex;
				}
			}
		}
	}

	//展示公司对话框
	public void showComponyDialog() {
		// The arrays are rebuilt on the view's thread from the current comList. ComIndex
		// preselects the last choice.
		if (comList != null) {
			this.post(new Runnable() {
                 @Override
                 public void run() {
					ComName = new String[comList.size()];
					ComCode= new String[comList.size()];
					for (int i = 0; i < ComName.length; i++) {
						ComName[i] = comList.get(i).ComName;
						ComCode[i] = comList.get(i).ComCode;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle("请选择公司");
					builder.setSingleChoiceItems(ComName, ComIndex, buttonOnClick);
					builder.setNegativeButton("取消", buttonOnClick);
					builder.show();
				}
			});
		}
	}

	//基金公司的实体
	private class FundComponyModel {

		public FundComponyModel(String comName, String comCode) {
			this.ComName = comName;
			this.ComCode = comCode;

		}

		public FundComponyModel() {

		}

		public String	ComName;
		public String	ComCode;
	}
	//加载公司数据使用的网络请求任务
	public class myNetWorkClientTask extends NetWorkClientTask {

		/**
		 * The task takes its own queue id, separate from the page's, and sends "reqctrl=2026"
		 * under it. The page registered itself as this task's data delegate in onClick.
		 */
		@Override
		public void request() {
			try {
				instanceId = QueueManagement.getId(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		
			String requestText = "reqctrl=2026";
			    MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId, requestText);
		}
	 }

	@Override
	public void receiveData(StuffBaseStruct stuffBaseStruct, NetWorkClientTask netWorkClientTask) {
		if (stuffBaseStruct instanceof StuffTableStruct) {		
			int temprow[] = new int[2];
			StuffTableStruct t = (StuffTableStruct) stuffBaseStruct;
			int row = t.getRow();
			temprow[0] = row;
			int col = t.getCol();
			int len = comIds.length;
			temprow[1] = len;

			int[][] colors = (int[][]) Array.newInstance(int.class, temprow);
			temprow[0] = row;
			temprow[1] = len;
			String[][] values = (String[][]) Array.newInstance(String.class, temprow);
			String[] fundComName = new String[row];
			String[] fundComCode = new String[row];
			for (int i = 0; i < len && i < comIds.length; i++) {
				int id = comIds[i];
				if(id == 2623){
					fundComName = t.getData(id);
				}else if(id == 2631){
					fundComCode = t.getData(id);
				}
			}
			if (comList == null) {
				comList = new ArrayList<KFSJJKeShenGouJJ.FundComponyModel>();
			}
			// Cleared on every reply, so a new reply replaces the old list rather than adding to
			// it.
			comList.clear();
			
			// The leading "所有公司" entry has an empty code, so picking it sends requests without a
			// company value. It is added only when at least one company row came back.
			if (row > 0) {
				FundComponyModel comModel = new FundComponyModel();
				comModel.ComName = "所有公司";
				comModel.ComCode = "";
				comList.add(comModel);
			for (int i = 0; i < row; i++) {
				
				comModel = new FundComponyModel();
				comModel.ComName = fundComName[i];
				comModel.ComCode = fundComCode[i];
				comList.add(comModel);
			 }
			}
			this.hasReqCompony = true;
			if(comList.size() == 0 || comList == null){
				this.post(new Runnable() {
                     @Override
                     public void run() {
       					Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_LONG).show();
       				}
       			});
				
			}
			else{
				showComponyDialog();
			}
		}
	}

	/**
	 * 不弹出系统键盘的话就用自己 的软键盘代替
	 */
	private ArrayList<EditSoftKayBoard>		editSoftKayBoardList;
	/**
	 * The list is cleared first, so calling this again does not bind et twice.
	 */
	private void initSoftKeyBoard() {

		if (editSoftKayBoardList == null) {
			editSoftKayBoardList = new ArrayList<EditSoftKayBoard>();
		}
		editSoftKayBoardList.clear();

		SoftKeyboard softKeyboard = new SoftKeyboard(getContext(),0);

		softKeyboard.setEdit(et);

		EditSoftKayBoard eskb = new EditSoftKayBoard();
		eskb.view = et;
		eskb.softKeyBoard = softKeyboard;
		eskb.kbId = EditSoftKayBoard.PRODUCT_CODE_ID;
		editSoftKayBoardList.add(eskb);

	}
	
	/**
	 * For the entry bound to view, it hides the system keyboard and shows the custom one; below
	 * API 14 it also sets a raw input type of 0 on the field. Every other entry's keyboard is
	 * hidden. It returns the kbId of the last one that was actually showing, or -1 if none was.
	 */
	private int	handleSoftKeyBoard(final View view) {
		int kb = -1;
		if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
				if (eskb != null) {
					SoftKeyboard softKeyBoard = eskb.softKeyBoard;
					if (softKeyBoard != null) {
						if (eskb.view == view){
							KFSJJKeShenGouJJ.this.post(new Runnable() {
								public void run() {
									InputMethodManager imm = (InputMethodManager) KFSJJKeShenGouJJ.this
											.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
								}
							});
							displaySoftKeyBoard(softKeyBoard);
							/* 低版本系统下不让输入框接收系统输入法 */
							if (Build.VERSION.SDK_INT < 14) {

								if (view instanceof AutoCompleteTextView) {
									((AutoCompleteTextView) view).setRawInputType(0);
								} else if (view instanceof EditText) {
									((EditText) view).setRawInputType(0);
								}
							}
						} else {
							if (hideSoftKeyBoard(softKeyBoard)) {
								kb = eskb.kbId;
							}
						}
					}
				}
			}

		}
		return kb;
	}
	/**
	 * showWindow is only called when the keyboard is not already shown.
	 */
	private void displaySoftKeyBoard(SoftKeyboard softKeyBoard) {		
		if (!softKeyBoard.isInputViewShown()) {
			softKeyBoard.showWindow(true, getContext());
		}
	}
	
	/**
	 * Returns true only when a showing keyboard was hidden.
	 */
	private boolean hideSoftKeyBoard(SoftKeyboard softKeyboard) {

		boolean ret = false;
		if ( softKeyboard.isInputViewShown()) {
			softKeyboard.hideWindow();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Hides every bound keyboard but keeps it for reuse. closeSoftKeyBoards also calls onDestroy,
	 * and is used when leaving the page or opening a fund.
	 */
	private void hideSoftKeyBoards() {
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
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		int keyCode = event.getKeyCode();

		// A back press that hides a showing keyboard is consumed, so the page stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && checkForSoftKeyBoards()) {
			return true;
		}
        return super.dispatchKeyEvent(event);
	}
	/**
	 * 检查是否有软键盘显示中 如果有则隐藏键盘 false 无显示中软键盘
	 */
	public boolean checkForSoftKeyBoards() {

		// Relies on initSoftKeyBoard having created the list. The loop stops at the first keyboard
		// it finds showing.
		for (int i = 0; i < editSoftKayBoardList.size(); i++) {
			EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
			if (eskb != null) {
				SoftKeyboard softKeyboard = eskb.softKeyBoard;
				if (softKeyboard != null && softKeyboard.isInputViewShown()) {
					// 回退时先隐藏软键盘
					softKeyboard.hideWindow();
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Pairs an edit view with the keyboard bound to it and that keyboard's id.
	 */
	private class EditSoftKayBoard {
		public static final int	PRODUCT_CODE_ID	= 0;

		int	kbId;

		View	view;

		SoftKeyboard		softKeyBoard;
	}


}
