/*
 * Base controller model that binds a model to its configuration node and to the stock it shows.
 * init stores the node, copies its id and creates an empty sub-id list. The layout, title, style,
 * stack level, protocol, navigation and request getters then read from that node, answering only
 * when it is a page node and returning a default otherwise. setGotoParam stores a goto parameter
 * and, when it is non-null, unpacks stock information from it by value type into mBasicStockInfo.
 * The stock getters return an empty code, market 0 and a null name when no stock has been set.
 */
package com.evtanix.app.model;

import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQNewsHolder;
import com.evtanix.app.event.struct.EQStockNewsUrlInfo;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.util.data.List;

/**
 * 界面控制模型
 * 说明：这里有两类：
 *  一类是，带股票的界面（窗口/下拉框），有stockCode stockName stockMarketType;
 *  一类是，非股票（设置/帮助/快捷选股/换肤），则stockCode=0,stockMarketType=0,stockName=null;
 */

public class EQUIControllerModel extends EQModel {
    /** 节点，负责描述model的属性 . */
    protected EQBaseNode mNode;
    /**model负责的控制model wid数组.*/
    protected List mSubModelIdArray;
    /**股票信息 : stockname stockcode stockmarketType;<br>
     * 当stockcode=0,stockmarketType=0,stockName=null,则为非股票model;*/
    protected EQBasicStockInfo mBasicStockInfo;
    /**当前model跳转参数.*/
    protected EQGotoParam mGotoParam;
    
    //--------------------------------init----------------
    
    /**
     * 初始化;
     * <ul>
     * <li>model与node建立联系；</li>
     * </ul> 
     */
    public void init(EQBaseNode pNode)
    {
        // The list is recreated on every init, so re-initialising drops any sub-ids added earlier.
        // A null node still gets a list but leaves id and mNode as they were.
        mSubModelIdArray = new List();
        if (pNode != null)
        {
            id = pNode.getId();
            mNode = pNode;
        }
    }

    /**
     * 创建后，传递跳转参数;
     * <ul>
     * <li>model关联跳转参数；</li>
     * <li>解析跳转参数，获取股票信息；</li>
     * </ul>
     */
    public final void setGotoParam(EQGotoParam gotoParam)
    {
        // Being final, this store-then-parse order cannot be changed by subclasses. parseGotoParam
        // can be overridden and is reached from here only with a non-null param, which it reads
        // without a check.
        this.mGotoParam = gotoParam;
        // 解析股票跳转参数
        if (mGotoParam != null){
            parseGotoParam();
        }
    }

    /**
     * 解析mGotoParam;
     */
    public void parseGotoParam()
    {
        // The value type decides how getValue is cast: 1 and 21 carry an EQBasicStockInfo, 2 a
        // news holder giving name and code, 4 a news URL info whose stock info may be null, and 6
        // a bare code string with no name. Any other type leaves the current stock info unchanged.
        int paramValueType = mGotoParam.getValueType();
        if (paramValueType == 1
                || paramValueType == 21){
            EQBasicStockInfo stockInfo = (EQBasicStockInfo) mGotoParam.getValue();
            setBasicStockInfo(stockInfo);
        }
        else if (paramValueType == 2){
            EQNewsHolder newHolder = (EQNewsHolder) mGotoParam.getValue();
            EQBasicStockInfo stockInfo = new EQBasicStockInfo(newHolder.getStockName(), newHolder.getStockCode());
            setBasicStockInfo(stockInfo);
        }
        else if (paramValueType == 4){
            EQStockNewsUrlInfo newHolder = (EQStockNewsUrlInfo) mGotoParam.getValue();
            EQBasicStockInfo stockInfo = newHolder.getStockInfo();
            if (stockInfo != null){
                setBasicStockInfo(stockInfo);
            }
        }
        else if (paramValueType == 6){
            EQBasicStockInfo stockInfo = new EQBasicStockInfo(null,(String) mGotoParam.getValue());
            setBasicStockInfo(stockInfo);
        }
    }
    
    
    public EQGotoParam getGotoParam()
    {
        return mGotoParam;
    }
    
    /**
     * 添加窗口Id.
     */
    public void addSubId(int wId)
    {
        // Ids of 0 or below are ignored, and so is any call made before init creates the list.
        // Duplicate ids are kept.
        if (wId > 0)
        {
            if (mSubModelIdArray != null)
            {
                mSubModelIdArray.add(wId);
            }
        }
    }

