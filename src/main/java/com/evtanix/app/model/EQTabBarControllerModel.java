/*
 * Controller model for a tab-bar menu. init first runs the base init, then adds each menu item id
 * of the bar node to the sub-id list, then loads the menu items of node 3998 into mStackNodes. The
 * order matters because the base init creates the list that parseTabBar fills. getTabBarItemIndex
 * maps a main frame id to a tab index by asking these stack items whether they list it. It tries
 * the caller's current index before scanning the rest.
 */
package com.evtanix.app.model;

import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.EQAppFrame;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQMenuItemNode;
import com.evtanix.app.node.EQMenuNode;

import java.util.ArrayList;

/**
 * TABBAR 类型控制器model ;
 *
 */
public class EQTabBarControllerModel extends EQUIControllerModel{
    /*tabbar stack数组*/
    private ArrayList<EQMenuItemNode> mStackNodes;
    
/*
 * （非 Javadoc）
 * @see com.evtanix.app.model.EQUIControllerModel#init(com.evtanix.app.node.EQBaseNode)
 */
    @Override
    public void init(EQBaseNode barNode)
    {
        super.init(barNode);
        parseTabBar(barNode);
        parseTabStack();
    }

    /**
     * 对底栏按钮进行解析初始化;<br/>
     * 底栏按钮其实也是menu的一种;
     * @param barNode
     */
    private void parseTabBar(EQBaseNode barNode){
    	// Only a node of class type 4002 is cast to EQMenuNode. A null node or any other node adds
    	// no ids, which leaves the sub-id list empty.
    	if (barNode == null || barNode.getClassType() != 4002){
    		return;
    	}
        //构造底栏model，需要添加股票变化后所需要的处理;
        // 1.底栏标题栏;2.底栏按钮子页;3.底栏按钮子页间相同技术指标映射；
        EQMenuNode pMenuNode = (EQMenuNode)barNode;
        int itemCount = pMenuNode.getMenuItemCount();
        // Ids are added in menu order, so position i in the sub-id list matches menu item i, and
        // getSubIdIndex returns that position.
        for (int i = 0; i < itemCount; i++){
        	// 将窗口与底栏对应关联起来
        	if (mSubModelIdArray != null){
        		int wId = pMenuNode.getMenuItemId(i);
        		mSubModelIdArray.add(wId);
        	}
        }
    }
    
    /**
     * 对切换的stack进行初始化;
     */
    private void parseTabStack()
    {
        //底栏stack数组
        EQAppFrame appFrame = AppEntryHolder.getEQAppFrame();
        // The stack items come from the fixed node 3998, not from the bar node. If that node is
        // absent or is not class type 4002, mStackNodes is not created.
        EQBaseNode tabStackNode = appFrame.getNodeManager().getNode(3998);
        if (tabStackNode == null || tabStackNode.getClassType() != 4002 ){
            return;
        }
        // 构造底栏stack数组
        EQMenuNode pMenuNode = (EQMenuNode)tabStackNode;
        int itemCount = pMenuNode.getMenuItemCount();
        mStackNodes = new ArrayList<EQMenuItemNode>();
        for (int i = 0; i < itemCount; i++){
            EQMenuItemNode itemNode = pMenuNode.getMenuItemNode(i);
            mStackNodes.add(itemNode);
        }
    }

    /**
     * 获取底栏按钮索引;<br/>
     * --1-自适应匹配上一个参数索引栈;<br/>
     * --2--遍历底栏stack数组，依次比较;<br/>
     * --3--对股缺失行情和成交，要定位到行情和成交;<br/>
     * @param mainframeId 股票主界面wid  
     * @param currentIndex 当前所在主界面的索引（即当前索引栈index）
     * @return 所在主界面的对应的底栏索引
     */
    public int getTabBarItemIndex(int mainframeId,int currentIndex)
    {
        // 1--自适应匹配--上一个参数索引栈
        int index = -1;
        //取底栏元素个数，以便下面便利
        int stackCount = mStackNodes.size();
        // The current index is tried first, so when a frame is listed by several stacks the caller
        // keeps its present tab.
        if (currentIndex < stackCount && currentIndex >= 0)
        {
            EQMenuItemNode itemNode = mStackNodes.get(currentIndex);
            if (itemNode.isInList(mainframeId))
            {
                index = currentIndex;
            }
        }
        // 2--遍历底栏stack数组，依次比较
        if (index == -1)
        {
            // The scan starts at 1, so stack 0 is reached only through the current-index check or
            // the fallback below. For example, with four stacks, a current index 2 that does not
            // list the frame, and stack 3 that lists it, the result is 3.
            for (int i = 1; i < stackCount; i++)
            {
                EQMenuItemNode itemNode = mStackNodes.get(i);
                if (itemNode.isInList(mainframeId))
                {
                    index = i;
                    break;
                }
            }
            // 3--对股缺失行情和成交，要定位到行情
            if (index == -1
                    && (mainframeId == 2790 || mainframeId == 2792))
            {
                // Frames 2790 and 2792 that no stack lists fall back to index 0. Any other
                // unmatched frame returns -1.
                index = 0;
            }
            return index;
        }
        return index;
    }
    
    
    @Override
    public int getClassType()
    {
        return 3002;
    }

}
