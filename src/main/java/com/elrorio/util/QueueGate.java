package com.elrorio.util;

import java.util.Vector;

/**
 * FIFO First-in First-out behavior Gate implementation.<br>
 * Threads wait and are granted access in a queue order, i.e. the first thread
 * to attempt and acquire the Gate when it is busy will be granted it next.<br>
 **/

public class QueueGate implements Gate {
	
	private boolean open = true;
	
	//object used for wait/notify
	private int lock[] = new int[0];
	
	//flag - currently running a thread.
	private boolean busy = false;
	
	//list of waiters
	private Vector waiters = new Vector();		

	/** Blocks until the gate is free and the calling thread is first in the
		queue, then takes the gate **/
	public void acquire() {
		Thread t = Thread.currentThread();
		synchronized (lock) {
			boolean able = true;			
			while (true) {			
				if (able) {
					//free gate with nobody queued is taken at once
					if (busy || waiters.size() > 0) {
						able = false;
						continue;
					}
					busy = true;
					return;
				}
				if (waiters.contains(t)) {
					if (waiters.elementAt(0).equals(t) && !busy) {
						waiters.removeElement(t);
						busy = true;
						return;
					}
					lock.notify();
				} else {
					waiters.addElement(t);
				}
				try {
					lock.wait(); 
				} catch (Exception e) {
					System.out.println(e);
				}
				able = true;
			}
		}
	}

	/** Frees the gate and wakes a waiting thread **/
	public void release() {
		synchronized (lock) {
			busy = false;
			if(waiters.size() > 0){
				lock.notify();
			} else {
				lock.notifyAll();
			}
		}
	}
}
