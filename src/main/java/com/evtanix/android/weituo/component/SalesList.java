/*
 * ListView of branches that hands display and keyword filtering to an AddSales.SalseAdapter.
 * init() must be called first: it registers this list as the adapter's listener and attaches the
 * adapter, which setData() and changeSalesList() both use. Exceptions thrown during layout are
 * printed instead of propagated.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Filter;
import android.widget.ListView;

public class SalesList extends ListView implements AddSales.SalesListChangeListener,
		Filter.FilterListener {

	private AddSales.SalseAdapter salesAdapter;// 营业部的适配器
	private AddSales.SalesItemModel[] list;

	public SalesList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SalesList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SalesList(Context context) {
		super(context);
	}

	public void init(AddSales.SalseAdapter adapter) {

		this.salesAdapter = adapter;
		salesAdapter.setListener(this);
		setAdapter(salesAdapter);

	}

	private void initViews() {
		if (list == null || list == null) {
			return;
		}

		// An empty array leaves the adapter untouched; a non-empty one resets it with init(), adds
		// each model in order, marks it inited and reattaches it so the list redraws.
		int count = list.length;
		if (count > 0) {
			salesAdapter.init();
			for (int i = 0; i < count; i++) {
				AddSales.SalesItemModel componentModel = list[i];
				salesAdapter.addItem(componentModel);
			}
			salesAdapter.setInited(true);
			setAdapter(salesAdapter);
			return;
		}
	}

	// 布局时抛出的异常只打印，不向外抛出
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		try {
			super.onLayout(changed, l, t, r, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void layoutChildren() {
		// Only IllegalStateException is caught here, whereas onLayout catches any Exception.
		try {
			super.layoutChildren();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void changeSalesList(String keyword) {
		// Called as the AddSales.SalesListChangeListener; the filtering itself is left to the
		// adapter.
		salesAdapter.performFilter(keyword);
	}

	/**
	 * @return the salesAdapter
	 */
	public AddSales.SalseAdapter getAndroidSalseAdapter() {
		return salesAdapter;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setData(AddSales.SalesItemModel[] list) {
		this.list = list;
		initViews();
	}

}
