package com.alvino.versioncontrol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

	ProgressDialog handler;

	CancelButtonListener(final ProgressDialog handler) {
		this.handler = handler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		handler.onCancel(e);
	}

}
