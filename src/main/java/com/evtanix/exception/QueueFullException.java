package com.evtanix.exception;

/**
 * Thrown when no free instance id is left in the request queue.
 */
public class QueueFullException extends Exception {

	public QueueFullException() {
		super();
	}

	public QueueFullException(String message) {
		super(message);
	}
}
