/*
 * Shows the outcome of a transfer as a three-column table, or as an alert when the reply is plain
 * text. The column layout depends on the "zhuanzhang_info_type" property, which is read once at
 * inflate: 0, 1 or 2 picks which data ids fill the three columns, and types 1 and 2 also relabel
 * the headers. receive builds a fresh row array from a table struct and hands it to the UI thread
 * with post, where setData swaps it into the field that MyAdapter reads. request registers with
 * QueueManagement and buffers a request for frame 2621, page 1829. Each row is a
 * WeiTuoTransferResultItemModel whose type, money and status slots serve as the generic first,
 * second and third columns.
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

public class WeiTuoTransferResult extends RelativeLayout implements
		NetWorkClinet, Component {
	private static final int FRAME_ID = 2621;
	private static final int PAGE_ID = 1829;

	/**
	 * Some ids repeat across the sets: both bank ids are 2138, and 2110 is the money column in one
	 * set and the value column in the other.
	 */
	private static final int HUACHUANG_BANK_DATA_ID = 2138;
	private static final int HUACHUANG_OPERATION_DATA_ID = 2109;
	private static final int HUACHUANG_MONEY_DATA_ID = 2110;
	private static final int CHANGCHENG_BANK_DATA_ID = 2138;
	private static final int CHANGCHENG_VALUE_DATA_ID = 2110;
	private static final int CHANGCHENG_DATE_DATA_ID = 2140;
	private static final int DEFAULT_TYPE_DATA_ID = HUACHUANG_OPERATION_DATA_ID;
	private static final int DEFAULT_VALUE_DATA_ID = HUACHUANG_MONEY_DATA_ID;
	/**
	 * Derived as 2110 - 5, which gives 2105.
	 */
	private static final int DEFAULT_STATUS_DATA_ID = DEFAULT_VALUE_DATA_ID - 5;

	private final static int DIALOGID_2 = 2;

	/**
	 * Each array lists the data ids that receive reads for one info type, with suffixes 0, 1 and 2
	 * matching the type value.
	 */
	private final static int[] DATA_IDS_0 = { DEFAULT_TYPE_DATA_ID,
			DEFAULT_VALUE_DATA_ID, DEFAULT_STATUS_DATA_ID };
	private final static int[] DATA_IDS_1 = { CHANGCHENG_BANK_DATA_ID,
			CHANGCHENG_VALUE_DATA_ID, CHANGCHENG_DATE_DATA_ID };
	private final static int[] DATA_IDS_2 = { HUACHUANG_BANK_DATA_ID,
			HUACHUANG_OPERATION_DATA_ID, HUACHUANG_MONEY_DATA_ID };

	/**
	 * Set in receive to the array that matches type, and used only there while rows are filled.
	 */
	private int[] data_ids;

	private ListView listView;
	private TextView line_1;
	private TextView line_2;
	private TextView line_3;
	private MyAdapter adapter;

	/**
	 * Holds the rows shown by MyAdapter. It is null until the first table reply, which makes
	 * getCount return 0, and it is replaced only on the UI thread through setData.
	 */
	private WeiTuoTransferResultItemModel[] list;
	private int type;
	private int instanceid = -1;

	public WeiTuoTransferResult(Context context) {
		super(context);
	}

	public WeiTuoTransferResult(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoTransferResult(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.result);
		line_1 = (TextView) findViewById(R.id.type);
		line_2 = (TextView) findViewById(R.id.transfer_money);
		line_3 = (TextView) findViewById(R.id.status);
		// Read once per inflate, so a later change to the property does not affect a view that is
		// already built. Values other than 1 and 2 keep the header texts from the layout.
		type = MiddlewareProxy.getFunctionManager().getProperty(
				"zhuanzhang_info_type", 0);
		if (type == 1) {
			line_1.setText(R.string.zhuanzhang_bank_id);
			line_2.setText(R.string.zhuanzhang_money);
			line_3.setText(R.string.zhuanzhang_date);
		} else if (type == 2) {
			line_1.setText(R.string.zhuanzhang_bank_id);
			line_2.setText(R.string.zhuanzhang_action);
			line_3.setText(R.string.zhuanzhang_money);
		}
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void receive(StuffBaseStruct baseStruct) {
		if (baseStruct instanceof StuffTableStruct) {
			StuffTableStruct struct = (StuffTableStruct) baseStruct;
			int size = struct.getRow();
			// This local array shadows the field: rows are filled completely here before being
			// posted, so the adapter never sees a half-filled array.
			final WeiTuoTransferResultItemModel[] list = new WeiTuoTransferResultItemModel[size];
			for (int i = 0; i < size; i++) {
				list[i] = new WeiTuoTransferResultItemModel();
			}
			// Any type other than 0, 1 or 2 fills nothing, which leaves size empty rows.
			if (type == 0) {
				data_ids = DATA_IDS_0;
				for (int i = 0; i < data_ids.length; i++) {
					String[] data = struct.getData(struct
							.getDataType(data_ids[i]));
					int[] datacolor = struct.getDataColor(struct
							.getDataType(data_ids[i]));
					// A column missing from the reply (null data) is skipped, so that slot stays
					// null in every row. The data and color arrays are indexed by row, from 0 up
					// to getRow().
					if (data != null) {
						for (int j = 0; j < size; j++) {
							// Type 0 maps 2109 to the first column, 2110 to the second and 2105 to
							// the third.
							switch (data_ids[i]) {
							case DEFAULT_TYPE_DATA_ID:
								list[j].setType(data[j]);
								list[j].setTypeColor(datacolor[j]);
								break;
							case DEFAULT_VALUE_DATA_ID:
								list[j].setMoneyValue(data[j]);
								list[j].setMoneyValueColor(datacolor[j]);
								break;
							case DEFAULT_STATUS_DATA_ID:
								list[j].setStatus(data[j]);
								list[j].setStatusColor(datacolor[j]);
								break;
							default:
								break;
							}
						}
					}
				}
			} else if (type == 1) {
				data_ids = DATA_IDS_1;
				for (int i = 0; i < data_ids.length; i++) {
					String[] data = struct.getData(struct
							.getDataType(data_ids[i]));
					int[] datacolor = struct.getDataColor(struct
							.getDataType(data_ids[i]));
					if (data != null) {
						for (int j = 0; j < size; j++) {
							// Type 1 maps bank 2138 to the first column, value 2110 to the second
							// and date 2140 to the third, which matches the headers set in init.
							switch (data_ids[i]) {
							case CHANGCHENG_BANK_DATA_ID:
								list[j].setType(data[j]);
								list[j].setTypeColor(datacolor[j]);
								break;
							case CHANGCHENG_VALUE_DATA_ID:
								list[j].setMoneyValue(data[j]);
								list[j].setMoneyValueColor(datacolor[j]);
								break;
							case CHANGCHENG_DATE_DATA_ID:
								list[j].setStatus(data[j]);
								list[j].setStatusColor(datacolor[j]);
								break;
							default:
								break;
							}
						}
					}
				}
			} else if (type == 2) {
				data_ids = DATA_IDS_2;
				for (int i = 0; i < data_ids.length; i++) {
					String[] data = struct.getData(struct
							.getDataType(data_ids[i]));
					int[] datacolor = struct.getDataColor(struct
							.getDataType(data_ids[i]));
					if (data != null) {
						for (int j = 0; j < size; j++) {
							// Columns are: bank, operation, money
							switch (data_ids[i]) {
							// The case order differs from the column order: operation 2109 fills
							// the middle slot, money 2110 fills the last one, and bank 2138 fills
							// the first.
							case HUACHUANG_OPERATION_DATA_ID:
								list[j].setMoneyValue(data[j]);
								list[j].setMoneyValueColor(datacolor[j]);
								break;
							case HUACHUANG_MONEY_DATA_ID:
								list[j].setStatus(data[j]);
								list[j].setStatusColor(datacolor[j]);
								break;
							case HUACHUANG_BANK_DATA_ID:
								list[j].setType(data[j]);
								list[j].setTypeColor(datacolor[j]);
								break;
							default:
								break;
							}
						}
					}
				}
			}
			// post queues setData on the view's UI thread, so the list field and the adapter
			// change only there.
			post(new Runnable() {
				@Override
				public void run() {
					setData(list);
				}
			});
		} else if (baseStruct instanceof StuffTextStruct) {
			final StuffTextStruct stuffTextStruct = (StuffTextStruct) baseStruct;
			// A text reply shows its caption and content in an alert, which is also posted to the
			// UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					showAlert(stuffTextStruct.getCaption(),
							stuffTextStruct.getContent());
				}
			});
		}
	}

	private void showAlert(String title, String text) {
		// A null or empty message shows no dialog at all, while a null or empty caption falls back
		// to a default title.
		if (text == null || "".equals(text)) {
			return;
		}
		if (title == null || "".equals(title)) {
			title = "提示：";
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		Dialog alertDialog = builder
		.setTitle(title)
		.setMessage(text)  
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		
		// Any dismissal, not only a press of the button, records the dismiss under FRAME_ID and
		// dialog id 2.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				MiddlewareProxy.getUserBehaviorInstance()
				.saveDialogDismissOperation(FRAME_ID, DIALOGID_2);
			}
		});
		alertDialog.show();
	}

	/**
	 * A null array is ignored, so the previous rows stay shown.
	 */
	private void setData(WeiTuoTransferResultItemModel[] args) {
		if (args != null) {
			list = args;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void request() {
		int id;
		try {
			// If QueueManagement is full, the failure is logged and no request is buffered;
			// otherwise the id ties the reply to this component until onRemove.
			id = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
			return;
		}
		instanceid = id;
		// Unlike the confirm page, this uses addRequestToBuffer with an empty request string.
		MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, id,
				"");
	}

	@Override
	public int OnNotifyProcess(String notify) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		// Releases the registration taken in request.
		QueueManagement.remove(this);
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void parseRuntimeParam(EQParam param) {

	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows until setData has stored a non-null array.
			return list != null ? list.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated without a parent only when there is no view to recycle;
				// otherwise the recycled view is rebound.
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_weituo_transfer_record_item, null);
			}
			// Rows are bound only when the layout's root is a WeiTuoTransferResultItemView;
			// otherwise the inflated view is returned unfilled.
			if (convertView instanceof WeiTuoTransferResultItemView) {
				WeiTuoTransferResultItemView itemView = (WeiTuoTransferResultItemView) convertView;
				WeiTuoTransferResultItemModel model = list[position];
				itemView.setModel(model);
			}
			return convertView;
		}
	}

	/**
	 * Holds one row: three texts and their colors, all unset (null and 0) until receive fills
	 * them.
	 */
	public static class WeiTuoTransferResultItemModel {
		private String type;
		private String moneyValue;
		private String status;
		private int typeColor;
		private int moneyValueColor;
		private int statusColor;

		public WeiTuoTransferResultItemModel() {
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		public void setMoneyValue(String moneyValue) {
			this.moneyValue = moneyValue;
		}

		public String getMoneyValue() {
			return moneyValue;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getStatus() {
			return status;
		}

		public void setTypeColor(int typeColor) {
			this.typeColor = typeColor;
		}

		public int getTypeColor() {
			return this.typeColor;
		}

		public void setMoneyValueColor(int moneyValueColor) {
			this.moneyValueColor = moneyValueColor;
		}

		public int getMoneyValueColor() {
			return this.moneyValueColor;
		}

		public void setStatusColor(int statusColor) {
			this.statusColor = statusColor;
		}

		public int getStatusColor() {
			return statusColor;
		}
	}

}
