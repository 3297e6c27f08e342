/*
 * Callback interface that receives a news holder whenever the list model changes.
 */
package com.evtanix.common.ui.component.model;

import com.evtanix.app.event.struct.EQNewsHolder;

/**
 * EQNewsListModel监听类
 */
public interface EQNewsListModelListener {
	public void listModelChanged(EQNewsHolder pModel);
}
