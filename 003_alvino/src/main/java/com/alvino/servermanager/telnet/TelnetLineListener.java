/*
 * Mirrors the connection's online status into the filter through TelnetLineFilter.setReady: true
 * when it opens and false when it closes.
 */
package com.alvino.servermanager.telnet;

import de.mud.jta.event.OnlineStatusListener;

/**
 * Lets the SSH filter read once the connection is open, and stops it when it closes.
 */
class TelnetLineListener implements OnlineStatusListener {

	private final TelnetLineFilter filter;

	TelnetLineListener(TelnetLineFilter filter) {
		this.filter = filter;
	}

	public void online() {
		TelnetLineFilter.setReady(filter, true);
	}

	public void offline() {
		TelnetLineFilter.setReady(filter, false);
	}
}
