/*
 * Implements AbstractUIManager for a single frame without tabs. It keeps only the starting frame
 * id, which isFrameBelongManager uses to claim that one frame. Every other override is empty or
 * returns null, so navigation, stock-code changes, lifecycle calls and key events have no effect
 * here. It also reports no focus page or controller.
 */
package com.evtanix.android.ui.framework;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.evtanix.android.ui.Page;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.ScreenChangeStackInfo;

/**
 * 这是一个简单的ui控制器管理类，适用于不适合用tab的运用场景
 *
 */
public class SimpleUIManager extends AbstractUIManager {
	
	private int mStartFrameId;
	
	public SimpleUIManager(Activity activity,Handler handler,int startFrameId,String stockCode){
		super(activity,handler);
		mStartFrameId = startFrameId;
	}

	@Override
	public void init() {
		
	}

	public ViewGroup getFrameLayout() {
		return null;
	}

	@Override
	public boolean isFrameBelongManager(int frameId) {
		// Ownership is a plain id match, e.g. a manager built with start frame 2205 answers true
		// only for 2205.
		return mStartFrameId == frameId;
	}

	@Override
	public void gotoFrame(EQGotoFrameAction gotoFrameAction) {

	}

	@Override
	public void changeControllerStockCode(int changedframeId,
			EQBasicStockInfo basicStockInfo) {

	}

	@Override
	public void changePageStockCode(int changedPageId,
			EQBasicStockInfo basicStockInfo) {

	}

	@Override
	public Page getCurFocusPage() {
		return null;
	}

	@Override
	public UIController getCurFocusUIController() {
		return null;
	}
	
	@Override
	public void setPageDisplayer(UIDisplayer uiDisplayer){
		
	}

	@Override
	public void back() {

	}

	@Override
	public void close() {

	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void onResume(ScreenChangeStackInfo screenChangeStackInfo) {
		
	}

	@Override
	public void onKeyDown(int keyCode) {
		
	}

}
