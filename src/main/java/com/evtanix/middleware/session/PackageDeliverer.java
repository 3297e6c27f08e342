/*
 * Separates packet arrival from processing. dataReceived copies each packet into a bounded queue,
 * and a worker thread started by startWorkThread takes packets in order and hands each one to the
 * subclass's parse and dispatch. Packets and their session types are kept in two lists that must
 * stay index-aligned, both guarded by the receiveQueue lock. stopWorkThread clears the queue and
 * wakes the worker so that it exits.
 */
package com.evtanix.middleware.session;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.data.StuffBaseStruct;

import java.util.LinkedList;

/**
 * 包数据处理任务
 */
public abstract class PackageDeliverer {
	
	private volatile boolean stop;
	
	private LinkedList<Integer> seesionTypes = new LinkedList<Integer>();
	
	private LinkedList<byte[]> receiveQueue = new LinkedList<byte[]>();
	
	private static final int MAX_QUEUE_SIZE = 100;
	
	public PackageDeliverer(){
		// Starts stopped, so nothing is consumed until startWorkThread runs.
		this.stop = true;
	}

	/**
	 * 数据返回，解析并派发
	 * 
	 */
	public void dataReceived(byte[] buffer, int startIndex, int size, int seesionType) {
		if(buffer == null  || size == 0){
			return ;
		}
		
		try {
			synchronized (receiveQueue) {

				// Once 100 packets are queued, a new packet is dropped. The exception is thrown
				// and caught here, so the caller never sees it.
				if (receiveQueue.size() >= MAX_QUEUE_SIZE) {
					throw new QueueFullException("PackageDeliverer QueueFullException");
				} else {
					byte[] dataPackage = new byte[size];
					// Only the slice is copied, so later changes to buffer do not affect the
					// queued packet.
					System.arraycopy(buffer, startIndex, dataPackage, 0, size);
					// Each packet keeps its own session type, and the worker parses it with that.
					seesionTypes.add(seesionType);
					receiveQueue.add(dataPackage);

					receiveQueue.notify();
				}				
			}
			
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
	}

	public void stopWorkThread(){
		stop = true;
		synchronized (receiveQueue){
			receiveQueue.clear();
			seesionTypes.clear();
			receiveQueue.notify();
		}
	}
	
	public void startWorkThread(){
		stop = false;
		
		// Each call creates a new thread. parse and dispatch run while holding the queue lock, so
		// dataReceived blocks until a dispatch finishes.
		Thread workThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(!stop){
					
					synchronized (receiveQueue) {
						while(!stop&&receiveQueue!=null&&receiveQueue.isEmpty()) {
							try {
								receiveQueue.wait();
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
						}
					}
					
					if(receiveQueue == null || receiveQueue.isEmpty()) {
						break;
					}
					
					synchronized (receiveQueue) {
						byte[] data = receiveQueue.poll();
						if(data == null) {
							break;
						}
						StuffBaseStruct struct = parse(data,seesionTypes.poll());
						dispatch(struct);
					}
					
				}
			}
		});
		
		workThread.start();
	}
	
	public abstract StuffBaseStruct parse(byte[] buffer, int typeSession);
	
	public abstract void dispatch(StuffBaseStruct struct);
}
