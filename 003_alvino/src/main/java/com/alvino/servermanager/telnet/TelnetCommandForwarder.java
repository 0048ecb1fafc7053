/*
 * Passes telnet command bytes arriving on the bus to the plugin terminal's sendTelnetControl. Any
 * IOException from the terminal propagates to the bus caller.
 */
package com.alvino.servermanager.telnet;

import de.mud.jta.event.TelnetCommandListener;

import java.io.IOException;

class TelnetCommandForwarder implements TelnetCommandListener {

	private final TelnetProtocolPlugin plugin;

	TelnetCommandForwarder(TelnetProtocolPlugin protocolPlugin) throws IOException {
		plugin = protocolPlugin;
	}

	public void sendTelnetCommand(byte cmd) throws IOException {
		plugin.terminal.sendTelnetControl(cmd);
	}
}
