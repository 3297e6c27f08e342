/*
 * Turns a menu node into a list of UI menu entries of at most two levels. init creates the list
 * and calls makeMenuList, which walks the node's items in order. An item that links to another
 * node and whose command type is not 5 becomes an EQMenuList filled with the items of the linked
 * menu node; every other item becomes a plain EQMenuItem. getMenuItemWithId searches the built
 * entries, and the default focus and title are read straight from the stored node.
 */
package com.evtanix.app.page.model;

import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.model.EQUIControllerModel;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQMenuItemNode;
import com.evtanix.app.node.EQMenuNode;
import com.evtanix.app.node.EQNodeManager;
import com.evtanix.common.ui.component.EQMenu;
import com.evtanix.common.ui.component.EQMenuItem;
import com.evtanix.common.ui.component.EQMenuList;

import java.util.ArrayList;
import java.util.Iterator;

public class EQMenuModel extends EQUIControllerModel
{
    /**
     * Stays null until init sees an EQMenuNode; the getters treat null as having no entries.
     */
    protected ArrayList<EQMenu> menus;
    
    public void init(EQBaseNode pNode)
    {
        super.init(pNode);
        if(pNode instanceof EQMenuNode){
            EQMenuNode menuNode = (EQMenuNode)pNode;
            menus = new ArrayList<EQMenu>();
            makeMenuList(menuNode);
        }
    }
    
    public void makeMenuList(EQMenuNode menuNode)
    {
        EQNodeManager pNodeMgr = AppEntryHolder.getEQAppFrame().getNodeManager();
        int itemCount  = menuNode.getMenuItemCount();
        // With no node manager or no items nothing is added, and the list stays empty.
        if(pNodeMgr != null && itemCount > 0)
        {
            for(int i = 0;i < itemCount;i++){
                EQMenuItemNode itemNode = menuNode.getMenuItemNode(i);
                int linkId = itemNode.getLinkId();
                // 有链接且命令类型不为5时作为二级菜单
                if(linkId > 0 && itemNode.getCommandType() != 5){
                    String text = itemNode.getText();
                    String icon = itemNode.getPicName();
                    EQMenuList menuList = new EQMenuList(text, icon);
                    EQNodeManager pNodeManager = AppEntryHolder.getEQAppFrame().getNodeManager();
                    if(pNodeManager != null)
                    {
                        EQBaseNode secondNode = pNodeManager.getNode(linkId);
                        // A linked node that is missing or is not a menu node still yields an
                        // EQMenuList, but an empty one. Items of the second menu are not expanded
                        // further even if they link elsewhere, so depth stops at two.
                        if(secondNode != null && secondNode instanceof EQMenuNode)
                        {
                            EQMenuNode secondMenuNode = (EQMenuNode)secondNode;
                            int secondItemCount = secondMenuNode.getMenuItemCount();
                            for(int secondi = 0;secondi < secondItemCount;secondi++)
                            {
                                EQMenuItemNode secondItemNode = secondMenuNode.getMenuItemNode(secondi);
                                String secondText = secondItemNode.getText();
                                int secondId = secondItemNode.getId();
                                String secondIcon = secondItemNode.getPicName();
                                // The second-level entry keeps its own command type, link id, data
                                // id and style, so it carries the same data as a top-level item.
                                EQMenuItem menuItem = new EQMenuItem(secondId, secondText, secondIcon,
                                        secondItemNode.getCommandType(),
                                        secondItemNode.getLinkId(),
                                        secondItemNode.getMenuItemDataId(),
                                        secondItemNode.getStyleId());
                                menuList.addMenu(menuItem);
                            }
                        }
                    }
                    // The sub-menu is added under the top-level item's text and icon, at that
                    // item's position in the list.
                    menus.add(menuList);
                }
                else{
                   String text = itemNode.getText();
                   int id = itemNode.getId();
                   String icon = itemNode.getPicName();
                   // The link id is passed through unchanged, so a command type 5 item keeps its
                   // link even though it is not expanded.
                   EQMenuItem menuItem = new EQMenuItem(id, text, icon,
                           itemNode.getCommandType(),
                           linkId,
                           itemNode.getMenuItemDataId(),
                           itemNode.getStyleId());
                   menus.add(menuItem);
                }
            }
        }
    }
    
    public EQMenuItem getMenuItemWithId(int menuItemId)
    {
        EQMenuItem menuItem = null;
        if(menus == null){
            return null;
        }
        // Entries are searched in list order and the first match is returned. A sub-menu delegates
        // to EQMenuList.getMenuItem, so second-level items are found too, and the result is null
        // when nothing matches.
        for(EQMenu menu : menus){
            if(menu instanceof EQMenuList){
                menuItem = ((EQMenuList)menu).getMenuItem(menuItemId);
                if(menuItem != null){
                    break;
                }
            }
            else if(menu instanceof EQMenuItem){
                EQMenuItem item = (EQMenuItem)menu;
                if(item.getId() == menuItemId){
                    menuItem = item;
                    break;
                }
            }
        }
        return menuItem;
    }
    
    public Iterator<EQMenu> getMenuIterator()
    {
        // Returns null rather than an empty iterator when init has not built the list, so callers
        // must check for null.
        return menus == null ? null : menus.iterator();
    }
    
    public int getCount(){
        return menus == null ? 0 : menus.size();
    }
    
    public int getDefaultFocus()
    {    	
    	// The focus stays 0 when the stored node is not a menu node.
    	int	defaultFocus = 0;
    	
    	if(mNode instanceof EQMenuNode){
    	
    		EQMenuNode node = (EQMenuNode)mNode;
    		
    		defaultFocus = node.getDefaultFocus();    	
    	}
    	
    	return defaultFocus;
    	
    }
    
    @Override
    public String getTitle()
    {    	
    	// The title stays null when the stored node is not a menu node.
    	String	title = null;
    	
    	if(mNode instanceof EQMenuNode){
    	
    		EQMenuNode node = (EQMenuNode)mNode;
    		
    		title = node.getText();    		
    	}
    	
    	return title;   	
    }
    
    public int getClassType()
    {
        return 3008;
    }
}
