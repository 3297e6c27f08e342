/*
 * Contract for layouts that supply their own dialog title string.
 */
package com.evtanix.android.common.component;

public interface CustomDialogTitle {

    /**
     * 返回自定义布局的标题
     */
    public String getTitle();
}
