/*
 * Callback interface with one no-argument method that returns nothing.
 */
package com.evtanix.middleware.environment;

public interface ThsMD5GetListener {

	void getThsMd5();

}
