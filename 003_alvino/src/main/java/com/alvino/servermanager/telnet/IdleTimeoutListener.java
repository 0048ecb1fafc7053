/*
 * Timer callback that stops the filter's idle timer, when there is one, so it does not fire again,
 * and then starts the login on the filter.
 */
package com.alvino.servermanager.telnet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * When the login dialogue takes too long, stops waiting for it and hands the session over as is.
 */
class IdleTimeoutListener implements ActionListener {

	private final TelnetFilter filter;

	IdleTimeoutListener(TelnetFilter filter) {
		this.filter = filter;
	}

	public void actionPerformed(ActionEvent e) {
		Timer timer = TelnetFilter.getIdleTimer(filter);
		if (timer != null)
			timer.stop();
		filter.startLogin();
	}
}
