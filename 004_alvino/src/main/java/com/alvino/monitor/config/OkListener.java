/*
 * Passes any action event on to the login dialog's OK handler.
 */
package com.alvino.monitor.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
	private final LoginDialog owner;

	OkListener(LoginDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.handleOk(e);
	}
}
