/*
 * Single callback that receives the changed stock's basic information object.
 */
package com.evtanix.common.ui.listener;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * 当前股票信息变化的监听
 *
 */
public interface EQCtrlStockInfoChangeListener {
	
	public void stockInfoChanged(EQBasicStockInfo stockInfo);
}
