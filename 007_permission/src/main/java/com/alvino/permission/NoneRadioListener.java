/*
 * Passes each event from the button unchanged to the dialog's onNoneSelected; the dialog does the
 * handling, and this class only holds the reference.
 */
package com.alvino.permission;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forwards the no-access button of the PermissionDialog. */
class NoneRadioListener implements ActionListener {
	private final PermissionDialog dialog;

	NoneRadioListener(PermissionDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.onNoneSelected(e);
	}
}
