/*
 * Builds a screen for querying past fund trades over a date range and shows the returned rows in a
 * KFSJJList. request() checks the login state, fetches a queue id and seeds the range from the
 * first of the current month to today. The date pickers and the two fields keep both a compact
 * yyyyMMdd string, used in the request, and a dashed display string. The query button checks the
 * range and sends the request text through MiddlewareProxy. receive() hands each table reply to
 * MyHandler, which maps the columns by id into LSCJListItemModel rows for the list.
 */
package com.evtanix.android.weituo.component;

import android.app.DatePickerDialog;
import android.content.Context;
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
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 开放式基金历史成交
 *
 */
public class KFSJJlscj extends LinearLayout implements Component, NetWorkClinet, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Frame and page ids passed to MiddlewareProxy.request when the query is sent.
     */
    public static final int LISHI_FRAME_ID = 2604;
    public static final int LISHI_PAGE_ID = 2033;

    /**
     * Message codes that MyHandler switches on.
     */
    public static final int HANDLER_LOGIN_FIRST = 4;
    public static final int UPDATE_TABLE_DATA = 3;

    /**
     * Column ids read from the reply table; the position of each id becomes that column's index in
     * the data and colors arrays built by handleTableData.
     */
    private final int[] ids = { 2607, 2606, 2141, 2142, 2201, 2132,
		2131, 2128,2942 };

	/**
	 * Both listeners are created in init() and are handed to the DatePickerDialog built in
	 * showDatePickerDialog.
	 */
	private DatePickerDialog.OnDateSetListener mStartDateSetListener;
	private DatePickerDialog.OnDateSetListener mEndDateSetListener;

	/*
	 * 父组件上的控件
	 */
	// 起始结束时间
	private EditText startDateEt,endDateEt;
	// 起始结束时间选择事件
	private ImageView startImage,endImage;
	// 返回按钮,查询按钮
	private Button back,chaxun;

	// 基金查询的结果
    private KFSJJList kfsjjList;
	/**
	 * Created in init() without a Looper argument, so it is bound to the thread that runs
	 * onFinishInflate.
	 */
	private MyHandler handler;

	/**
	 * Compact yyyyMMdd form, read back by showDatePickerDialog and compared numerically in
	 * onClick; null until request() or a picker sets it.
	 */
	private String mStartTimeStr = null;
	private String mEndTimeStr = null;
	private String displayStartDate = null;
	private String displayEndDate = null;
	/**
	 * Passed with 1000 to kfsjjList.setTableStyle.
	 */
	private int TableId = 3;
	
	/**
	 * Created lazily on the first reply and reused after that; it is cleared before each fill, so
	 * the list never mixes rows from two replies.
	 */
	private List<LSCJListItemModel> tablist = null;

	public KFSJJlscj(Context context) {
		super(context);
	}

	public KFSJJlscj(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
	}

	@Override
	protected void onFinishInflate() {
		// The child views are looked up here because findViewById needs the inflated children.
		init();
		super.onFinishInflate();
	}

	private void init() {
		handler = new MyHandler();
		// 控件初始化
		back = ((Button) findViewById(R.id.btnFh));
		back.setOnClickListener(this);
		chaxun = ((Button) findViewById(R.id.btn_cx));
		chaxun.setOnClickListener(this);
		startImage = (ImageView) findViewById(R.id.start_date_iv);
		startImage.setOnClickListener(this);
		endImage = (ImageView) findViewById(R.id.end_date_iv);
		endImage.setOnClickListener(this);
		startDateEt = (EditText) findViewById(R.id.start_date_et);
		startDateEt.setOnClickListener(this);
		startDateEt.setOnFocusChangeListener(this);
		endDateEt = (EditText) findViewById(R.id.end_date_et);
		endDateEt.setOnClickListener(this);
		endDateEt.setOnFocusChangeListener(this);
		kfsjjList = (KFSJJList) findViewById(R.id.kfsjj_list);
		kfsjjList.setTableStyle(1000, TableId);

		mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

			/**
			 *
			 * @param view
			 *            The view associated with this listener.
			 * @param year
			 *            The year that was set.
			 * @param monthOfYear
			 *            The month that was set (0-11) for compatibility with
			 *            {@link java.util.Calendar}.
			 * @param dayOfMonth
			 *            The day of the month that was set.
			 */
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mStartTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
				displayStartDate = parseToDisplayDateString(year, monthOfYear,
						dayOfMonth);
				startDateEt.setText(displayStartDate);
			}
		};

		mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

			/**
			 *
			 * @param view
			 *            The view associated with this listener.
			 * @param year
			 *            The year that was set.
			 * @param monthOfYear
			 *            The month that was set (0-11) for compatibility with
			 *            {@link java.util.Calendar}.
			 * @param dayOfMonth
			 *            The day of the month that was set.
			 */
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mEndTimeStr = parseDateToString(year, monthOfYear,
						dayOfMonth);

				// put the string into the EditText, easy to watch
				displayEndDate = parseToDisplayDateString(year, monthOfYear,
						dayOfMonth);
				endDateEt.setText(displayEndDate);
			}

		};
	}

	/**
	 * The picker gives a 0-based month, hence the +1; month index 0 and day 5 give year + "01" +
	 * "05". With a four-digit year the result has eight characters, which the substring(0,4),
	 * (4,6) and (6,8) parsing in showDatePickerDialog relies on.
	 */
	private String parseDateToString(int year, int monthOfYear, int dayOfMonth) {
		return year + pad(monthOfYear + 1) + pad(dayOfMonth);
	}

	/**
	 * Same parts as parseDateToString, joined with dashes and used only for what the EditText
	 * shows.
	 */
	private String parseToDisplayDateString(int year, int monthOfYear,
			int dayOfMonth) {
		return year + "-" + pad(monthOfYear + 1) + "-" + pad(dayOfMonth);
	}

	/**
	 * Pads to two digits: 7 gives "07", while 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Only table replies are handled; any other reply type is dropped.
        if (stuff instanceof StuffTableStruct) {
        	StuffTableStruct table = (StuffTableStruct)stuff;
        	// Posting to the handler moves table parsing and list updates onto the handler's
        	// thread.
        	Message msg = new Message();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = table;
			handler.sendMessage(msg);
		}

	}
	
	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void request() {
		RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager(); 
		boolean isLogin = runtimeDataManager.isLoginState();
		// Without a login the dates are not seeded, so mStartTimeStr and mEndTimeStr stay null.
		if (!isLogin) {
			gotoWeituoLoginFirst();
		} else {
			// The returned id is discarded here; onClick fetches it again when it sends the query.
			getInstanceId();
			// 设置日期的对话框默认显示当前日期
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// 接受Calendar得到的年月日
			mEndTimeStr = parseDateToString(year, month, day);

			// put the string into the EditText, easy to watch
			displayEndDate = parseToDisplayDateString(year, month,
					day);
			endDateEt.setText(displayEndDate);

			mStartTimeStr = parseDateToString(year, month, 1);

			// put the string into the EditText, easy to watch
			displayStartDate = parseToDisplayDateString(year, month, 1);
			startDateEt.setText(displayStartDate);
		}
	}

	/**
	 * Returns -1 when QueueManagement throws QueueFullException; the exception is only printed.
	 */
	private int getInstanceId(){
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

    private void gotoWeituoLoginFirst() {
		// Queues the login-first toast on MyHandler, then executes an action that opens frame
		// 2602.
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

	@Override
	public void parseRuntimeParam(EQParam paramEQParam) {

	}

	@Override
	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {
		// Releases this component from QueueManagement, undoing getInstanceId.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFh:
			EQBackAction backAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(backAction);
			break;
		// The icon and the field open the same picker.
		case R.id.start_date_iv:
		case R.id.start_date_et:
			showDatePickerDialog(DIALOG_STARTTIME);
			break;
		case R.id.end_date_iv:
		case R.id.end_date_et:
			showDatePickerDialog(DIALOG_ENDTIME);
			break;
		case R.id.btn_cx:
			String startTimeStr = mStartTimeStr;
			String endTimeStr = mEndTimeStr;
			// Comparing as integers works because yyyyMMdd sorts like a number: a start ending in
			// 0315 against an end ending in 0301 shows the toast, and no request is sent.
			if(Integer.parseInt(startTimeStr)>Integer.parseInt(endTimeStr)){
				Toast.makeText(getContext(), "开始时间不能大于结束时间", Toast.LENGTH_LONG).show();
			}else{
				// The request text is BUTTON_REQUEST_1, the start date, BUTTON_REQUEST_2 and the
				// end date, which fills two control values.
				StringBuffer sb = new StringBuffer(BUTTON_REQUEST_1);
				sb.append(startTimeStr).append(BUTTON_REQUEST_2).append(endTimeStr);
				MiddlewareProxy.request(LISHI_FRAME_ID, LISHI_PAGE_ID,
						getInstanceId(), sb.toString());
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Selectors that tell showDatePickerDialog which date and listener to use.
	 */
	private static final int DIALOG_STARTTIME = 1;

	private static final int DIALOG_ENDTIME = 2;

	private void showDatePickerDialog(int dialogID) {
		DatePickerDialog newDialog = null;

		// 设置日期的对话框默认显示当前日期
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		switch (dialogID) {
		case DIALOG_STARTTIME:
			// Reopens the picker on the previously chosen date, turning the stored 1-based month
			// back into the picker's 0-based index.
			if(mStartTimeStr!=null){
				year = Integer.parseInt(mStartTimeStr.substring(0, 4));
				month = Integer.parseInt(mStartTimeStr.substring(4, 6))-1;
				day = Integer.parseInt(mStartTimeStr.substring(6, 8));
			}
			newDialog = new DatePickerDialog(
					this.getContext(),
					mStartDateSetListener,
					year,
					month,
					day);
			break;

		case DIALOG_ENDTIME:
			if(mEndTimeStr!=null){
				year = Integer.parseInt(mEndTimeStr.substring(0, 4));
				month = Integer.parseInt(mEndTimeStr.substring(4, 6))-1;
				day = Integer.parseInt(mEndTimeStr.substring(6, 8));
			}

			newDialog = new DatePickerDialog(
					this.getContext(),
					mEndDateSetListener,
					year,
					month,
					day);
			break;
		}
		// newDialog is null only when dialogID matches neither selector.
		if (newDialog!=null)
		newDialog.show();
	}

	/**
	 * Newline-separated key=value pairs; each constant ends with "ctrlvalue_N=" so the date
	 * appended after it becomes that control's value.
	 */
	public static final String BUTTON_REQUEST_1 = "reqctrl=2026\nctrlcount=2\nctrlid_0=36633\nctrlvalue_0=";
	public static final String BUTTON_REQUEST_2 = "\nctrlid_1=36634\nctrlvalue_1=";

	/**
	 * 处理table数据
	 *
	 * @param table
	 */
	private void handleTableData(StuffTableStruct table) {
		// This check only rejects null, since the parameter is already typed StuffTableStruct.
		if (table instanceof StuffTableStruct) {
			StuffTableStruct fileStruct = (StuffTableStruct) table;
			int row = fileStruct.getRow();
			// The column count comes from ids, not from the reply, so the arrays always have one
			// column per id.
			int col = ids.length;
            int[][] colors = new int[row][col];
            String data[][] = new String[row][col];
            String[] colValue = null;
            int[] colColor = null;
            int dataID = 0;
            //数据整理
            for (int i=0; i<col; i++) {
            	dataID = ids[i];
            colValue = fileStruct.getData(dataID);
            colColor =fileStruct.getDataColor(dataID);
            // A column whose values or colors are missing is skipped, leaving its cells null and
            // its colors 0.
            if (colValue == null || colColor==null) {
            	continue;
            }
            for(int j=0; j<row; j++) {
            	// Empty cells are shown as "--".
            	if("".equals(colValue[j])){
            		data[j][i] = "--";
            	}else {
            		data[j][i] = colValue[j];
            	}
            	colors[j][i] = colColor[j];
            }
            }
	            
            if(tablist==null){
				tablist = new ArrayList<LSCJListItemModel>();
			}

            /** 页面数据显示 (begin)*/
            tablist.clear();
            for(int i=0;i<row;i++){
            	LSCJListItemModel liModel = new LSCJListItemModel();
            	for(int j=0;j<col;j++){
            		// Fields are chosen by id value, not by position, so reordering ids does not
            		// change which field gets which column.
            		if(2607 == ids[j]){
            			liModel.setFundName(data[i][j]);             			
            		}else if(2606 == ids[j]){
            			liModel.setFundCode(data[i][j]);            			
            		}else if(2141 == ids[j]){
            			liModel.setChenJiaoDate(data[i][j]);           			
            		}else if(2142 == ids[j]){
            			liModel.setWeiTuoDate(data[i][j]);
            		}else if(2201 == ids[j]){
            			liModel.setCaoZuo(data[i][j]);
            		}else if(2132 == ids[j]){
            			liModel.setShouXunFei(data[i][j]);
            		}else if(2131 == ids[j]){
            			liModel.setChenJaoMoney(data[i][j]);
            		}else if(2128 == ids[j]){
            			liModel.setChenJiaoFenE(data[i][j]);
            		}else if(2942 == ids[j]){
            			liModel.setContractCode(data[i][j]);
            		}
            	}
            	tablist.add(liModel);
            }
            // On an empty reply the list view is given the empty list, so rows from an earlier
            // query are cleared.
            if(tablist.size()==0){
            	kfsjjList.setLiShiDataModel(tablist);
            	Toast.makeText(getContext(), "没有符合条件的历史成交数据", Toast.LENGTH_LONG).show();
            	return;
            }else{
            	kfsjjList.setLiShiDataModel(tablist);
            }
            /** 页面数据显示 (end)*/
         }
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus opens the same picker as a click on the field; losing focus does nothing.
		if(hasFocus){//获得焦点
			switch (v.getId()) {
			case R.id.start_date_et:
				showDatePickerDialog(DIALOG_STARTTIME);
				break;
			case R.id.end_date_et:
				showDatePickerDialog(DIALOG_ENDTIME);
				break;
			default:
				break;
			}
		}	
	}
	
    /**
     * 历史成交界面要显示的数据Model
     */
    public class LSCJListItemModel{
		/**
		 * Every field holds the display string from one reply column, which may be "--" or null.
		 */
		private String  fundName; //基金名称
		private String  fundCode; //基金代码
		private String  chenJiaoDate; //成交日期
		private String  weiTuoDate; //委托日期
		private String  contractCode;//合同号
		private String  CaoZuo; //操作
		private String  ShouXunFei; //手续费
		private String  chenJaoMoney; //金额
		private String  chenJiaoFenE; //成交份额
		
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
		public String getChenJiaoDate() {
			return chenJiaoDate;
		}
		public void setChenJiaoDate(String chenJiaoDate) {
			this.chenJiaoDate = chenJiaoDate;
		}
		public String getWeiTuoDate() {
			return weiTuoDate;
		}
		public void setWeiTuoDate(String weiTuoDate) {
			this.weiTuoDate = weiTuoDate;
		}
		public String getCaoZuo() {
			return CaoZuo;
		}
		public void setCaoZuo(String caoZuo) {
			CaoZuo = caoZuo;
		}
		public String getShouXunFei() {
			return ShouXunFei;
		}
		public void setShouXunFei(String shouXunFei) {
			ShouXunFei = shouXunFei;
		}
		public String getChenJaoMoney() {
			return chenJaoMoney;
		}
		public void setChenJaoMoney(String chenJaoMoney) {
			this.chenJaoMoney = chenJaoMoney;
		}
		public String getChenJiaoFenE() {
			return chenJiaoFenE;
		}
		public void setChenJiaoFenE(String chenJiaoFenE) {
			this.chenJiaoFenE = chenJiaoFenE;
		}
		public String getContractCode() {
			return contractCode;
		}
		public void setContractCode(String contractCode) {
			this.contractCode = contractCode;
		}
    }


    /**
     * Runs on the thread that created it in init(); what codes other than the two shown are
     * ignored.
     */
    class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_LOGIN_FIRST:
				HXToast.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
				break;
			case UPDATE_TABLE_DATA:
				// The type check guards the cast of obj, which is posted only by receive().
				if (msg.obj instanceof StuffTableStruct) {
					handleTableData((StuffTableStruct) msg.obj);
				}
				break;
			}
		}
	}
}
