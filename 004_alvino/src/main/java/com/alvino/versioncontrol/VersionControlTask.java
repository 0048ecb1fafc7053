package com.alvino.versioncontrol;

/** The task ThreadStartListener starts for its panel; what it does is not in the first commit. */
class VersionControlTask implements Runnable {

	private final ThreadStartListener listener;

	VersionControlTask(ThreadStartListener listener) {
		this.listener = listener;
	}

	public void run() {
	}
}
