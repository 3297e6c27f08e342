/*
 * Component that links to another page: createComponentNode stores the link id and queue id split
 * from the record's sub-control type, and type bits 0x3000 mark dialog titles or buttons.
 */
package com.evtanix.app.node;

public class EQSubPageNode extends EQComponentNode
{

    public EQSubPageNode(int type)
    {
        super(type);
    }
    
    private int linkId;
    private int queueId;
    
    public int getLinkId(){
        return linkId;
    }
    
    public int getQueueId(){
        return queueId;
    }
    
    public void setLinkId(int linkId)
    {
        this.linkId=linkId;
    }

    public void seQueueId(int queueId)
    {
       this.queueId=queueId;
    }

    public boolean isDialogTitle()
    {
        // Masked value 0x1000 means title and 0x2000 means button; 0 or 0x3000 is neither.
        return 0x1000 == (this.type & 0x3000);
    }
    public boolean isDialogButton()
    {
        return 0x2000 == (this.type & 0x3000);
    }
    
    public int getClassType()
    {
    	return 4005;
    }
}
