package com.evtanix.exception;

/**
 * Base of the project's checked exceptions.
 */
public class Exception extends java.lang.Exception {

	public Exception() {
		super();
	}

	public Exception(String message) {
		super(message);
	}
}
