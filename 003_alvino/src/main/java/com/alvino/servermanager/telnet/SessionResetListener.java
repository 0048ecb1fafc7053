/*
 * Resets the owning plugin's terminal when the bus signals a session reset.
 */
package com.alvino.servermanager.telnet;

class SessionResetListener implements SessionListener {

	private final TelnetProtocolPlugin plugin;

	SessionResetListener(TelnetProtocolPlugin protocolPlugin) {
		plugin = protocolPlugin;
	}

	public void onReset() {
		plugin.terminal.reset();
	}

}
