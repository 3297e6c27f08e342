/*
 * Shows a margin account's financing debt query page or its securities lending debt query page; a
 * styled attribute picks which one, and that choice sets the column ids, table style, page id and
 * the frame opened on a row tap. After inflation the date fields, their icons, the type button and
 * the query button are wired to this view. request() checks the login state and, on its first
 * successful call only, fills both dates with today and queues a default request. Later queries
 * are built from the chosen dates and type. Replies come in through receive() and are handed to
 * MyHandler: table replies become list rows and text replies become an alert. While in the
 * foreground, tapping a row opens a stock frame for that row's code.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.android.view.HXToast;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 融资融券账户中的融资负债查询和融券负债查询的页面类
 *
 */
public class RzrqFinancingDebtQuery extends LinearLayout implements Component,
		NetWorkClinet, View.OnClickListener, View.OnFocusChangeListener, KFSJJList.ItemClickSelectListner {
	/**
	 * Message code for the login prompt; it differs from UPDATE_TABLE_DATA and UPDATE_TEXT_DATA so
	 * MyHandler's switch can tell the three apart.
	 */
	public static final int HANDLER_LOGIN_FIRST = 1;
	// 表格视图
	private KFSJJList rzrqList;
	// 开始日期
	private EditText startDateEt;
	// 结束日期
	private EditText endDateEt;
	// 日期开始选择图标
	private ImageView startImage;
	// 日期结束选择图标
	private ImageView endImage;
	// 选择类型按钮
	private Button typeBtn;
	// 查询按钮
	private Button queryBtn;
	/**
	 * Dates are kept as yyyyMMdd strings. They are sent as is in queries and parsed back by
	 * showDatePickerDialog to seed the picker. Each stays empty until request() or a date pick
	 * sets it.
	 */
	private String mStartTimeStr = "";
	private String mEndTimeStr = "";
	// 显示的开始时间字符串
	private String displayStartDate = null;
	// 显示的结束时间字符串
	private String displayEndDate = null;
	// 页面类型:1融资负债查询,其他为融券负债查询
	private int pageType;
	/**
	 * Set only by init(context, attrs). It selects the table style argument, and the frame that
	 * notifySelectStock opens.
	 */
	private boolean isRzfzPage;//是否是融资负债查询页面
	// 融资负债查询_默认请求返回ID
	private final int[] mz_rzId = new int[] { 2103,
			3641,
			3630,
			3663,
			3642,
			3662,
			2195,
			2196 };
	// 融券负债查询_默认请求返回ID
	private final int[] mz_rqId = new int[] { 2103,
			3641,
			3630,
			3663,
			2965,
			3730,
			2195,
			2196 };
	/**
	 * Points at mz_rzId or mz_rqId. Entry j fills column j + 1 of every row in handleTableData,
	 * and an entry of 0 gives an empty cell.
	 */
	private int[] defaultIds;// 当前页面使用的ID集合
	// 弹出对话框标识名称:0未平仓，1已平仓
	private static final String[] DIALOGNAMES = { "未平仓", "已平仓" };
	// 弹出对话框标示:0未平仓，1已平仓
	private static final int[] DIALOGVALUES = { 0, 1 };
	/**
	 * Shared index into DIALOGNAMES and DIALOGVALUES. It starts at 0, so queries send type value 0
	 * until the user picks another item.
	 */
	private int typeBtnIndex = 0;//弹出对话框选项索引
	/**
	 * Passed to showDatePickerDialog; onFocusChange uses the literals 1 and 2, which must stay
	 * equal to these.
	 */
	private static final int DIALOG_STARTTIME = 1;// 开始时间对话框id
	private static final int DIALOG_ENDTIME = 2;// 结束时间对话框id
	/**
	 * Message codes that MyHandler uses to route reply structs posted by receive().
	 */
	public static final int UPDATE_TABLE_DATA = 2;
	public static final int UPDATE_TEXT_DATA = 3;
	// 查询按钮请求拼串
	private static final String RZFZ_BTN_QUERY_1 = "reqctrl=5113\n" + "ctrlcount=3\n"// 融资融券查询
	+ "ctrlid_0=36633\n" + "ctrlvalue_0=";
	/**
	 * A query is RZFZ_BTN_QUERY_1, the start date, this piece, the end date, RZFZ_BTN_QUERY_3 and
	 * the type value. That gives the three ctrlid/ctrlvalue pairs that ctrlcount=3 announces.
	 */
	private static final String RZFZ_BTN_QUERY_2 = "\nctrlid_1=36634\n" + "ctrlvalue_1=";
	private static final String RZFZ_BTN_QUERY_3 = "\nctrlid_2=36647\n" + "ctrlvalue_2=";
	// 请求的页面id
	private int pageId;
	/**
	 * Frame id sent with both the default request and button queries.
	 */
	private static final int FRAME_ID = 2604;
	/**
	 * 选择项对话框按键监听的响应对象
	 */
	private ButtonOnClick buttonOnClick;
	/**
	 * 页面的handler
	 */
	private MyHandler handler;
	// 每条记录的股票代码
	private String[] stockCodes;
	// 设置数据的集合
	private ArrayList<KFSJJList.ListItemModel> list;
	// 每条记录是否已经设置 selectlistener监听事件
	private boolean hasAddStockSelectListner = false;
	public RzrqFinancingDebtQuery(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this constructor. It reads the page attributes before onFinishInflate
	 * calls init(), which depends on them.
	 */
	public RzrqFinancingDebtQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * The first RzrqTransaction attribute defaults to 1, so a layout without it gets the financing
	 * page. pageId (1975 or 1978) goes with every request from this view.
	 */
	public void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RzrqTransaction);
		this.pageType = a.getInt(0, 1);
		if(pageType == 1){//当具体页面的目标属性为1时，此页面为融资负债查询页面
			isRzfzPage = true;
			defaultIds = mz_rzId;
			pageId = 1975;
		}else{//否则，此页面为融券负债查询页面
			isRzfzPage = false;
			defaultIds = mz_rqId;
			pageId = 1978;
		}
		// The typed array goes back to the pool only after the value has been read from it.
		a.recycle();
	}
	/**
	 * init() looks up child views, which exist only once inflation has finished.
	 */
	protected void onFinishInflate() {
		init();
		super.onFinishInflate();
	}

	/**
	 * Set by request() after the default query is sent and never cleared. Further calls skip the
	 * default request for this instance.
	 */
	private boolean hasRequest = false;
	/**
	 * 初始化控件
	 */
	private void init(){
		rzrqList = (KFSJJList) findViewById(R.id.kfsjj_list);
		if(isRzfzPage){
			rzrqList.setTableStyle(2000, 8);
		}else{
			rzrqList.setTableStyle(2000, 9);
		}
		
		startDateEt = (EditText) findViewById(R.id.start_date_et);
		startDateEt.setOnClickListener(this);
		startDateEt.setOnFocusChangeListener(this);
		endDateEt = (EditText) findViewById(R.id.end_date_et);
		endDateEt.setOnClickListener(this);
		endDateEt.setOnFocusChangeListener(this);
		// Both listeners exist before any picker can be shown. Each stores the request form and
		// the display form of the picked date. monthOfYear is 0-based, so picking the third month
		// gives "03" through pad(2 + 1).
		mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// set selected date into EditText
				mStartTimeStr = parseDateToString(year, monthOfYear,
						dayOfMonth);
				displayStartDate = parseToDisplayDateString(year, monthOfYear,
						dayOfMonth);
				startDateEt.setText(displayStartDate);

			}
		};
		mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// set selected date into EditText
				mEndTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
				displayEndDate = parseToDisplayDateString(year, monthOfYear,
						dayOfMonth);
				endDateEt.setText(displayEndDate);
			}
		};
		startImage = (ImageView) findViewById(R.id.start_date_iv);
		startImage.setOnClickListener(this);
		endImage = (ImageView) findViewById(R.id.end_date_iv);
		endImage.setOnClickListener(this);
		typeBtn = (Button) findViewById(R.id.btn_ytpe);
		typeBtn.setOnClickListener(this);
		queryBtn = (Button) findViewById(R.id.btn_cx);
		queryBtn.setOnClickListener(this);
		// 创建本地的点击事件响应对象
		buttonOnClick = new ButtonOnClick(1);
		// 创建handler对象
		handler = new MyHandler();
	}
	/**
	 * 处理各种消息
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the thread that built the handler in init(), so the toast,
			// list update and dialogs happen there and not in receive()'s caller.
			switch (msg.what) {
			case HANDLER_LOGIN_FIRST:
				HXToast.makeText(getContext(),
						getContext().getResources().getString(R.string.login_first),
						4000, 1).show();
				break;
			case UPDATE_TABLE_DATA:// 更新列表数据
				if (msg.obj instanceof StuffTableStruct) {
					handleTableData((StuffTableStruct) msg.obj);
				}
				break;
			case UPDATE_TEXT_DATA:
				if (msg.obj instanceof StuffTextStruct) {
					handleTextData((StuffTextStruct) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Wraps each reply in a Message for MyHandler. Table and text structs are routed by type, and
	 * any other StuffBaseStruct is dropped.
	 */
	public void receive(StuffBaseStruct struct) {
		if (struct instanceof StuffTableStruct) {
			StuffTableStruct tableStruct = ((StuffTableStruct) struct);
			Message msg = new Message();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = tableStruct;
			handler.sendMessage(msg);
		} else if (struct instanceof StuffTextStruct) {
			StuffTextStruct textStruct = ((StuffTextStruct) struct);
			Message msg = new Message();
			msg.what = UPDATE_TEXT_DATA;
			msg.obj = textStruct;
			handler.sendMessage(msg);
		}
	}

	/**
	 * When logged out, this only sends the user to login. When logged in, the first call sets both
	 * dates to today and buffers a request with one control whose value 0 matches DIALOGVALUES[0].
	 * Button queries go through MiddlewareProxy.request instead.
	 */
	public void request() {
		// 判断是否为登录状态
		RuntimeDataManager runtimeDataManager = AppEntryHolder
				.getEQAppFrame().getRuntimeDataManager();
		if (!runtimeDataManager.isLoginState()) {
			gotoWeituoLoginFirst();
		} else {
			// 默认请求只发送一次
			if(!hasRequest){
				getInstanceId();
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				mEndTimeStr = parseDateToString(year, month, day);
				displayEndDate = parseToDisplayDateString(year, month, day);
				endDateEt.setText(displayEndDate);
				
				mStartTimeStr = parseDateToString(year, month, day);
				displayStartDate = parseToDisplayDateString(year, month, day);
				startDateEt.setText(displayStartDate);
				//发送默认请求:未平仓
				StringBuffer sb = new StringBuffer("reqctrl=5113\nctrlcount=1\nctrlid_0=36647\nctrlvalue_0=0");
				MiddlewareProxy.addRequestToBuffer(FRAME_ID, pageId,
						getInstanceId(), sb.toString());
				hasRequest = true;
			}
			
		}
	}

	/**
	 * Gaining focus opens the matching picker, so the first tap into a field shows it. onClick
	 * covers later taps on a field that already has focus.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.start_date_et:
				showDatePickerDialog(1);
				break;
			case R.id.end_date_et:
				showDatePickerDialog(2);
				break;
			default:
				break;
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_date_iv:
		case R.id.start_date_et:
			showDatePickerDialog(DIALOG_STARTTIME);
			break;
		case R.id.end_date_iv:
		case R.id.end_date_et:
			showDatePickerDialog(DIALOG_ENDTIME);
			break;
		case R.id.btn_ytpe:
			showTypeBtnDialog();
			break;
		case R.id.btn_cx:
			// The order check runs only when both dates are non-empty. Both are eight-digit
			// yyyyMMdd strings, so integer order matches calendar order. If either date is empty,
			// the query is sent with that value blank.
			String startDate = mStartTimeStr;
			String endDate = mEndTimeStr;
			if(startDate != null && !"".equals(startDate) && 
					mEndTimeStr != null && !"".equals(mEndTimeStr)){
				if(Integer.parseInt(startDate) > Integer.parseInt(endDate)){
					Toast.makeText(getContext(),"开始时间不能大于结束时间",Toast.LENGTH_LONG).show();
					return;
				}
			}
			StringBuffer sb = new StringBuffer();
			sb.append(RZFZ_BTN_QUERY_1).append(startDate)
			  .append(RZFZ_BTN_QUERY_2).append(endDate)
			  .append(RZFZ_BTN_QUERY_3).append(DIALOGVALUES[typeBtnIndex]);
			MiddlewareProxy.request(FRAME_ID, this.pageId, getInstanceId(),
					sb.toString());
			break;
		default:
			break;
		}
	}
	/**
	 * 查询结果请求成功后对返回表格数据的处理
	 * @param struct 视图数据对象
	 */
	private void handleTableData(StuffTableStruct struct) {
		// Reuses one list, clearing it for every reply. For each row i and each id, it takes cell
		// i of that id's column, replacing null or empty values with "--". Color is -1 when no
		// color array comes back.
		int row = struct.getRow();
		if(list==null){
			list = new ArrayList<KFSJJList.ListItemModel>();
		}
		list.clear();
		if(row>0){
			int idCount = defaultIds.length;
			// Codes are kept per row for notifySelectStock, which uses them only when their count
			// matches the list size.
			stockCodes = struct.getData(2102);
			for (int i = 0; i < row; i++) {
				KFSJJList.ListItemModel itemModel = rzrqList.new ListItemModel();
				for (int j = 0; j < idCount; j++) {
					String dataValue = null;
					int colorValue = -1;
					if (defaultIds[j] != 0) {
						String[] str_data = struct.getData(defaultIds[j]);
						int[] str_color = struct.getDataColor(defaultIds[j]);
						if(str_data!=null&&str_data.length>0){
							// Each returned column is indexed by row, so it needs at least row
							// entries.
							dataValue = str_data[i];
							if (dataValue == null || "".equals(dataValue)) {
								dataValue = "--";
							}
							if(str_color != null && str_color.length>0)
								colorValue = str_color[i];
						}
					} else {
						dataValue = "";
					}
					itemModel.setValue(j + 1, dataValue, colorValue);
				}
				list.add(itemModel);
			}
			if(list != null&&list.size()!=0)
				rzrqList.setDefaultDataModel(list);
		}else{
			// With zero rows the list is left empty, the table is told to refresh, and a no-data
			// toast is shown.
			rzrqList.notifyDataModel();
			Toast.makeText(getContext(), R.string.no_data_return, 
				Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 查询结果请求成功后对返回文本数据的处理
	 * @param struct 视图数据对象
	 */
	private void handleTextData(StuffTextStruct struct) {
		showDialog(struct.getCaption(), struct.getContent());
	}
	/**
	 * 监听回调成功，表格回调选中某条记录时的处理
	 * @param lineId 用户选择记录的位置
	 */
	public void notifySelectStock(int lineId) {
		// Does nothing until a table reply has filled the list. The stock name comes from value1,
		// column 1, which is filled from defaultIds[0].
		if(list == null || list.size()==0){
			return;
		}
		if(stockCodes!=null&&stockCodes.length==list.size()){
			String stockCode = stockCodes[lineId];
			if(stockCode != null && !"".equals(stockCode)){
				EQBasicStockInfo stockInfo = new EQBasicStockInfo(
						list.get(lineId).value1, stockCode);
				EQGotoFrameAction gotoFrameAction;
				if(isRzfzPage){//如果为融资负债查询
					// The target frame depends on the page: 2652 for financing and 2654 for
					// securities lending.
					gotoFrameAction = new EQGotoFrameAction(0, 2652);
				}else{//如果为融券负债查询
					gotoFrameAction = new EQGotoFrameAction(0, 2654);
				}
				EQGotoParam gotoParam = new EQGotoParam(0, stockInfo);
				gotoFrameAction.setParam(gotoParam);
				gotoFrameAction.setRuningInUIThread(false);
				MiddlewareProxy.executorAction(gotoFrameAction);
			}
		}
	}
	public void notifyDialogClick(boolean click, int pos) {
	}
	
	/*********************************具体弹出时间对话框的实现**************************************/
	private DatePickerDialog.OnDateSetListener mStartDateSetListener;

	private DatePickerDialog.OnDateSetListener mEndDateSetListener;

	/**
	 * month uses Calendar's 0-based numbering, so month 0 and day 5 give the year followed by
	 * "0105".
	 */
	private String parseDateToString(int year, int month, int day) {

		return year + pad(month + 1) + pad(day);
	}

	private String parseToDisplayDateString(int year, int month, int day) {

		return year + "-" + pad(month + 1) + "-" + pad(day);
	}

	/**
	 * Adds a leading zero to values below 10: 7 becomes "07" and 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * 设置弹出时间对话框
	 * 
	 * @param type
	 *            1:开始时间，2：结束时间
	 */
	private void showDatePickerDialog(int type) {
		// Opens at the stored date if there is one, otherwise at today. substring(4, 6) minus 1
		// turns the text back into Calendar's 0-based month. Any type other than 1 or 2 shows
		// nothing.
		DatePickerDialog dialog = null;
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		if (type == 1) {
			if (mStartTimeStr != null && !"".equals(mStartTimeStr)) {
				year = Integer.parseInt(mStartTimeStr.substring(0, 4));
				month = Integer.parseInt(mStartTimeStr.substring(4, 6)) - 1;
				day = Integer.parseInt(mStartTimeStr.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), mStartDateSetListener, year,
				month, day);
		} else if (type == 2) {
			if (mEndTimeStr != null && !"".equals(mEndTimeStr)) {
				year = Integer.parseInt(mEndTimeStr.substring(0, 4));
				month = Integer.parseInt(mEndTimeStr.substring(4, 6)) - 1;
				day = Integer.parseInt(mEndTimeStr.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), mEndDateSetListener, year,
				month, day);
		}

		if (dialog != null)
			dialog.show();
	}
	/**
	 * 类对话框按键监听的响应
	 */
	private class ButtonOnClick implements DialogInterface.OnClickListener {
		/**
		 * 当前选中项的索引
		 */
		private int index;

		public ButtonOnClick(int index) {
			this.index = index;
		}

		/**
		 * A which of 0 or more is the tapped list item: it updates the shared index and the button
		 * label, then closes the dialog. On the negative button, typeBtnIndex keeps its previous
		 * value.
		 */
		public void onClick(DialogInterface dialog, int which) {
			if (which >= 0) {
				// 用户选择了一项
				index = which;
				typeBtnIndex = index;
				typeBtn.setText(DIALOGNAMES[typeBtnIndex]);
				dialog.dismiss();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				// 用户选择了取消按钮，保留上一次的选择
				index = typeBtnIndex;
			}
		}
	}
	/**
	 * 设置选择项对话框
	 */
	public void showTypeBtnDialog() {
		// Posted to the view's queue, so the dialog is built on the UI thread after the current
		// event finishes. The initial checked item is the current typeBtnIndex.
		post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				// 设置对话框标题
				builder.setTitle("请选择基金");
				builder.setSingleChoiceItems(DIALOGNAMES, typeBtnIndex,
					buttonOnClick);
				builder.setNegativeButton("取消", buttonOnClick);
				builder.show();
			}
		});
	}
	
	/**
	 * 弹出请求返回的文字对话框
	 * @param title 对话框标题
	 * @param content 对话框信息
	 */
	public void showDialog(final CharSequence title,final CharSequence content) {
		// Posted like showTypeBtnDialog, so handleTextData can call this straight from the
		// handler. The title and message come directly from the reply.
		post(new Runnable(){
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

				builder.setTitle(title);
				builder.setMessage(content);
				builder.setPositiveButton(getContext().getResources()
						.getString(R.string.button_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
	}
	
	/**
	 * Returns -1 when QueueManagement throws QueueFullException, and callers pass that value on as
	 * is.
	 */
	private int getInstanceId() {
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {

			e.printStackTrace();
		}
		return instanceid;
	}

	public void onPageFinishInflate() {
	}
	/**
	 * Shows the login toast through the handler and then opens frame 2602.
	 */
	private void gotoWeituoLoginFirst() {
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

	public int OnNotifyProcess(String stuffTableString) {
		return 0;
	}

	public void parseRuntimeParam(EQParam param) {
	}

	public void requestHelp(StuffBaseStruct struct) {
	}

	/**
	 * Clearing the flag lets the next onForeground register again. The flag keeps repeated
	 * foreground calls from adding the listener twice.
	 */
	public void onBackground() {
		rzrqList.removeItemClickStockSelectListner(this);
		hasAddStockSelectListner = false;
	}

	public void onForeground() {
		if(!hasAddStockSelectListner){
			rzrqList.addItemClickStockSelectListner(this);
			hasAddStockSelectListner = true;
		}
	}

	/**
	 * Unregisters this view from QueueManagement and from the list's row-tap listeners.
	 */
	public void onRemove() {
		QueueManagement.remove(this);
		rzrqList.removeItemClickStockSelectListner(this);
	}

	public void lock() {

	}

	public void onActivity() {

	}

	public void unlock() {

	}
}
