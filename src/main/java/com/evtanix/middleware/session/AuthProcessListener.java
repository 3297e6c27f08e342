/*
 * Callbacks for auth success and for a WeiTuo connection succeeding.
 */
package com.evtanix.middleware.session;

public interface AuthProcessListener {
	public void onAuthSuccess();
	public void onWeiTuoConnectSuccess();
}
