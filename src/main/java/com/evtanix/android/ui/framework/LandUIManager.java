/*
 * Landscape UI manager that keeps one page stack and delegates navigation, back and focus queries
 * to it. init creates the root controller for the id given at construction, optionally hands it an
 * EQParam, installs it and shows it. Every frame id is claimed as its own. Network-driven jump
 * targets are remapped through the screen mapping. The lifecycle, key and stock-change hooks do
 * nothing.
 */
package com.evtanix.android.ui.framework;

import android.app.Activity;
import android.os.Handler;

import com.evtanix.android.ui.Page;
import com.evtanix.app.EQScreenManager;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.ScreenChangeStackInfo;
import com.evtanix.middleware.MiddlewareProxy;

public class LandUIManager extends AbstractUIManager {
	
	private PageStackController mPageStackController;
	private int mInitPageId = -1;
	private int lastFrameId = -1;
	
	public int getLastFrameId() {
		// Refreshes the cached field from the stack controller on each call, so the field is
		// current only right after this getter runs.
		lastFrameId = mPageStackController.getLastFrameId();
		return lastFrameId;
	}
	
	public LandUIManager(Activity context, Handler handler, int initPageId,String stockcode) {
		super(context, handler);
		
		this.mInitPageId = initPageId;
		mPageStackController = new PageStackController(UIMANAGER_INDEX_LAND);
	}

	@Override
	public void init() {
		init(null);
		
	}
	
	public void init(EQParam eQParam){
		
		//每一个Manager维护自己的栈
		UIController rootController = MiddlewareProxy.createController(mInitPageId);
		
		// The param is dispatched before the controller is installed and shown.
		if (eQParam != null) {
			rootController.dispatchParam(eQParam);
		}
		
		mPageStackController.initSubTabController(rootController);
		mPageStackController.showTopUIController(true,-1);
	}
	
	@Override
	public boolean isFrameBelongManager(int frameId) {
		return true;
	}

	@Override
	public void setPageDisplayer(UIDisplayer dp) {
		mPageStackController.setUIDisplayer(dp);

	}

	@Override
	public void gotoFrame(EQGotoFrameAction action) {

			// The stack is updated first; each non-null action is then recorded through
			// saveLookedStockInfo when the runtime data manager exists.
			mPageStackController.gotoFrame(action);
			//保存浏览过的股票信息，供搜索功能使用
			if (action != null) {	
			RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
					if(rdm != null){				
						rdm.saveLookedStockInfo(action,-1);	
					}
			}
			
	}


	
	@Override
	public void gotoFrameForNet(EQGotoFrameAction gotoFrameAction) {
		// A nonzero mapping result replaces the target, so id X mapped to Y is rewritten to Y; a
		// result of 0 keeps the original id.
		int mappingFrame = EQScreenManager.getScreenMappingPage(gotoFrameAction.getGotoFrameId(), 0);
		if (mappingFrame != 0) {
			gotoFrameAction.setGotoFrameId(mappingFrame);
		}
		
		super.gotoFrameForNet(gotoFrameAction);
	}
	

	@Override
	public void onPause() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume(ScreenChangeStackInfo info) {
	}

	@Override
	public void back() {
		//返回
		mPageStackController.back(false);
	}
	
	@Override
	public UIController getCurFocusUIController() {
		return mPageStackController.getTopUIController();
	}

	@Override
	public void close() {
		//退出
		
	}

	@Override
	public void onKeyDown(int keyCode) {
	}

	@Override
	public void changeControllerStockCode(int changedFrameId, EQBasicStockInfo info) {
	}
	
	@Override
	public void changePageStockCode(int changedPageId, EQBasicStockInfo info) {
	}
	
	@Override
	public Page getCurFocusPage() {
		return mPageStackController.getCurFocusPage();
	}
	
	public PageStackController getPageStackController() {
		return mPageStackController;
	}
	
	/**
	 * 清空行情页对象
	 */
	public void removePageStackController() {
		// Empties the stack's controllers but keeps the stack controller itself, so later calls
		// still find it.
		if (mPageStackController != null) {
			mPageStackController.removeAllUIControllers();
			
		}
		
	}
	
}
