/*
 * Reports whether the synced cookie was invalid, together with an error message.
 */
package com.evtanix.common.ui.listener;

public interface CookieUpdateListener {

	/*cookie同步完成时回调*/
	void cookieUpdated(boolean isInvalidCookie, String errorMessage);
}
