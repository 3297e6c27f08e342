/*
 * Holds an operation string with its time and user name as plain package-visible fields.
 */
package com.evtanix.android.service;

class  UserOperation{
	String  operationStr;
	String  time;
	String username;
	public UserOperation(String operationStr, String time, String username){
		this.operationStr = operationStr;
		this.time = time;
		this.username = username;
	}
}
