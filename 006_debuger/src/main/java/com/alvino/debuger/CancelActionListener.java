/*
 * Passes Cancel button clicks to ConfigureDialog.onCancel, which clears the confirmed flag and
 * disposes the dialog.
 */
package com.alvino.debuger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener
{
	private final ConfigureDialog dialog;

	CancelActionListener(ConfigureDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		dialog.onCancel(event);
	}
}
