package com.evtanix.util;

/**
 * An object that names itself in logs.
 */
public interface LogObject {
	String getName();
}
