/*
 * Passes each event from the button unchanged to the dialog's onAllSelected; the dialog does all
 * the handling, and this class only holds the reference.
 */
package com.alvino.permission;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forwards the all-access button of the PermissionDialog. */
class AllRadioListener implements ActionListener {
	private final PermissionDialog dialog;

	AllRadioListener(PermissionDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.onAllSelected(e);
	}
}
