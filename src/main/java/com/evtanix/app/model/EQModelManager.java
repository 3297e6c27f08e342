/*
 * Turns window ids and component indexes into models by looking up configuration nodes in the app
 * frame's node manager and passing them to the shared model factory. createControllerModel
 * resolves a wId to its node and builds that node's controller model. createComponentModel looks
 * up the controller's node again by the controller's id, takes the indexed component from a page
 * or menu node, and builds its component model. Tab-bar components are built once and cached in
 * tabHost, so later requests return the same instance. createFrameModel builds a page's model,
 * going through its queue when the page has one.
 */
package com.evtanix.app.model;

import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.EQAppFrame;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQComponentNode;
import com.evtanix.app.node.EQMenuNode;
import com.evtanix.app.node.EQNodeManager;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.app.page.model.EQFrameQueueModel;
import com.evtanix.common.ui.component.model.EQComponentModel;

/**
 * model管理器;
 *
 */
public class EQModelManager{
	/**底栏model.*/
	private EQComponentModel tabHost;
	private EQAppFrame appFrame;
	
	
	/**
	 * The frame is kept so that each call reaches its node manager at call time; nodes themselves
	 * are not cached here.
	 */
	public EQModelManager(EQAppFrame appFrame){
		this.appFrame = appFrame;
	}
	
	/**
	 * 根据wId获取控制模型;<br/>
	 * <ul>
	 * 1.从配置管理器中，获取节点; 2。从节点中获取自身对应的model ;
	 */
	public EQUIControllerModel createControllerModel(int wId){
	    EQUIControllerModel pRetModel = null;
	    // A missing node manager or an unknown wId yields null, and the factory is fetched only
	    // once a node has been found.
	    EQNodeManager pNodeManager = appFrame.getNodeManager();
	    // 根据wid获取节点;
	    if (pNodeManager != null){
	        EQBaseNode pNode = pNodeManager.getNode(wId);
	        if (pNode != null){
	            // 初始化model;
	            EQModelFactory factory = AppEntryHolder.getEQModelFactory();
	            pRetModel = factory.createContrllerModel(pNode);
	        }
	    }
	    return pRetModel;
	}

    
    /**
     * 构造component model; 
     */
    public EQComponentModel createComponentModel(EQUIControllerModel pControllerModel, int componentIndex)
    {
        EQComponentModel pRetModel = null;
        //参数检查
        if (pControllerModel == null || componentIndex < 0)
        {
            return null;
        }
        //获取所属节点;
        EQNodeManager pNodeManager = appFrame.getNodeManager();
        // 初始化此界面下所属controlelr
        if (pNodeManager != null)
        {
            // 根据wid获取节点;
            EQBaseNode pNode = pNodeManager.getNode(pControllerModel.getId());
            // 节点检查
            if (pNode == null)
            {
                return null;
            }
            // 初始化componentmodel
            EQComponentNode pComponentNode = null;
            // The component is found by index inside the controller's own node: a page node's
            // component node or a menu node's menu-item node. Any other node type leaves it null,
            // and then the method returns null.
            if (pNode instanceof EQPageNode){
                EQPageNode pNodePage = (EQPageNode)pNode;
                pComponentNode = pNodePage.getComponentNode(componentIndex);
            }
            else if (pNode instanceof EQMenuNode)
            {
                EQMenuNode pNodeMenu = (EQMenuNode)pNode;
                pComponentNode = pNodeMenu.getMenuItemNode(componentIndex);
            }
            // A component with link menu id 3999 or 4000 and component node type -1879048192
            // shares the single cached tabHost model, built from whichever of the two is requested
            // first. For example, asking for the 4000 component after the 3999 one returns the
            // model built from the 3999 node. If the factory returned null, tabHost stays null and
            // the next such request tries again.
            if (pComponentNode != null){
            	/*判断是否是底栏*/
            	if(pComponentNode.getLinkMenuId() == 3999
            			&& pComponentNode.getComponentNodeType() == -1879048192){
            		if(tabHost == null){
            			EQModelFactory factory = AppEntryHolder.getEQModelFactory();
                		tabHost = factory.createComponentModel(pComponentNode);
            		}
            		pRetModel = tabHost;
            	}else if(pComponentNode.getLinkMenuId() == 4000
            			&& pComponentNode.getComponentNodeType() == -1879048192){
            		if(tabHost == null){
            			EQModelFactory factory = AppEntryHolder.getEQModelFactory();
                		tabHost = factory.createComponentModel(pComponentNode);
            		}
            		pRetModel = tabHost;
            	} else{
            	  //创建 componentstack
            		EQModelFactory factory = AppEntryHolder.getEQModelFactory();
            		pRetModel = factory.createComponentModel(pComponentNode);
            	}
            }
        }
        return pRetModel;
    }
    


    /**
     * 创建关联窗口模型; 
     */
    public EQUIControllerModel createFrameModel(EQPageNode pageNode, int wIdFrame){
        EQUIControllerModel pRetModel = null;
        if (pageNode != null){
            // A positive queue id means the queue's controller model is built instead of the
            // page's own, by looking the queue id up as a wId.
            if (pageNode.getQueueId() > 0){
                pRetModel = createControllerModel(pageNode.getQueueId());
                // FrameQueueModel需要额外参数
                if (pRetModel != null && pRetModel.getClassType() == 3003){
                    EQFrameQueueModel pFrameQueueModel = (EQFrameQueueModel)pRetModel;
                    pFrameQueueModel.setInitFocus(wIdFrame);
                }
            }
            else{
                // Without a queue, the page node goes straight to the factory without a node
                // manager lookup, and wIdFrame is not used on this path.
                EQModelFactory factory = AppEntryHolder.getEQModelFactory();
                pRetModel = factory.createContrllerModel(pageNode);
            }
        }
        return pRetModel;
    }
}
