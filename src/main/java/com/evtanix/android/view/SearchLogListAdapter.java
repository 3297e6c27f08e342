package com.evtanix.android.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evtanix.middleware.database.SelfStockChangeListener;
import com.evtanix.weituo.android.R;

/**
 * 最近访问列表。The cursor comes from MiddlewareProxy.querySearchLog (columns _id, code, name,
 * pinyin, last_time); callers swap it with changeCursor.
 */
public class SearchLogListAdapter extends CursorAdapter implements SelfStockChangeListener {

	public static final String CODE = "code";
	public static final String NAME = "name";

	private Handler handler = new Handler();

	public SearchLogListAdapter(Context context, Cursor c) {
		super(context, c, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.view_simple_table_item2, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.search_log_list_item0)).setText(cursor.getString(cursor.getColumnIndex(CODE)));
		((TextView) view.findViewById(R.id.search_log_list_item1)).setText(cursor.getString(cursor.getColumnIndex(NAME)));
	}

	/**
	 * 获取position所在行的股票代码，没有该行时返回null
	 */
	public String getStockCode(int position) {
		Cursor c = getCursor();
		if (c != null && c.moveToPosition(position)) {
			return c.getString(c.getColumnIndex(CODE));
		}
		return null;
	}

	/**
	 * Closes the cursor; the list is empty until the next changeCursor.
	 */
	public void closeCursor() {
		changeCursor(null);
	}

	@Override
	public void selfStockChange() {
		// May be called off the UI thread.
		handler.post(new Runnable() {
			public void run() {
				notifyDataSetChanged();
			}
		});
	}
}
