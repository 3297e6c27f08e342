/*
 * Builds the controller model for queue pages of page type 9 and queue type 102, registering one
 * sub id per control: the link id for sub-pages and the component id for other controls.
 * getPageIds hands out those ids as a new list, and the show type is read from the page node.
 */
package com.evtanix.app.page.model;

import com.evtanix.app.model.EQUIControllerModel;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQComponentNode;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.app.node.EQSubPageNode;
import com.evtanix.util.data.List;

public class EQPageQueueModel extends EQUIControllerModel
{
    public void init(EQBaseNode pNode)
    {
        super.init(pNode);
        if (pNode instanceof EQPageNode)
        {
            EQPageNode pageNode = (EQPageNode) pNode;
            // 队列页面，队列类型102
            if (pageNode.getPageType() == 9
                    && pageNode.getQueueType() == 102)
            {
                int ctrlCount = pageNode.getCtrlCount();
                int id = 0;
                for (int i = 0; i < ctrlCount; i++)
                {
                    EQComponentNode componentNode = pageNode
                            .getComponentNode(i);
                    if (componentNode instanceof EQSubPageNode)
                    {
                        EQSubPageNode pNodeSubPage = (EQSubPageNode) componentNode;
                        id = pNodeSubPage.getLinkId();
                        addSubId(id);
                    }
                    else
                    {
                        id = pageNode.getComponentId(i);
                        addSubId(id);
                    }
                }
            }
        }
    }
    
    public List getPageIds(){
        List result = null;
        // Returns null, not an empty list, when no sub ids exist. Otherwise it returns a fresh
        // List holding each id in order, so callers can change it without touching
        // mSubModelIdArray.
        if(mSubModelIdArray == null || mSubModelIdArray.isEmpty()){
            return result;
        }
        result = new List();
        int idSubSize = mSubModelIdArray.size();
        for(int i = 0;i < idSubSize;i++){
            int pageId = mSubModelIdArray.getInt(i);
            result.add(pageId);
        }
        return result;
    }
    
    public int getShowType(){
        // 11 is returned when the stored node is not a page node.
        int showType = 11;
        if(mNode instanceof EQPageNode){
            EQPageNode pageNode = (EQPageNode)mNode;
            showType = pageNode.getQueueShowType();
        }
        return showType;
    }

    public int getClassType()
    {
        return 3006;
    }
}
