/*
 * Builds the controller model for queue pages of page type 9 and queue type 103. init registers
 * one sub id per control, the link id for sub-pages and the component id otherwise, and records
 * each control's text as a sub-title at the same control index. setInitFocus later finds which
 * registered sub id matches a given frame model id and stores its position as the initial focus
 * index.
 */
package com.evtanix.app.page.model;

import com.evtanix.app.model.EQUIControllerModel;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQComponentNode;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.app.node.EQSubPageNode;

public class EQFrameQueueModel extends EQUIControllerModel
{
    private String[] mFrameSubTitle;// 每个子栏目的标题

    private int mInitFocusFrameIndex = 0;

    public void init(EQBaseNode pNode)
    {
        super.init(pNode);
        if (pNode instanceof EQPageNode)
        {
            EQPageNode pageNode = (EQPageNode) pNode;
            // 队列页面，队列类型103
            if (pageNode.getPageType() == 9
                    && pageNode.getQueueType() == 103)
            {
                int ctrlCount = pageNode.getCtrlCount();
                int id = 0;
                // The title array has one slot per control, so titles line up by control index. It
                // stays null for other page or queue types, and getFrameSubTitles then returns
                // null.
                mFrameSubTitle = new String[ctrlCount];
                for (int i = 0; i < ctrlCount; i++)
                {
                    EQComponentNode componentNode = pageNode.getComponentNode(i);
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
                    mFrameSubTitle[i] = componentNode.getText();
                }
            }
        }
    }


    // 设置初始的焦点
    public void setInitFocus(int frameModelId)
    {
        // The first match wins, and its position is stored. If no sub id equals frameModelId, the
        // previous focus index, 0 by default, is kept.
        int modelSize = mSubModelIdArray.size();
        for (int i = 0; i < modelSize; i++)
        {
            int modelId = mSubModelIdArray.getInt(i);
            if (modelId == frameModelId)
            {
                mInitFocusFrameIndex = i;
                break;
            }
        }
    }
    
    // 获取子栏目标题
    public String[] getFrameSubTitles()
    {
        return mFrameSubTitle;
    }

    public int getInitFocusFrameIndex()
    {
        return mInitFocusFrameIndex;
    }

    public int getClassType()
    {
        return 3003;
    }
}
