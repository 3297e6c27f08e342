/*
 * Builds one table row: the first fixCount values go into a fixed left layout and the rest into a
 * content layout that scrolls sideways. TextView cells are created on demand and reused on later
 * updates. Views are looked up in onFinishInflate, so the row must be inflated from a layout with
 * those ids before setValues runs. availableToScroll and totalToScroll report the horizontal
 * range, and the Checkable state toggles checkFlag's visibility.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.weituo.component.ColumnDragableListView.ScrollableListItem;
import com.evtanix.weituo.android.R;

public class DragableListViewItem extends LinearLayout implements ScrollableListItem, Checkable {

	/**
	 * 固定的列视图
	 */
	protected LinearLayout fixedColumn;
	/**
	 * 可变的内容视图
	 */
	protected LinearLayout contentColumn;

	// 列数
	protected int columnCount = 0;
	// 固定列
	protected int fixCount = 1;
	// 内容列宽度
	protected int columnWidth = 125;
	protected int columnFixWidth = 60;
	// 行高
	protected int height = 50;

	protected ImageView leftArrow, rightArrow;
	protected TextView checkFlag;
	protected int screenWidth = -1;

	protected LayoutInflater inflater;

	protected boolean isSelected = false;

	public DragableListViewItem(Context context) {
		super(context);
	}

	public DragableListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Reads height, column width, fixed width and fixed count from indices 1, 0, 2 and 3, with
	 * defaults 50, 125, 60 and 1; the one-argument constructor skips this, leaving the field
	 * defaults.
	 */
	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.DragableListViewItem, 0, 0);

		height = (int) a.getDimension(1,
				50);
		columnWidth = (int) a.getDimension(
				0, 125);
		columnFixWidth = (int) a.getDimension(
				2, 60);
		fixCount = a.getInteger(3, 1);

		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		fixedColumn = (LinearLayout) findViewById(R.id.item_header);
		contentColumn = (LinearLayout) findViewById(R.id.item_content);
		leftArrow = (ImageView) findViewById(R.id.item_left_arrow);
		rightArrow = (ImageView) findViewById(R.id.item_right_arrow);
		checkFlag = (TextView) findViewById(R.id.item_check);
		inflater = LayoutInflater.from(getContext());
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * 设置左边按钮显示状态,参数符合箭头方向
	 * @param visiable
	 */
	public void setLeftArrowVisiable(boolean visiable){
		// The arrow is always made visible; the argument only chooses the normal or clicked image.
		leftArrow.setVisibility(VISIBLE);
		if(visiable){
			leftArrow.setImageResource(R.drawable.horizon_left_normal);
		}else{
			leftArrow.setImageResource(R.drawable.horizon_left_click);
		}
	}
	/**
	 * 设置右边按钮显示状态,参数符合箭头方向
	 * @param visiable
	 */
	public void setRightArrowVisiable(boolean visiable){
		rightArrow.setVisibility(VISIBLE);
		if(visiable){
			rightArrow.setImageResource(R.drawable.horizon_right_normal);
		}else{
			rightArrow.setImageResource(R.drawable.horizon_right_click);
		}
	}
	/**
	 * 隐藏左右两边提示箭头
	 */
	public void hideArrows(){
		leftArrow.setVisibility(INVISIBLE);
		rightArrow.setVisibility(INVISIBLE);
	}

	/**
	 * 设置条目内容
	 * @param values
	 * 		值列表
	 * @param colors
	 * 		颜色列表
	 */
	public void setValues(String[] values, int[] colors) {
		// With 1 to 3 values, all of them become fixed columns sharing the screen: width 1080 and
		// 3 values give 350 each. This runs even when the arrays are then rejected.
		if(values != null && values.length > 0 && values.length <= 3) {
			fixCount = values.length;
			columnFixWidth = screenWidth / fixCount - 10;
		}
		// Null or unequal-length arrays leave the row unchanged.
		if (values == null || colors == null || colors.length != values.length)
			return;

		// The fixed and content views are rebuilt only when the column count changes; otherwise the
		// existing cells are reused.
		if (columnCount != values.length) {
			fixedColumn.removeAllViews();
			contentColumn.removeAllViews();
			columnCount = values.length;
		}

		for (int i = 0; i < columnCount; i++) {
			if(i < fixCount){
				setValue(fixedColumn, i, values[i], colors[i]);
			}else{
				setValue(contentColumn, i - fixCount, values[i], colors[i]);
			}
			
		}
	}

	/**
	 * 设置值
	 * @param viewGroup
	 * 		内容布局
	 * @param index			
	 * 		列索引
	 * @param value
	 * 		值
	 * @param color
	 * 		颜色
	 */
	public void setValue(ViewGroup viewGroup, int index, String value, int color) {
		TextView textView;
		// Cells are appended in index order, so an index at or past the child count means a new
		// cell. Content cells are centered at columnWidth; fixed cells are left-aligned at
		// columnFixWidth as it was when the cell was made.
		if (viewGroup.getChildCount() > index) {
			textView = (TextView) viewGroup.getChildAt(index);
		} else {
			textView = (TextView) inflater.inflate(R.layout.column_dragable_list_item_cell, null);
			LinearLayout.LayoutParams params;
			if(viewGroup == contentColumn)
			{
				textView.setGravity(Gravity.CENTER);
				params = new LayoutParams(columnWidth, height);
			}else{
				textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				params = new LayoutParams(columnFixWidth, height);
			}
			params.gravity = Gravity.CENTER_VERTICAL;
			viewGroup.addView(textView, params);
		}
		textView.setText(value);
		textView.setTextColor(color);
	}

	@Override
	public int availableToScroll() {
		int availableToScroll = 0;
		if (contentColumn != null) {
			// Content width minus what is already scrolled and what is visible. 8 columns with 2
			// fixed at 125 gives 750; scrollX 100 and width 400 leave 250.
			availableToScroll = (columnCount - fixCount) * columnWidth
					- contentColumn.getScrollX() - contentColumn.getWidth();
		}
		return availableToScroll;
	}
	
	@Override
	public int totalToScroll() {
		int totalToScroll = 0;
		if (contentColumn != null) {
			totalToScroll = (columnCount - fixCount) * columnWidth - contentColumn.getWidth();
		}
		// Content narrower than its view gives 0 rather than a negative range.
		if (totalToScroll < 0)
		{
			totalToScroll = 0;
		}
		return totalToScroll;
	}
	
	public int getFixCount(){
		return fixCount;
	}

	public void setColumnCount(int count) {
		this.columnCount = count;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getScrollColumnCount() {
		return columnCount - fixCount;
	}

	public int getColumnWidth() {
		return this.columnWidth;
	}

	@Override
	public LinearLayout getScrollableView() {
		return contentColumn;
	}

	@Override
	public boolean isChecked() {
		return isSelected;
	}

	@Override
	public void setChecked(boolean b) {
		isSelected = b;

		changeCheckStat(isSelected);
	}

	@Override
	public void toggle() {
		isSelected = !isSelected;

		changeCheckStat(isSelected);
	}

	/**
	 * Reads the field, not the argument; both callers set isSelected first.
	 */
	private void changeCheckStat(boolean b) {
		if (checkFlag != null) {
			checkFlag.setVisibility(isSelected ? VISIBLE : INVISIBLE);
		}
	}
}
