/*
 * Shows four capital figures in a RelativeLayout and keeps them filled from table replies sent by
 * the middleware. After inflation, init binds the four text views and gets an instance id from
 * QueueManagement. request() and requestByRefresh() send a request under a fixed frame id, page id
 * and that instance id. receive() copies the data and colour for each entry of IDS and posts them
 * to the UI thread, where setTextViewData writes them into the matching views. onRemove gives the
 * id back, and onForeground may jump to another frame when a trade stock is pending.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

public class WeiTuoChichangPersonalCapital extends RelativeLayout implements Component, NetWorkClinet{
	/**
	 * Set in init from QueueManagement.getId and sent with every request; it keeps its default of
	 * 0 if the queue is full.
	 */
	private int instanceid;
	
	private static final String LOGTAG = "WeiTuoChichangPersonalCapital";
	
	private static final int FRAME_ID = 2605;
	private static final int PAGE_ID = 1807;
	/**
	 * Data ids read from a table reply, in display order: index i matches the flag constants 0 to
	 * 3, so IDS[0] fills the total-asset view.
	 */
	private static final int[] IDS = {36628,36629,36625,36626};
	private static final int capitalTotalFlag = 0;
	private static final int capitalYKFlag = 1;
	private static final int capitalUseFlag = 2;
	private static final int capitaFlag = 3;
	
	private TextView tvCapitalTotalvalue;
	private TextView tvCapitalYKValue;
	private TextView tvCapitalUseValue;
	private TextView tvCapitalValue;
	
	public WeiTuoChichangPersonalCapital(Context context) {
		super(context);
	}

	public WeiTuoChichangPersonalCapital(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoChichangPersonalCapital(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs from onFinishInflate, when the child views already exist; setTextViewData needs these
	 * four fields, so a reply must not arrive before this runs.
	 */
	private void init(){
		tvCapitalTotalvalue = (TextView)findViewById(R.id.totalasset_value);
		tvCapitalYKValue = (TextView)findViewById(R.id.totallosewin_value);
		tvCapitalUseValue = (TextView)findViewById(R.id.canuse_value);
		tvCapitalValue = (TextView)findViewById(R.id.totalworth_value);
		
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		// Only table replies are used, and any other struct type is ignored.
		if (	stuffBaseStruct instanceof StuffTableStruct) {

			StuffTableStruct temp = (StuffTableStruct) stuffBaseStruct;
			
			// Both arrays are sized by IDS.length, so row i always belongs to IDS[i] and to switch
			// case i in setTextViewData.
			final String[][] values = new String[IDS.length][];
			final int[][] colors  = new int[IDS.length][];
			for (int i = 0; i < IDS.length; i++) {
				values[i] = temp.getData(IDS[i]);
				colors[i] = temp.getDataColor(IDS[i]);
			}
				// View.post runs the Runnable on the UI thread, so the text views are only touched
				// there.
				post(new Runnable() {
					@Override
					public void run() {
						setTextViewData(values, colors);
					}
				});
		} else if (	stuffBaseStruct instanceof StuffTextStruct) {
			
		}

	}
	
	@Override
	public void request() {
		// Goes through the middleware's request buffer, while requestByRefresh sends the same
		// frame, page, id and empty-string request through MiddlewareProxy.request.
		MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, instanceid, "");
	}
	
	public void requestByRefresh (){
		MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceid, "");
	}
	
	/**
	 * Each row is skipped when its value array is null or empty, and only element 0 of the value
	 * and of the colour is used; a colour of -1 means black, so colors[1][0] == -1 shows the
	 * profit/loss text in Color.BLACK.
	 */
	private void setTextViewData(final String[][] values, final int[][] colors){
		
			int length = values.length;
			for(int i=0;i<length;i++){
				if(values[i] == null || values[i].length <= 0||colors == null||colors.length<=0){
					continue;
				}
				int color = Color.BLACK;
			    if(colors[i][0] != -1){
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
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	protected void onFinishInflate() {
		// init comes before super.onFinishInflate, so the views are bound before any later inflate
		// handling.
		init();
		super.onFinishInflate();
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onForeground() {
		//更换股票代码
		RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
		// If a trade stock is pending, the page opens frame 2607 with that stock's name and code;
		// the second page number is 2682 in buy state and 2604 otherwise.
		if(runtimeDataManager.getTransStock() != null){
			EQBasicStockInfo stockInfo = runtimeDataManager.getTransStock();
			EQGotoFrameAction gotoChargeFrameAction = new EQGotoFrameAction(1, 2607);
			EQTechStockInfo techStockInfo = new EQTechStockInfo(stockInfo.mStockName,stockInfo.mStockCode);
			if(runtimeDataManager.isBuyState()){
				techStockInfo .setPageNavi(2607, 2682);
			}else{
				techStockInfo .setPageNavi(2607, 2604);
			}
			EQGotoParam param = new EQGotoParam(21, techStockInfo);
			gotoChargeFrameAction.setParam(param);
			MiddlewareProxy.executorAction(gotoChargeFrameAction);
		}
	}
	

	@Override
	public void onRemove() {
		// Frees the id taken in init, so this view gets no more replies through it.
		QueueManagement.remove(this);
	}

	@Override
	public void onBackground() {
	    
	}


	@Override
	public void onActivity() {
		
	}

	@Override
	public void parseRuntimeParam(EQParam param) {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public int OnNotifyProcess(String msg) {
		// Gives 0 for any message.
		return 0;
	}

}
