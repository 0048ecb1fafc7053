/*
 * On each timer event, advances the dialog's progress by one from the bar's current value.
 */
package com.alvino.versioncontrol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each tick of the progress timer moves the bar one step on.
 */
class TimerTickListener implements ActionListener {

	private final ProgressDialog dialog;

	TimerTickListener(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The value is read from the bar on every tick, so counting continues from wherever it was
		// last set; e.g. 41 becomes 42.
		dialog.setProgress(dialog.progressBar.getValue() + 1);
	}
}
