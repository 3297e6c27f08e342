/*
 * Component model whose menu values come from casting its node to a menu item node; update does
 * nothing here.
 */
package com.evtanix.common.ui.component.model;

import com.evtanix.app.node.EQComponentNode;
import com.evtanix.app.node.EQMenuItemNode;
import com.evtanix.middleware.data.StuffBaseStruct;

public class EQStackModel extends EQComponentModel{

	@Override
	public void init(EQComponentNode pNode) {
		super.init(pNode);
		// class type 4006 is a menu item node
		if(pNode!=null && pNode.getClassType() == 4006){
			EQMenuItemNode pNodeMenuItem = (EQMenuItemNode) pNode;
			int l_nCommandId = pNodeMenuItem.getCommandType();
		}
	}

	@Override
	public void update(StuffBaseStruct data) {
		
	}
	
	/**
	 * Returns null when there is no node; when there is one, it must be an EQMenuItemNode, or the
	 * cast throws ClassCastException.
	 */
	public String getPicName(){
		String l_strPicName = null;
		if(node!=null){
			EQMenuItemNode pNodeMenuItem = (EQMenuItemNode) node;
			l_strPicName = pNodeMenuItem.getPicName();
		}
		return l_strPicName;
	}
	
	public String getStackName(){
		return node!=null?node.getText():null;
	}
	
	/**
	 * Follows the same cast rule as getPicName; with no node the link id is 0, and getPageListId
	 * likewise returns 0.
	 */
	public int getLinkId(){
		int l_nLinkId = 0;
		if(node!=null){
			EQMenuItemNode pNodeMenuItem = (EQMenuItemNode) node;
			l_nLinkId = pNodeMenuItem.getLinkId();
		}
		return l_nLinkId;
	}
	public int getPageListId(){
		if(node!=null){
			EQMenuItemNode pNodeMenuItem = (EQMenuItemNode) node;
			return pNodeMenuItem.getPageListId();
		}
		return 0;
	}

	public int getClassType() {
		return 1019;
	}
	
}
