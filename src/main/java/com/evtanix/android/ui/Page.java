/*
 * Binds a page node and its inflated view tree to the components found inside that tree. The
 * constructor collects the Component views and a ComponentContainer, tells each component that
 * inflation is finished, and builds a menu model from the node's menu id. dispatchEvent maps
 * integer event types onto Component callbacks and places container notifications around them.
 * dispatchParam stores stock info and hands every parameter to each component. onForeground
 * records the previous page, marks this page as the last one, asks network components to request
 * data, and sets up the menu and ActionBar.
 */
package com.evtanix.android.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.android.ui.framework.UIController;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.app.page.model.EQMenuModel;
import com.evtanix.common.ui.component.EQMenu;
import com.evtanix.common.ui.component.EQMenuItem;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.ISavePageState;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.Log;

import java.util.Iterator;
import java.util.Vector;

public class Page extends UIController{
    /**
     * Filled by findComponentInPage in depth-first view order; dispatchEvent and dispatchParam
     * call components in this order.
     */
    private Vector<Component> components = new Vector<Component>();
    protected EQBasicStockInfo stockInfo;
    private EQMenuModel menuModel;
    private ComponentContainer componentContainer;
    /**
     * Set to true at the end of onForeground and reset to false by onRemove and onActivity.
     */
    private boolean requestInBackground = false;
    public Page(EQPageNode pageNode, ViewGroup rootView) {
        super(pageNode, rootView);
        // Components must be collected before dispatchEvent(7), or onPageFinishInflate would reach
        // no component.
        findComponentInPage();
        findComponentContainerInPage();
        dispatchEvent(7);
        createMenuModel();
    }


    @Override
    public void onForeground() {
        int pageId=getId();
        Log.speedRecord(pageId, -1,-1,4,"PAGE_FOREGROUND");
        // The previous page is read before setLastPageNode below overwrites it; -1 means there was
        // none and is passed on to createMenu.
        EQPageNode pageNode = MiddlewareProxy.getLastPageNode();
        int lastPageId = -1;
        if(pageNode != null){
        	lastPageId = pageNode.getId();
        }
        MiddlewareProxy.requestStopRealTimeData(this.pageNode);
        super.onForeground();
        MiddlewareProxy.setLastPageNode(this.pageNode);
        // Type 6 makes dispatchEvent call request() on each component that is a NetWorkClinet; no
        // other component callback runs for it.
        dispatchEvent(6);
        // The flag still holds its earlier value here, so the first foreground after construction,
        // onRemove or onActivity passes false, and later ones pass true.
        MiddlewareProxy.requestFlush(requestInBackground);
        MiddlewareProxy.notifyPageJump(pageId);
        if(HexinUtils.isSdkUserForIceCream()){
            createMenu(lastPageId);
            createCustomViewOnActionBar();
        }
        requestInBackground = true;
    }

    @Override
    public void onBackground() {
        Log.speedRecord(getId(), -1,-1,3,"PAGE_BACKGROUND");
        super.onBackground();
        MiddlewareProxy.clearRequestPageList();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        MiddlewareProxy.clearRequestPageList();
        requestInBackground = false;
    }

    @Override
    public void onActivity() {
        super.onActivity();
        requestInBackground = false;
    }

    /**
     * 创建菜单
     */
    private void createMenu(int lastPageId) {
    	// Pages of type 8 get neither a menu nor any ActionBar changes.
    	if(getType() != 8) {
    		MiddlewareProxy.creatMenu(lastPageId);
    	}
    }

    /**
     * 创建ActionBar上的CustomView
     */
    private void createCustomViewOnActionBar() {
    	if(getType() != 8) {
    		AbstractUIManager abstractUIManager = MiddlewareProxy.getUiManager();
    		if(abstractUIManager != null) {
    			Activity activity = abstractUIManager.getActivity();
    			if(activity != null) {
    				ActionBar actionBar = activity.getActionBar();
    				// Any tab or list navigation mode is reset to standard before the title is
    				// set.
    				if(actionBar.getNavigationMode() != ActionBar.NAVIGATION_MODE_STANDARD) {
    					actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    				}
    				if (this.pageNode.getTitle() != null) {
    					// The title is trimmed; a null title becomes an empty string, so an
    					// earlier title is not left showing.
    					String pageTitle = this.pageNode.getTitle().trim();
    					actionBar.setTitle(pageTitle);
    				} else {
    					actionBar.setTitle("");
    				}
    				if(componentContainer != null) {
    					actionBar.setDisplayShowCustomEnabled(true);
    					// The old custom view is cleared before the container builds its own;
    					// pages without a container hide custom views entirely.
    					actionBar.setCustomView(null);
    					componentContainer.creatCustomTitleView(actionBar);
    				} else {
    					actionBar.setDisplayShowCustomEnabled(false);
    				}
    			}
    		}
    	}
    }

    protected void findComponentInPage(){
        components.clear();
        findComponentInPage(rootView);
    }

