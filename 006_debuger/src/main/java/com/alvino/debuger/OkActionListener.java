/*
 * Passes OK button clicks to ConfigureDialog.onOk, which sets the confirmed flag and disposes the
 * dialog.
 */
package com.alvino.debuger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener
{
	private final ConfigureDialog dialog;

	OkActionListener(ConfigureDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		dialog.onOk(event);
	}
}
