/*
 * Holdings page that wires two buttons once its layout is inflated. One button hands a frame-jump
 * action to the middleware, which performs the navigation. The other makes both the capital
 * summary panel and the stock list panel send fresh requests. The child lookups in init depend on
 * inflation having finished, so onClick relies on onFinishInflate having run first.
 */
package com.evtanix.android.weituo.component.v14;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

/**
 * 交易-持仓列表，显示个人资金和持仓股票信息
 */
public class WeiTuoChicangPage extends LinearLayout implements
		View.OnClickListener {

	private Button btTransfer;
	private Button btReFresh;
	
	
	/**
	 * Found by id in init; the refresh button delegates to it, and it fills its own text views
	 * when its reply arrives.
	 */
	private WeiTuoChichangPersonalCapital personalCapital;
	
	private WeiTuoChicangStockList stockList;
	
	public WeiTuoChicangPage(Context context) {
		super(context);
	}
	
	public WeiTuoChicangPage(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onFinishInflate() {
		// Children are attached only once inflation ends, so the lookups must run here; before
		// this point they would find nothing and onClick would dereference null fields.
		init();
		super.onFinishInflate();
	}
	
	private void init() {
		btTransfer = (Button) findViewById(R.id.transfer);
		btReFresh = (Button) findViewById(R.id.refresh);
		
		btReFresh.setOnClickListener(this);
		btTransfer.setOnClickListener(this);
		personalCapital = (WeiTuoChichangPersonalCapital) findViewById(R.id.chicang_personal_capital);

		stockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// 转账
			case R.id.transfer: {
				// The page does not navigate itself; it builds the action with these fixed
				// arguments and MiddlewareProxy.executorAction carries it out.
				EQGotoFrameAction gotoTransferAction = new EQGotoFrameAction(
						1, 2621);
				MiddlewareProxy.executorAction(gotoTransferAction);
				break;
			}
			case R.id.refresh: {
				// Refresh goes to both panels, and each one sends its own request independently of
				// the other.
				personalCapital.requestByRefresh();
				stockList.requestByRefresh();
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
