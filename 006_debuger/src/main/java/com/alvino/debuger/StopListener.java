package com.alvino.debuger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An ActionListener that will notify a DebugController
 * when the monitored process terminates.
 */
class StopListener
		implements ActionListener {
	private final DebugController owner;

	/**
	 * @param owner the DebugController to stop.
	 */
	StopListener(DebugController owner) {
		this.owner = owner;
	}

	/**
	 * Instructs the DebugController to stop when this listener is notified.
	 */
	public void actionPerformed(ActionEvent event) {
		owner.setStopped(true);
	}
}
