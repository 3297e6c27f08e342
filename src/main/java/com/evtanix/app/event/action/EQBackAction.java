/*
 * Marks back navigation; class type 7504 makes the executor call back.
 */
package com.evtanix.app.event.action;

/**
 * EQBackAction,返回动作EQAction
 */
public class EQBackAction extends EQAction {

	public EQBackAction(int sysEventType) {
		super(sysEventType);
	}

	@Override
	public int getClassType() {
		return 7504;
	}
}
