/*
 * Base for factories that turn an integer controller id into a UIController; each instance caches
 * the app frame's node manager for subclasses.
 */
package com.evtanix.android.ui.framework;

import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.node.EQNodeManager;

/**
 * create UIController
 * 
 */

public abstract class AbstractUIControllerFactory { 
	
	/**
	 * 绑定NodeManager
	 */
	protected EQNodeManager pNodeManager = null;
	
	public AbstractUIControllerFactory(){
		// Looked up once per instance, so subclasses read pNodeManager instead of querying the app
		// frame again.
		pNodeManager = AppEntryHolder.getEQAppFrame().getNodeManager();
	}
	
	/**
	 * 根据id创建UIController
	 * @param controllerId
	 * @return
	 */
	public abstract UIController createController(int controllerId);
}
