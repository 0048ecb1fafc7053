/*
 * A JTA plugin listener built around a TelnetLineFilter; its constructor keeps nothing and it
 * defines no handlers.
 */
package com.alvino.servermanager.telnet;

import de.mud.jta.PluginListener;

/**
 * Registered by TelnetLineFilter; what it listened to is not visible in the code, so it listens
 * to nothing (the shell gets the window size when it opens).
 */
class TelnetWindowListener implements PluginListener {

	TelnetWindowListener(TelnetLineFilter filter) {
	}
}
