/*
 * Shows a table of rows received from the middleware in a list, or a note text when the middleware
 * answers with a text instead. receive copies each column named in ids out of a table struct into
 * row-by-column value and color matrices, then posts a swap of both matrices and an adapter
 * refresh. SimpleTableAdapter reads the swapped matrices to fill one row view per data row. Data
 * is asked for through request or the refresh button, under the instance id QueueManagement hands
 * out. onFinishInflate must run before any data arrives, because the posted updates use the
 * adapter and note view it creates.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class TodayWeituo extends RelativeLayout implements Component,
		NetWorkClinet {
	public static final int PAGEID = 0x713;
	public static final int FRAMEID = 2610;
	public static final String TAG = "TodayWeituo";
	/**
	 * Data ids of the table columns in display order: the column fetched for ids[i] lands at
	 * column i of values and colors, so reordering this array reorders the cells the adapter
	 * shows.
	 */
	private int [] ids = new int [] {2103,2140,2127,2129,2126,2128,2109,2105,2102};
	private Button refreshButton;
	private ListView listView;
	private SimpleTableAdapter simpleTableAdapter;
	private TextView emptyView;
	/**
	 * Parallel to values, one text color per cell; it stays null until the first table arrives,
	 * which is harmless because getCount returns 0 for the empty values matrix.
	 */
	private int [][] colors;
	/**
	 * Starts as a 0-by-0 matrix so the list is empty before any data; it is replaced as a whole,
	 * never edited in place.
	 */
	private String [][] values = new String [0][0];

	private int DIALOGID_0 = 0;

	public TodayWeituo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public TodayWeituo(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public TodayWeituo(Context context) {
		super(context);

	}

	@Override
	public void receive(final StuffBaseStruct struct) {

		if (struct instanceof StuffTableStruct) {
			StuffTableStruct fileStruct = (StuffTableStruct) struct;
			int row = fileStruct.getRow();
			// The matrices are indexed row first, the transpose of how the struct hands out data
			// by column; for example, 3 rows give two 3-by-9 arrays here.
			final int[][] newColors = new int[row][ids.length];
			final String[][] newValues = new String [row][ids.length];
			for (int i = 0, num = ids.length; i < num && i < ids.length; i++) {
				int dataID = ids[i];
				String[] colValue = fileStruct.getData(dataID);
				int[] colColor = fileStruct.getDataColor(dataID);
				// A column with no values or no colors is left as null text and color 0 in every
				// row; otherwise each column array must hold at least row entries.
				if (colValue != null && colColor != null) {
					for (int j = 0; j < row; j++) {
						newValues[j][i] = colValue[j];
						newColors[j][i] = colColor[j];
					}
				}
			}
			// The adapter refresh is posted so the list is touched only on the thread that owns
			// this view. The matrices built above are swapped in on that thread just before it.
			post(new Runnable() {

				@Override
				public void run() {
					colors = newColors;
					values = newValues;
					simpleTableAdapter.notifyDataSetChanged();
				}
			});
		}

		if (struct instanceof StuffTextStruct) {
			final StuffTextStruct textStruct = (StuffTextStruct) struct;
			textStruct.getId();
			post(new Runnable() {
				
				@Override
				public void run() {
					simpleTableAdapter.notifyDataSetChanged();
					emptyView.setVisibility(View.VISIBLE);
					// Drops the final character of the content, so for example "abc;" is shown as
					// "abc".
					emptyView.setText(textStruct.getContent().substring(0, textStruct.getContent().length() - 1));
				}
			});
			return;
		}

	}

	/**
	 * Posts the dialog building so it can be called from any thread; the dismiss listener records
	 * FRAMEID and DIALOGID_0 whenever the dialog closes, including through OK.
	 */
	public void showDialog(final String title, final String message) {
		post(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder msgBox = new AlertDialog.Builder(
						getContext());
				msgBox.setTitle(title);
				msgBox.setMessage(message);
				msgBox.setPositiveButton(R.string.button_ok, null);
				Dialog tipDialog = msgBox.create();				
				tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(
								FRAMEID, DIALOGID_0);
					}
				});
				tipDialog.show();

			}
		});
	}

	@Override
	public void request() {
		// Page-load path goes through addRequestToBuffer, while refreshRequest calls
		// MiddlewareProxy.request directly; both send a null parameter string and the id from
		// getInstanceId.
		MiddlewareProxy.addRequestToBuffer(FRAMEID, PAGEID, getInstanceId(),
				null);
	}

	/**
	 * Called from the refresh button set up in onFinishInflate.
	 */
	public void refreshRequest() {
		MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(),
				null);
	}
	
	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// Hides the note each time the page comes forward, so it shows again only after a new text
		// struct is received.
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onRemove() {
		// Removes this component from QueueManagement, the same registry getInstanceId asks for an
		// id.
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
	protected void onFinishInflate() {		
		super.onFinishInflate();
		// The adapter must exist before the list is bound to it and before any update posted from
		// receive runs, since both use it.
		simpleTableAdapter = new SimpleTableAdapter();
		listView = (ListView) findViewById(R.id.codelist);
		listView.setAdapter(simpleTableAdapter);
		emptyView = (TextView) findViewById(R.id.empty_note);
		refreshButton = (Button) findViewById(R.id.confirm);
		refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				refreshRequest();
			}
		});
	}

	/**
	 * Returns -1 when QueueManagement throws QueueFullException; the exception is swallowed, so
	 * requests then go out with -1 as the instance id.
	 */
	private int getInstanceId() {
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
		}
		return instanceid;
	}

	@Override
	public void parseRuntimeParam(EQParam param) {

	}
	

	class SimpleTableAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return values == null ? 0  : values.length;
		}

		@Override
		public Object getItem(int index) {
			// Returns the row's String array, or Integer 0 when there are no rows.
			return values != null && values.length != 0 ? values[index]
					: Integer.valueOf(0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Row views are inflated only when the list has none to reuse through convertView;
				// the layout is inflated without a parent.
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_result_table_item, null);
			}

			if (convertView != null) {
				//证券名称
				TextView tv = (TextView) convertView.findViewById(R.id.result0);
				// Cell k of the row view shows column k of values in color k of colors; both
				// matrices come from the same swap, so their row counts match.
				setData(tv, values[index][0], colors[index][0]);
				
				//委托时间
				tv = (TextView) convertView.findViewById(R.id.result1);
				setData(tv, values[index][1], colors[index][1]);
				
				//委托价
				tv = (TextView) convertView.findViewById(R.id.result2);
				setData(tv, values[index][2], colors[index][2]);
				
				//平均价格
				tv = (TextView) convertView.findViewById(R.id.result3);
				setData(tv, values[index][3], colors[index][3]);
				
				//委托数量
				tv = (TextView) convertView.findViewById(R.id.result4);
				setData(tv, values[index][4], colors[index][4]);
				
				//成交数量
				tv = (TextView) convertView.findViewById(R.id.result5);
				setData(tv, values[index][5], colors[index][5]);
				
				//状态
				tv = (TextView) convertView.findViewById(R.id.result6);
				setData(tv, values[index][6], colors[index][6]);
				
				//备注
				tv = (TextView) convertView.findViewById(R.id.result7);
				setData(tv, values[index][7], colors[index][7]);
			}
			return convertView;
		}
		
		private void setData(TextView textView, String text, int color) {
			// A row layout missing one of the result ids leaves that cell out instead of throwing.
			if (textView != null) {
				textView.setText(text);
				textView.setTextColor(color);
			}
		}
	}
}
