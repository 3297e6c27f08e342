/*
 * Base for UI controllers: it holds a model, an id, a description, a populated flag and a display
 * state. Most getters read from the model only when it is an EQUIControllerModel, and otherwise
 * return a fixed default of 0, "", null, -1 or false. populate runs the overridable doPopulate at
 * most once per object under the object's lock. onForeground, isOnForeground and isOnRemoved all
 * work through the same UIDisplayState instance.
 */
package com.evtanix.common.ui;

import com.evtanix.android.ui.UIDisplayState;
import com.evtanix.app.model.EQModel;
import com.evtanix.app.model.EQUIControllerModel;
import com.evtanix.util.config.ClassType;

/**
 * <p>
 * this is the superclass for all UIController
 * </p>
 * 
 */
public abstract class EQUIController implements ClassType {

	/**
	 * UIController的id
	 */
	protected int mId;
	/**
	 * UIController显示的model对象
	 */
	protected EQModel mModel;
	/**
	 * UIController的描述
	 */
	protected String description = "EQUIController";
	/**
	 * 是否已经初始化
	 */
	protected boolean isPopulated = false;
	/**
	 * 显示状态管理类
	 */
	protected UIDisplayState mDisplayState = new UIDisplayState();

	/**
	 * 获取UIController的id
	 * 
	 * @return int
	 */
	public int getId() {
		return mId;
	}

	/**
	 * 获取当前Controller对应协议的id
	 * 
	 * @return int
	 */
	public int getProtocalId() {
		// Stays 0 when the model is null or is another EQModel type.
		int protocalId = 0;
		if (mModel instanceof EQUIControllerModel) {
			protocalId = ((EQUIControllerModel) mModel).getProtocalId();
		}
		return protocalId;
	}

	/**
	 * 获取Controller 的类型 return int
	 */
	@Override
	public int getClassType() {
		// Every controller reports the fixed class type 2000 unless a subclass overrides this.
		return 2000;
	}

	/**
	 * 获取Model对象
	 * 
	 * @return EQModel
	 */
	public EQModel getModel() {
		return mModel;
	}

	/**
	 * 设置Model对象
	 * 
	 * @param model
	 */
	public void setModel(EQModel model) {
		// A null model is ignored, keeping the previous model and id; otherwise mId follows the
		// new model's getId.
		if (model != null) {
			mModel = model;
			mId = model.getId();
		}
	}

	/**
	 * 设置UIController描述
	 * 
	 * @param des
	 */
	public void setDescription(String des) {
		description = des;
	}

	/**
	 * 获取UIController的描述
	 * 
	 * @return String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 获取UIController对应的Model的StockCode
	 * 
	 * @return String
	 */
	public String getStockCode() {
		return (mModel instanceof EQUIControllerModel) ? ((EQUIControllerModel) mModel).getStockCode() : "";
	}

	/**
	 * 获取UIController对应Model的StockMarketType
	 * 
	 * @return int
	 */
	public int getStockMarketType() {
		return (mModel instanceof EQUIControllerModel) ? ((EQUIControllerModel) mModel).getStockMarketType() : 0;
	}

	/**
	 * 获取UIController对应Model的StockName
	 * 
	 * @return String
	 */
	public String getStockName() {
		// Unlike getStockCode, which falls back to "", this falls back to null, so callers must
		// check for it.
		return (mModel instanceof EQUIControllerModel) ? ((EQUIControllerModel) mModel).getStockName() : null;
	}

	/**
	 * 标记为前台显示状态（3）
	 */
	public void onForeground() {
		mDisplayState.mState = UIDisplayState.STATE_STATE_FOREGROUND;
	}

	/**
	 * 初始化，只执行一次
	 */
	public synchronized void populate() {
		// The flag is set only after doPopulate returns, so if doPopulate throws, the next call
		// runs it again.
		if (!isPopulated) {
			doPopulate();
			isPopulated = true;
		}
	}

	/**
	 * UIController初始化
	 */
	public void doPopulate() {

	}

	/**
	 * UIController是否初始化
	 * 
	 * @return boolean
	 */
	public boolean isPopulated() {
		return isPopulated;
	}

	/**
	 * 获取层级
	 * 
	 * @return int
	 */
	public int getStackLevel() {
		// -1 is returned when the model is not an EQUIControllerModel.
		int ret = -1;
		if (mModel instanceof EQUIControllerModel) {
			ret = ((EQUIControllerModel) mModel).getStackLevel();
		}
		return ret;
	}

	/**
	 * 获取导航id
	 * 
	 * @return int
	 */
	public int getNaviId() {
		int naviId = 0;
		if (mModel instanceof EQUIControllerModel) {
			naviId = ((EQUIControllerModel) mModel).getNaviId();
		}
		return naviId;
	}

	/**
	 * 是否需要请求事件
	 * 
	 * @return
	 */
	public boolean isNeedRequest() {
		return (mModel instanceof EQUIControllerModel) ? ((EQUIControllerModel) mModel).isNeedRequest() : false;
	}

	/**
	 * UIController是否在前台显示，这里在onForground方法中定义
	 * 
	 * @return boolean
	 */
	public boolean isOnForeground() {
		// In this class only onForeground sets this state; isOnRemoved compares against
		// STATE_STATE_REMOVED, which nothing here sets.
		return mDisplayState.mState == UIDisplayState.STATE_STATE_FOREGROUND;
	}

	/**
	 * UIController是否被移除掉（状态4）
	 * 
	 * @return boolean
	 */
	public boolean isOnRemoved() {
		return mDisplayState.mState == UIDisplayState.STATE_STATE_REMOVED;
	}
}
