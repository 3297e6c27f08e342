/*
 * Capital summary panel showing total assets, floating profit and loss, usable funds and holdings
 * value. After inflation it gets a queue id, and requests carry that id with FRAME_ID and PAGE_ID,
 * either buffered through request or sent at once through requestByRefresh. receive reads one
 * column per IDS entry from a table reply, then posts to the UI thread to set each text and
 * colour. Menu events arriving through parseRuntimeParam can jump to another frame, refresh the
 * data, or jump only when logged in. onRemove gives the queue id back.
 */
package com.evtanix.android.weituo.component.v14;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQMenuEventInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.weituo.android.R;

public class WeiTuoChichangPersonalCapital extends WeiTuoActionbarFrame implements
		Component ,AdapterView.OnItemSelectedListener, NetWorkClinet{
	
	private TextView tvCapitalTotalvalue;// 总资产
	private TextView tvCapitalYKValue;// 盈亏
	private TextView tvCapitalUseValue;// 可用资金
	private TextView tvCapitalValue;// 持仓市值
	/**
	 * 请求数据，返回的顺序如下
	 */
	private static final int[] IDS = {
		36628,
		36629,
		36625,
		36626
	};
	
	/**
	 * Set in init from QueueManagement.getId; if that throws QueueFullException the field keeps
	 * its default 0, and that value is still sent with every request.
	 */
	private int instanceid;// 请求队列中的id

	/**
	 * 总资产
	 */
	private static final int capitalTotalFlag = 0;
	/**
	 * 浮动盈亏
	 */
	private static final int capitalYKFlag = 1;
	/**
	 * 持仓市值
	 */
	private static final int capitaFlag = 3;
	/**
	 * 可用资金
	 */
	private static final int capitalUseFlag = 2;

	/**
	 * FRAME_ID and PAGE_ID travel together on both request paths, buffered and immediate.
	 */
	private static final int FRAME_ID = 2605;
	private static final int PAGE_ID = 1807;

	public WeiTuoChichangPersonalCapital(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	public WeiTuoChichangPersonalCapital(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public WeiTuoChichangPersonalCapital(Context context) {
		super(context);
	}

	private void init() {
		tvCapitalTotalvalue = (TextView) findViewById(R.id.totalasset_value);// 总资产
		tvCapitalYKValue = (TextView) findViewById(R.id.totallosewin_value);// 盈亏
		tvCapitalUseValue = (TextView) findViewById(R.id.canuse_value);// 可用资金
		tvCapitalValue = (TextView) findViewById(R.id.totalworth_value);// 持仓市值

		try {
			// This id is what request and requestByRefresh pass on, and onRemove releases it
			// through QueueManagement.remove.
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void receive(StuffBaseStruct struct) {
		// Replies of any other type are ignored, so the figures on screen stay unchanged.
		if (struct instanceof StuffTableStruct) {
			// 返回的结果都是只有一行
			final StuffTableStruct temp = (StuffTableStruct) struct;
			final int length = IDS.length;
			final String[][] values = new String[length][];
			final int[][] colors = new int[length][];
			// Index i always pairs with IDS[i], so the arrays line up with the flag constants: 0
			// is total, 1 is profit and loss, 2 is usable funds and 3 is holdings value. For
			// example, the column for IDS[3] ends up in tvCapitalValue.
			for (int i = 0; i < length; i++) {
				values[i] = temp.getData(IDS[i]);
				colors[i] = temp.getDataColor(IDS[i]);
			}
			// The text views are changed on the view's own thread; post queues the update there
			// with the arrays captured above.
			post(new Runnable() {
				@Override
				public void run() {
					setTextViewData(values, colors);
				}
			});
		}
	}

	@Override
	public void request() {
		// Unlike requestByRefresh, which calls MiddlewareProxy.request directly, this only adds
		// the request to the middleware buffer.
		MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, instanceid, "");
	}
	
	public void requestByRefresh() {
		MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceid, "");
	}

	private void setTextViewData(final String[][] values, final int[][] colors) {
		int length = values.length;
		for (int i = 0; i < length; i++) {
			// An index whose column is missing or empty is skipped and keeps its old text; only
			// the first row, [0], is read because the reply has one row.
			if (values[i] != null && values[i].length > 0 && colors != null
					&& colors.length > 0) {
				int color = Color.BLACK;
				// A colour of -1 falls back to black; any other value is passed to setTextColor as
				// a colour int.
				if (colors[i][0] != -1) {
					color = colors[i][0];
				}
				switch (i) {
				case capitalTotalFlag:
					tvCapitalTotalvalue.setText(values[i][0]);
					tvCapitalTotalvalue.setTextColor(color);
					break;
				case capitalYKFlag:
					tvCapitalYKValue.setText(values[i][0]);
					tvCapitalYKValue.setTextColor(color);
					break;
				case capitalUseFlag:
					tvCapitalUseValue.setText(values[i][0]);
					tvCapitalUseValue.setTextColor(color);
					break;
				case capitaFlag:
					tvCapitalValue.setText(values[i][0]);
					tvCapitalValue.setTextColor(color);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onFinishInflate() {
		// Lookups and queue registration need the inflated children, so they run before the
		// superclass finish.
		init();
		super.onFinishInflate();
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public int OnNotifyProcess(String s) {
		return 0;
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
		QueueManagement.remove(this);
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(EQParam param) {
		// Only value type 30 is cast to EQMenuEventInfo; any other parameter is ignored.
		if (param.getValueType() == 30) {
			EQMenuEventInfo menuEventInfo = (EQMenuEventInfo) (param.getValue());
			int mid = menuEventInfo.getMenuId();
			// 6812 jumps to another frame and 6813 re-requests now. 6814 jumps only in login
			// state; with no runtime manager it counts as logged out, so nothing happens.
			switch (mid) {
			case 6812:
				EQAction action = new EQGotoFrameAction(1, 1722);
				MiddlewareProxy.executorAction(action);
				break;
			case 6813:
				requestByRefresh();
				break;
			case 6814:
				boolean isLoginState = false;
				RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
				if (runtimeDataManager != null) {
					isLoginState = runtimeDataManager.isLoginState();
				}
				EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
				if (isLoginState) {
					EQGotoParam params = new EQGotoParam(0, 2021);
					gotoFrameAction.setParam(params);
					MiddlewareProxy.executorAction(gotoFrameAction);
				}
				break;
			default:
				break;
			}
		}

	}
}
