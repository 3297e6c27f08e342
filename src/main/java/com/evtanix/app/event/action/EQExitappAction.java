/*
 * Marks closing the app; class type 7509 makes the executor call exitApp.
 */
package com.evtanix.app.event.action;

/**
 * EQExitappAction,关闭应用程序EQAction
 */
public class EQExitappAction extends EQAction {
	
	public EQExitappAction(int sysEventType) {
		super(sysEventType);
	}

	@Override
	public int getClassType() {
		return 7509;
	}
}
