/*
 * Abstract activity that inflates a frame layout as its content, finds the tab widget and page
 * content container inside it, and registers itself as the widget's click listener. Tab clicks
 * pass through onClick, which records the chosen index in the middleware before handing both
 * indices to the subclass's onTabClick. Subclasses add tabs and request focus through thin
 * wrappers over the widget, and fill pageContent with the current page.
 */
package com.evtanix.plat.android;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;

import com.evtanix.android.view.HexinBaseLayout;
import com.evtanix.android.view.TabWidget;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

/**
 * 基础Tab页面活动
 * 
 */
public abstract class TabActivity extends com.evtanix.plat.android.ParentActivity implements
        TabWidget.HXTabClickListener {

    /**
     * tab窗口控制器
     */
    private TabWidget hxTabAct;
    protected HexinBaseLayout rootView;

    /**
     * 页面内容，这个view中放置的是当前的页面内容
     */
    protected ViewGroup pageContent;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent call sets the theme and action bar feature, so it must come before the
        // setContentView below.
        super.onCreate(savedInstanceState);
        rootView = (HexinBaseLayout) getLayoutInflater().inflate(
                R.layout.hexin_layout_frame, null);
        setContentView(rootView);
        // Views are looked up only after setContentView, because findViewById searches the content
        // set here.
        initControllers();
    }

    /**
     * 初始化tab控制器
     */
    private void initControllers() {
        hxTabAct = (TabWidget) findViewById(R.id.tab_widget);
        hxTabAct.setFocusable(true);
        hxTabAct.setClickable(true);
        hxTabAct.setHXTabClickListener(this);
        pageContent = (ViewGroup) findViewById(R.id.page_content);
    }

    /**
     * 添加子tab
     * 
     * @param title 标题名称
     * @param image 标题图片资源
     */
    public void addSubtab(String title, Drawable image) {
        hxTabAct.addSubtab(title, image);
    }

    /**
     * 请求tab焦点
     * 
     * @param tabIndex
     */
    public void requestTabFocus(int tabIndex) {
        hxTabAct.requestTabFocus(tabIndex);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.evtanix.android.view.TabWidget.HXTabClickListener#onClick(int, int)
     */
    @Override
    public void onClick(int currentIndex, int nextIndex) {
        // Records the target index first, so it is already set when the subclass handler runs.
        MiddlewareProxy.setSelectTabIndex(nextIndex);
        onTabClick(currentIndex, nextIndex);
    }

    /**
     * tab点击
     * 
     * @param currentIndex
     * @param nextIndex
     */
    public abstract void onTabClick(int currentIndex, int nextIndex);

    /**
     * 获取主界面layout
     * @return
     * HexinBaseLayout
     */
    public HexinBaseLayout getRootView() {
        return rootView;
    }
}
