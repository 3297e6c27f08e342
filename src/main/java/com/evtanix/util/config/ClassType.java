package com.evtanix.util.config;

/**
 * Implemented by configuration objects that report a numeric class type.
 */
public interface ClassType {
	int getClassType();
}
