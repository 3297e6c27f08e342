/*
 * Builds the controller model for general pages by registering each control's component id, in
 * order, as a sub id, without checking the page type. The other getters read the real-data flag,
 * menu id and page type from the stored page node, using false or -1 when the node is not a page
 * node. The model also keeps a focus index over the sub ids.
 */
package com.evtanix.app.page.model;

import com.evtanix.app.model.EQUIControllerModel;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQPageNode;

public class EQPageModel extends EQUIControllerModel
{
	protected int m_nIndexFocus;
		
	public EQPageModel()
	{
	}

    public void init(EQBaseNode pNode) 
	{
		super.init(pNode);
		if(pNode instanceof EQPageNode)
		{
		    EQPageNode pageNode = (EQPageNode)pNode;
            int count = pageNode.getCtrlCount();
            for(int i = 0; i < count; i++){
                int id = pageNode.getComponentId(i);
                addSubId(id);
            }
		}
	}
    
    public boolean isRealData()
    {
    	boolean isNeed = false;
    	if(mNode instanceof EQPageNode)
    	{    		
    		isNeed = ((EQPageNode)mNode).isRealData();    		
    	}
    	return isNeed;
    }
    
    public int getMenuId()
    {
        return mNode instanceof EQPageNode ? ((EQPageNode)mNode).getMenuId() : -1;
    }
	
	public int getIndexOfCtrlOnFocus()
	{

		return m_nIndexFocus;
	}
	
	public void setIndexOfCtrlOnFocus(int n)
	{
	    // Out-of-range values are ignored: with 3 sub ids, 2 is stored, while 3 or -1 leaves the
	    // old index in place.
	    if(mSubModelIdArray != null)
	    {
	        int size = mSubModelIdArray.size();
	        if(n >= 0 && n < size)
	        {
	            m_nIndexFocus = n;
	        }
	    }
	}
	
	public int getPageType()
	{
	    return mNode instanceof EQPageNode ? ((EQPageNode)mNode).getPageType() : -1;
	}
    
	public int getClassType() 
	{	
		return 3005;
	}
}
