package com.evtanix.util.io;

/**
 * java.util.Properties whose get(String) returns the property as a String.
 */
public class Properties extends java.util.Properties {

	public String get(String key) {
		return getProperty(key);
	}
}
