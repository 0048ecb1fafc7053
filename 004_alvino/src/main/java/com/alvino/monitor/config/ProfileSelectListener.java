/*
 * Passes any action event on to the login dialog's profile-selection handler, unchanged.
 */
package com.alvino.monitor.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileSelectListener implements ActionListener {
	private final LoginDialog owner;

	ProfileSelectListener(LoginDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.onProfileSelected(e);
	}
}
