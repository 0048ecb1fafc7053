/*
 * Keeps one static, synchronized map from thread to name; begin replaces the current thread's
 * earlier name, and end removes it.
 */
package com.alvino.monitor_prc;

import java.util.HashMap;

/**
 * Names the threads that run a store while they run it.
 */
public class ThreadRegistry {
	static HashMap running = new HashMap();

	public static synchronized void begin(String name) {
		running.put(Thread.currentThread(), name);
	}

	public static synchronized void end() {
		running.remove(Thread.currentThread());
	}
}
