/*
 * Builds controller and component models from configuration nodes. createContrllerModel picks a
 * model class from the node's runtime type: menu nodes by their tab-bar or drop-down flag, and
 * page nodes by page type and, for page type 9, by queue type. createComponentModel builds a stack
 * model only for menu-item nodes whose command type is 7. In both methods a node that matches no
 * case yields null. A built model is handed the same node through init before it is returned, so
 * callers receive models already bound to their node.
 */
package com.evtanix.app.model;

import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQComponentNode;
import com.evtanix.app.node.EQMenuItemNode;
import com.evtanix.app.node.EQMenuNode;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.app.page.model.EQDialogModel;
import com.evtanix.app.page.model.EQFrameModel;
import com.evtanix.app.page.model.EQFrameNaviModel;
import com.evtanix.app.page.model.EQFrameQueueModel;
import com.evtanix.app.page.model.EQMenuModel;
import com.evtanix.app.page.model.EQPageModel;
import com.evtanix.app.page.model.EQPageNaviModel;
import com.evtanix.app.page.model.EQPageQueueModel;
import com.evtanix.common.ui.component.model.EQComponentModel;
import com.evtanix.common.ui.component.model.EQStackModel;
import com.evtanix.util.LogObject;

/**
 * model 工厂; 
 *
 */
public class EQModelFactory implements LogObject
{
    /**
     * 创建视图控制模型; 
     */
    public EQUIControllerModel createContrllerModel(EQBaseNode pNode)
    {
        EQUIControllerModel pRetModel = null;
        // 界面配置节点
        if (pNode == null)
        {
            return null;
        }
        // 构造视图控制模型
        EQMenuNode menuNode = null;
        EQPageNode pageNode = null;
        // A menu node that is neither a tab bar nor a drop-down leaves the result null. The
        // tab-bar flag is tested first, so a menu flagged as both becomes an
        // EQTabBarControllerModel.
        if (pNode instanceof EQMenuNode)
        {
            menuNode = (EQMenuNode)pNode;
            // 构造底栏模型
            if (menuNode.isTabBarMenu())
            {
                pRetModel = new EQTabBarControllerModel();
            }
            // 构造下拉框模型
            else if (menuNode.isDropDownMenu())
            {
                pRetModel = new EQMenuModel();
            }
        }
        else if (pNode instanceof EQPageNode)
        {
            // Page types 2, 3, 4, 5 and 11 share EQPageModel, and types 10, 6, 7 and 12 each get
            // their own model class. Any other page type falls to default and leaves the result
            // null.
            pageNode = (EQPageNode)pNode;
            // 构造窗口模型
            switch (pageNode.getPageType())
            {
                //图形页面，快速加载、多图形页面和行情页面，模型相同,只是VIEW不同;
                case 2:
                case 3:
                case 4:
                case 5:
                case 11:
                    pRetModel = new EQPageModel();
                    break;
                case 10:
                    pRetModel = new EQDialogModel();
                    break;
                case 6:
                    pRetModel = new EQFrameModel();
                    break;
                case 7:
                    pRetModel = new EQFrameNaviModel();
                    break;
                case 12:
                	pRetModel = new EQPageNaviModel();
                	break;
                case 9:
                    // For page type 9 the queue type decides: 103 gives a frame queue model, 102 a
                    // page queue model, and any other value leaves the result null.
                    int queueType = pageNode.getQueueType();
                    if (queueType == 103)
                    {
                        pRetModel = new EQFrameQueueModel();
                    }
                    else if (queueType == 102)
                    {
                        pRetModel = new EQPageQueueModel();
                    }
                    break;
                default:
                    break;
            }
        }
        // 初始化模型
        if (pRetModel != null)
        {
            // init runs once, after all branches, so every model built above is bound to the node
            // and a null result skips initialisation.
            pRetModel.init(pNode);
        }
        return pRetModel;
    }

    /**
     * @param pNode     节点
     * @return EQComponentModel    
     */
    public EQComponentModel createComponentModel(EQComponentNode pNode)
    {
        EQComponentModel pRetModelComponent = null;

        if (pNode == null)
        {
            return null;
        }
        // 构造
        EQMenuItemNode pNodeMenuItem = null;
        // Only menu-item nodes with command type 7 produce a model. Any other component node,
        // whether or not it is a menu item, returns null.
        if (pNode instanceof EQMenuItemNode){
            pNodeMenuItem = (EQMenuItemNode)pNode;
            // 当menuitem节点的commandtype值为7（容器）时，创建stack模型;
            if (pNodeMenuItem.getCommandType() == 7)
            {
                pRetModelComponent = new EQStackModel();
            }
        }
        // 初始化模型
        if (pRetModelComponent != null)
        {
            pRetModelComponent.init(pNode);
        }
        return pRetModelComponent;
    }

    /* @see com.evtanix.util.LogObject#getName()
     */
    @Override
    public String getName()
    {
        return "EQModelFactory";
    }
}
