/*
 * Binds SshTerminal to a TelnetLineFilter. The user and host come from the filter, the terminal
 * type and window size are answered by broadcasting requests on the plugin bus, and outgoing SSH
 * bytes go to the filter's source.
 */
package com.alvino.servermanager.telnet;

import com.alvino.servermanager.ssh.SshTerminal;

import de.mud.jta.PluginBus;
import de.mud.jta.event.TerminalTypeRequest;
import de.mud.jta.event.WindowSizeRequest;

import java.awt.Dimension;
import java.io.IOException;

/**
 * The SSH client of a TelnetLineFilter: asks the terminal for its type and size over the bus and
 * sends through the filter's source.
 */
class TelnetSessionHandler extends SshTerminal {

	private final TelnetLineFilter filter;
	private final PluginBus bus;

	TelnetSessionHandler(TelnetLineFilter filter, PluginBus bus) {
		super(filter.userName, filter.hostName);
		this.filter = filter;
		this.bus = bus;
	}

	public String getTerminalType() {
		// SshTerminal sends a null answer as an empty pty type.
		return (String) bus.broadcast(new TerminalTypeRequest());
	}

	public Dimension getWindowSize() {
		// With a null size, SshTerminal leaves the pty settings to JSch.
		return (Dimension) bus.broadcast(new WindowSizeRequest());
	}

	public void write(byte[] b) throws IOException {
		filter.source.write(b);
	}
}
