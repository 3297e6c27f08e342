/*
 * A runtime parameter whose setUsedForAllCtrl resets only the control target; class type 12 equals
 * PARAM_TYPE_GOTO (0x0c).
 */
package com.evtanix.app.event.param;

public class EQGotoParam extends EQRunTimeParam {

	public EQGotoParam(int valueType, Object value) {
		super(valueType, value);
	}
	
	public void setUsedForAllCtrl(){
		mUsedCtrlId = FOR_ALL_CTRL;
	}
	
	@Override
	public int getClassType() {
		return 12;
	}

}
