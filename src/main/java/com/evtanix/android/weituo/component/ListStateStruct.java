/*
 * Saves a list page's state, kept in the back stack.
 */
package com.evtanix.android.weituo.component;

/**
 * 保存listpage当前的一些状态信息，保存在回退栈里面。
 *
 */
public class ListStateStruct {
    public int firstVisiblePosition = -1;
    public int startRow = -1;
    public String requestText = "";
}
