/*
 * Passes any action event on to the login dialog's cancel handler, unchanged.
 */
package com.alvino.monitor.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
	private final LoginDialog owner;

	CancelListener(LoginDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.onCancel(e);
	}
}
