/*
 * A four-row form for a key as base64 text, a secret, a token and an identity value. setKey fills
 * the key and clears the confirmed flag, and apply sets the flag only when the key text decodes.
 */
package com.alvino.monitor.config;

import java.awt.GridLayout;
import java.util.Base64;

import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The key of an identity (base64 text), its secret, token and identity value; apply()
 * takes the key and marks the panel confirmed.
 */
class KeyPanel extends JPanel {
	final JTextArea keyArea = new JTextArea(3, 30);
	final JPasswordField secretField = new JPasswordField();
	final JTextField tokenField = new JTextField();
	final JTextField identityField = new JTextField();
	boolean confirmed;

	KeyPanel() {
		super(new GridLayout(4, 1));
		add(keyArea);
		add(secretField);
		add(tokenField);
		add(identityField);
	}

	String getSecret() {
		// Builds a new String from the field's password characters.
		return new String(secretField.getPassword());
	}

	String getToken() {
		// The token and the identity value are both trimmed of surrounding whitespace.
		return tokenField.getText().trim();
	}

	String getIdentityValue() {
		return identityField.getText().trim();
	}

	byte[] getKeyBytes() throws Exception {
		// The MIME decoder ignores line breaks and other characters outside the base64 alphabet,
		// so wrapped text still decodes, while wrong padding throws IllegalArgumentException.
		return Base64.getMimeDecoder().decode(keyArea.getText().trim());
	}

	boolean isConfirmed() {
		return confirmed;
	}

	void setKey(byte[] key) {
		// A null key shows as empty text; the basic encoder writes the key as one unbroken line.
		keyArea.setText(key == null ? "" : Base64.getEncoder().encodeToString(key));
		confirmed = false;
	}

	void apply() throws Exception {
		// The decode result is discarded and serves only as a check; if it throws, confirmed keeps
		// its previous value.
		getKeyBytes();
		confirmed = true;
	}
}
