/*
 * Puts a spinner of ten trading options into the action bar, and picking an option jumps to that
 * option's frame. The static lastPosition and curFrameid are shared across instances: they hold
 * the selected option and its frame, and navigation happens only when a new position differs from
 * lastPosition. Before comparing, onItemSelected reads any pending remote JSON once, which can
 * force the buy or sell option with stock details attached. OptionHandler resets lastPosition so
 * the next selection navigates again.
 */
package com.evtanix.android.weituo.component.v14;

import android.app.ActionBar;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.evtanix.android.remoteconnect.aidl.RequestJsonBuilder;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

/**
 * WeiTuoActionbarFrame
 * 
 */
public class WeiTuoActionbarFrame extends RelativeLayout implements
		AdapterView.OnItemSelectedListener, ComponentContainer {
	
	/**
	 * Message code that makes OptionHandler reset lastPosition.
	 */
	public static final int BACKTOMAIRU = 1;
	public static final int BACKTOMAICHU = 2;
	
	
	/**
	 * Kept so the logged-in exit path can hide the custom spinner view.
	 */
	private ActionBar actionbar;
	
	protected Spinner spOption;
	
	/**
	 * 记录上一次点击的下拉框
	 */
	public static int lastPosition = 0;
	
	/**
	 * 当前frameid
	 */
	public static int curFrameid = 0;

	/**
	 * Labels whose index matches OPTION_FRAMES and the switch cases in onItemSelected. For
	 * example, index 3 goes to frame 2683.
	 */
	private String WEITUO_OPTION[] = new String[] { "持仓", "买入", "卖出", "撤单",
			"银证转账", "当日委托", "当日成交", "历史成交", "修改密码", "退出" };

	/** 各选项对应的页面 */
	private static final int[] OPTION_FRAMES = { 2605, 2682, 2604, 2683, 2621, 2610, 2609, 2611, 2821, 2602 };

	/**
	 * Handles BACKTOMAIRU and BACKTOMAICHU messages.
	 */
	protected Handler optionHandler = new OptionHandler();

	public WeiTuoActionbarFrame(Context context) {
		super(context);
	}

	public WeiTuoActionbarFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoActionbarFrame(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void creatCustomTitleView(ActionBar ab) {
		// 下拉框选中当前页面，选其他项时跳转
		actionbar = ab;
		// Selects the option whose frame matches the last page node. If none matches, lastPosition
		// keeps its earlier value.
		for (int i = 0; i < OPTION_FRAMES.length; i++) {
			if (OPTION_FRAMES[i] == MiddlewareProxy.getLastPageNode().getId()) {
				lastPosition = i;
			}
		}
		spOption = new Spinner(getContext());
		spOption.setOnItemSelectedListener(this);
		// Selecting lastPosition up front means the spinner's first onItemSelected sees the same
		// position and does not navigate.
		updateSpinner(spOption, WEITUO_OPTION, lastPosition);
		ab.setCustomView(spOption);
	}
	
	/**
     * 更新下拉框内容并选中默认项
     * 
     */
    private void updateSpinner(final Spinner spinner, final String[] text, final int defaultSelect) {
        if (text != null) {
            // The adapter and selection are set later on the UI thread through post.
            post(new Runnable() {
                @Override
                public void run() {
                	ArrayAdapter<String> adapter = new ArrayAdapter<String>(
        					getContext(), R.layout.simple_spinner_item,
        					text);
        			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        			spinner.setAdapter(adapter);
        			spinner.setSelection(defaultSelect);
                }
            });
        }
    }
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		EQGotoParam param = null; 
		try {
			// Pending remote JSON is handled once, because it is set back to null at the end of
			// this block.
			if((MiddlewareProxy.getWeituoConnection() != null) && (MiddlewareProxy.getWeituoConnection().getRemoteJson() != null)){
				String data = MiddlewareProxy.getWeituoConnection().getRemoteJson();
				String type = "1";
				// Splits the type-1 data on ':'. Field 1 equal to "1" forces a buy or sell, and
				// field 4 chooses between them. For example, "a:1:b:c:0:d" forces position 1 with
				// stock info built from "d" and "c".
				String[] datas = RequestJsonBuilder.getJsonData(data, type).split(":");
				RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
				if(null != runtimeDataManager){
					runtimeDataManager.setRemoteDatas(datas);
				}
				if(datas[1].equals("1")){
					if(datas[4].equals("0")){
						position =1;
					}else{
						position = 2;
					}
					// Resetting to 0 guarantees the forced position of 1 or 2 differs, so the jump
					// happens even if the spinner already showed that option.
					lastPosition = 0;
					EQTechStockInfo stockinfo = new EQTechStockInfo(datas[5],datas[3]);
					param = new EQGotoParam(21,stockinfo);
				}
				MiddlewareProxy.getWeituoConnection().setRemoteJson(null);
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		
		// Selecting the option that is already current does nothing.
		if (position != lastPosition) {
			// Initial action, used unchanged by the default case for a position outside 0 to 9.
			EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
					0, 2605);
			switch (position) {
			case 0:// 持仓
				gotoFrameAction = new EQGotoFrameAction(
						0, 2605);
				lastPosition = 0;
				curFrameid = 2605;
				break;
			case 1:// 买入
				gotoFrameAction = new EQGotoFrameAction(
						0, 2682);
				// Only buy and sell receive the stock parameter taken from the remote JSON.
				if(param != null){
					gotoFrameAction.setParam(param);
					}
				lastPosition = 1;
				curFrameid = 2682;
				break;
			case 2:// 卖出
				gotoFrameAction = new EQGotoFrameAction(
						0, 2604);
				if(param != null){
					gotoFrameAction.setParam(param);
					}
				lastPosition = 2;
				curFrameid = 2604;
				break;
			case 3:// 撤单
				gotoFrameAction = new EQGotoFrameAction(
						0, 2683);
				lastPosition = 3;
				curFrameid = 2683;
				break;
			case 4:// 银证转账
				gotoFrameAction = new EQGotoFrameAction(
						0, 2621);
				lastPosition = 4;
				curFrameid = 2621;
				break;
			case 5:// 当日委托
				gotoFrameAction = new EQGotoFrameAction(
						0, 2610);
				lastPosition = 5;
				curFrameid = 2610;
				break;
			case 6:// 当日成交
				gotoFrameAction = new EQGotoFrameAction(
						0, 2609);
				lastPosition = 6;
				curFrameid = 2609;
				break;
			case 7:// 历史成交
				gotoFrameAction = new EQGotoFrameAction(
						0, 2611);
				lastPosition = 7;
				curFrameid = 2611;
				break;
			case 8:// 修改密码
				gotoFrameAction = new EQGotoFrameAction(
						0, 2821);
				lastPosition = 8;
				curFrameid = 2821;
				break;
			case 9:// 退出
				boolean isLoginState = false;
				RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
				if(null != runtimeDataManager){
					isLoginState = runtimeDataManager.isLoginState();
				}
				gotoFrameAction = new EQGotoFrameAction(
						0, 2602);
				// When logged in, the exit carries a parameter, hides the custom spinner view and
				// resets both static fields. When not logged in, control falls through to default
				// and the 2602 jump runs with no parameter and lastPosition unchanged.
				if (isLoginState) {
					EQGotoParam param1 = new EQGotoParam(
							0, 2021);
					gotoFrameAction.setParam(param1);
					if (actionbar != null) {
						actionbar.setDisplayShowCustomEnabled(false);
					}
					lastPosition = 0;
					curFrameid = 0;
					break;
				}
			default:
				break;
			}
			// Whichever action the switch chose is run for any changed position.
			MiddlewareProxy.executorAction(gotoFrameAction);

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	protected class OptionHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACKTOMAIRU:
				// -1 equals no spinner position, so the next onItemSelected call navigates
				// whatever position it carries.
				lastPosition = -1;
				break;
			case BACKTOMAICHU:
				break;
			default:
				break;
			}
		}
	}
}
