/*
 * Builds the controller model for page navigation pages. Like the plain page model, it registers
 * each control's component id and keeps a focus index bounded by the sub id count. It also picks
 * the initial controller: init sets it from the style id, and parseGotoParam may replace it with a
 * controller id carried by a jump parameter.
 */
package com.evtanix.app.page.model;

import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.app.model.EQUIControllerModel;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQPageNode;

public class EQPageNaviModel extends EQUIControllerModel
{
    protected int m_nIndexFocus;
    
    private int mInitControllerId = 0;

    public void init(EQBaseNode pNode)
    {
        super.init(pNode);
        if (pNode instanceof EQPageNode)
        {
            EQPageNode pageNode = (EQPageNode) pNode;
            int count = pageNode.getCtrlCount();
            for (int i = 0; i < count; i++)
            {
                int id = pageNode.getComponentId(i);
                addSubId(id);
            }
        }
        
        // Runs after super.init, so the style id fills the initial controller even for nodes that
        // are not page nodes. It also replaces any value that parseGotoParam set before this
        // point.
        mInitControllerId = getStyleId();
    }
    
    //根据携带的参数初始化style
    public int getInitControllerId()
    {
        return mInitControllerId;
    }

    public boolean isRealData()
    {
        boolean isNeed = false;
        if (mNode instanceof EQPageNode)
        {
            isNeed = ((EQPageNode) mNode).isRealData();
        }
        return isNeed;
    }

    public int getMenuId()
    {
        return mNode instanceof EQPageNode ? ((EQPageNode) mNode).getMenuId()
                : -1;
    }

    public int getIndexOfCtrlOnFocus()
    {

        return m_nIndexFocus;
    }

    public void setIndexOfCtrlOnFocus(int n)
    {
        if (mSubModelIdArray != null)
        {
            int size = mSubModelIdArray.size();
            if (n >= 0 && n < size)
            {
                m_nIndexFocus = n;
            }
        }
    }

    public int getPageType()
    {
        return mNode instanceof EQPageNode ? ((EQPageNode) mNode).getPageType()
                : -1;
    }
    
    //解析gotoParam添加初始化style
    public void parseGotoParam()
    {
        super.parseGotoParam();
        // Value type 21 is cast to EQTechStockInfo. The override applies only when that info asks
        // to change page navigation and names this model's id, so a jump aimed at another
        // navigation page leaves the style default in place.
        if(mGotoParam.getValueType() == 21)
        {
            EQTechStockInfo techStockInfo = (EQTechStockInfo) mGotoParam.getValue();
            if(techStockInfo.isType(EQTechStockInfo.TECHINFO_TYPE_CHANGE_PAGENAVI) &&
               techStockInfo.getPageNaviId() == getId())
            {
                mInitControllerId = techStockInfo.getControllerId();
            }
        }
    }

    public int getClassType()
    {
        return 3010;
    }
}
