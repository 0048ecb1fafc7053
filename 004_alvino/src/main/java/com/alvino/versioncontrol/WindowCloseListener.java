/*
 * Passes each window-closing event to its ProgressDialog's onWindowClosing; other window events
 * fall to WindowAdapter's empty defaults.
 */
package com.alvino.versioncontrol;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

	private final ProgressDialog dialog;

	WindowCloseListener(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.onWindowClosing(e);
	}
}
