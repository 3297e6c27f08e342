/*
 * Callback that receives a session's type and its new status code.
 */
package com.evtanix.middleware.session;

public interface SessionStatusListener {
	
	public void sessionStatusChanged(int sconnectionId, int sessionStatus);
	
}
