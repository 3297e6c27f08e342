/*
 * List row for the branch list that stores either an AddSales.SalesItemModel or a WeituoUserInfo
 * in one Object field and shows that model's name in its sales_item_text view.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.util.business.WeituoUserInfo;
import com.evtanix.weituo.android.R;

/**
 * 营业部列表项目视图
 *
 */
public class SalesItem extends LinearLayout{

	private Object model;// 模型

	public SalesItem(Context context) {
		super(context);
	}

	public SalesItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Casts the stored model, so calling this after setWeituoUserinfoModel stored a WeituoUserInfo
	 * throws ClassCastException; a null model returns null.
	 */
	public AddSales.SalesItemModel getSaleItemModel() {
		return (AddSales.SalesItemModel) model;
	}

	public WeituoUserInfo getWeituoUserinfoModel() {
		return (WeituoUserInfo) model;
	}

	public void setSaleItemModel(AddSales.SalesItemModel componentModel) {
		// The model is stored even when null, but the text changes only for a non-null value, so
		// null keeps the old label.
		model = componentModel;
		if (model != null && model instanceof AddSales.SalesItemModel) {
			AddSales.SalesItemModel tempModel = (AddSales.SalesItemModel) model;
			TextView view = (TextView) findViewById(R.id.sales_item_text);
			view.setText(tempModel.getName());
		}
	}

	public void setWeituoUserinfoModel(WeituoUserInfo componentModel) {
		model = componentModel;
		if (model != null && model instanceof WeituoUserInfo) {
			WeituoUserInfo tempModel = (WeituoUserInfo) model;
			TextView view = (TextView) findViewById(R.id.sales_item_text);
			view.setText(tempModel.yybname);
		}

	}
}
