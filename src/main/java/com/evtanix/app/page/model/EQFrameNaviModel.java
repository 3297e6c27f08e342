/*
 * Builds the controller model for frame navigation pages, page type 7, by registering each
 * control's component id through addSubId in control order; other nodes get only the base init.
 */
package com.evtanix.app.page.model;

import com.evtanix.app.model.EQUIControllerModel;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQPageNode;

public class EQFrameNaviModel extends EQUIControllerModel
{
    public void init(EQBaseNode pNode)
    {
        super.init(pNode);
        if (pNode instanceof EQPageNode)
        {
            EQPageNode pageNode = (EQPageNode) pNode;
            // frame导航页面
            if (pageNode.getPageType() == 7)
            {
                int id = 0;
                for (int i = 0; i < pageNode.getCtrlCount(); i++)
                {
                    id = pageNode.getComponentId(i);
                    addSubId(id);
                }
            }
        }
    }

    public int getClassType()
    {
        return 3007;
    }
}