    /**
     * 获取索引id .
     */
    public int getSubIdIndex(int id)
    {
        // Returns the first position of id, or -1 if it is absent. For example, with sub-ids [5,
        // 8, 8], id 8 gives 1.
        int index = -1;
        int size = mSubModelIdArray.size();
        for (int i = 0; i < size; i++)
        {
            if (id == mSubModelIdArray.getInt(i))
            {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 获取子元素个数;
     */
    public int getSubCount()
    {
        // -1 means init has not run, which keeps it distinct from 0 for an initialised but empty
        // list.
        return mSubModelIdArray != null ? mSubModelIdArray.size() : -1;
    }

    /**
     * 获取布局文件id.
     * @return int
     */
    public int getLayoutId()
    {
        // Only a node of class type 4001 is cast to EQPageNode. With no node or any other node, -1
        // is returned, and the title and title-id getters below follow the same rule.
        return mNode != null && (mNode.getClassType() == 4001) ? ((EQPageNode) mNode)
                .getLayoutId() : -1;
    }

    /**
     * 获取标题;
     */
    public String getTitle()
    {
        return mNode != null && (mNode.getClassType() == 4001) ? ((EQPageNode) mNode)
                .getTitle() : null;
    }

    /**
     * 获取标题id.
     */
    public int getTitleId()
    {
        return mNode != null && (mNode.getClassType() == 4001) ? ((EQPageNode) mNode)
                .getTitleId() : -1;
    }

    /**
     * -- 分时颜色、背景还是左右分屏
     */
    @Override
    public int getStyleId()
    {
        // Overrides EQModel so the value comes from the page node, or -1 otherwise. The inherited
        // styleId field is not read here.
        return mNode != null && (mNode.getClassType() == 4001) ? ((EQPageNode) mNode)
                .getStyleId() : -1;
    }

    // ------------------------stock info-----------------------
    /**
     * 设置股票信息;
     * 
     * @param basicStockInfo 股票信息，会被复制一份保存
     */
    public void setBasicStockInfo(EQBasicStockInfo  basicStockInfo)
    {
        // A new EQBasicStockInfo is built from the argument, so the argument object itself is not
        // the one stored.
        mBasicStockInfo = new EQBasicStockInfo(basicStockInfo);
    }

    /**
     * 获取股票信息.
     */
    public EQBasicStockInfo getBasicStockInfo()
    {
        return mBasicStockInfo;
    }

    /**
     * 获取股票代码.
     */
    public String getStockCode()
    {
        // A missing stock gives an empty code, whereas getStockName gives null in the same case.
        return mBasicStockInfo != null ? mBasicStockInfo.mStockCode : "";
    }

    /**
     * 返回此页面的stackputlevel .
     */
    public int getStackLevel()
    {
        int stackLevel = -1;
        // Unlike the getters above, this reads mNode with no null check, so it requires init to
        // have run with a node. Non-page nodes give -1.
        if (mNode.getClassType() == 4001)
        {
            stackLevel = ((EQPageNode) mNode).getStackLevel();
        }
        return stackLevel;
    }

    public int getProtocalId()
    {
        int protocalId = 0;
        // Same precondition as getStackLevel, but a node that is not class type 4001 gives 0.
        if (mNode.getClassType() == 4001)
        {
            protocalId = ((EQPageNode) mNode).getProtocalId();
        }
        return protocalId;
    }

    /**
     * 获取市场类型.
     */
    public int getStockMarketType()
    {
        return mBasicStockInfo != null ? mBasicStockInfo.mMarketType : 0;
    }

    /**
     * 获取股票名称.
     */
    public String getStockName()
    {
        return mBasicStockInfo != null ? mBasicStockInfo.mStockName : null;
    }

    /**
     * 获取导航id
     */
    public int getNaviId()
    {
        int nvaiId =0;
        // These two getters test instanceof EQPageNode instead of class type 4001. A null mNode
        // fails the instanceof test, which gives 0 here and false below.
        if (mNode instanceof EQPageNode)
        {
            nvaiId = ((EQPageNode)mNode).getNavigationbarId();
        }
        return nvaiId;
    }
    
    /**
     * 获取是否是普通请求
     */
    public boolean isNeedRequest()
    {
        boolean isNeedRequest = false;
        if (mNode instanceof EQPageNode)
        {
            isNeedRequest = ((EQPageNode)mNode).isNeedRequest();
        }
        return isNeedRequest;
    }

    @Override
    public int getClassType()
    {
        return 3001;
    }
}
