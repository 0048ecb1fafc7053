/*
 * Hands each OK event unchanged to the dialog's onOkClicked; the dialog given at construction is
 * its only state.
 */
package com.alvino.permission;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forwards the OK button of the PermissionDialog. */
class OkListener implements ActionListener {
	private final PermissionDialog dialog;

	OkListener(PermissionDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.onOkClicked(e);
	}
}
