package com.evtanix.util;

/**
 * A worker thread with two flags: running is set by the thread itself while its loop is alive,
 * done is set by another thread to ask the loop to end.
 */
public class BaseThread extends Thread {

	private volatile boolean running;
	private volatile boolean done;

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
}
