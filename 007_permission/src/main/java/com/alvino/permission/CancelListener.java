/*
 * Hands each Cancel event unchanged to the dialog's onCancelClicked; the dialog given at
 * construction is its only state.
 */
package com.alvino.permission;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forwards the Cancel button of the PermissionDialog. */
class CancelListener implements ActionListener {
	private final PermissionDialog dialog;

	CancelListener(PermissionDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.onCancelClicked(e);
	}
}
