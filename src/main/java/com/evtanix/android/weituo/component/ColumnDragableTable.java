/*
 * Implements a table whose rows scroll vertically and whose non-fixed columns can be dragged
 * sideways. It keeps one loaded window of rows in a model, where model row 0 is list position
 * scrollPos, and a BaseAdapter turns that window into DragableListViewItem rows. Positions outside
 * the window show placeholder cells. Scroll and touch callbacks decide when refreshTableItems
 * runs. getDataStartPos and getDataSize give the range to load once the visible rows leave the
 * window. dataSetChanged, refreshTableItems and defaultRequest are empty in this class; MyHandler
 * dispatches the first and last of these by message code.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.component.ColumnDragableListView.DragableListViewTouchListener;
import com.evtanix.app.event.struct.TitleLabelListStruct;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.data.List;
import com.evtanix.weituo.android.R;

/**
 *
 *	用于支持，横向拖动列表的界面
 *  用法类似于普通的表格控件ColumnDragableListView, 为客户端提供取单个数据的接口，内部进行数据处理
 */
public class ColumnDragableTable extends LinearLayout implements OnItemClickListener, OnScrollListener, EQDataSizeCustomAble, DragableListViewTouchListener{
	public static final String TAG = "AndroidColumnDragableTable";
	
	public final static int REQUEST_DEFAULT = 102;
	public static final int HQ_CODE = 5;
	
	/**每次请求的最大条数**/
	public final static int MAX_REQUEST_COUNT = 40;
	
	/**偏移量，重新请求时向前多取的条数**/
	public final static int OFFSET = 20;
	
	public final static int SORT_ID_BY_EXTDATA = 33283;
	
	/**
	 * 排序改变后刷新页面的消息Code
	 */
	public final static int SORT_ORDER_CHANGED = 101;
	
	/** 滚动位置 */
	public int mFirstVisibleItem = 0;
	
	/**
	 * True while the list is touch-scrolling or flinging, false once idle; onTouch reads it
	 * together with scrollState.
	 */
	public boolean mBusy;
	
	public boolean isHeadSortable = false;
	
	/** 当前页面可见个数 */
	public int curVisibleItemCount;
	
	/** 抬头数据 */
	public DragableListViewItemExt header;
	/**列表数据*/
	public volatile AndroidColumnDragableTableModel model; 
	public SimpleListAdapter simpleListAdapter;
	public LayoutInflater inflater;
	public ColumnDragableListView listview;
	
	/**
	 * Text shown in the first cell of placeholder rows, copied into the adapter's defaults by
	 * setItems.
	 */
	public String loading;
	public String toast;
	/**
	 * Last state passed to onScrollStateChanged.
	 */
	public int scrollState;

	public ColumnDragableTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public ColumnDragableTable(Context context) {
		super(context);
		init(context, null);
	}
	
	public int getCurVisibleItemCount() {
		return curVisibleItemCount;
	}

	public void setCurVisibleItemCount(int curVisibleItemCount) {
		this.curVisibleItemCount = curVisibleItemCount;
	}

	public boolean isHeadSortable() {
		return isHeadSortable;
	}

	public void setHeadSortable(boolean isHeadSortable) {
		this.isHeadSortable = isHeadSortable;
	}

