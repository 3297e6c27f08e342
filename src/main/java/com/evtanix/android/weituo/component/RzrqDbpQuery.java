/*
 * Shows a paged list of securities, each row with a name, a code and a rate taken from server
 * table replies, and lets the user filter the list by a six-digit code. request(),
 * refreshTableItems() and requestByCode() build newline-separated key=value strings and send them
 * through MiddlewareProxy.request under the instanceid that QueueManagement assigns in init.
 * Replies arrive in receive(), which parses the rows in analysisRecivedData and posts state
 * changes to MyHandler; DbpAdapter then draws the rows offset by ScrollPos, with placeholders for
 * rows not yet loaded. Codes typed, picked from suggestions or history, or confirmed by the IME
 * pass through handleCode into MyHandler messages. A custom SoftKeyboard for the search box is
 * rebuilt in onForeground and destroyed in onBackground, and tapping a row opens one of two frames
 * chosen by parseRuntimeParam.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.common.component.StockSearchAutoCompleteTextView;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.android.view.SearchLogListAdapter;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.database.StockListAdapter;
import com.evtanix.util.HexinUtils;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

/**
 * 两融担保品查询
 */
public class RzrqDbpQuery extends LinearLayout implements Component, NetWorkClinet, AbsListView.OnScrollListener,
		StockSearchAutoCompleteTextView.OnHideSoftKeyboardListener, SoftKeyboard.OnImeActionListener,
		AdapterView.OnItemClickListener, View.OnKeyListener, View.OnClickListener,
		View.OnFocusChangeListener, View.OnTouchListener {

	private static final String DBP_CODEREQUEST_1 = "reqctrl=5100\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=";
	private static final String DBP_CODEREQUEST_2 = "\nctrlid_1=36694\nctrlvalue_1=";
	/**
	 * Appended after the start row in request() and refreshTableItems(), so the value that follows
	 * it is the number of rows to read.
	 */
	private static final String DBP_CODEREQUEST_3 = "\nctrlid_2=36695\nctrlvalue_2=";

	/**
	 * Passed as the first argument of every MiddlewareProxy.request call made here.
	 */
	public static final int FRAME_ID = 2604;

	// 股票代码搜索框
	private AutoCompleteTextView queryAuto;

	/**
	 * MyHandler acts only on HANDLER_CTRL_UPDATE, HANDLER_SET_EDIT_CODE_FROM_LIST and
	 * HANDLER_AUTO_SEARCH; any other what value falls to its default branch.
	 */
	private static final int HANDLER_CTRL_UPDATE = 1;
	private static final int HANDLER_TEXT_UPDATE = 2;
	private static final int HANDLER_SET_EDIT_CODE = 3;
	private static final int HANDLER_EDIT_ERRO = 4;
	private static final int HANDLER_LOGIN_FIRST = 5;
	private static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;
	private static final int HANDLER_TABLE_UPDATE = 7;
	private static final int HANDLER_AUTO_SEARCH = 8;
	private static final int HANDLER_RUNTIME_CODE = 9;
	private static final int HANDLER_RUNTIME_UPDATAVIEW = 10;

	// 列表数据在服务器结果中的起始行
	private int ScrollPos;
	/**
	 * Stays -1 if QueueManagement.getId throws QueueFullException in init, and requests are then
	 * sent with -1.
	 */
	private int instanceid = -1;// 分配的id
	/**
	 * Column ids read for every row; the order matters because analysisRecivedData maps index 0, 1
	 * and 2 to name, code and rate in its switch.
	 */
	private int[] IDS = { 2103, // 基金简称
			2102, // 股票代码
			3870, // dbp率
	};
	/**
	 * Holds the box text from before the latest edit; saveCodeToSeachLog passes it to
	 * saveSearchOperation together with the new code.
	 */
	private String textViewRecentText;// 记录输入框的状态
	/**
	 * Caps the rows asked for per scroll request; since last is never below first, min(last -
	 * first + 40, 40) is always 40, e.g. first 50 and last 59 give min(49, 40) = 40.
	 */
	public static final int MAX_REQUEST_COUNT = 40;

	/**
	 * Row count of the first page in request(), and how far before the first visible row a scroll
	 * request starts, e.g. first visible 50 gives start row 30.
	 */
	public static final int OFFSET = 20;

	private DbpAdapter adapter;

	public LayoutInflater inflater;
	private ListView lv;

	/**
	 * The loaded window of rows; index 0 matches list position ScrollPos. It is replaced as a
	 * whole on the handler thread, never edited in place.
	 */
	private ArrayList<DbpListItem> modelItems;

	private int startRow;

	/**
	 * Total row count reported by the server; when positive, DbpAdapter.getCount uses it so the
	 * list has its full length before all rows are loaded.
	 */
	private int totalSize;

	// 搜索历史
	private LinearLayout searchHistoryLayout;
	private LinearLayout btnSearch;
	/**
	 * Result area; it and searchHistoryLayout are swapped when the search box gains focus and when
	 * hiddenListView runs.
	 */
	private LinearLayout normalLayout;

	// 股票代码联想匹配
	private StockListAdapter stockListAdapter;
	// 搜索历史表
	private SearchLogListAdapter searchLogListAdapter;

	/**
	 * Takes focus when the history panel's hide animation ends, so the search box loses focus.
	 */
	private LinearLayout focusView;
	private LinearLayout noDataLayout;
	private TextView noDataTv;

	private Button btnBack;
	private Animation hiddenAnimation;

	/**
	 * Created in init, so it is bound to the looper of the thread that inflated the view.
	 */
	private MyHandler handler;

	/**
	 * Filled by initSoftKeyBoard with one entry for queryAuto.
	 */
	private ArrayList<EditSoftKayBoard> editSoftKayBoardList;

	/**
	 * Pairs an input view with its custom keyboard; kbId is what handleSoftKeyBoard returns when
	 * it hides that keyboard.
	 */
	private class EditSoftKayBoard {
		public static final int STOCK_CODE_ID = 0;

		View view;
		SoftKeyboard softKeyBoard;
		int kbId;
	}

	/**
	 * Arms the six-digit auto search. Text shorter than 6 sets it, and reaching 6 characters fires
	 * one search and clears it, e.g. typing "60000" arms it and the sixth digit searches once.
	 */
	private boolean enlager = false;
	/**
	 * True once a result or the no-data view is shown for a non-empty box; clearing the box then
	 * reloads the default list.
	 */
	private boolean hasSearch = false;
	/**
	 * True while the list is being touched or flung, false once it is idle.
	 */
	public boolean mBusy;
	public int mFirstVisibleItem = 0;
	/**
	 * Set by parseRuntimeParam; onItemClick reads only isFromDBPSell to choose the target frame.
	 */
	private boolean isFromDBPBuy = false;// 是否从担保品买入跳转过来
	private boolean isFromDBPSell = false;// 是否从担保品卖出跳转过来

	private ListView historyListView;

	public RzrqDbpQuery(Context context) {
		super(context);
	}

	public RzrqDbpQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * init runs here because its findViewById calls need the inflated children.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	/**
	 * Binds the child views, listeners and adapters, builds the handler and takes a queue id; it
	 * runs once per inflation.
	 */
	private void init() {

		searchHistoryLayout = (LinearLayout) findViewById(R.id.stock_search);
		normalLayout = (LinearLayout) findViewById(R.id.normal_layout);

		focusView = (LinearLayout) findViewById(R.id.focus_view);
		focusView.setOnFocusChangeListener(this);

		lv = (ListView) findViewById(R.id.dbp_query_list);
		lv.setOnItemClickListener(this);

		btnBack = (Button) findViewById(R.id.btnFh);
		btnBack.setOnClickListener(this);
		btnSearch = (LinearLayout) findViewById(R.id.btn_Search);
		btnSearch.setOnClickListener(this);

		queryAuto = (AutoCompleteTextView) findViewById(R.id.auto_dbp_query);
		// 搜索框文字变化监听器
		queryAuto.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Records the text from before the edit for saveCodeToSeachLog.
				textViewRecentText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (queryAuto.getText() != null) {

					String xCode = queryAuto.getText().toString();
					// Any text shorter than 6 re-arms the auto search, including the empty text
					// that setText(null) produces in MyHandler.
					if (xCode.length() < 6) {
						enlager = true;
					}
					// 当finishsearch,并且文本框里面没有东西的时候
					if (hasSearch && xCode.length() == 0 && enlager) {

						// Box cleared after a search: reset the flag, hide the keyboards, restore
						// the result area and re-request with an empty parameter string.
						hasSearch = false;
						hideSoftKeyBoards();
						setCtrlVisibility(true);

						// 请求一遍，显示默认的担保证券列表
						MiddlewareProxy.request(FRAME_ID,
								1991, instanceid, "");

					} else if (xCode.length() == 6 && enlager) {
						// 收到输入股票代码为6位时候，发送软键盘收起命令
						enlager = false;

						// The code is logged before the search, so six-character codes enter the
						// history here rather than in onItemClick.
						saveCodeToSeachLog(xCode);

						handleCode(xCode, HANDLER_AUTO_SEARCH);

					}
				}
			}
		});

		// Suggestion adapter for the box; registering this as keyboard listener routes its hide
		// requests to hideSoftKeyboard().
		stockListAdapter = new StockListAdapter(getContext(), null, true);
		stockListAdapter.setShowTost(false);
		stockListAdapter.setKeyboardListener(this);
		queryAuto.setAdapter(stockListAdapter);
		queryAuto.setOnClickListener(this);
		queryAuto.setOnFocusChangeListener(this);
		// Suggestion clicks reach the final else branch of onItemClick.
		queryAuto.setOnItemClickListener(this);// 点击联想词事件
		// onKey handles the back key while the box has focus.
		queryAuto.setOnKeyListener(this);

		inflater = LayoutInflater.from(getContext());

		// 初始化数据列表
		modelItems = new ArrayList<DbpListItem>();

		adapter = new DbpAdapter();
		lv.setOnScrollListener(this);
		lv.setAdapter(adapter);

		// Fast scroll is useful here because getCount can report the full server total.
		lv.setFastScrollEnabled(true);

		historyListView = (ListView) findViewById(R.id.history_listView);
		// History rows come from this cursor; it is replaced on each log write and in
		// onForeground.
		Cursor c = getSearchLogCursor();
		searchLogListAdapter = new SearchLogListAdapter(getContext(), c);

		historyListView.setAdapter(searchLogListAdapter);
		historyListView.setOnItemClickListener(this);
		// Dragging the history list closes the custom keyboard via onTouch.
		historyListView.setOnTouchListener(this);

		noDataLayout = (LinearLayout) findViewById(R.id.no_fund_ll);
		noDataTv = (TextView) findViewById(R.id.no_fund_tv);

		hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);

		handler = new MyHandler();

		try {
			// The id is sent with every request and released in onRemove.
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void receive(StuffBaseStruct struct) {
		// Replies other than StuffTableStruct are ignored.
		if (struct instanceof StuffTableStruct) {

			StuffTableStruct temp = (StuffTableStruct) struct;

			if (modelItems == null)
				modelItems = new ArrayList<DbpListItem>();

			if (IDS == null || IDS.length <= 0)
				return;

			int rows = analysisRecivedData(temp);

			if (rows > 0) {
				// analysisRecivedData posts its state update to the same handler first, so this
				// runnable runs after modelItems and totalSize have been replaced.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// 总行数更新
						if (queryAuto.getText().toString() == null || "".equals(queryAuto.getText().toString())) {
							hasSearch = false;
						} else {
							hasSearch = true;
						}
						lv.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						lv.setVisibility(View.VISIBLE);
					}
				});
			} else {
				// An empty reply hides the list and shows the no-data text; hasSearch becomes true
				// so that clearing the box reloads the default list.
				handler.post(new Runnable() {
					@Override
					public void run() {
						hasSearch = true;
						lv.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						noDataTv.setText(getResources().getString(R.string.no_dbp_data));
					}
				});
			}
		}
	}

	/*
	 * 请求担保品查询的数据
	 */
	@Override
	public void request() {
		// 先检查登录
		RuntimeDataManager runtimeDataManager = AppEntryHolder
				.getEQAppFrame().getRuntimeDataManager();
		// Without a login the user is sent to the login frame and nothing is requested.
		if (!runtimeDataManager.isLoginState()) {
			this.gotoWeituoLoginFirst();

		} else {
			// The code value is left empty, so the server returns the unfiltered list.
			String DBP_CODEREQUEST = "reqctrl=5100\n" + "ctrlcount=3\n"
					+ "ctrlid_0=2102\n" + "ctrlvalue_0=\n" + "ctrlid_1=36694\n"
					+ "ctrlvalue_1=" ;
			StringBuffer requestStr = new StringBuffer(DBP_CODEREQUEST);
			requestStr.append(0);// 从数据0行开始
			requestStr.append(DBP_CODEREQUEST_3);// 读取的行
			// With start 0 and OFFSET 20 the string ends
			// "ctrlvalue_1=0\nctrlid_2=36695\nctrlvalue_2=20".
			requestStr.append(OFFSET + "");// 缓存行数
			MiddlewareProxy.request(FRAME_ID,
					1991, instanceid, requestStr.toString());
		}
	}

	/*
	 * 请求担保品查询的数据 带股票代码查询
	 */
	private void requestByCode(String stockCode) {
		// A single id/value pair with the code and no paging, e.g. "600000" gives
		// "reqctrl=5100\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=600000".
		String DBP_CODEREQUEST = "reqctrl=5100\n" + "ctrlcount=1\n"
				+ "ctrlid_0=2102\n" + "ctrlvalue_0=";
		StringBuffer requestStr = new StringBuffer(DBP_CODEREQUEST);
		requestStr.append(stockCode);
		MiddlewareProxy.request(FRAME_ID,
				1991, instanceid, requestStr.toString());
	}

	/**
	 * 解析从服务器接收过来的数据
	 * 
	 * @param struct
	 * @return 返回本次收到的行数
	 */
	private int analysisRecivedData(final StuffTableStruct struct) {
		// Builds the rows into a fresh list on the calling thread; shared fields are changed only
		// in the runnable posted at the end.
		final int rows = struct.getRow();
		DbpListItem itemModel = null;

		// 新建集合，在主线程中替换
		final ArrayList<DbpListItem> items = new ArrayList<DbpListItem>();

		for (int i = 0; i < rows; i++) {
			itemModel = new DbpListItem();
			for (int j = 0; j < IDS.length; j++) {
				String dataValue = null;
				int colorValue = -1;
				String[] str_data = struct.getData(IDS[j]);
				int[] str_color = struct.getDataColor(IDS[j]);
				// A present but empty cell becomes "--"; a column missing from the reply leaves
				// the field null and its color -1.
				if (!(str_data == null || str_data.length <= 0)) {
					dataValue = (String) str_data[i];
					if (null == dataValue || "".equals(dataValue)) {
						dataValue = "--";
					}
				}
				if (!(str_color == null || str_color.length <= 0)) {
					colorValue = str_color[i];
				}
				switch (j) {
				case 0:// 基金简称
					itemModel.fundName = dataValue;
					itemModel.fundNameCol = colorValue;
					break;
				case 1:// 股票代码
					itemModel.fundCode = dataValue;
					itemModel.fundCodeCol = colorValue;
					break;
				case 2:// dpb率值
					itemModel.dbpRate = dataValue;
					itemModel.dbpRateCol = colorValue;
					break;
				default:
					break;
				}
			}
			items.add(itemModel);
		}

		// The total is read only when the masked type bits equal 0x2000; otherwise the previous
		// totalSize is kept. A null value counts as 0.
		int type = struct.getDataType(34056);
		int total = totalSize;

		if ((type & 0x7000) == 0x2000) {
			Object o = (Object) struct.getExtData(34056);
			total = o == null ? 0 : ((Integer) o).intValue();
		}

		// A total of -1 or 0 shows a toast even when rows were returned.
		if (total == -1 || total == 0) {
			post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getContext(), "没有查询到符合条件的基金", Toast.LENGTH_LONG)
							.show();
				}
			});
		}

		// The start row of this window is read the same way; without it ScrollPos keeps its old
		// value.
		int type2 = struct.getDataType(34055);
		int scrollPos = ScrollPos;
		if ((type2 & 0x7000) == 0x2000) {
			Object o = (Object) struct.getExtData(34055);
			scrollPos = o == null ? 0 : ((Integer) o).intValue();
		}
		
		// The parsed rows, total and start row are applied on the handler's thread together
		// with the adapter notification.
		final int newTotal = total;
		final int newScrollPos = scrollPos;
		handler.post(new Runnable() {
			@Override
			public void run() {
				totalSize = newTotal;
				ScrollPos = newScrollPos;
				// An empty reply keeps the old rows, but the total and start row are still
				// updated.
				if (rows > 0) {
					modelItems = items;
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		return rows;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The focused view gets its custom keyboard and the others are hidden.
		if (hasFocus) {
			handleSoftKeyBoard(v);

			// Focusing the search box shows the history panel and puts the caret at the end of the
			// text.
			if (v == queryAuto) {
				normalLayout.setVisibility(View.GONE);
				searchHistoryLayout.setVisibility(View.VISIBLE);
				Editable ea = queryAuto.getText();
				if (ea != null) {
					String text = ea.toString();
					if (text != null)
						Selection.setSelection(ea, text.length());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnFh: {
			// Keyboards are destroyed, not just hidden, before leaving the frame.
			this.closeSoftKeyBoards();
			EQBackAction backAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(backAction);
			break;
		}
		case R.id.btn_Search:
			this.hideSoftKeyBoards();
			// Clearing the text runs afterTextChanged, which reloads the default list if a search
			// was shown.
			queryAuto.setText("");
			break;
		case R.id.auto_dbp_query:
			handleSoftKeyBoard(v);
			normalLayout.setVisibility(View.GONE);
			searchHistoryLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the loaded window are ignored because their rows are placeholders.
		if (parent == lv) {
			// 当点击了对应listItem的时候，要从集合数据中去读取对应的股票代码
			if (position < ScrollPos || position >= ScrollPos + modelItems.size())
				return;

			// Converts the list position to a modelItems index, e.g. ScrollPos 40 and position 45
			// give index 5.
			int i = position;
			if (ScrollPos > 0) {
				i -= ScrollPos;
			}

			EQGotoFrameAction gotoFrameAction = null;
			EQGotoParam gotoParam = null;
			// The sell flag selects frame 2650 with a DBPSELL= parameter; any other case goes to
			// frame 2649 with DBPBUY=.
			if (isFromDBPSell) {
				gotoFrameAction = new EQGotoFrameAction(1, 2650);
				gotoParam = new EQGotoParam(6,
						"DBPSELL=" + modelItems.get(i).fundCode);
			} else {
				gotoFrameAction = new EQGotoFrameAction(1, 2649);
				gotoParam = new EQGotoParam(6,
						"DBPBUY=" + modelItems.get(i).fundCode);
			}

			gotoFrameAction.setParam(gotoParam);
			MiddlewareProxy.executorAction(gotoFrameAction);

		} else {
			String code;
			if (parent == historyListView) {// 点击搜索历史列表
				if (searchLogListAdapter == null)
					return;

				code = searchLogListAdapter.getStockCode(position);
				// Only codes not six characters long are logged here; six-character ones are
				// logged by the text watcher when MyHandler puts them in the box.
				if (code != null && code.length() != 6) {
					saveCodeToSeachLog(code);
				}

				handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);// 点击默认查询搜索框联想词，要发出请求
			} else {
				if (stockListAdapter == null)
					return;
				code = stockListAdapter.getStockCode(position);
				if (code != null && code.length() != 6) {
					saveCodeToSeachLog(code);
				}

				handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);// 点击默认查询搜索框联想词，要发出请求
			}
		}
	}

	/**
	 * Passing null hides every custom keyboard, since no entry's view matches; a null code sends
	 * no message.
	 */
	private void handleCode(String code, int handleType) {
		handleSoftKeyBoard(null);
		if (code != null) {
			Message msg = new Message();
			msg.what = handleType;
			msg.obj = code;
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (v == historyListView) {// 滑动搜索历史table关闭软键盘
			if (MotionEvent.ACTION_MOVE == action) {
				handleSoftKeyBoard(null);
			}
		}
		// Returning false lets the history list still handle the touch and scroll.
		return false;
	}

	/**
	 * Returns true only when the result area was hidden and had to be restored; onKey uses this to
	 * decide whether back was consumed.
	 */
	private boolean setCtrlVisibility(boolean changeForce) {

		boolean ret = false;

		if (normalLayout.getVisibility() == View.GONE) {
			hiddenListView(changeForce);
			ret = true;
		}

		return ret;
	}

	/**
	 * Shows the result area at once and slides the history panel out, hiding it when the animation
	 * ends.
	 */
	private void hiddenListView(boolean changeForce) {
		normalLayout.setVisibility(View.VISIBLE);
		// Same view as searchHistoryLayout, found again by the same id.
		final LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
		if (llayout.getVisibility() == View.VISIBLE) {
			hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					llayout.setVisibility(View.GONE);
					// With changeForce the focus moves to focusView so the search box stops owning
					// it.
					if (changeForce)
						focusView.requestFocus();
				}
			});
			llayout.startAnimation(hiddenAnimation);
		}
	}

	private void saveCodeToSeachLog(String code) {
		if (code != null) {
			MiddlewareProxy.recordSearchLog(code);
			// The history list is refreshed with a new cursor right after the write.
			searchLogListAdapter.changeCursor(getSearchLogCursor());
			MiddlewareProxy.getUserBehaviorInstance().saveSearchOperation(code, textViewRecentText);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;
			refreshTableItems();

			if (mFirstVisibleItem != lv.getFirstVisiblePosition()) {
				mFirstVisibleItem = lv.getFirstVisiblePosition();

			}
			break;
		// 滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		default:
			mBusy = false;
			break;
		}
	}

	protected void refreshTableItems() {

		int first = lv.getFirstVisiblePosition();
		int last = lv.getLastVisiblePosition();

		// 可见行超出已加载的数据范围时请求相应的行
		if (first < ScrollPos || last >= ScrollPos + modelItems.size() && modelItems.size() > 0) {
			mBusy = true;
			int startRow = Math.max(first - OFFSET, 0);
			int rowcount = Math.min(last - first + MAX_REQUEST_COUNT,
					MAX_REQUEST_COUNT);
			String DBP_CODEREQUEST = "reqctrl=5100\n" + "ctrlcount=3\n"
					+ "ctrlid_0=2102\n" + "ctrlvalue_0=\n" + "ctrlid_1=36694\n"
					+ "ctrlvalue_1=";
			StringBuffer requestStr = new StringBuffer(DBP_CODEREQUEST);
			requestStr.append(startRow);// 第一个需要显示的数据的行
			requestStr.append(DBP_CODEREQUEST_3);// 读取的行
			requestStr.append(rowcount + "");// 缓存行数
			MiddlewareProxy.request(FRAME_ID,
					1991, instanceid, requestStr.toString());
		}
	}

	private void gotoWeituoLoginFirst() {

		// The toast is posted to the view's thread, while the frame change is flagged as not
		// running on the UI thread.
		post(new Runnable() {

			@Override
			public void run() {
				HXToast.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000,
						1).show();
			}
		});
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

	/**
	 * Destroys the keyboards as well as hiding them; initSoftKeyBoard builds new ones in
	 * onForeground.
	 */
	private void closeSoftKeyBoards() {
		if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
				if (eskb != null) {
					SoftKeyboard tempBoard = eskb.softKeyBoard;
					if (tempBoard != null) {
						tempBoard.hideWindow();
						tempBoard.onDestroy();
					}
				}

			}
		}
	}

	private void closeSqlite() {
		if (stockListAdapter != null) {
			stockListAdapter.closeCursor();
		}
		if (searchLogListAdapter != null) {
			searchLogListAdapter.closeCursor();
			searchLogListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clearing first keeps exactly one entry however often onForeground runs.
	 */
	private void initSoftKeyBoard() {

		if (editSoftKayBoardList == null) {
			editSoftKayBoardList = new ArrayList<EditSoftKayBoard>();
		}
		editSoftKayBoardList.clear();

		SoftKeyboard softKeyboard = new SoftKeyboard(getContext(), 0);
		softKeyboard.setEdit(queryAuto);
		softKeyboard.setOnImeActionListener(this);
		EditSoftKayBoard eskb = new EditSoftKayBoard();

		eskb.view = queryAuto;
		eskb.softKeyBoard = softKeyboard;
		eskb.kbId = EditSoftKayBoard.STOCK_CODE_ID;
		editSoftKayBoardList.add(eskb);
	}

	/**
	 * Shows the keyboard bound to view and hides all others; returns the kbId of the last one it
	 * actually hid, or -1. With null it hides all, returning 0 if the stock keyboard was visible.
	 */
	private int handleSoftKeyBoard(final View view) {
		int ret = -1;
		if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
				if (eskb != null) {
					SoftKeyboard keyBoard = eskb.softKeyBoard;
					if (keyBoard != null) {
						if (eskb.view == view) {
							// The system input method is hidden on a later pass so it does not
							// cover the custom keyboard.
							post(new Runnable() {
								public void run() {

									InputMethodManager imm = (InputMethodManager) getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE);
									// 隐藏系统输入法
									imm.hideSoftInputFromWindow(
											view.getWindowToken(), 2);
								}
							});

							displaySoftKeyBoard(keyBoard);
							// On API levels below 14 the raw input type is set to TYPE_NULL so the
							// system keyboard does not open for the view.
							if (Build.VERSION.SDK_INT < 14) {
								if (view instanceof AutoCompleteTextView) {
									((AutoCompleteTextView) view)
											.setRawInputType(InputType.TYPE_NULL);
								} else if (view instanceof EditText) {
									((EditText) view)
											.setRawInputType(InputType.TYPE_NULL);
								}
							}
						} else {
							if (hideSoftKeyBoard(keyBoard)) {
								ret = eskb.kbId;
							}
						}
					}
				}

			}
			return ret;
		} else {
			return ret;
		}
	}

	private void displaySoftKeyBoard(SoftKeyboard keyBoard) {
		if (!keyBoard.isInputViewShown()) {
			keyBoard.showWindow(true, getContext());
		}
	}

	/**
	 * Returns whether the keyboard was visible before this call.
	 */
	private boolean hideSoftKeyBoard(SoftKeyboard keyBoard) {
		boolean ret = false;
		if (keyBoard.isInputViewShown()) {
			keyBoard.hideWindow();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Hides the keyboards but keeps them for reuse, unlike closeSoftKeyBoards.
	 */
	private void hideSoftKeyBoards() {
		if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditSoftKayBoard eskb = editSoftKayBoardList.get(i);
				if (eskb != null) {
					SoftKeyboard tempBoard = eskb.softKeyBoard;
					if (tempBoard != null) {
						tempBoard.hideWindow();
					}
				}

			}
		}
	}

	private class DbpAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// With a server total of 200 and 20 loaded rows the list has 200 positions, and the
			// 180 unloaded ones show placeholders.
			return totalSize <= 0 ? modelItems.size() : totalSize;
		}

		@Override
		public DbpListItem getItem(int position) {
			return modelItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Maps the list position into the window, e.g. ScrollPos 40 and position 45 give index
			// 5; anything outside the window gets the placeholder texts.
			if (RzrqDbpQuery.this.ScrollPos > 0)
				position -= RzrqDbpQuery.this.ScrollPos;
			if (null == convertView) {
				// Recycled rows are reused; both setValues and setDefValues overwrite all three
				// texts.
				convertView = inflater.inflate(
						R.layout.view_three_item_list_item, null);

			}
			if (position >= 0 && position < modelItems.size()) {
				setValues(convertView, position);
			} else {
				setDefValues(convertView, position);
			}

			return convertView;
		}

		private void setValues(View item, int position) {
			TextView tv1 = (TextView) item.findViewById(R.id.result1);
			TextView tv2 = (TextView) item.findViewById(R.id.result2);
			TextView tv3 = (TextView) item.findViewById(R.id.result3);
			// Columns show code, name, then rate, which differs from the IDS order.
			tv1.setText(modelItems.get(position).fundCode);
			tv2.setText(modelItems.get(position).fundName);
			tv3.setText(modelItems.get(position).dbpRate);

		}

		private void setDefValues(View item, int position) {
			TextView tv1 = (TextView) item.findViewById(R.id.result1);
			TextView tv2 = (TextView) item.findViewById(R.id.result2);
			TextView tv3 = (TextView) item.findViewById(R.id.result3);
			tv1.setText("加载中...");
			tv2.setText("--");
			tv3.setText("--");

		}
	}

	/**
	 * Called at init, on each foreground and after each log write.
	 */
	public Cursor getSearchLogCursor() {
		return MiddlewareProxy.querySearchLog(10);
	}

	@Override
	public boolean hideSoftKeyboard() {
		//点击软键盘收起按钮时收起
		handleSoftKeyBoard(null);
		// Hides every custom keyboard and returns false.
		return false;
	}

	@Override
	public void onPageFinishInflate() {}

	@Override
	public int OnNotifyProcess(String url) {
		return 0;
	}

	@Override
	public void onBackground() {
		// Keyboards are destroyed here and rebuilt in onForeground.
		closeSoftKeyBoards();
		// Closes both adapters' cursors; onForeground and saveCodeToSeachLog swap in a fresh
		// history cursor.
		closeSqlite();
	}

	@Override
	public void onForeground() {
		// Dropping focus stops the search box from reopening its keyboard on return.
		clearFocus();// 重置组件焦点

		// Rebuilds the keyboards destroyed in onBackground.
		initSoftKeyBoard();
		if (searchLogListAdapter != null) {
			// Replaces the history cursor that closeSqlite closed.
			searchLogListAdapter.changeCursor(getSearchLogCursor());
		}

	}

	@Override
	public void onRemove() {
		// Releases the queue id taken in init.
		QueueManagement.remove(this);
		if (stockListAdapter != null) {
			stockListAdapter.setKeyboardListener(this);

		}
	}

	@Override
	public void onImeAction(int id) {
		// Acts only when the box's IME action id is 7: it takes the first suggestion if any exist,
		// otherwise the typed text if HexinUtils.checkStockCode accepts it. Errors while reading
		// the suggestion are swallowed.
		if (queryAuto != null && queryAuto.getImeActionId() == 7) {
			int count = stockListAdapter.getCount();
			if (count > 0) {
				try {
					String code = stockListAdapter.getStockCode(0);
					if (code != null && code.length() != 6) {
						saveCodeToSeachLog(code);
					}
					handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);
				} catch (Exception ex) {
				}
			} else {
				String code = queryAuto.getText().toString();
				if (HexinUtils.checkStockCode(code)) {
					handleCode(code, HANDLER_AUTO_SEARCH);
				}
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		// Only key-down events are handled. Back first hides the keyboards; if the stock keyboard
		// was hidden or none was shown, it is consumed only when the result area had to be
		// restored, and any other hidden keyboard id consumes it.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			onKeyDown = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				int retKb = this.handleSoftKeyBoard(null);// 软件盘有了，则只用把软件盘收起
				if (retKb != -1) {
					if (retKb == 0) {// 关闭股票键盘
						onKeyDown = setCtrlVisibility(false);
					} else {
						onKeyDown = true;
					}
				} else {// 软件盘没有，则恢复列表界面
					onKeyDown = setCtrlVisibility(false);
				}
			}
		}
		return onKeyDown;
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
		// Only an Integer value (type 0) is read. Each entry sets its own flag and clears the
		// other one.
		if (param == null || param.getValueType() != 0) {
			return;
		}

		// Only Integer values reach here; -1 and ids other than 2659 and 2660 leave both flags
		// unchanged.
		int mId = (Integer) param.getValue();
		if (mId == -1) {
			return;
		}

		if (mId == 2659) {// 从担保品买入跳转过来
			isFromDBPBuy = true;
			isFromDBPSell = false;
		} else if (mId == 2660) {// 从担保品卖出跳转过来
			isFromDBPSell = true;
			isFromDBPBuy = false;
		}
	}

	/**
	 * One parsed row; its text fields hold "--" for empty cells and null when the column was
	 * missing.
	 */
	class DbpListItem {

		// 基金简称
		public String fundName;
		// 股票代码
		public String fundCode;
		// dbp率
		public String dbpRate;
		// 名称的颜色
		public int fundNameCol;
		// 代码的颜色
		public int fundCodeCol;
		// dbp率的颜色
		public int dbpRateCol;

	}

	/**
	 * Turns handleCode messages into UI changes on the thread that owns the view.
	 */
	private class MyHandler extends Handler {
		public MyHandler() {
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_CTRL_UPDATE: {
				adapter.notifyDataSetChanged();
				break;
			}
			case HANDLER_SET_EDIT_CODE_FROM_LIST: {
				// 将选中的代码填入搜索框
				setCtrlVisibility(true);
				queryAuto.setText(null);
				queryAuto.clearFocus();
				if (queryAuto != null) {
					enlager = true;
					queryAuto.setText((String) msg.obj);
				}

				break;
			}
			// Restores the result area and queries by the code in msg.obj.
			case HANDLER_AUTO_SEARCH: {// 输入股票代码为6位时候，按代码查询
				setCtrlVisibility(true);
				requestByCode((String) msg.obj);
				break;
			}
			default:
				break;
			}
		}
	}
}