    protected void findComponentContainerInPage() {
        componentContainer = null;
        findComponentContainerInPage(rootView);
    }
    /**
     * Descent stops at a container but sibling branches are still scanned, so when several exist,
     * the last one found in depth-first order is kept.
     */
    private void findComponentContainerInPage(ViewGroup parent) {
        if(parent != null) {
            if(parent instanceof ComponentContainer) {
                componentContainer = (ComponentContainer)parent;
            } else {
                final int count = parent.getChildCount();
                for(int i = 0; i< count; i++) {
                    View child = parent.getChildAt(i);
                    if(child instanceof ViewGroup) {
                        findComponentContainerInPage((ViewGroup)child);
                    }
                }
            }
        }
    }
    /**
     * A Component is added without looking inside it, so components nested in another component
     * are never collected; the root itself counts when it is a Component.
     */
    private void findComponentInPage(ViewGroup parent){
        if(parent != null){
            if(parent instanceof Component){
                components.add((Component)parent);
            }else{
                final int count = parent.getChildCount();
                for(int i = 0; i < count; i++){
                    View child = parent.getChildAt(i);
                    if(child instanceof Component){
                        Component component = (Component)child;
                        components.add(component);
                    }else if(child instanceof ViewGroup){
                        findComponentInPage((ViewGroup)child);
                    }
                }
            }
        }
    }

    @Override
    public void dispatchEvent(int type) {
        // The container's foreground call (type 2) comes before the components' callbacks; its
        // background call (type 1) comes after them.
        if(componentContainer != null && type == 2) {
            componentContainer.onComponentContainerForeground();
        }
        if(components != null){
            int count = components.size();
            for(int i = 0; i < count; i++){
                Component component = components.elementAt(i);
                // Type 7 calls onPageFinishInflate, 2 onForeground, 1 onBackground, 3 onRemove, 4
                // lock, 5 unlock and 9 onActivity; 6 and any other value call nothing in this
                // switch.
                switch(type){
                case 7:
                    component.onPageFinishInflate();
                    break;
                case 2:
                    component.onForeground();
                    break;
                case 1:
                    component.onBackground();
                    break;
                case 3:
                    component.onRemove();
                    break;
                case 4:
                    component.lock();
                    break;
                case 5:
                    component.unlock();
                    break;
                case 6:
                    
                    break;
                case 9:
                    component.onActivity();
                    break;
                }
                // 强制请求时通知网络组件重新请求数据
                if(type == 6 && component instanceof NetWorkClinet){
                    NetWorkClinet nClinet = (NetWorkClinet) component;
                    nClinet.request();
                }
            }
        }
        if(componentContainer != null && type == 1) {
            componentContainer.onComponentContainerBackground();
        }
    }
    @Override
    public void dispatchParam(EQParam param) {
        Log.speedRecord(getId(), -1,-1,2,"PAGE_DISPATCH_PARAM");
        int type = param.getValueType();
        // Value types 1 and 21 carry the EQBasicStockInfo behind getStockCode and getStockName;
        // every param, whatever its type, then goes to each component.
        if(type==1 
                || type==21){
            stockInfo = (EQBasicStockInfo) param.getValue();
        }
        for(Component com : components)
        {
            com.parseRuntimeParam(param);
        }
    }
    
    public String getStockCode()
    {
    	// Stays null until a param of type 1 or 21 has been dispatched; getStockName follows the
    	// same rule.
    	String stockcode = null;
    	if(stockInfo != null){
    		stockcode = stockInfo.mStockCode;
    	}
    	return stockcode;
    }
    
    public ComponentContainer getComponentContainer() {
    	return componentContainer;
    }
    
    public String getStockName(){
        String stockName = null;
        if(stockInfo != null){
            stockName = stockInfo.mStockName;
        }
        return stockName;
    }
    /**
     * 自己创建menuModel
     */
    private void createMenuModel() {
        if(pageNode != null){
            int menuId = pageNode.getMenuId();
            // A menu id of 0 means no menu; menuModel then stays null, and getMenuIterator and
            // getMenuItemWithId return null.
            if(menuId != 0) {
                EQBaseNode pMenuNode = MiddlewareProxy.getNode(menuId);
                menuModel = new EQMenuModel();
                menuModel.init(pMenuNode);
            }
        }
    }
    public Iterator<EQMenu> getMenuIterator() {
    	Iterator<EQMenu> menuIterator = null;
        if(menuModel != null) {
        	menuIterator = menuModel.getMenuIterator();
        }
        return menuIterator;
    }
    
    public EQMenuItem getMenuItemWithId(int id) {
        EQMenuItem result = null;
        if(menuModel != null) {
            result = menuModel.getMenuItemWithId(id);
        }
        return result;
    }
    /**
     * Asks each ISavePageState component to save its state; other components and the container get
     * no call.
     */
    public void broadcastScreenChange() {
        int count = components.size();
        for(int i = 0; i < count; i++){
            Component component = components.elementAt(i);
            if(component instanceof ISavePageState){
                ((ISavePageState) component).savePageState();
            }
        }
    }
}
