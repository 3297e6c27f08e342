/*
 * A ListView whose rows each hold a horizontally scrollable part, kept in step with the header's
 * scrollable part. A mostly sideways drag scrolls every visible ScrollableListItem and the header
 * together, while other motion goes to the ListView. Column width, column counts and scroll limits
 * all come from the first visible ScrollableListItem child. On release, a slow drag snaps to a
 * column and a fast one flings through the shared Scroller. computeScroll then advances the
 * Scroller, applies its offset to the rows, snaps when a fling ends and updates the header arrows.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import com.evtanix.weituo.android.R;

import java.util.ArrayList;
import java.util.List;

public class ColumnDragableListView extends ListView implements AbsListView.OnScrollListener {

	private static final int INVALID_COLUMN = -1;

	public ColumnDragableListView(Context context) {
		super(context);
		initAttrs(context, null);
	}

	public ColumnDragableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public ColumnDragableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		if (context != null && attrs != null) {
			// Attributes are read by index 0, 1 and 2. Without an AttributeSet they keep their
			// field defaults of false and 0 instead of the declared defaults false, 1500 and 1.
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColumnDragableListView);
			enableFastScroll = ta.getBoolean(0, false);
			popTipInterval = ta.getInteger(1, 1500);
			popTipItemCount = ta.getInteger(2, 1);
			ta.recycle();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The Scroller only exists after inflation finishes, which is why computeScroll and
		// computeItemsScroll check it for null.
		mScroller = new Scroller(getContext());
		mCurrentColumn = 0;
		mPaint = new Paint();
		mPaint.setDither(false);

		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.setFastScrollEnabled(enableFastScroll);
		beforeScrollFirstPosition = -1;
		beforeScrollY = -1;
		currentFirstItem = 0;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * @return the listHeader
	 */
	public ScrollableListItem getListHeader() {
		return listHeader;
	}

	/**
	 * @param listHeader
	 *            the listHeader to set
	 */
	public void setListHeader(ScrollableListItem listHeader) {
		this.listHeader = listHeader;
	}

	/**
	 * Every child is cast to ViewGroup, so list rows must be ViewGroups. Caching is switched back
	 * off by clearChildrenCache once a column snap completes in computeScroll.
	 */
	void enableChildrenCache() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final ViewGroup layout = (ViewGroup) getChildAt(i);
			layout.setAlwaysDrawnWithCacheEnabled(true);
		}
	}

	void clearChildrenCache() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final ViewGroup layout = (ViewGroup) getChildAt(i);
			layout.setAlwaysDrawnWithCacheEnabled(false);
		}
	}

	private static final int DIRECTION_NONE = 0;
	private static final int DIRECTION_LEFT = 1;
	private static final int DIRECTION_RIGHT = 2;
	private ScrollableListItem listHeader;
	private int mLastScrollX;
	private List<DragableListViewTouchListener> dragableListViewTouchListeners;
	/**
	 * Set on each drag move and read by the snap methods; snapToColumn resets it to
	 * DIRECTION_NONE.
	 */
	private int mDirection;
	// -----------滑动提示相关---------------
	static final int POP_UNSET = 0;// 未设置
	static final int POP_ENABLE = 1;// 设置执行滑动提示
	static final int POP_DISABLE = 2;// 设置不执行滑动提示
	int popState;// 当前提示状态
	int popTipInterval;// 提示显示间隔
	int popTipItemCount;// 提示显示列表项

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Registered listeners see every event first, including those this view later consumes as
		// a drag.
		if (dragableListViewTouchListeners != null) {
			for (DragableListViewTouchListener dragableListViewTouchListener : dragableListViewTouchListeners) {
				dragableListViewTouchListener.onTouch(event);
			}
		}

		// Obtained lazily and recycled on the ACTION_UP that ends a drag.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mIsDragging = false;

			mLastMotionX = x;
			mLastMotionDownX = x;
			mLastMotionDownY = y;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Distances are measured from the down point. For example, with a slop of 16, dx 40
			// and dy 15 start a drag because 40 > 16 and 40 > 30. Once set, the flag stays set
			// until up, cancel or another action.
			final int xDiff = (int) Math.abs(x - mLastMotionDownX);
			final int yDiff = (int) Math.abs(y - mLastMotionDownY);
			if (xDiff > mTouchSlop && xDiff > yDiff * 2) {
				mIsDragging = true;
			}
			if (mIsDragging) {
				// 获取拖拽方向
				if (x > mLastMotionX) {
					mDirection = DIRECTION_RIGHT;
				} else {
					mDirection = DIRECTION_LEFT;
				}
				// deltaX is positive when the finger moves left, and a positive delta raises
				// scrollX. A negative delta is clamped so scrollX cannot drop below 0: at scrollX
				// 30, deltaX -50 becomes max(-30, -50) = -30. A positive delta is clamped to the
				// first row's availableToScroll.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;

				// 左移
				if (deltaX < 0) {
					if (getMoveItemScrollX() > 0) {
						itemScrollBy(Math.max(-getMoveItemScrollX(), deltaX), 0);
					}

				} else if (deltaX > 0) { // 右移
					final int availableToScroll = getAvailableToScroll();
					if (availableToScroll > 0) {
						itemScrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (mIsDragging) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				// Velocity is measured in pixels per second.
				velocityTracker.computeCurrentVelocity(1000);

				int initialXVelocity = (int) velocityTracker.getXVelocity();

				// Below 500 px/s the release snaps to a column. Otherwise the velocity is negated
				// for fling, because the scroll offset moves opposite to the finger.
				if (Math.abs(initialXVelocity) < SNAP_VELOCITY) {
					snapToColumnDestination();
				} else {
					fling(-initialXVelocity);
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				mIsDragging = false;
				// After a drag the ListView receives the release as a cancel, so it does not treat
				// the gesture as a row click.
				event.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(event);
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			mIsDragging = false;
			break;
		}
		default: {
			mIsDragging = false;
			break;
		}
		}
		// While dragging, the ListView gets no moves, so the list does not scroll vertically
		// during a sideways drag.
		if (!mIsDragging) {
			super.onTouchEvent(event);
		}
		return true;
	}

	private int mCurrentColumn;
	private int mNextColumn = INVALID_COLUMN;

	/**
	 * The column is clamped to [0, count-1]; with no columns min gives -1 and max gives 0. Moving
	 * right aligns the column's left edge: width 100, column 2, scrollX 130 gives delta 70. Moving
	 * left aligns its right edge with the visible width: visible 250, column 3 gives 400-130-250 =
	 * 20. With no direction, delta keeps the left-edge value. The animation lasts twice |delta|
	 * milliseconds.
	 */
	public void snapToColumn(int whichColumn) {
		enableChildrenCache();
		// Constrain whichColumn to the available columns
		whichColumn = Math.max(0, Math.min(whichColumn, getScrollColumnCount() - 1));

		mNextColumn = whichColumn;

		final int columnWidth = getColumnWidth();
		final int newX = (whichColumn * columnWidth);
		int delta = newX - getMoveItemScrollX();
		switch (mDirection) {
		case DIRECTION_LEFT: {
			final int newX2 = ((whichColumn + 1) * columnWidth);
			int delta2 = newX2 - getMoveItemScrollX() - getVisiableForScroll();
			delta = delta2;
			break;
		}
		case DIRECTION_RIGHT: {
			delta = newX - getMoveItemScrollX();
			break;
		}
		default:
			break;
		}
		mDirection = DIRECTION_NONE;
		mScroller.startScroll(getMoveItemScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	/**
	 * Rounds to the nearest column boundary. With width 100, scrollX 130 and visible width 250,
	 * moving right gives (130+50)/100 = 1, and moving left gives (130+250+50)/100-1 = 3. The
	 * method does nothing when the width is 0 or the direction is DIRECTION_NONE. Because
	 * snapToColumn resets the direction, computeScroll's repeated calls after a snap do nothing.
	 */
	public void snapToColumnDestination() {
		int whichColumn = 0;
		int columnWidth = getColumnWidth();
		if (columnWidth > 0) {
			switch (mDirection) {
			case DIRECTION_LEFT: {
				whichColumn = (getMoveItemScrollX() + getVisiableForScroll() + (columnWidth / 2)) / columnWidth - 1;
				snapToColumn(whichColumn);
				break;
			}
			case DIRECTION_RIGHT: {
				whichColumn = (getMoveItemScrollX() + (columnWidth / 2)) / columnWidth;
				snapToColumn(whichColumn);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * When the content is narrower than the viewport, it scrolls back to 0. When it is scrolled
	 * past its end, it is pulled back: width 600, viewport 400, xPos 300 gives 700 > 600, so newX
	 * is 200.
	 */
	public void snapToWindowDestination() {
		int xPos = getMoveItemScrollX();
		int viewPort = getScrollableViewPort();
		int scrollItemWidth = getScrollItemWidth();
		int newX = xPos;
		if (xPos > 0) {
			if (viewPort > scrollItemWidth) {
				newX = 0;
			} else {
				if ((xPos + viewPort > scrollItemWidth) && (scrollItemWidth > viewPort)) {
					newX = scrollItemWidth - viewPort;
				}
			}
		}
		enableChildrenCache();
		int delta = newX - getMoveItemScrollX();
		mScroller.startScroll(getMoveItemScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	public void itemScrollBy(int x, int y) {
		// The absolute target is the first row's offset plus x, and it is applied with scrollTo to
		// every row and the header, so any row out of step is realigned. The header must return a
		// non-null scrollable view.
		mLastScrollX = getMoveItemScrollX() + x;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof ScrollableListItem) {
				ScrollableListItem scrollableListViewItemZqwt = (ScrollableListItem) child;
				View moveItem = scrollableListViewItemZqwt.getScrollableView();
				if (moveItem != null) {
					int mScrollY = moveItem.getScrollY();
					moveItem.scrollTo(mLastScrollX, mScrollY);
				}
			}
		}
		if (listHeader != null) {
			View moveItem = listHeader.getScrollableView();
			int mScrollY = moveItem.getScrollY();
			moveItem.scrollTo(mLastScrollX, mScrollY);
		}
		postInvalidate();
	}

	@Override
	public void fling(int velocityX) {
		enableChildrenCache();
		// Horizontal fling bounded between 0 and the first row's totalToScroll.
		mScroller.fling(getMoveItemScrollX(), 0, velocityX, 0, 0, getTotalToScroll(), 0, 0);
		invalidate();
	}

	/**
	 * Copies the Scroller's current position to every row. The header keeps its own vertical
	 * offset, and mLastScrollX records the applied x.
	 */
	public void computeItemsScroll() {
		if (mScroller == null) {
			return;
		}
		int mScrollX = mScroller.getCurrX();
		int mScrollY = mScroller.getCurrY();
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof ScrollableListItem) {
				ScrollableListItem scrollableListViewItemZqwt = (ScrollableListItem) child;
				View moveItem = scrollableListViewItemZqwt.getScrollableView();
				if (moveItem != null) {
					moveItem.scrollTo(mScrollX, mScrollY);
				}
			}
		}
		if (listHeader != null) {
			View moveItem = listHeader.getScrollableView();
			int oldScrollY = moveItem.getScrollY();
			moveItem.scrollTo(mScrollX, oldScrollY);
		}
		mLastScrollX = mScrollX;
		postInvalidate();
	}

	/**
	 * Called by the framework while drawing, after the invalidate that follows startScroll or
	 * fling. Each frame applies the Scroller position. When the animation has ended and no drag is
	 * active, it snaps, then commits mNextColumn clamped to the column range and turns child
	 * caching off.
	 */
	@Override
	public void computeScroll() {
		if (mScroller == null) {
			return;
		}

		if (mScroller.computeScrollOffset()) {
			computeItemsScroll();
		} else {
			if (!mIsDragging) {
				snapToColumnDestination();
			}
			if (mNextColumn != INVALID_COLUMN) {
				// Update the current column when we scrolled to it
				int newScreen = Math.max(0, Math.min(mNextColumn, getScrollColumnCount() - 1));
				if (mCurrentColumn != newScreen) {
					mCurrentColumn = newScreen;
				}
				mNextColumn = INVALID_COLUMN;
				clearChildrenCache();
			}
		}
		checkArrow();
	}

	/**
	 * Width of the first visible row's scrollable view, or 0 when no row is shown.
	 */
	private int getVisiableForScroll() {
		int returnInt = 0;
		ScrollableListItem scrollItem = null;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof ScrollableListItem) {
				scrollItem = (ScrollableListItem) child;
				break;
			}
		}
		if (scrollItem != null) {
			returnInt = scrollItem.getScrollableView().getWidth();
		}
		return returnInt;
	}

	/**
	 * 根据当前滚动位置更新表头左右箭头的显示，无可滚动内容时隐藏箭头
	 */
	private void checkArrow() {
		// Only DragableListViewItemExt headers have arrows. The left arrow hides at offset 0, and
		// the right one hides only when the offset equals totalToScroll exactly.
		if (listHeader instanceof DragableListViewItemExt) {
			DragableListViewItemExt dragableListViewItem = (DragableListViewItemExt) listHeader;
			if (dragableListViewItem.totalToScroll() == 0) {
				dragableListViewItem.hideArrows();
			} else {
				if (getMoveItemScrollX() == 0) {
					dragableListViewItem.setLeftArrowVisiable(false);
				} else {
					dragableListViewItem.setLeftArrowVisiable(true);
				}
				if (getMoveItemScrollX() == dragableListViewItem.totalToScroll()) {
					dragableListViewItem.setRightArrowVisiable(false);
				} else {
					dragableListViewItem.setRightArrowVisiable(true);
				}
			}
		}
	}

	private int getAvailableToScroll() {
		int returnInt = 0;
		ScrollableListItem scrollItem = null;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof ScrollableListItem) {
				scrollItem = (ScrollableListItem) child;
				break;
			}
		}
		if (scrollItem != null) {
			returnInt = scrollItem.availableToScroll();
		}
		return returnInt;
	}

	private int getTotalToScroll() {
		int returnInt = 0;
		ScrollableListItem scrollItem = findScrollableListItem();
		if (scrollItem != null && scrollItem.getScrollableView() != null) {
			returnInt = scrollItem.totalToScroll();
		}
		return returnInt;
	}

	private int getScrollColumnCount() {
		int returnInt = 0;
		ScrollableListItem scrollItem = findScrollableListItem();
		if (scrollItem != null && scrollItem.getScrollableView() != null) {
			returnInt = scrollItem.getScrollColumnCount();
		}
		return returnInt;
	}

	private int getColumnWidth() {
		int returnInt = 0;
		ScrollableListItem scrollItem = findScrollableListItem();
		if (scrollItem != null && scrollItem.getScrollableView() != null) {
			returnInt = scrollItem.getColumnWidth();
		}
		return returnInt;
	}

	private int getScrollableViewPort() {
		int returnInt = 0;
		ScrollableListItem scrollItem = findScrollableListItem();
		if (scrollItem != null && scrollItem.getScrollableView() != null) {
			// The viewport is the list width minus the left offset of the scrollable view inside
			// its row.
			returnInt = getWidth() - scrollItem.getScrollableView().getLeft();
		}
		return returnInt;
	}

	private int getMoveItemScrollX() {
		int returnInt = 0;
		ScrollableListItem scrollItem = findScrollableListItem();
		if (scrollItem != null && scrollItem.getScrollableView() != null) {
			returnInt = scrollItem.getScrollableView().getScrollX();
		}
		return returnInt;
	}

	private int getScrollItemWidth() {
		int returnInt = 0;
		ScrollableListItem scrollItem = findScrollableListItem();
		if (scrollItem != null && scrollItem.getScrollableView() != null) {
			// Only non-fixed columns scroll; for example, 8 columns with 2 fixed at width 100 give
			// 600.
			returnInt = (scrollItem.getColumnCount() - scrollItem.getFixCount()) * scrollItem.getColumnWidth();
		}
		return returnInt;
	}

	/**
	 * Returns the first visible row implementing ScrollableListItem, or null. The geometry getters
	 * above then return 0.
	 */
	private ScrollableListItem findScrollableListItem() {
		ScrollableListItem scrollItem = null;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (childView instanceof ScrollableListItem) {
				scrollItem = (ScrollableListItem) childView;
				break;
			}
		}
		return scrollItem;
	}

	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private float mLastMotionDownX;
	private float mLastMotionDownY;
	private int mTouchSlop;
	private Scroller mScroller;
	private Paint mPaint;

	private boolean mIsDragging;

	/** Below this horizontal velocity a release snaps to a column instead of flinging */
	private static final int SNAP_VELOCITY = 500;

	int beforeScrollFirstPosition;
	float beforeScrollY;
	int currentFirstItem;

	boolean enableFastScroll;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Only a widening re-clamps the offset, since extra width can leave the content scrolled
		// past its end.
		if (w > oldw) {
			snapToWindowDestination();
		}
	}

	public interface DragableListViewTouchListener {
		void onTouch(MotionEvent event);
	}

	/**
	 * The same listener is added only once.
	 */
	public void setDragableListViewTouchListener(DragableListViewTouchListener dragableListViewTouchListener) {
		if (dragableListViewTouchListeners == null) {
			dragableListViewTouchListeners = new ArrayList<ColumnDragableListView.DragableListViewTouchListener>();
		}
		if (!dragableListViewTouchListeners.contains(dragableListViewTouchListener)) {
			dragableListViewTouchListeners.add(dragableListViewTouchListener);
		}
	}

	public void removeDragableListViewTouchListener(DragableListViewTouchListener dragableListViewTouchListener) {
		if (dragableListViewTouchListeners != null) {
			dragableListViewTouchListeners.remove(dragableListViewTouchListener);
		}
	}

	/**
	 * Supplies the geometry this list reads from its first row: column counts, column width,
	 * scroll limits and the view that moves horizontally.
	 */
	interface ScrollableListItem {
		public int getScrollColumnCount();

		public int getColumnCount();

		public int getFixCount();

		public int getColumnWidth();

		public int availableToScroll();

		public int totalToScroll();

		public View getScrollableView();
	}

}
