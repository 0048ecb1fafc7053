/*
 * Forwards every action event to the held ProgressDialog's onCancel, which flags cancellation,
 * stops its timer and disposes it.
 */
package com.alvino.versioncontrol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionForwarder implements ActionListener {

	ProgressDialog handler;

	DialogActionForwarder(final ProgressDialog handler) {
		this.handler = handler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		handler.onCancel(e);
	}

}
