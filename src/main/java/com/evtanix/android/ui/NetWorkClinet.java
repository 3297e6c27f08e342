/*
 * Page calls request() on components implementing this interface whenever it dispatches event type
 * 6.
 */
package com.evtanix.android.ui;

import com.evtanix.middleware.data.StuffBaseStruct;

public interface NetWorkClinet
{
	public void receive(StuffBaseStruct esb);
	
	public void request();
}
