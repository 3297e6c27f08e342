/*
 * Holds two child panels and two buttons. The transfer button switches to frame 2621, the same
 * value as WeiTuoBankToStockLayout.FRAME_ID, and the refresh button asks both child panels to
 * request again.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

public class WeiTuoChicangPage extends LinearLayout implements View.OnClickListener{
private static final String LOGTAG = "WeiTuoChicangPage";

private Button btTransfer;

private Button btReFresh;

private WeiTuoChichangPersonalCapital personalCapital;

private WeiTuoChicangStockList stockList;

public WeiTuoChicangPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoChicangPage(Context context) {
		super(context);		
	}

	@Override
	protected void onFinishInflate() {
		// init runs before super.onFinishInflate, so the buttons and panels are bound by the time
		// that call returns.
		init();
		super.onFinishInflate();
	}
	private void init() {
		btTransfer = (Button)findViewById(R.id.transfer);
		btReFresh = (Button)findViewById(R.id.refresh);
		btReFresh.setOnClickListener(this);
		btTransfer.setOnClickListener(this);
		// These casts throw ClassCastException if the layout puts a different view type at these
		// ids.
		personalCapital = (WeiTuoChichangPersonalCapital)findViewById(R.id.chicang_personal_capital);
		stockList = (WeiTuoChicangStockList)findViewById(R.id.chicang_stock_list);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transfer:
			EQGotoFrameAction gotoTransferAction = new EQGotoFrameAction(1, 2621);
			MiddlewareProxy.executorAction(gotoTransferAction);
			break;
		case R.id.refresh:
			// The capital panel is asked first, then the stock list; the case then falls through
			// to default, which does nothing more.
			personalCapital.requestByRefresh();
			stockList.requestByRefresh();
		default:
			break;
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	
	
}
