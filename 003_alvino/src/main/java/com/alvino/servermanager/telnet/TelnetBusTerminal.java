/*
 * A telnet terminal that gets its answers from other plugins on the JTA bus. Terminal type and
 * window size are broadcast requests whose replies are cast to String and Dimension. Local echo
 * and end-of-record are broadcast without expecting a reply. Raw bytes go out through the owning
 * plugin's source filter, so the plugin's filter source must be set before any write.
 */
package com.alvino.servermanager.telnet;

import de.mud.jta.PluginBus;
import de.mud.jta.event.EndOfRecordRequest;
import de.mud.jta.event.LocalEchoRequest;
import de.mud.jta.event.TerminalTypeRequest;
import de.mud.jta.event.WindowSizeRequest;

import java.awt.Dimension;
import java.io.IOException;
import java.util.Properties;

/**
 * Telnet terminal implementation that answers its requests over the JTA
 * plugin bus.
 *
 * @see TelnetTerminalBase
 *
 */
class TelnetBusTerminal extends TelnetTerminalBase {

	private final PluginBus bus;
	private final TelnetProtocolPlugin plugin;

	TelnetBusTerminal(TelnetProtocolPlugin protocolPlugin, PluginBus pluginBus) throws IOException {
		plugin = protocolPlugin;
		bus = pluginBus;
	}

	public String getTerminalType() {
		// The cast throws ClassCastException if the answering plugin returns something other than
		// a String.
		return (String) bus.broadcast(new TerminalTypeRequest());
	}

	public Dimension getWindowSize() {
		return (Dimension) bus.broadcast(new WindowSizeRequest());
	}

	public void setLocalEcho(boolean echo) {
		bus.broadcast(new LocalEchoRequest(echo));
	}

	public void sendEndOfRecord() {
		bus.broadcast(new EndOfRecordRequest());
	}

	public void write(byte[] b) throws IOException {
		// Reads plugin.source at call time, so it uses whatever filter source was set most
		// recently.
		plugin.source.write(b);
	}

	public Properties getProperties() {
		return null;
	}
}
