/*
 * List adapter over an in-memory list of stock code and name pairs. The list is created once and
 * handed out by getPositionsList for callers to fill. Each row shows one entry's code and name in
 * a reused two-text layout.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.weituo.android.R;

import java.util.ArrayList;

/**
 * 最近持仓列表。Callers fill getPositionsList() from the holdings table and then call
 * notifyDataSetChanged.
 */
public class PositionsAdapter extends BaseAdapter {

	/**
	 * Data ids that setValue maps to the code and name fields.
	 */
	public static final int DATA_ID_CODE = 2102;
	public static final int DATA_ID_NAME = 2103;

	private LayoutInflater inflater;
	/**
	 * getPositionsList returns this live list, not a copy, so changes show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<SearchLogStockInfo> positionsList = new ArrayList<SearchLogStockInfo>();

	public PositionsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<SearchLogStockInfo> getPositionsList() {
		return positionsList;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list.
	 */
	public String getStockCode(int position) {
		return positionsList.get(position).stockCode;
	}

	@Override
	public int getCount() {
		return positionsList.size();
	}

	@Override
	public Object getItem(int position) {
		return positionsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an entry's id changes when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list view supplies one and inflates only when none is
		// given.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_simple_table_item2, parent, false);
		}
		SearchLogStockInfo info = positionsList.get(position);
		((TextView) convertView.findViewById(R.id.search_log_list_item0)).setText(info.stockCode);
		((TextView) convertView.findViewById(R.id.search_log_list_item1)).setText(info.stockName);
		return convertView;
	}

	/**
	 * An inner, non-static class, so it is created through an adapter instance, as adapter.new
	 * SearchLogStockInfo().
	 */
	public class SearchLogStockInfo {

		private String stockCode;
		private String stockName;

		/**
		 * @param dataId 2102 股票代码，2103 股票名称；其它忽略
		 */
		public void setValue(int dataId, String value) {
			switch (dataId) {
			case DATA_ID_CODE:
				stockCode = value;
				break;
			case DATA_ID_NAME:
				stockName = value;
				break;
			}
		}
	}
}
