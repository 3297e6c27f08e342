/*
 * Draws a ten-row quote table inside its padding, with five upper and five lower levels, each row
 * holding a label, a price and a volume. Data arrives in one of two ways. receive copies columns
 * from a table struct by the ids in IDS. getTableInterpret parses delimited text and passes it
 * through WDMMChangeModelAdapter. values and colors are shared by both paths and read by onDraw,
 * which also sets the row height that onTouchEvent uses to turn a touch into a selected row.
 * Listeners then get that row's price.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.ui.ClearDataListener;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.Log;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

public class StockWDMMView extends View implements NetWorkClinet, ClearDataListener {

	/**
	 * Column ids in display order: entry 2k is row k's price and 2k+1 its volume, so the array
	 * must hold twice PRES.length entries.
	 */
	private static final int[] IDS = { 156, 157, 152, 153, 34, 35, 32, 33, 30, 31, 24, 25, 26, 27, 28, 29, 150, 151,
			154, 155 };

	/**
	 * Row labels drawn top to bottom; the length sets the row count, the row height and the touch
	 * clamp range.
	 */
	private static final String[] PRES = new String[] { "卖⑤", "卖④", "卖③", "卖②", "卖①", "买①", "买②", "买③", "买④", "买⑤" };

	private Paint paint;

	private EQBasicStockInfo stockInfo;

	/**
	 * Twenty cell lists indexed like IDS; only each list's first string is drawn, and null or
	 * empty lists are skipped.
	 */
	private String[][] values;

	private int[][] colors;

	/**
	 * Set by onDraw and read by onTouchEvent; it stays 0 until the first draw with data.
	 */
	private int averageH;

	private ArrayList<StockWDMMSelectChangeListner> listners;

	public StockWDMMView(Context context) {
		super(context);
	}

	public StockWDMMView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockWDMMView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Shows "--" rows until real data arrives and keeps touches ignored meanwhile.
		clearData();
	}

	/**
	 * Returns the id QueueManagement assigns to this view, or 0 when the queue is full.
	 */
	private int getInstanceid() {
		int instanceid = 0;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void request() {
	}

	/**
	 * 接收表格数据并刷新显示
	 */
	@Override
	public void receive(StuffBaseStruct struct) {
		// Non-table structs are ignored and leave the current display unchanged.
		if (struct instanceof StuffTableStruct) {

			StuffTableStruct temp = (StuffTableStruct) struct;

			int length = IDS.length;
			// Both arrays are filled fully before the fields are replaced, so they switch
			// together.
			String[][] newValues = new String[length][];
			int[][] newColors = new int[length][];

			for (int i = 0; i < length; i++) {
				newValues[i] = temp.getData(IDS[i]);
				newColors[i] = temp.getDataColor(IDS[i]);
			}
			values = newValues;
			colors = newColors;

			isInitDataSuccess = true;
			postInvalidate();
			Log.speedRecord(2205, 1211, struct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
		}
	}

	public void removeNetworkClient() {
		QueueManagement.remove(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (values != null && colors != null) {
				int lift = getPaddingLeft();
				int top = getPaddingTop();
				int w = getWidth() - lift - getPaddingRight();
				int h = getHeight() - top - getPaddingBottom();

				if (paint == null) {
					paint = new Paint();
					paint.setAntiAlias(true);
					float textSize = (float) getResources().getDimension(R.dimen.font_smallest);
					paint.setTextSize(textSize);
				}
				paint.setStyle(Style.STROKE);
				paint.setColor(0xff323232);
				int rectWidth = w + lift;
				// The border's right edge reaches 4 px past the padded content width.
				canvas.drawRect(lift, top, rectWidth + 4, h + top, paint);

				// Shrinks the drawing area by 1 px per side so rows and text sit inside the
				// border.
				w -= 2;
				h -= 2;
				lift++;
				top++;

				// Example: an inner height of 300 gives rows 30 px tall.
				averageH = h / PRES.length;

				if (values != null && values.length >= 2) {
					String maxPriceW = "";
					String maxVolumeW = "";
					String[] tempValues;
					// Row 0's price and volume seed the widest-text search; without them only the
					// border is drawn.
					if (firstOf(values[0]) == null || firstOf(values[1]) == null)
						return;

					maxPriceW = values[0][0];
					maxVolumeW = values[1][0];
					// Starts at row 1 because row 0 already seeded maxPriceW and maxVolumeW.
					for (int i = 1, length = PRES.length; i < length; i++) {
						tempValues = values[i * 2];
						if (firstOf(tempValues) != null && paint.measureText(tempValues[0]) > paint.measureText(maxPriceW))
							maxPriceW = tempValues[0];
						tempValues = values[i * 2 + 1];
						if (firstOf(tempValues) != null && paint.measureText(tempValues[0]) > paint.measureText(maxVolumeW))
							maxVolumeW = tempValues[0];
					}

					int pricew = (int) paint.measureText(maxPriceW);
					int volumew = (int) paint.measureText(maxVolumeW);
					int total = pricew + volumew;

					// Splits the space after the label between the columns by their widest text.
					// For w 300, label 40, pricew 60 and volumew 40, averageW = 40*260/100 = 104,
					// so prices end at x 196 and volumes at 300.
					int averageW = (int) (volumew * (w - paint.measureText(PRES[0])) / total);

					// Baseline of the first row: half of the row height plus the font height,
					// below the top.
					int y = top + (averageH + getFontHeight(paint)) / 2;

					int pressLength = PRES.length;

					for (int i = 0; i < pressLength; i++) {
						paint.setColor(0xffbdbebd);
						paint.setTextAlign(Align.LEFT);
						canvas.drawText(PRES[i], lift + 3, y, paint);

						paint.setTextAlign(Align.RIGHT);
						tempValues = values[i * 2];
						int[] tempColors = colors[i * 2];

						if (firstOf(tempValues) != null && tempColors != null
								&& tempColors.length > 0) {
							paint.setColor(tempColors[0]);

							// Prices are right-aligned at w - averageW, in the row's colour from
							// colors.
							canvas.drawText(tempValues[0], w - averageW, y, paint);
						}

						tempValues = values[i * 2 + 1];
						tempColors = colors[i * 2 + 1];
						if (firstOf(tempValues) != null && tempColors != null
								&& tempColors.length > 0) {
							// Volumes always use this fixed colour, but they still draw only when
							// their colors entry is non-empty.
							paint.setColor(0xff02e2f4);
							canvas.drawText(tempValues[0], w, y, paint);
						}
						// After row 4, the last of the upper five, a dividing line is drawn a
						// quarter row below the baseline.
						if (i == 4) {
							Paint paint1 = new Paint();
							paint1.setAntiAlias(true);
							float textSize = (float) getResources().getDimension(R.dimen.font_large);
							paint1.setTextSize(textSize);
							paint1.setColor(0xff4b4b4b);
							paint1.setFakeBoldText(true);
							int lineY = y + averageH / 4;
							canvas.drawLine(lift, lineY, rectWidth + 4, lineY, paint1);
						}
						if (i != -1 && i == currentselectIndex) {
							paint.setStyle(Style.STROKE);
							paint.setColor(0xFFFFFFFF);
							// Outlines the selected row from just above its top to 5 px below its
							// baseline.
							canvas.drawRect(lift + 1, y - averageH / 2 - 5, rectWidth - 1, y + 5, paint);
						}
						y += averageH;

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Height from the font's top to its descent, rounded up, plus 2 px of margin.
	 */
	private int getFontHeight(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	private static String firstOf(String[] row) {
		return row != null && row.length > 0 ? row[0] : null;
	}

	private int clearState;

	/**
	 * With clearState 1 the data is reset; with 3 it becomes 2; any other value does nothing.
	 */
	@Override
	public void clear() {
		if (clearState == 1) {
			clearData();
		} else if (clearState == 3) {
			clearState = 2;
		}
	}

	/**
	 * Puts 20 white "--" placeholders in place, drops the selection and disables touch selection
	 * until new data arrives.
	 */
	public void clearData() {

		isInitDataSuccess = false;
		currentselectIndex = -1;
		values = new String[][] { { "--" }, { "--" }, { "--" }, { "--" }, { "--" }, { "--" }, { "--" }, { "--" },
				{ "--" }, { "--" }, { "--" }, { "--" }, { "--" }, { "--" }, { "--" }, { "--" }, { "--" }, { "--" },
				{ "--" }, { "--" } };

		colors = new int[][] { { 0xffffffff }, { 0xffffffff }, { 0xffffffff }, { 0xffffffff }, { 0xffffffff },
				{ 0xffffffff }, { 0xffffffff }, { 0xffffffff }, { 0xffffffff }, { 0xffffffff }, { 0xffffffff },
				{ 0xffffffff }, { 0xffffffff }, { 0xffffffff }, { 0xffffffff }, { 0xffffffff }, { 0xffffffff },
				{ 0xffffffff }, { 0xffffffff }, { 0xffffffff } };
		postInvalidate();
	}

	private int currentselectIndex = -1;
	private boolean isInitDataSuccess = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before data is loaded, touches fall through to View's handling and any selection is
		// dropped.
		if (!isInitDataSuccess) {
			currentselectIndex = -1;
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// Example: padding 0, averageH 30 and y 95 give row 3. The division is in float, so
			// averageH 0 raises no exception, and the result is clamped into 0..9.
			int currentIndex = (int) ((y - getPaddingTop()) / averageH);
			Log.d("KOP", "onTouchEvent currentIndex" + currentIndex);
			if (currentIndex <= 0) {
				currentIndex = 0;
			} else if (currentIndex >= PRES.length) {
				currentIndex = PRES.length - 1;
			}
			if (currentIndex != currentselectIndex) {
				currentselectIndex = currentIndex;
				postInvalidate();
			}
			// 按下和移动时也继续通知所选价格
		case MotionEvent.ACTION_UP:
			Log.d("KOP", "MotionEvent.ACTION_UP");
			notifySelectPrice();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Sends the first string of the selected row's price entry (values[index*2]) to every non-null
	 * listener; nothing is sent with no selection.
	 */
	public void notifySelectPrice() {
		if (values != null && values.length > 0) {
			if (currentselectIndex >= 0 && currentselectIndex * 2 < values.length) {
				String[] price = values[currentselectIndex * 2];
				if (listners != null && listners.size() > 0) {
					for (StockWDMMSelectChangeListner listner : listners) {
						if (listner != null && price != null && price.length > 0) {
							listner.notifySelectPrice(price[0]);
						}
					}
				}
			}
		}
	}

	/**
	 * A new stock disables touch selection and clears the highlight until data is loaded again.
	 */
	public void setStockInfo(EQBasicStockInfo stockInfo) {
		isInitDataSuccess = false;
		currentselectIndex = -1;
		this.stockInfo = stockInfo;
	}

	/**
	 * The list is created on first add; duplicates are kept, and each copy is notified.
	 */
	public void addStockWDMMSelectChangeListner(StockWDMMSelectChangeListner listner) {
		if (listners == null) {
			listners = new ArrayList<StockWDMMView.StockWDMMSelectChangeListner>();
		}
		listners.add(listner);
	}

	public void removeStockWDMMSelectChangeListner(StockWDMMSelectChangeListner listner) {
		if (listners != null) {
			listners.remove(listner);
		}
	}

	public interface StockWDMMSelectChangeListner {
		public void notifySelectPrice(String price);
	}

	public void requestStopRealTimeData() {
		clearData();
	}

	private WDMMChangeModelAdapter changeModelAdapter = new WDMMChangeModelAdapter();

	/**
	 * Keeps its own 20-slot arrays across calls, so the upper and lower halves can arrive in
	 * separate calls and be shown together.
	 */
	public class WDMMChangeModelAdapter {

		private String[][] Values;
		private int[][] Colors;

		public WDMMChangeModelAdapter() {
			Values = new String[StockWDMMView.IDS.length][1];
			Colors = new int[StockWDMMView.IDS.length][1];
		};

		/**
		 * Column 0 of each table row is skipped. Type 1 fills the upper half in reverse order.
		 * With row 5 and col 3, table row 0 goes to slots 8 and 9 (display row 4) and table row 4
		 * to slots 0 and 1.
		 */
		public void saveModelData(int type, String[][] value, int[][] color, int row, int col) {
			switch (type) {
			case 1:
				for (int i = 0; i < row; i++)
					for (int j = 1; j < col; j++) {
						Values[((row - i) * (col - 1) + j - col)][0] = value[i][j];
						Colors[((row - i) * (col - 1) + j - col)][0] = color[i][j];
					}
				break;
			// Type 2 fills the lower half in order. With col 3, table row 0 goes to slots 10 and
			// 11 and row 4 to slots 18 and 19.
			case 2:
				for (int i = 0; i < row; i++)
					for (int j = 1; j < col; j++) {
						Values[((i + 5) * (col - 1) + j - 1)][0] = value[i][j];
						Colors[((i + 5) * (col - 1) + j - 1)][0] = color[i][j];
					}
				break;
			default:
				break;
			}

		}

		/**
		 * Hands the adapter's own arrays to the view, so later saveModelData calls change what is
		 * drawn at the next redraw.
		 */
		public void showModelData() {
			StockWDMMView.this.values = Values;
			StockWDMMView.this.colors = Colors;
			StockWDMMView.this.postInvalidate();
		}
	}

	/**
	 * Reads the row count and the column count as hex on the first two lines. Each cell then
	 * follows row-major as its text ending in a newline and a hex palette index ending in a tab.
	 * For example, "5\n3\n…" gives 15 cells.
	 */
	public void getTableInterpret(String content, int type) {

		String KToken = "\n";
		String KGangT = "\t";
		String NULL = "null";
		int row = 0, col = 0;

		String[][] value = new String[1][];
		value[0] = new String[] { "", "", "", "" };

		int[][] color = new int[1][];
		color[0] = new int[] { 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff };

		if (content == null || content.length() <= 2) {
			return;
		}

		int nPos = 0;
		int curRow = 0;
		int curCol = 0;
		int beginIndex = 0;
		int endIndex = content.indexOf(KToken, beginIndex);
		String temp;
		if (endIndex > 0) {
			temp = content.substring(beginIndex, endIndex);
			temp = temp.trim();
			try {
				row = Integer.parseInt(temp, 16);
			} catch (Exception e) {
			}
			beginIndex = endIndex + 1;
		}
		endIndex = content.indexOf(KToken, beginIndex);

		if (endIndex > 0) {
			temp = content.substring(beginIndex, endIndex);
			temp = temp.trim();
			try {
				col = Integer.parseInt(temp, 16);
			} catch (Exception e) {
			}
			beginIndex = endIndex + 1;
		}

		// Any count that is missing, unparsable, zero or over 50 leaves the display untouched.
		if (row > 0 && col > 0 && row <= 50 && col <= 50) {

			int count = row * col;
			value = new String[row][col];
			color = new int[row][col];
			curCol = nPos % col;
			curRow = (nPos / col);
			// nPos walks cells row-major: with col 3, nPos 4 is row 1, column 1.
			while (nPos < count) {
				endIndex = content.indexOf(KToken, beginIndex);
				if (endIndex > 0) {
					temp = content.substring(beginIndex, endIndex);
					temp = temp.trim();
					if (temp != null) {
						if (NULL.equals(temp)) {
							// The literal text "null" is shown as a blank.
							temp = " ";
						}
						value[curRow][curCol] = temp;
						beginIndex = endIndex + 1;
					}
				}

				endIndex = content.indexOf(KGangT, beginIndex);
				if (endIndex > 0) {
					temp = content.substring(beginIndex, endIndex);
					temp = temp.trim();
					try {
						int t = Integer.parseInt(temp, 16);
						// The hex index is mapped through the middleware palette; if parsing
						// fails, the cell's colour stays 0.
						color[curRow][curCol] = MiddlewareProxy.getPaletteColor(t);
					} catch (Exception e) {

					}
					beginIndex = endIndex + 1;
				}

				nPos++;
				curCol = nPos % col;
				curRow = (nPos / col);
			}

			if (changeModelAdapter != null)
				changeModelAdapter.saveModelData(type, value, color, row, col);
			// Only type 2 shows the data and enables touch selection, so the type 1 call should
			// come first.
			if (type == 2) {
				changeModelAdapter.showModelData();
				isInitDataSuccess = true;
			}
		}
	}

}
