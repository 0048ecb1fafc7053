/*
 * Adapts OnlineStatusListener so that going online calls onReset and going offline does nothing;
 * implementers write only onReset.
 */
package com.alvino.servermanager.telnet;

import de.mud.jta.event.OnlineStatusListener;

/**
 * Told to reset the telnet session when the connection opens.
 */
interface SessionListener extends OnlineStatusListener {

	void onReset();

	default void online() {
		onReset();
	}

	default void offline() {
	}
}
