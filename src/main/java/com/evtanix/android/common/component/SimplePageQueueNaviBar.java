/*
 * Navigation bar that shows one title from a stored array, chosen by index. setTitles stores the
 * array and shows the entry at the initial index. Later page-queue focus changes show the entry at
 * the new index. An index outside the array is ignored and leaves the current title in place.
 */
package com.evtanix.android.common.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.listener.OnPageQueueFocusPageChangeListener;
import com.evtanix.android.view.SimpleNaviBar;
import com.evtanix.app.event.param.EQParam;

public class SimplePageQueueNaviBar extends SimpleNaviBar implements Component,
        OnPageQueueFocusPageChangeListener {

    private String[] titles;

    public SimplePageQueueNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePageQueueNaviBar(Context context) {
        super(context);
    }

    public void setTitles(String[] titles, int initIndex) {
        this.titles = titles;
        // setTitles must run before any focus change, because pageQueueFocusPageChange reads
        // titles.length and throws on a null array. Passing a null array here throws too.
        if (initIndex < titles.length && initIndex >= 0)
            setTitle(titles[initIndex]);
    }

    public void pageQueueFocusPageChange(int queued, int id, int index) {
        if (index < titles.length && index >= 0)
            setTitle(titles[index]);
    }

    public void parseRuntimeParam(EQParam param) {

    }

    public int OnNotifyProcess(String action) {
        return 0;
    }

    public void onForeground() {

    }

    public void onBackground() {

    }

    public void onRemove() {

    }

    public void lock() {

    }

    public void unlock() {

    }

    @Override
    public void onPageFinishInflate() {
        
    }

    @Override
    public void onActivity() {
        
    }
}
