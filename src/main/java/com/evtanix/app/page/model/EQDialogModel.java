/*
 * Builds the controller model for dialog pages, those whose page type is 10. init reads the
 * layout, stack level and style from the page node and then sorts each control. A sub-page marked
 * as dialog title or dialog button is kept apart as titleId or buttonId, and every other sub-page
 * link id and plain component id is registered through addSubId. The getters expose these values,
 * and the style decides whether the dialog can be cancelled.
 */
package com.evtanix.app.page.model;

import com.evtanix.app.model.EQUIControllerModel;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQComponentNode;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.app.node.EQSubPageNode;

public class EQDialogModel extends EQUIControllerModel 
{
    /**
     * 对话框样式：模模式
     */
    public static final int DIALOG_STYLE_MODEL = 1;
    
    /**
     * 对话框样式：无模
     */
    public static final int DIALOG_STYLE_NORMAL = 2;
    
    /**
     * 布局
     */
    protected int layoutId;
    
    /**
     * 标题ID
     */
    private int titleId;
    
    /**
     * 按钮ID
     */
    private int buttonId;
    
    protected int mStackLevel;
    
    /**
     * Defaults to 0, so a dialog whose node gives no style is still cancellable; only
     * DIALOG_STYLE_MODEL blocks cancelling.
     */
    protected int mStyleId = 0;
    
    public void init(EQBaseNode pNode)
    {
        super.init(pNode);
        // For any other node or page type only the base init runs, leaving layout, title, button,
        // stack level and style at 0.
        if(pNode instanceof EQPageNode)
        {
            EQPageNode pageNode = (EQPageNode) pNode;
            // 对话框页面
            if(pageNode.getPageType() == 10)
            {
                layoutId = pageNode.getLayoutId();
                mStackLevel = pageNode.getStackLevel();
                mStyleId = pageNode.getStyleId();
                int ctrlCount = pageNode.getCtrlCount();
                for(int i = 0; i < ctrlCount; i++)
                {
                    EQComponentNode componentNode = pageNode.getComponentNode(i);
                    if(componentNode instanceof EQSubPageNode)
                    {
                        EQSubPageNode pNodeSubPage = (EQSubPageNode) componentNode;
                        int id = pNodeSubPage.getLinkId();
                        if(pNodeSubPage.isDialogTitle())
                        {
                            // If several title sub-pages are present the last one wins, and the
                            // same holds for buttons; neither is added to the sub id list.
                            titleId = id;
                        }
                        else if(pNodeSubPage.isDialogButton())
                        {
                            buttonId = id;
                        }
                        else
                        {
                            addSubId(id);
                        }
                    }
                    else
                    {
                        // Null component nodes are skipped, so they add no sub id.
                        if(componentNode != null)
                        {
                            addSubId(componentNode.getId());
                        }
                    }
                }
            }
        }
    }
    
    public int getTitleId()
    {
        // A titleId of 0 or less falls back to the base class title id.
        return titleId > 0 ? titleId : super.getTitleId();
    }
    
    public int getButtonId()
    {
        return buttonId;
    }
    
    public int getLayoutId()
    {
        return layoutId;
    }
    
    public int getStackLevel()
    {
        return mStackLevel;
    }
    
    public boolean isCancelAble()
    {
        return mStyleId != DIALOG_STYLE_MODEL;
    }
    
    public int getClassType()
    {
        return 3009;
    }
}
