/*
 * A date-range history screen that prefills the last seven days into begin and end fields, checks
 * the range, and sends a query through MiddlewareProxy. Replies arrive in receive: a table reply
 * fills the list through SimpleTableAdapter, and a text reply is shown as a dialog. init runs from
 * onFinishInflate, so the views exist before any button can fire. Both buttons run checkQueryDate
 * before requestRefresh. The values and colors arrays are shared with the adapter and are replaced
 * only inside a posted Runnable.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * “历史查询”组件
 */
public class WeituoHistoryQuery extends LinearLayout implements Component,
		NetWorkClinet {

	private EditText mEditBegin;
    private EditText mEditEnd;
    private Button mButton;

    public final static int PAGEID = 1824;

    /** 委托管理内框架id */
    public final static int FRAMEID = 2611;

    public static final String TAG = "WeituoHistoryQuery";

    private ListView listView;
    private SimpleTableAdapter simpleTableAdapter;

    /**
     * Starts with zero rows, so getCount returns 0 and getView is never asked to read colors while
     * colors is still null before the first table reply.
     */
    private String[][] values = new String[0][0];
    private int[][] colors;
    /**
     * Entry i fills column i of every row in values and colors. If the reply has no data or no
     * colors for an id, that column stays null text and color 0.
     */
    private int[] ids = { 2103, 2141, 2129, 0, 2128, 2117, 2109, 2131, 2102 };
    private Button refreshButton;

    // 弹出框的id
    private int DIALOGID_0 = 0;

	public WeituoHistoryQuery(Context context) {
		super(context);
	}

	public WeituoHistoryQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
		// Drops this component from QueueManagement, the same registry getInstanceId takes its id
		// from.
		QueueManagement.remove(this);
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void request() {
	}

	/**
	 * Builds a CRLF-separated request with two controls, 36633 and 36634. Each control carries the
	 * raw text of the begin or end field. The request ends with reqctrl=4223.
	 */
	public void requestRefresh() {
		StringBuilder builder = new StringBuilder();
		builder.append("ctrlcount=2\r\nctrlid_0=36633\r\nctrlvalue_0=")
				.append(mEditBegin.getText())
				.append("\r\nctrlid_1=36634\r\nctrlvalue_1=")
				.append(mEditEnd.getText()).append("\r\nreqctrl=4223\r\n");
		// getInstanceId may return -1 if registration failed. The request is still sent with that
		// id.
		MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(),
				builder.toString());
	}

	@Override
	public int OnNotifyProcess(String url) {
		return 0;
	}

	@Override
	public void receive(StuffBaseStruct stuffbasestruct) {
		if (stuffbasestruct instanceof StuffTableStruct) {
			StuffTableStruct fileStruct = (StuffTableStruct) stuffbasestruct;
			int row = fileStruct.getRow();
			int idsCount = ids.length;
			// The new arrays are filled here and swapped in later, so the adapter never sees a
			// half-built table.
			final int[][] newColors = new int[row][idsCount];
			final String[][] newValues = new String[row][idsCount];

			for (int i = 0; i < idsCount && i < ids.length; i++) {
				int dataID = ids[i];
				String[] colValue = fileStruct.getData(dataID);
				int colColor[] = fileStruct.getDataColor(dataID);

				if (colValue == null || colColor == null) {
					continue;
				}

				for (int j = 0; j < row; j++) {
					newValues[j][i] = colValue[j];
					newColors[j][i] = colColor[j];
				}
			}
			// Both arrays are assigned and the adapter is notified together on the view's UI
			// thread, so getCount and getView read a matching pair.
			post(new Runnable() {
				public void run() {
					colors = newColors;
					values = newValues;
					simpleTableAdapter.notifyDataSetChanged();
				}
			});
		}
		if (stuffbasestruct instanceof StuffTextStruct) {
			final StuffTextStruct sts = (StuffTextStruct) stuffbasestruct;
			sts.getId();
			String title = sts.getCaption();
			String content = sts.getContent();

			// The caption and content are shown as-is; a null caption or content gives a dialog
			// without that part.
			showDialog(title, content);
		}
	}

	/**
	 * Posting lets this be called from receive or a click handler alike. Every dialog, error or
	 * server message, records its dismissal under the same FRAMEID and DIALOGID_0.
	 */
	public void showDialog(final String title, final String content) {
		post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setTitle(title);
				builder.setMessage(content);
				builder.setPositiveButton(R.string.button_ok, null);
				Dialog tipDialog = builder.create();
				tipDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								MiddlewareProxy.getUserBehaviorInstance()
										.saveDialogDismissOperation(FRAMEID, DIALOGID_0);
							}
						});
				tipDialog.show();
			}
		});
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void parseRuntimeParam(EQParam param) {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must come after super.onFinishInflate so findViewById can reach the child views from the
		// layout.
		init();
	}

	private void init() {

		mEditBegin = (EditText) findViewById(R.id.history_begin);
		mEditEnd = (EditText) findViewById(R.id.history_end);
		mButton = (Button) findViewById(R.id.search_button);

		simpleTableAdapter = new SimpleTableAdapter();
		listView = (ListView) findViewById(R.id.codelist);
		listView.setAdapter(simpleTableAdapter);

		mButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On an invalid range, checkQueryDate has already shown the reason. In that case
				// no request is sent and the keyboard stays open.
				if (checkQueryDate()) {
					requestRefresh();
                    Button b = (Button) v;
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(b.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		refreshButton = (Button) findViewById(R.id.confirm);
		// Same validation and request as the search button, but it leaves the soft keyboard as it
		// is.
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkQueryDate()) {
					requestRefresh();
				}
			}
		});

        // Runs last because it writes into mEditBegin and mEditEnd, which are looked up above.
        setQueryTime();
	}

	private int getInstanceId() {
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			// A full queue is only logged, leaving -1 as the returned id.
			e.printStackTrace();
		}
		return instanceid;
	}

	private boolean checkQueryDate() {
		boolean result = false;
		String format = "yyyyMMdd";
		// A default SimpleDateFormat is lenient, so out-of-range fields roll over instead of
		// failing. Parsing also stops at the end of the pattern, so trailing text is ignored.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date startDate;
		Date endDate;

		String title = getResources().getString(R.string.system_info);
		String content;
		try{
			startDate = sdf.parse(mEditBegin.getText().toString());
		} catch (ParseException e) {
			content = getResources().getString(R.string.start_date_error);
			showDialog(title, content);
			// Returns false right after the dialog, so the end date is not checked when the start
			// date fails.
			return result;
		}
		try {
			endDate = sdf.parse(mEditEnd.getText().toString());
		} catch (ParseException e) {
			content = getResources().getString(R.string.end_date_error);
			showDialog(title, content);
			return result;
		}
		
		// Whole days between the two midnights, truncated toward zero. Example: an end 30 days
		// after the start gives 30 and passes. An end 31 days after gives 31 and is rejected.
		// Start and end on the same day give 0 and pass.
		int dayNum = (int) ((endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000));
		// A negative span means the end is before the start.
		if (dayNum < 0) {
			content = getResources().getString(R.string.date_is_error);
			showDialog(title, content);
		} else if (dayNum >= 0 && dayNum <= 30) {
			result = true;
		} else {
			content = getResources().getString(R.string.date_query_region_error);
			showDialog(title, content);
		}
		
		return result;
	}	
	
	// 初始化查询时间(默认查询最近一星期的数据，最多允许查询31天的数据)
	private void setQueryTime() {
		// Produces a span of 7 days, inside the 0 to 30 range that checkQueryDate accepts.
		String format = "yyyyMMdd";
        // 获取当前日期  
        Date systemDate = new Date();  
  
        Calendar c = Calendar.getInstance();  
        c.setTime(systemDate);  
  
        // 往前推7天  
        c.add(Calendar.DAY_OF_MONTH, -7);  
        SimpleDateFormat sdf = new SimpleDateFormat(format);  
        
        String strEnd = sdf.format(systemDate);  
        String strBegin = sdf.format(c.getTime());  
        mEditEnd.setText(strEnd); 
        mEditBegin.setText(strBegin);
	}

	/**
	 * Reads the enclosing values and colors directly, so each notifyDataSetChanged after the swap
	 * redraws from the new arrays. getItem and getItemId return placeholders.
	 */
	class SimpleTableAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return values.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and every row overwrites all eight cells, so no stale text
			// survives.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_result_table_item, null);
			}
			// Cells result0 to result7 show columns 0 to 7 in the order of ids.
			TextView tv0 = (TextView) convertView.findViewById(R.id.result0);
			setData(tv0, values[position][0], colors[position][0]);
			TextView tv1 = (TextView) convertView.findViewById(R.id.result1);
			setData(tv1, values[position][1], colors[position][1]);
			TextView tv2 = (TextView) convertView.findViewById(R.id.result2);
			setData(tv2, values[position][2], colors[position][2]);
			TextView tv3 = (TextView) convertView.findViewById(R.id.result3);
			setData(tv3, values[position][3], colors[position][3]);
			TextView tv4 = (TextView) convertView.findViewById(R.id.result4);
			setData(tv4, values[position][4], colors[position][4]);
			TextView tv5 = (TextView) convertView.findViewById(R.id.result5);
			setData(tv5, values[position][5], colors[position][5]);
			TextView tv6 = (TextView) convertView.findViewById(R.id.result6);
			setData(tv6, values[position][6], colors[position][6]);
			TextView tv7 = (TextView) convertView.findViewById(R.id.result7);
			setData(tv7, values[position][7], colors[position][7]);
			return convertView;
		}

		/**
		 * 
		 * 设置指定文字控件的显示内容和颜色
		 * 
		 * @param tv
		 *            文字控件
		 * @param data
		 *            显示内容
		 * @param color
		 *            文字颜色，例如：Color.WHITE
		 */
		private void setData(TextView tv, String data, int color) {
			// Skipping a missing view lets the row layout omit any result cell without a crash.
			if (tv != null) {
				tv.setText(data);
				tv.setTextColor(color);
			}
		}

	}

}
