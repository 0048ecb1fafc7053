/*
 * Holds the ThreadStartListener given at construction; run has an empty body, so starting it
 * returns at once.
 */
package com.alvino.versioncontrol;

/** The task ThreadStartListener starts for its panel; it does nothing. */
class VersionControlTask implements Runnable {

	private final ThreadStartListener listener;

	VersionControlTask(ThreadStartListener listener) {
		this.listener = listener;
	}

	public void run() {
	}
}
