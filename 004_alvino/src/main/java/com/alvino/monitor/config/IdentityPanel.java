/*
 * A panel with a single label at its top that shows an identity's id and can be blanked.
 */
package com.alvino.monitor.config;

import com.alvino.sentinel.identities.IdentityInfo;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the identity the dialog asks the password of.
 */
class IdentityPanel extends JPanel {
	final JLabel identityLabel = new JLabel();

	IdentityPanel() {
		super(new BorderLayout());
		add(identityLabel, BorderLayout.NORTH);
	}

	void setIdentity(IdentityInfo identity) {
		// A null identity throws NullPointerException; a null id leaves the label with no text.
		identityLabel.setText(identity.getIdentityId());
	}

	void clear() {
		identityLabel.setText("");
	}
}
