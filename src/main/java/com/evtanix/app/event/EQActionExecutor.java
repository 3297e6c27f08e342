/*
 * Dispatches an EQAction to the app frame by its class type code. executorAction first closes the
 * system options menu through filtrate, then switches on getClassType. Frame jumps, back, exit,
 * starting an Activity and the upgrade steps each call into the EQAppFrame from AppEntryHolder.
 * For stock-group actions, switchFrame resolves the real frame id from the stock's market first.
 * Codes with no case, such as the base EQAction's 7500, do nothing.
 */
package com.evtanix.app.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.evtanix.android.service.update.EQDownloadManager;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.EQAppFrame;
import com.evtanix.app.EQFrameSwitchManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.util.config.ClassType;
import com.evtanix.weituo.android.R;

/**
 * EQ事件对应的执行类
 */
public class EQActionExecutor implements ClassType {

	/**
	 * Runs before every dispatched action and closes the options menu only when the current
	 * activity is a Hexin whose system menu exists; the action argument is not read.
	 */
	public static void filtrate(EQAction action) {
		Activity activity = MiddlewareProxy.getUiManager().getActivity();
		if (activity != null && activity instanceof Hexin) {
			// 关闭系统菜单
			Hexin hx = (Hexin) activity;
			if (hx.getHexinSystemMenu() != null) {
				((Hexin) activity).closeOptionsMenu();
			}

		}
	}

	/**
	 * 执行EQAction操作
	 */
	public static void executorAction(EQAction action) {

		filtrate(action);

		// Each EQAction subclass returns a fixed code, e.g. EQBackAction gives 7504, so the branch
		// follows the runtime class.
		int actionType = action.getClassType();
		EQAppFrame appFrame = AppEntryHolder.getEQAppFrame();
		switch (actionType) {
		case 7501:// 打开某一固定界面
			EQGotoFrameAction gotoFrameAction = (EQGotoFrameAction) action;

			// Actions flagged as off the UI thread go through gotoFrameForNet instead of
			// gotoFrame.
			boolean isRuningInUIThread = gotoFrameAction.isRuningInUIThread();
			if (isRuningInUIThread) {
				appFrame.gotoFrame(gotoFrameAction);
			} else {
				appFrame.gotoFrameForNet(gotoFrameAction);
			}
			break;
		case 7504:// 返回
			appFrame.back();
			break;
		case 7510:// 获取参数决定跳转到那个界面
			EQGotoUnknownFrameAction unknownAction = (EQGotoUnknownFrameAction) action;
			int switchType = unknownAction.getSwitchType();
			int realFrame = unknownAction.getGotoFrameId();
			// Only stock-group switching rewrites the id; the result is stored back into the
			// action so gotoFrame reads the resolved frame.
			if (switchType == EQGotoUnknownFrameAction.SWITCH_STOCK_GROUP) {
				realFrame = switchFrame(unknownAction);
			}
			unknownAction.setGotoFrameId(realFrame);
			appFrame.gotoFrame(unknownAction);

			break;
		case 7509:// 关闭应用
			appFrame.exitApp();
			break;
		case 7502:// 打开Activity
			EQGotoActivityAction gotoActivityAction = (EQGotoActivityAction) action;
			Activity curActi = null;
			if (MiddlewareProxy.getUiManager() != null) {
				curActi = MiddlewareProxy.getUiManager().getActivity();
			}
			if (curActi != null) {
				Intent intent = gotoActivityAction.getIntent();
				if (intent != null) {
					curActi.startActivity(intent);
					// overridePendingTransition exists from API level 5, hence the guard; the new
					// screen slides in from below with no exit animation.
					if (Build.VERSION.SDK_INT >= 5) {
						curActi.overridePendingTransition(R.anim.slide_in_up, 0);
					}

				}
			}
			break;

		case 7527:// 升级
			appFrame.upgradeApp();
			appFrame.exitApp();
			break;

		case 7522://用户确定升级
			appFrame.getFilelistManager().acceptUpgrade();
			break;

		case 7526://用户拒绝升级
			appFrame.getFilelistManager().refusedUpgrade();
			break;
		case 7529://取消下载
			// Closes the open download file, deletes the temporary file, then records the upgrade
			// as refused.
			EQDownloadManager manager = EQDownloadManager.getInstance();
			manager.closeDownloadFile();
			manager.deleteTempFile();
			appFrame.getFilelistManager().refusedUpgrade();
			break;
		default:
			break;
		}
	}

	/**
	 * When the param holds a stock (value type 1 or 21), looks up the market of its code, writes
	 * it into the stock info and asks the frame switch manager for the group's real frame;
	 * otherwise, or with no manager, the given id comes back unchanged. Expects the action to
	 * carry a param.
	 */
	private static int switchFrame(EQGotoUnknownFrameAction gotoUnknownFrameAction) {
		EQAppFrame appFrame = AppEntryHolder.getEQAppFrame();
		int frameId = gotoUnknownFrameAction.getGotoFrameId();
		byte switchType = gotoUnknownFrameAction.getSwitchType();
		if (switchType == EQGotoUnknownFrameAction.SWITCH_STOCK_GROUP) {
			EQParam param = gotoUnknownFrameAction.getParam();
			int valueType = param.getValueType();
			if (valueType == 1 || valueType == 21) {
				EQBasicStockInfo stockInfo = (EQBasicStockInfo) param.getValue();
				String stockcode = stockInfo.mStockCode;
				String marketIdStr = MiddlewareProxy.getStockMarket(stockcode);
				stockInfo.mMarket = marketIdStr;
				EQFrameSwitchManager frameSwitchManager = appFrame.getFrameSwitchManager();
				if (frameSwitchManager != null) {
					frameId = frameSwitchManager.getRealFrameFromGroup(frameId, marketIdStr);
				}
			}
		}
		return frameId;
	}

	@Override
	public int getClassType() {
		return -1;
	}

}
