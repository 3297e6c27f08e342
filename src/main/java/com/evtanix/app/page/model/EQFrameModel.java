/*
 * Builds the controller model for frame pages, page type 6. init copies the menu, queue and layout
 * ids from the page node and registers a sub id for each control. Sub-pages contribute their link
 * id, and when they carry a positive queue id they also add that queue id to a separate
 * de-duplicated list; other controls contribute their component id. Whether the frame needs live
 * data is read from the node on each call.
 */
package com.evtanix.app.page.model;

import com.evtanix.app.model.EQUIControllerModel;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQComponentNode;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.app.node.EQSubPageNode;
import com.evtanix.util.data.List;

public class EQFrameModel extends EQUIControllerModel 
{
	protected int mMenuId = 0;
	
    protected int mQueueId = 0;
    
    protected int mLayoutId = 0;
    
    //表示frame的队列id集合
    protected List m_pAyIdSubQueue;
    
    protected int frameIndex;
    
    protected int frameQueueSize;
    
	public void init(EQBaseNode pNode) 
	{
		super.init(pNode);
		if(pNode instanceof EQPageNode)
        {
            EQPageNode pageNode = (EQPageNode) pNode;
            // frame页面
            if(pageNode.getPageType() == 6)
            {
            	m_pAyIdSubQueue = new List();
                mMenuId = pageNode.getMenuId();
                mQueueId = pageNode.getQueueId();
                mLayoutId = pageNode.getLayoutId();
                int ctrlCount = pageNode.getCtrlCount();
                for(int i = 0; i < ctrlCount; i++)
                {
                	int id = 0;
                	EQComponentNode componentNode = pageNode.getComponentNode(i);
                	if(componentNode instanceof EQSubPageNode){
                		EQSubPageNode pNodeSubPage = (EQSubPageNode) componentNode;
                		id = pNodeSubPage.getLinkId();
                		addSubId(id);
                		// A queue id of 0 or less means the sub-page has no queue, so only its
                		// link id is recorded.
                		if(pNodeSubPage.getQueueId() > 0){
                			id = pNodeSubPage.getQueueId();
                			addSubIdQueue(id);
                		}
                	}
                	else{
                		id = pageNode.getComponentId(i);
                		addSubId(id);
                	}
                }
            }
        }		
	}
	
	public int getMenuId() 
	{
		return this.mMenuId;
	}
	
	public int getQueueId() 
	{
		return this.mQueueId;
	}
	
	public int getLayoutId() 
	{
		return mLayoutId;
	}
	
	// 添加队列id，已存在则忽略
	public void addSubIdQueue(int wId)
    {
		// The list is null, and the call does nothing, unless init saw a type 6 page. A linear
		// scan keeps the list free of duplicates: adding 5 to [5, 8] leaves it unchanged, and
		// adding 9 gives [5, 8, 9].
		if(m_pAyIdSubQueue != null){
			for(int i = 0;i < m_pAyIdSubQueue.size();i++){
				if(m_pAyIdSubQueue.getInt(i) == wId){
					return;
				}
			}
			m_pAyIdSubQueue.add(wId);
		}
    }
	
	public int getFrameQueueSize()
	{
		return this.frameQueueSize;
	}
	
	public int getFrameIndex()
	{
		return this.frameIndex;
	}
	
	//当前frame是否需要发协议获取数据
	public boolean isNeedRealData() 
	{
		boolean isNeed = false;
		// A stored node that is not a page node yields false.
		if(mNode instanceof EQPageNode){
			EQPageNode node = (EQPageNode)mNode;
			isNeed = node.isRealData();
		}
		return isNeed;
	}
	
	public int getClassType()
    {
        return 3004;
    }
}
