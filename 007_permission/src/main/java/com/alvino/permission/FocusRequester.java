/*
 * Makes the focus request on the dialog given at construction whenever the Runnable is run.
 */
package com.alvino.permission;

/** Puts the focus on the name field of the PermissionDialog. */
class FocusRequester implements Runnable {
	private final PermissionDialog dialog;

	FocusRequester(PermissionDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.nameField.requestFocus();
	}
}
