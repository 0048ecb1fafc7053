package com.alvino.debuger;

class DelayedNotifier
		implements Runnable { 
	private final DebugController owner;

	/**
	 * @param owner the DebugController whose label is passed on.
	 */
	DelayedNotifier(DebugController owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			Thread.sleep(4000);
		}
		catch (InterruptedException e) {
		}

		DebuggerExtension.deleteFilesWithPrefix(owner.getLabel());
	}
}
