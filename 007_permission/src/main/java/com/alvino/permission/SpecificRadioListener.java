/*
 * Passes each action event unchanged to the dialog's onSpecificSelected. The dialog does the
 * handling; the listener only keeps the reference.
 */
package com.alvino.permission;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forwards the specific-access button of the PermissionDialog. */
class SpecificRadioListener implements ActionListener {
	private final PermissionDialog dialog;

	SpecificRadioListener(PermissionDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.onSpecificSelected(e);
	}
}
