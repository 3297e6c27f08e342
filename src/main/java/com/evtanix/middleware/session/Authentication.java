/*
 * Network client whose receive and request methods are empty, so it neither sends nor handles
 * data.
 */
package com.evtanix.middleware.session;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.middleware.data.StuffBaseStruct;

public class Authentication implements NetWorkClinet {

	@Override
	public void receive(StuffBaseStruct stuff) {
		
	}

	@Override
	public void request() {
		
	}

}
