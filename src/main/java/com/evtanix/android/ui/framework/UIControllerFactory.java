/*
 * Builds the controller for a page id from the page configuration held by the inherited node
 * manager. It resolves queue membership, maps the configured layout id to a system layout,
 * inflates it with the activity's LayoutInflater and chooses the controller class by page type.
 * For a page queue, it also builds one child controller per sub-page link and passes them in with
 * the page that should get focus. The result is null when the node is missing or its layout has no
 * mapping.
 */
package com.evtanix.android.ui.framework;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.ui.HXDialog;
import com.evtanix.android.ui.LayoutInflaterFactory;
import com.evtanix.android.ui.Page;
import com.evtanix.android.ui.PageNavi;
import com.evtanix.android.ui.PageQueue;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQComponentNode;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.app.node.EQSubPageNode;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 控制器工厂类<br>
 * 实现UIControllerFactory接口中的方法
 */
public class UIControllerFactory extends AbstractUIControllerFactory{

	/*
	 *@see com.evtanix.android.ui.framework.AbstractUIControllerFactory#createController(int)
	 */
	@Override
	public UIController createController(int resId){
		UIController controller = null;
		EQPageNode pageNode = getControllerNode(resId);
		int focusControllerId = 0;
		if(pageNode != null){
			// A non-zero queue id means the page lives inside a queue: the queue is built instead,
			// with the requested page as its focus. Example: page 2205 with queue id 2200 gives
			// focusControllerId 2205 and builds node 2200.
			int queueid = pageNode.getQueueId();
			if(queueid != 0){
				// 页面属于某个队列时，创建队列并以该页面为焦点
				focusControllerId = pageNode.getId();
				pageNode = getControllerNode(queueid);
			}
		}
		if(pageNode != null){
			int mapingLayoutId = pageNode.getLayoutId();
			int layoutId = getSysLayoutId(mapingLayoutId);
			// A layout id of 0 means no mapping, and null is returned.
			if(layoutId !=  0){
				ViewGroup view = (ViewGroup) inflateViewFromResource(layoutId);
				switch (pageNode.getPageType()) {
				case 9:// page队列
					// Child controllers come from the queue node's sub-page links;
					// focusControllerId stays 0 when the queue's own id was requested.
					controller = new PageQueue(pageNode, view);
					((PageQueue) controller).setControllers(creatControllers(pageNode), focusControllerId);
					break;
				case 10:// dialog
					controller = new HXDialog(pageNode, view);
					break;
				case 12:
					controller = new PageNavi(pageNode, view);
					break;
				default:
					controller = new Page(pageNode, view);
					break;
				}
			}
		}
		
		return controller;
	}
	

	/**
	 * 添加page到pagequeue
	 * 
	 * @param pageQueueNode
	 * @return
	 */
	private UIController[] creatControllers(EQPageNode pageQueueNode){
		// Null when the node has no controls; slots whose component is not an EQSubPageNode stay
		// null.
		UIController[] controllers = null;
		int pageCount = pageQueueNode.getCtrlCount();
		if(pageCount > 0){
			controllers = new UIController[pageCount];
			for(int i = 0; i < pageCount; i++){
				EQComponentNode subNode = pageQueueNode.getComponentNode(i);
				if(subNode instanceof EQSubPageNode){
					int pageId = ((EQSubPageNode) subNode).getLinkId();
					UIController controller = createPageQueueController(pageId);
					controllers[i] = controller;
				}
			}
		}
		return controllers;
	}


	private UIController createPageQueueController(int pageId) {
		UIController controller = null;
		EQPageNode pageNode = getControllerNode(pageId);
		if (pageNode != null) {
			int mapingLayoutId = pageNode.getLayoutId();
			int layoutId = getSysLayoutId(mapingLayoutId);
			ViewGroup view = null;
			// Unlike createController, a missing layout mapping still builds a controller, with a
			// null root view.
			if(layoutId !=  0){
				view = (ViewGroup) inflateViewFromResource(layoutId);
			}
			// Only type 12 is special here; every other type, queue and dialog included, becomes a
			// plain Page.
			switch (pageNode.getPageType()) {
			
			case 12:
				controller = new PageNavi(pageNode, view);
				break;
			default:
				controller = new Page(pageNode, view);
				break;
			}
		}

		return controller;
	}


	/**
	 * 获取controller节点
	 * 
	 * @param controllerId
	 * @return
	 */
	private EQPageNode getControllerNode(int controllerId){
		EQPageNode node = null;
		// Null when the node manager has no such node or it is not an EQPageNode.
		EQBaseNode baseNode = pNodeManager.getNode(controllerId);
		if(baseNode instanceof EQPageNode){
			node = (EQPageNode) baseNode;
		}
		return node;
	}

	/**
	 * 从layout资源加载view
	 * 
	 * @param resId
	 * @return
	 */
	public View inflateViewFromResource(int resId){
		View view = null;
		AbstractUIManager uiManger = MiddlewareProxy.getUiManager();
		if(uiManger != null){
			Activity activity = uiManger.getActivity();
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			// Inflated without a parent, so the view is not attached to any container; with no UI
			// manager the method returns null.
			view = layoutInflater.inflate(resId, null);
		}
		return view;
	}
	
	private int getSysLayoutId(int mapingLayoutId){
		int layoutId = LayoutInflaterFactory.getSysLayoutId(mapingLayoutId);
		return layoutId;
	}
	


}