	/**
	 * Reads index 0 of the styleable as the head-sortable flag, keeping the current value (false)
	 * as default; attrs is null when built by the one-argument constructor.
	 */
	public void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.AndroidColumnDragableTable);
		this.setHeadSortable(a.getBoolean(0, isHeadSortable));

		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// SimpleListAdapter.getView inflates rows with this inflater, so it is available only
		// after the view has been inflated from a layout.
		inflater = LayoutInflater.from(getContext());
		
	}
	
	/**通过mHandler在主线程中同步处理数据刷新和默认请求**/
	protected MyHandler mHandler = new MyHandler();
	/**
	 * Created in a field initializer, so it posts to the looper of the thread that constructs the
	 * view.
	 */
	public class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case SORT_ORDER_CHANGED:
				dataSetChanged();
				break;
			case REQUEST_DEFAULT:
				defaultRequest();
				break;
			default:
				break;
			}
		}
		
	}
	
	
	public void dataSetChanged(){}
	
	/**
	 * Copies the values with ids 55 and 4 of every loaded row into two lists and saves them. The
	 * clicked position is stored relative to the loaded window: position 25 with scrollPos 20
	 * gives index 5.
	 */
	private void saveStockListStruct(int position){
		TitleLabelListStruct ti = new TitleLabelListStruct();
		/** 股票名称和代码列表*/
		List stockNameList = new List();
		List stockCodeList = new List();
		int count = model.rows;
		for (int i = 0; i < count; i++) {
			stockNameList.add(model.getValueById(i,55));
			stockCodeList.add(model.getValueById(i,4));
		}
		ti.setStockListIndex(position-model.scrollPos);
		ti.setStockNameList(stockNameList);
		ti.setStockCodeList(stockCodeList);
		MiddlewareProxy.saveTitleLabelListStruct(ti);
	}

	
	/**
	 * One loaded window of data: values[r][c] holds the cell for row r, and column c is the index
	 * of that id in ids.
	 */
	class AndroidColumnDragableTableModel{
		int ids[];//要显示的ids
		int ctrlId;//控件标识
		int rows;
		int cols;
		int totalSize;//总条数
		int scrollPos;//表格滚动位置
		
		String tableHeads[];
		String values[][];
		int colors[][];
		
		public int[] getIds() {
			return ids;
		}

		public void setIds(int[] ids) {
			this.ids = ids;
		}

		public int getCtrlId() {
			return ctrlId;
		}

		public void setCtrlId(int ctrlId) {
			this.ctrlId = ctrlId;
		}

		public int getRows() {
			return rows;
		}

		public void setRows(int rows) {
			this.rows = rows;
		}

		public int getCols() {
			return cols;
		}

		public void setCols(int cols) {
			this.cols = cols;
		}

		public String[] getTableHeads() {
			return tableHeads;
		}

		public void setTableHeads(String[] tableHeads) {
			this.tableHeads = tableHeads;
		}

		public int getTotalSize() {
			return totalSize;
		}

		public void setTotalSize(int totalSize) {
			this.totalSize = totalSize;
		}

		public int getScrollPos() {
			return scrollPos;
		}

		public void setScrollPos(int scrollPos) {
			this.scrollPos = scrollPos;
		}

		public String[][] getValues() {
			return values;
		}

		public void setValues(String[][] values) {
			this.values = values;
		}

		public int[][] getColors() {
			return colors;
		}

		public void setColors(int[][] colors) {
			this.colors = colors;
		}

		/**
		 * 根据ID取指定行的数据，没有对应数据时返回"--"
		 * @param position
		 * @param id
		 * @return
		 */
		public String getValueById(int position, int id){
			// Finds the column by a linear search of ids. It returns "--" when the row is outside
			// 0..rows-1 or the id is not among ids.
			String value = "--";
			
			if(rows > 0 && cols > 0 && position >= 0 && position < rows){
				int c = -1;
				for (int i = 0; i < this.ids.length; i++) {
					if(this.ids[i] == id){
						c = i;
						break;
					}
				}
				if(c != -1)
					value = this.values[position][c];
			}
			
			return value;
		}

	}
	
	
	public void onItemClick(AdapterView<?> parent, View view, int position, 
			long id) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Forwarded first so the inner list keeps its own scroll tracking. The horizontal scroll
		// limit is recomputed only when the visible row count changes.
		listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		
		int curCount = getCurVisibleItemCount();
		if (visibleItemCount != curCount) {
			setCurVisibleItemCount(visibleItemCount);
			//当可见Item变化后，计算内部ListView的最大滚动量
			listview.computeItemsScroll();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState; 
		switch (scrollState) { 
		// On idle the table refreshes first, then records the new first visible position.
		case OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;
			refreshTableItems();
			if (mFirstVisibleItem != listview.getFirstVisiblePosition()) {
				mFirstVisibleItem = listview.getFirstVisiblePosition();
			}
			break; 
		case OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break; 
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break; 
		default:
			mBusy = false;
			break;
		} 
	}
	
	protected void refreshTableItems(){}
	
	public void defaultRequest(){}
	
	@Override
	public void onTouch(MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		// Down records the starting first position and finger y as the baseline for the direction
		// test in ACTION_MOVE.
		case MotionEvent.ACTION_DOWN:listview.beforeScrollFirstPosition = listview.getFirstVisiblePosition();
			listview.beforeScrollY = motionEvent.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// popState：1上面 2下面 0默认
			if (listview.popState == 1) {
				refreshTableItems();
			} else {
				if (mBusy && scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					refreshTableItems();
				}
			}
			// Reset so the next gesture starts without a direction.
			listview.beforeScrollFirstPosition = -1;
			listview.beforeScrollY = -1;
			listview.popState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int currentFirstPosition = listview.getFirstVisiblePosition();
			float scrollY = motionEvent.getY();
			// The direction is fixed once per gesture from the sign of (position change) × (y
			// change). Before 10 and now 12 with y 300→200 gives (−2)×100 = −200, so popState 2.
			// While the position is unchanged, the baseline y follows the finger.
			if (listview.popState == 0) {
				if (listview.beforeScrollFirstPosition != currentFirstPosition) {
					double val = (listview.beforeScrollFirstPosition - currentFirstPosition)
							* (listview.beforeScrollY - scrollY);
					if (val > 0) {
						listview.popState = 1;
					} else if (val < 0) {
						listview.popState = 2;
					} 
				} else if (listview.beforeScrollFirstPosition == currentFirstPosition) {
					listview.beforeScrollY = scrollY;
				}
			} 
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 根据model中的rows和scrollPos判断可见区域是否超出已有数据，计算需要请求的条数
	 */
	@Override
	public int getDataSize() {		
		// 服务器每次返回的最大条数

		int rowcount = MAX_REQUEST_COUNT;
		
		// 行偏移量，即表格第一个可见设置，最后一个可见设置
		final int firstVisiblePosition = listview.getFirstVisiblePosition();
		final int lastVisiblePosition = listview.getLastVisiblePosition();

		// 当滚动超出范围时重新获取
		int scrollPos = model.getScrollPos();
		// A new request is needed when the visible rows leave the loaded window [scrollPos,
		// scrollPos+rows). Example: scrollPos 0, rows 40, visible 30..45 gives 45 >= 40, and
		// min(15+40, 40) = 40 rows.
		if(firstVisiblePosition < scrollPos || lastVisiblePosition >= model.getRows()+scrollPos){
			rowcount = Math.min((lastVisiblePosition - firstVisiblePosition) + MAX_REQUEST_COUNT, MAX_REQUEST_COUNT);
		}
		
		// Both branches return at most MAX_REQUEST_COUNT rows.
		return rowcount;
	}
	
	/**初始化请求的偏移量，移位到可见区域**/
	@Override
	public int getDataStartPos() {
		// 行偏移量，即表格第一个可见设置，最后一个可见设置
		final int firstVisiblePosition = listview.getFirstVisiblePosition();
		final int lastVisiblePosition = listview.getLastVisiblePosition();
		
		int scrollPos = model.getScrollPos();
		//需要重新获取数据需要把偏移的位置也算上
		if(firstVisiblePosition<scrollPos || lastVisiblePosition>=model.getRows()+scrollPos){
			// Starts OFFSET rows before the first visible row, clamped at 0. First visible 30
			// gives 10, so with 40 rows the request covers 10..49; first visible 5 gives 0.
			return Math.max(firstVisiblePosition - OFFSET, 0);
		}

		return scrollPos;
	}
	
	/**
	 * Converts a list position to a model row by subtracting scrollPos, e.g. 25 − 20 = 5. Unlike
	 * the model's lookup, it returns null when there is no model or the row is outside the loaded
	 * window.
	 */
	public String getValueById(int position, int id){
		String value = null;
		if(null != model){
			int scrollPos = model.getScrollPos();			
			int realPos = position;//需要取数据需要把偏移的位置也算上
			if(scrollPos>0){
				realPos = position - scrollPos;	
			}
			if(realPos>=0 && realPos < model.getRows()){
				value = model.getValueById(realPos, id);	
			}			
		}
		return value;
	}

	/**
	 * mData starts as an empty model, so getCount is 0 until setItems is called.
	 */
	class SimpleListAdapter extends BaseAdapter {

		private AndroidColumnDragableTableModel mData = new AndroidColumnDragableTableModel();
		private int realCols = 1;
		private String defStrings[];
		private int defColors[];
		

		/**
		 * Null input leaves the current data. Default cells show the loading text in column 0 and
		 * "--" elsewhere, all with color -1.
		 */
		public void setItems(AndroidColumnDragableTableModel data) {

			if (data == null) {
				return;
			} else {
				mData = data;
				
				if(0 != mData.rows){
					// realCols is taken from the first row's length; with zero rows the previous
					// value remains.
					realCols = mData.values[0].length;
				}
				
				// 初始化默认值
				defStrings = new String[mData.getCols()];
				defColors = new int[mData.getCols()];
				for (int i = 0; i < mData.getCols(); i++) {
					if(i == 0){
						defStrings[i] = loading;
						defColors[i] = -1;
					} else {
						defStrings[i] = "--";
						defColors[i] = -1;
					}
				}

			}
		}

		@Override
		public int getCount() {
			// totalSize sizes the list to the full data set, so rows beyond the loaded window
			// appear as placeholders; when it is 0 or less, only the loaded rows count.
			int totalsize = mData.getTotalSize();
			return totalsize > 0 ? totalsize : mData.getRows();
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
			
			DragableListViewItem tableItem = null;
			int scrollPos = mData.getScrollPos();			
			int realPos = position;
			if(scrollPos>0){
				realPos = position - scrollPos;	
			}
			if(mData instanceof AndroidColumnDragableTableModel){
				
				if (convertView == null) {					
					// Rows with exactly three values use the layout with three fixed columns.
					if(realCols == 3){//specail for weituo trade list
						tableItem = (DragableListViewItem) inflater.inflate(R.layout.column_weituo_dragable_list_item_threefix,
								null);
					}else{
						tableItem = (DragableListViewItem) inflater.inflate(R.layout.column_weituo_dragable_list_item,
								null);
					}
					convertView = tableItem;					
					
				} else {
					tableItem = (DragableListViewItem) convertView;
				}
				if(realPos >= 0 && realPos < mData.getRows()){
					setValues(tableItem, realPos);
				}else{
					//默认显示loading
					setDefaultValues(tableItem);
				}
				
			}
			
			return convertView;

		}
		
		/**
		 * 设置默认值
		 * @param item
		 */
		private void setDefaultValues(DragableListViewItem item){
			item.setValues(defStrings, defColors);
		}
		
		
		/**
		 * position is a model row, already shifted by scrollPos in getView.
		 */
		private void setValues(DragableListViewItem item,final int position) {
			item.setValues(mData.getValues()[position], 
					getColor(mData.getColors()[position]));
		}

		/**
		 * 为颜色附加不透明的alpha通道
		 * @param colors
		 * @return
		 */
		private int[] getColor(int colors[]){
			// ORs in 0xFF000000 so every color is opaque and keeps its RGB, e.g. 0x00FF0000 →
			// 0xFFFF0000. A new array is returned, so the model's colors are left unchanged.
			int[] tempColor = new int[colors.length];
			for (int j = 0; j < colors.length; j++) {
				int color = colors[j];
				color = color|0xFF000000;
				tempColor[j] = color;
			}
			return tempColor;
		}
	}
}
