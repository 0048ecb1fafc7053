/*
 * Passes any action event on to the login dialog's profile-edit handler, unchanged.
 */
package com.alvino.monitor.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileEditListener implements ActionListener {
	private final LoginDialog owner;

	ProfileEditListener(LoginDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.onEditProfile(e);
	}
}
