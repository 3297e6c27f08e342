/*
 * Shows the account's stock holdings as a list. `request` or `requestByRefresh` sends a request
 * under the id this view gets from `QueueManagement` in `init`. `receive` gets back either a table
 * or a text message. A table is parsed on `mHandler` into `StockListItem` rows in `datas`, which
 * `MyAdapter` draws through `setItemData`, shrinking paired columns to fit. A text message may
 * raise an alert dialog. A row click either notifies registered `ItemClickStockSelectListner`s,
 * when `setInTransaction(true)` was called, or opens another frame with the chosen stock.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.util.Log;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with `QueueManagement` as a receiver, so the view must be inflated (which runs
 * `init`) before `request` has a valid `instanceid`, and `onRemove` must run to unregister it.
 */
public class WeiTuoChicangStockList extends RelativeLayout implements Component,
		NetWorkClinet, AdapterView.OnItemClickListener {

	/**
	 * 股票名称
	 */
	private static final int stockname = 0;

	/**
	 * 市值
	 */
	private static final int shizhi = 1;

	/**
	 * 盈亏
	 */
	private static final int yingkui = 2;

	/**
	 * 盈亏比
	 */
	private static final int yingkuibi = 3;

	/**
	 * 持仓
	 */
	private static final int chicang = 4;

	/**
	 * 可用
	 */
	private static final int keyong = 5;

	/**
	 * 成本
	 */
	private static final int chenben = 6;
	
	/**
	 * 现价
	 */
	private static final int xianjia = 7;
	
	/**
	 * 股票代码
	 */
	private static final int stockcode = 8;

	/**
	 * Page asked for by `request` and `requestByRefresh` while `isXinYongChicang` is false;
	 * `XINYONG_PAGE_ID` below replaces it once `changeToXinYongChicangList` has run.
	 */
	private final static int PAGE_ID = 2019;

	private final static int XINYONG_PAGE_ID = 2010;

	/**
	 * Frame sent with every request, recorded on dialog dismissal, and used as a base for the
	 * navigation targets in `onItemClick`.
	 */
	private final static int FRAME_ID = 2605;

	/**
	 * A `StuffTextStruct` with this id has its caption and content replaced by local strings and
	 * is always shown as an alert.
	 */
	private final static int TEXTID = 3000;

	private final static int DIALOGID_1 = 1;

	private static final String TAG = "WeiTuoChicangStockList";

	/**
	 * 名称，市值，盈亏，盈亏比，持仓，可用，成本，现价，代码
	 */
	private int[] IDS = new int[] { 2103, 2125, 2147, 3616, 2117, 2121, 2122,2124,2102 };
	/**
	 * Stays -1 if `QueueManagement.getId` throws in `init`; requests then go out with -1.
	 */
	private int instanceid = -1;
	private ListView stockListView;
	private Handler mHandler = new Handler();
	/**
	 * Set from outside through `setInTransaction`. It decides what a row click does and blocks
	 * alerts for text messages other than `TEXTID`.
	 */
	private boolean isInTransaction = false;
	/**
	 * Only ever set to true, by `changeToXinYongChicangList`; nothing resets it.
	 */
	private boolean isXinYongChicang = false;
	/**
	 * Set to true at the end of every `receive` call, whatever struct arrived and even if parsing
	 * threw.
	 */
	private boolean receiveDataSuccess;
	/**
	 * Created on the first `addItemClickStockSelectListner`, so it stays null while no listener
	 * has been added.
	 */
	private ArrayList<ItemClickStockSelectListner> listners;

	/**
	 * 用于获取窗口宽高
	 */
	private WindowManager mWm = null;

	/**
	 * 窗口宽高的封装类
	 */
	private DisplayMetrics mDm = null;

	public WeiTuoChicangStockList(Context context) {
		super(context);
	}

	public WeiTuoChicangStockList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoChicangStockList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isReceiveDataSuccess() {
		return receiveDataSuccess;
	}

	@Override
	protected void onFinishInflate() {
		// `init` runs before the superclass callback, once the child list view from the layout
		// exists for `findViewById`.
		init();
		super.onFinishInflate();
	}

	private void init() {
		stockListView = (ListView) findViewById(R.id.stockcodelist);
		// Keeps an existing adapter if `init` runs more than once, so the list never gets two
		// adapters.
		if (adapter == null) {
			adapter = new MyAdapter();
		}
		if (stockListView != null) {
			stockListView.setAdapter(adapter);
			stockListView.setOnItemClickListener(this);
		}
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}

		// Screen metrics are read once here; `setItemData` later uses their width for text fitting
		// and skips that width (uses 0) while `mDm` is null.
		mDm = new DisplayMetrics();
		mWm = (WindowManager) getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(mDm);
	}

	@Override
	public void receive(StuffBaseStruct struct) {
		try {
			if (struct instanceof StuffTableStruct) {
				final StuffTableStruct temp = (StuffTableStruct) struct;
				// `datas` is created on the calling thread before the parse is posted, so
				// `getCount` and `getView` see an empty list rather than null from then on.
				if (datas == null) {
					datas = new ArrayList<StockListItem>();
				}

				/**
				 * 根据IDS解析数据
				 */
				if (IDS != null && IDS.length > 0) {
					int rows = temp.getRow();
					// A table with zero rows posts nothing, so the rows already shown stay on
					// screen.
					if (rows > 0) {
						// mHandler was created with this view, so the parse and refresh run on
						// that thread's looper.
						mHandler.post(new Runnable() {
							public void run() {
								try {
									analysisRecivedData(temp);
								} catch (Exception e) {
									e.printStackTrace();
								}
								stockListView.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
								stockListView.setVisibility(View.VISIBLE);
							}
						});
					}
				}
			} else if (struct instanceof StuffTextStruct) {
				StuffTextStruct tempStruct = (StuffTextStruct) struct;
				String captionTemp = tempStruct.getCaption();
				String contentTemp = tempStruct.getContent();
				int textId = tempStruct.getId();
				if (textId == TEXTID) {
					captionTemp = getResources()
							.getString(R.string.system_info);
					contentTemp = getResources().getString(
							R.string.weituo_login_out);
				}
				final String caption = captionTemp;
				final String content = contentTemp;
				// The `TEXTID` message is always shown. Other texts are shown only outside a
				// transaction and before any earlier `receive` call has set `receiveDataSuccess`.
				if (textId == TEXTID) {
					post(new Runnable() {
						public void run() {
							showAlert(caption, content);
						}
					});
				} else {
					if (!isInTransaction && !receiveDataSuccess) {
						post(new Runnable() {
							public void run() {
								showAlert(caption, content);
							}
						});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after both branches and after any caught exception, so from the second `receive`
		// on, non-`TEXTID` text messages are no longer shown.
		receiveDataSuccess = true;
	}

	private List<StockListItem> datas;

	private MyAdapter adapter;

	/**
	 * 解析股票类型的数组
	 * 
	 * @param struct
	 * @return
	 */
	private int analysisRecivedData(StuffTableStruct struct) {
		// The old rows are cleared only when the new table has rows. The return value is the row
		// count, which `receive` ignores.
		int rows = struct.getRow();
		if (rows > 0) {
			datas.clear();
		}
		for (int i = 0; i < rows; i++) {
			StockListItem stockListItem = new StockListItem();
			boolean positive = false;
			for (int j = 0; j < IDS.length; j++) {
				try {
					// The row's colour comes from its profit/loss column. For example, "12.3" or
					// "0" parses to >= 0 and gives red, while "-4.1", an empty value or a parse
					// failure leaves `positive` false and gives green.
					String value = struct.getData(IDS[yingkui])[i];
					if(value != null && !"".equals(value) && Double.parseDouble(value) >= 0){
						positive=true;
					}
				} catch (Exception e) {}
				
				String[] str_data = struct.getData(IDS[j]);
				String dataValue = null;
				// If the table lacks this column, `dataValue` stays null. If the column exists but
				// the cell is null, it becomes "", so `setItemData` shows an empty string in
				// either case.
				if(str_data != null && str_data.length > 0){
					dataValue = str_data[i];
					if(dataValue == null){
						dataValue = "";
					}
				}
				int colorValue = 0;
				if (positive) {
					colorValue = Color.RED;
				} else {
					colorValue = Color.GREEN;
				}
				// Every column of a row gets the same colour; `setValue` files it under the
				// column's slot.
				stockListItem.setValue(IDS[j], dataValue, colorValue);
			}
			datas.add(stockListItem);
		}
		return rows;
	}

	/**
	 * Builds a one-button dialog whose button does nothing beyond closing it. On dismissal,
	 * `FRAME_ID` and `DIALOGID_1` are reported to the user-behaviour recorder.
	 */
	private void showAlert(String caption, String content) {
		String label_ok_key = getResources().getString(
				R.string.label_ok_key);
		Dialog tipDialog = new AlertDialog.Builder(getContext())
				.setTitle(caption + ":")
				.setMessage(content)
				.setPositiveButton(label_ok_key,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				MiddlewareProxy.getUserBehaviorInstance()
						.saveDialogDismissOperation(FRAME_ID, DIALOGID_1);
			}
		});
		tipDialog.show();
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void request() {
		// Sends through `addRequestToBuffer`, while `requestByRefresh` below uses
		// `MiddlewareProxy.request`. Both pick the page by `isXinYongChicang`.
		if (  !isXinYongChicang) {
			MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, instanceid, "");
		} else {
			MiddlewareProxy.addRequestToBuffer(FRAME_ID, XINYONG_PAGE_ID,
					instanceid, "");
		}
	}

	public void requestByRefresh() {

		if (  !isXinYongChicang) {
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceid, "");
		} else {
			MiddlewareProxy.request(FRAME_ID, XINYONG_PAGE_ID, instanceid, "");
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public int OnNotifyProcess(String str) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {
		// Unregisters the id obtained in `init`, so `receive` is no longer routed to this view.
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

	public void setInTransaction(boolean isInTransaction) {
		this.isInTransaction = isInTransaction;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// `position` indexes `datas` directly, which matches the adapter because `getItem` and
		// `getView` use the same list order.
		StockListItem data = datas.get(position);
		String stockCode = data.getDataValue(IDS[stockcode]);
		String stockName = data.getDataValue(IDS[stockname]);
		String stockKysl = data.getDataValue(IDS[keyong]);
		
		if (isInTransaction) {
			// 在交易页面内：
			EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName,
					stockCode);
			// The available quantity is copied into the stock info only when that column had a
			// value for this row.
			if (stockKysl != null) {
				stockInfo.mWtAmount = stockKysl;
			}
			// Every registered listener gets the same `EQBasicStockInfo`; with no listeners, a
			// click inside a transaction does nothing.
			if (listners != null && listners.size() > 0) {
				for (ItemClickStockSelectListner listner : listners) {
					listner.notifySelectStock(stockInfo);
				}
				return;
			}
		} else {
			// 不在交易页面：
			EQGotoFrameAction gotoChargeFrameAction = new EQGotoFrameAction(
					1, FRAME_ID + 2);
			EQTechStockInfo techStockInfo = new EQTechStockInfo(stockName,
					stockCode);
			techStockInfo.setPageNavi(FRAME_ID + 2, FRAME_ID - 1);
			EQGotoParam param = new EQGotoParam(
					21, techStockInfo);
			gotoChargeFrameAction.setParam(param);
			MiddlewareProxy.executorAction(gotoChargeFrameAction);
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports 0 rows both before the first table arrives (`datas` null) and when it is
			// empty.
			return datas != null && datas.size() > 0 ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas != null && datas.size() > 0 && datas.size() > position ? datas
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Returns null for a position outside `datas`; otherwise it reuses `convertView` or
			// inflates the row layout once.
			if (datas != null && datas.size() > 0 && datas.size() > position) {

				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.view_chicang_stock_list_item, null);
				}

				StockListItem data = datas.get(position);

				setItemData(convertView, data);

				view = convertView;
			}
			return view;
		}
	}

	/**
	 * Fills the eight text columns of one row, then fits two pairs of views (name with
	 * profit/loss, and market value with profit ratio) into half the screen width each.
	 */
	private void setItemData(View convertView, StockListItem data) {
		if (IDS != null && IDS.length > 0 && data != null) {
			
			// With 9 ids this is 8, so the loop covers indices 0 to 7 and the stock code at index
			// 8 is kept for clicks but not shown.
			int columnLength = IDS.length - 1;
			int color_value;
			
			TextView tv_stockname = null;
			TextView tv_shizhi = null;
			TextView tv_yingkui = null;
			TextView tv_yingkuibi = null;
			TextView tv_chicang = null;
			TextView tv_keyong = null;
			TextView tv_chenben = null;
			TextView tv_xianjia = null;
			
			String text_stockname = null;
			String text_shizhi = null;
			String text_yingkui = null;
			String text_yingkuibi = null;
			String text_chicang = null;
			String text_keyong = null;
			String text_chenben = null;
			String text_xianjia = null;
			
			for(int i=0;i<columnLength;i++){
				// The loop index matches the position constants, so each case finds its `resultN`
				// view and reads the id at the same index of `IDS`.
				switch(i){
				case stockname:
					tv_stockname = (TextView) convertView.findViewById(R.id.result0);
					text_stockname = data.getDataValue(IDS[i]);
					if (text_stockname==null) {
						text_stockname = "";
					}
					color_value = data.getColorValue(IDS[i]);
					if(tv_stockname != null){
						tv_stockname.setText(text_stockname);
						tv_stockname.setTextColor(color_value);
					}
					break;
					
				case shizhi:
					tv_shizhi = (TextView) convertView.findViewById(R.id.result1);
					text_shizhi = data.getDataValue(IDS[i]);
					if (text_shizhi==null) {
						text_shizhi = "";
					}
					color_value = data.getColorValue(IDS[i]);
					if(tv_shizhi != null){
						tv_shizhi.setText(text_shizhi);
						tv_shizhi.setTextColor(color_value);
					}
					
					break;
					
				case yingkui:
					tv_yingkui = (TextView) convertView.findViewById(R.id.result2);
					text_yingkui = data.getDataValue(IDS[i]);
					if (text_yingkui==null) {
						text_yingkui = "";
					}
					color_value = data.getColorValue(IDS[i]);
					if(tv_yingkui != null){
						tv_yingkui.setText(text_yingkui);
						tv_yingkui.setTextColor(color_value);
					}
					
					break;
					
				case yingkuibi:
					tv_yingkuibi = (TextView) convertView.findViewById(R.id.result3);
					text_yingkuibi = data.getDataValue(IDS[i]);
					if (text_yingkuibi==null) {
						text_yingkuibi = "";
					}else if(!text_yingkuibi.endsWith("%")){
						text_yingkuibi += "%";
					}
					color_value = data.getColorValue(IDS[i]);
					if(tv_yingkuibi != null){
						tv_yingkuibi.setText(text_yingkuibi);
						tv_yingkuibi.setTextColor(color_value);
					}
					
					break;
					
				case chicang:
					tv_chicang = (TextView) convertView.findViewById(R.id.result4);
					text_chicang = data.getDataValue(IDS[i]);
					if (text_chicang==null) {
						text_chicang = "";
					}
					color_value = data.getColorValue(IDS[i]);
					if(tv_chicang != null){
						tv_chicang.setText(text_chicang);
						tv_chicang.setTextColor(color_value);
					}
					
					break;
					
				case keyong:
					tv_keyong = (TextView) convertView.findViewById(R.id.result5);
					text_keyong = data.getDataValue(IDS[i]);
					if (text_keyong==null) {
						text_keyong="";
					}
					color_value = data.getColorValue(IDS[i]);
					if(tv_keyong != null){
						tv_keyong.setText(text_keyong);
						tv_keyong.setTextColor(color_value);
					}
					
					break;
					
				case chenben:
					tv_chenben = (TextView) convertView.findViewById(R.id.result6);
					text_chenben = data.getDataValue(IDS[i]);
					if (text_chenben==null) {
						text_chenben = "";
					}
					color_value = data.getColorValue(IDS[i]);
					if(tv_chenben != null){
						tv_chenben.setText(text_chenben);
						tv_chenben.setTextColor(color_value);
					}
					
					break;
					
				case xianjia:
					tv_xianjia = (TextView) convertView.findViewById(R.id.result7);
					text_xianjia = data.getDataValue(IDS[i]);
					if (text_xianjia ==null) {
						text_xianjia = "";
					}
				    color_value = data.getColorValue(IDS[i]);
				    if(tv_xianjia != null){
                        tv_xianjia.setText(text_xianjia);
                        tv_xianjia.setTextColor(color_value);
                    }				    
				    
					break;
					default:
						break;
				}
			}
			
			// convertView is reused, so each view first gets back the size it was inflated with.
			restoreTextSize(tv_stockname);
			restoreTextSize(tv_yingkui);
			restoreTextSize(tv_shizhi);
			restoreTextSize(tv_yingkuibi);
			// After the restore, this is the name view's inflated size, and both fitting calls
			// start from it, including the market-value pair.
			float textSize = tv_stockname.getTextSize();
			float textDisplayWidth = 0f;
			if (mDm != null) {
				// For example, a 1080 px wide screen gives each pair a budget of 540 px.
				textDisplayWidth = mDm.widthPixels * 1f / 2;
			}
			Log.d(TAG, "textDisplayWidth=" + textDisplayWidth);
			getSuitableTextSize(tv_stockname, tv_yingkui, text_stockname, text_yingkui, textSize, textDisplayWidth);
			getSuitableTextSize(tv_shizhi, tv_yingkuibi, text_shizhi, text_yingkuibi, textSize, textDisplayWidth);
		}
	}

	/**
	 * Holds one row's values and colours in arrays the size of `IDS`. Each of the nine field ids
	 * maps to the index it has in `IDS`.
	 */
	private class StockListItem {

		private String[] valueList = null;
		private int[] colorList = null;

		public StockListItem() {
			valueList = new String[IDS.length];
			colorList = new int[IDS.length];
		}

		/**
		 * A key not among the nine ids is ignored and leaves the arrays unchanged.
		 */
		public void setValue(int key, String dataValue, int colorValue) {
			switch (key) {
			case 2103:
				valueList[0] = dataValue;
				colorList[0] = colorValue;
				break;
			case 2125:
				valueList[1] = dataValue;
				colorList[1] = colorValue;
				break;
			case 2147:
				valueList[2] = dataValue;
				colorList[2] = colorValue;
				break;
			case 3616:
				valueList[3] = dataValue;
				colorList[3] = colorValue;
				break;
			case 2117:
				valueList[4] = dataValue;
				colorList[4] = colorValue;
				break;
			case 2121:
				valueList[5] = dataValue;
				colorList[5] = colorValue;
				break;
			case 2122:
				valueList[6] = dataValue;
				colorList[6] = colorValue;
				break;
			case 2124:			
				valueList[7] = dataValue;
				colorList[7] = colorValue;
				break;
			case 2102:			
				valueList[8] = dataValue;
				colorList[8] = colorValue;
				break;
			default:
				break;
			}
		}

		/**
		 * Returns null for an unknown key or for a slot that was never set.
		 */
		public String getDataValue(int key) {
			String value = null;
			switch (key) {
			case 2103:
				value = valueList[0];
				break;
			case 2125:
				value = valueList[1];
				break;
			case 2147:
				value = valueList[2];
				break;
			case 3616:
				value = valueList[3];
				break;
			case 2117:
				value = valueList[4];
				break;
			case 2121:
				value = valueList[5];
				break;
			case 2122:
				value = valueList[6];
				break;
			case 2124:			
				value = valueList[7];
				break;
			case 2102:
				value = valueList[8];
				break;
			default:
				break;
			}
			return value;
		}

		/**
		 * Returns a boxed value; an unknown key gives null, while a set slot gives the colour
		 * stored by `setValue` (0 if never set).
		 */
		public Integer getColorValue(int key) {
			Integer value = null;
			switch (key) {
			case 2103:
				value = colorList[0];
				break;
			case 2125:
				value = colorList[1];
				break;
			case 2147:
				value = colorList[2];
				break;
			case 3616:
				value = colorList[3];
				break;
			case 2117:
				value = colorList[4];
				break;
			case 2121:
				value = colorList[5];
				break;
			case 2122:
				value = colorList[6];
				break;
			case 2124:				
				value = colorList[7];
				break;
			case 2102:
				value = colorList[8];
				break;
			default:
				break;
			}
			return value;
		}
	}

	/**
	 * Duplicates are not checked, so a listener added twice is notified twice per click.
	 */
	public void addItemClickStockSelectListner(ItemClickStockSelectListner listner) {
		if (listners == null) {
			listners = new ArrayList<ItemClickStockSelectListner>();
		}
		listners.add(listner);
	}

	/**
	 * Removes one occurrence; a listener not in the list, or a list not yet created, is ignored.
	 */
	public void removeItemClickStockSelectListner(ItemClickStockSelectListner listner) {
		if(listners != null){
			listners.remove(listner);
		}
	}

	/**
	 * item点击，股票被选中事件处理器
	 */
	public interface ItemClickStockSelectListner {
		/**
		 * 通知股票被选中
		 * 
		 * @param stockInfo
		 *            股票信息
		 */
		void notifySelectStock(EQBasicStockInfo stockInfo);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any exception from the superclass measure is printed and not rethrown, so it never
		// reaches the caller of `measure`.
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec,
			int parentHeightMeasureSpec) {
		// As in `onMeasure`, a failure measuring one child is printed and swallowed.
		try {
			super.measureChild(child, parentWidthMeasureSpec,
					parentHeightMeasureSpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 切换到信用业务的持仓界面
	 */
	public void changeToXinYongChicangList() {
		// Affects only later `request` and `requestByRefresh` calls; rows already loaded stay
		// until new data replaces them.
		isXinYongChicang = true;
	}

	private void restoreTextSize(TextView textview) {
		if (textview == null) {
			return;
		}
		// The first call stores the view's current pixel size under the `R.id.result0` tag key.
		// Later calls on the same recycled view restore that size, which undoes any shrinking by
		// `getSuitableTextSize`.
		Object size = textview.getTag(R.id.result0);
		if (size instanceof Float) {
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) size);
		} else {
			textview.setTag(R.id.result0, textview.getTextSize());
		}
	}

	/**
	 * 返回textview视图上显示文本的总宽度
	 * 
	 * @param textview
	 *            ：传入一个TextView
	 * @param text
	 *            :传入要显示的文本
	 * @return : 返回textview视图上显示文本的总宽度
	 */
	private float getTextWidth(TextView textview, String text) {
		if (textview == null) {
			return 0;
		}
		Paint paint = textview.getPaint();
		// The width is measured with the view's current paint, so it reflects any text size just
		// set. Horizontal padding is added on top.
		float textwidth = paint.measureText(text);

		return textview.getPaddingLeft() + textview.getPaddingRight()
				+ textwidth;
	}

	/**
	 * 得到两个Textview可以以适当的textsize显示合适的Text 将两个textview和leftext、righttext，在
	 * textsize下，当前窗口的显示宽度textDisplayWidth
	 * 
	 * @param textview1
	 * @param textview2
	 * @param leftText
	 * @param rightText
	 * @param textSize
	 * @param textDisplayWidth
	 */
	private void getSuitableTextSize(TextView textview1, TextView textview2,
			String leftText, String rightText, float textSize,
			float textDisplayWidth) {
		Log.d(TAG, "getSuitableTextSize: TextView size=" + textSize);
		float leftTextWidth = getTextWidth(textview1, leftText);
		Log.d(TAG, "TextView1 width=" + leftTextWidth);
		float rightTextWidth = getTextWidth(textview2, rightText);
		Log.d(TAG, "TextView2 width=" + rightTextWidth);
		float textActualWidth = leftTextWidth + rightTextWidth;// 文本实际显示的总宽度
		Log.d(TAG, "textActualWidth=" + textActualWidth);
		// Shrinks both views by 1 px and measures again until the pair fits with 5 px to spare.
		// For example, with a 540 px budget, widths 300 + 250 = 550 trigger a shrink, and
		// shrinking repeats until the sum plus 5 is below 540.
		if (textActualWidth + 5 >= textDisplayWidth) {
			float newSize = textSize - 1;
			textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
			textview2.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
			getSuitableTextSize(textview1, textview2, leftText, rightText, newSize,
					textDisplayWidth);
		}
	}
}
