/*
 * Shows a table of rows fetched through the middleware for a fixed frame and page id. request and
 * the refresh button both send that request, tagged with an instance id registered in
 * QueueManagement. receive may run off the UI thread. It builds new row-major value and colour
 * arrays, one column per entry in ids, then posts the swap and adapter notify to the UI thread. A
 * text reply shows its message in the empty-note view instead, and onRemove unregisters the
 * instance from the queue.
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

import java.lang.reflect.Array;

/**今日成交
 * @ClassName TodayDeal
 */
public class TodayDeal extends RelativeLayout implements Component, NetWorkClinet {

	private static final int PAGEID = 1810;
	private static final int FRAMEID = 2609;
	/**
	 * Starts empty so getCount is 0 before the first reply; colors stays null until then but is
	 * never read while there are no rows. Both arrays are replaced together on the UI thread.
	 */
	private String[][] values = new String[0][0];
	private int[][] colors;
	private SimpleTableAdapter simpleTableAdapter;

	private TextView emptyView;
	private Button refreshButton;
	private ListView listView;

	// 各列数据的id
	private int[] ids = new int[] { 2103,
			2142,
			2129,
			0,
			2128,
			0,
			2109,
			2131,
			2102,
	};

	private int DIALOGID_0 = 0;

	private static final String TAG = "TodayDeal";

	public TodayDeal(Context context) {
		super(context);
	}

	public TodayDeal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TodayDeal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only once inflation finishes, so the adapter and view lookups happen
		// here rather than in the constructors.
		simpleTableAdapter = new SimpleTableAdapter();
		listView = (ListView) findViewById(R.id.codelist);
		listView.setAdapter(simpleTableAdapter);
		emptyView = (TextView) findViewById(R.id.empty_note);
		refreshButton = (Button) findViewById(R.id.confirm);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestRefresh();
			}
		});
	}

	private void requestRefresh() {
		// Sends through MiddlewareProxy.request directly, while request() goes through
		// addRequestToBuffer; both use the same frame and page id.
		MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceid(), null);
	}

	private int getInstanceid() {
		// Stays -1 when QueueManagement throws QueueFullException, and the request is still sent
		// with -1.
		int instanceid = -1;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	/**
	 * 接收到报文
	 * 
	 * @param stuff
	 */
	@Override
	public void receive(StuffBaseStruct stuff) {
		if (stuff instanceof StuffTableStruct) {
			StuffTableStruct fileStruct = (StuffTableStruct) stuff;
			int row = fileStruct.getRow();
			// Every array row gets one slot per entry in ids, whether or not the reply holds that
			// column.
			int col = ids.length;
			// The arrays are replaced on every table reply. The adapter gets the new rows on the UI
			// thread, just before its notify.
			final int[][] newColors = new int[row][col];
			final String[][] newValues = new String[row][col];
			int tempId;
			for (int i = 0; i < col && i < ids.length; i++) {
				tempId = ids[i];
				String[] colValue = fileStruct.getData(tempId);
				int[] colColor = fileStruct.getDataColor(tempId);
				// A column whose values or colours are missing keeps null text and colour 0, which
				// as an ARGB colour is fully transparent.
				if (colValue != null && colColor != null) {
					// Copies column-major reply data into row-major arrays; for example, row 2 of
					// column 3 becomes getData(ids[3])[2].
					for (int j = 0; j < row; j++) {
						newValues[j][i] = colValue[j];
						newColors[j][i] = colColor[j];
					}
				}
			}

			// Swapping on the UI thread means getCount and getView never see values and colors
			// from different replies.
			post(new Runnable() {

				public void run() {
					colors = newColors;
					values = newValues;
					simpleTableAdapter.notifyDataSetChanged();
				}
			});
		}

		if (stuff instanceof StuffTextStruct) {
			StuffTextStruct sts = (StuffTextStruct) stuff;
			sts.getId();
			final String dialogContent = sts.getContent();

			post(new Runnable() {

				@Override
				public void run() {
					// Redraws with the current arrays and shows the reply text minus its last
					// character, so "abc!" appears as "abc".
					simpleTableAdapter.notifyDataSetChanged();// 加载空白表格
					emptyView.setVisibility(View.VISIBLE);// 显示 没数据提示
					emptyView.setText(dialogContent.substring(0,
							dialogContent.length() - 1));// 去掉文本内容的最后一个字符
				}

			});

		}

	}

	/**
	 * Posted so it can be called from any thread; dismissing the dialog records FRAMEID and
	 * DIALOGID_0 with the user-behaviour instance.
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
				tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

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
	public void onForeground() {
		// Hides the note on returning to the foreground; only a later text reply shows it again.
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onRemove() {
		// Unregisters this instance from QueueManagement, the same queue getInstanceid registers
		// it in.
		QueueManagement.remove(this);
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onActivity() {
	}

	@Override
	public void request() {

		// Queued with addRequestToBuffer rather than sent immediately as the refresh button does.
		MiddlewareProxy.addRequestToBuffer(FRAMEID, PAGEID, getInstanceid(),
				null);
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(EQParam arg0) {

	}

	@Override
	public int OnNotifyProcess(String sparam) {
		return 0;
	}

	class SimpleTableAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count comes from values, which is replaced only together with colors.
			return values.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows have no item objects; getView reads values and colors by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled row views; all eight cells are rewritten on each call, so a reused
			// view shows no data from its previous row.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_result_table_item, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.result0);
			// Cells result0 through result7 show array columns 0 through 7 of the row.
			setData(textView, values[position][0], colors[position][0]);
			textView = (TextView) convertView.findViewById(R.id.result1);
			setData(textView, values[position][1], colors[position][1]);
			textView = (TextView) convertView.findViewById(R.id.result2);
			setData(textView, values[position][2], colors[position][2]);
			textView = (TextView) convertView.findViewById(R.id.result3);
			setData(textView, values[position][3], colors[position][3]);
			textView = (TextView) convertView.findViewById(R.id.result4);
			setData(textView, values[position][4], colors[position][4]);
			textView = (TextView) convertView.findViewById(R.id.result5);
			setData(textView, values[position][5], colors[position][5]);
			textView = (TextView) convertView.findViewById(R.id.result6);
			setData(textView, values[position][6], colors[position][6]);
			textView = (TextView) convertView.findViewById(R.id.result7);
			setData(textView, values[position][7], colors[position][7]);
			return convertView;
		}

		private void setData(TextView textView, String value, int color) {
			// A cell missing from the layout is skipped rather than failing.
			if (textView != null) {
				textView.setText(value);
				textView.setTextColor(color);
			}
		}

	}

}
