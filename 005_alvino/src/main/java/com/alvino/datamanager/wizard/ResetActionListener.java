/*
 * Calls WizardDialog.reset for the owning wizard dialog whenever the reset action fires.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {

	private final WizardDialog owner;

	ResetActionListener(WizardDialog owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		WizardDialog.reset(owner);
	}
}
