/*
 * The telnet protocol layer in a JTA filter chain. A TelnetBusTerminal holds the negotiation
 * state. read feeds bytes from the source filter into that terminal and returns only what
 * negotiate produces. write hands outgoing data to the terminal's transpose. The constructor
 * registers four bus listeners. They hold this plugin and reach its terminal field directly to
 * apply configuration, send telnet commands, reset the session and handle options. setFilterSource
 * must be called before reading.
 */
package com.alvino.servermanager.telnet;

import de.mud.jta.FilterPlugin;
import de.mud.jta.Plugin;
import de.mud.jta.PluginBus;
import de.mud.jta.PluginConfig;

import java.io.IOException;

public class TelnetProtocolPlugin extends Plugin implements FilterPlugin {

	protected FilterPlugin source;
	/**
	 * Shared with SessionResetListener and TelnetCommandForwarder, which call reset and
	 * sendTelnetControl on it directly.
	 */
	protected TelnetTerminalBase terminal;

	private static final int NO_FLAG = 0;

	/**
	 * Three strings built by the static block. Element 0 is passed with id to each configuration
	 * lookup; elements 1 and 2 select the value read.
	 */
	static private String[] lookupStrings;

	static {
	String string_a = "";
	char[] string_chars = string_a.toCharArray();
	boolean does_end = string_chars.length == 0;
	int string_length = string_chars.length;
	for(int i = 0; !does_end; i++) {
		char the_char = string_chars[i];
		int key = 0;
		switch(i % 5) {
			case 0:
				key = (int)(17);
				break;
			case 1:
				key = (int)(121);
				break;
			case 2:
				key = (int)(23);
				break;
			case 3:
				key = (int)(124);
				break;
			default:
				key = 4;
				break;
		}
		string_chars[i] = (char)(the_char ^ key);
		if(i+1 >= string_length)
			does_end = true;
	}
	String string_b = (new String(string_chars)).intern();


		string_a = "";
		string_chars = string_a.toCharArray();
		does_end = string_chars.length == 0;
		string_length = string_chars.length;
		for(int i = 0; !does_end; i++) {
			char the_char = string_chars[i];
			int key = 0;
			switch(i % 5) {
				case 0:
					key = (int)(17);
					break;
				case 1:
					key = (int)(121);
					break;
				case 2:
					key = (int)(23);
					break;
				case 3:
					key = (int)(124);
					break;
				default:
					key = 4;
					break;
			}
			string_chars[i] = (char)(the_char ^ key);
			if(i+1 >= string_length)
				does_end = true;
		}
		String string_c = (new String(string_chars)).intern();


		string_a = "";
		string_chars = string_a.toCharArray();
		does_end = string_chars.length == 0;
		string_length = string_chars.length;
		for(int i = 0; !does_end; i++) {
			char the_char = string_chars[i];
			int key = 0;
			switch(i % 5) {
				case 0:
					key = (int)(17);
					break;
				case 1:
					key = (int)(121);
					break;
				case 2:
					key = (int)(23);
					break;
				case 3:
					key = (int)(124);
					break;
				default:
					key = 4;
					break;
			}
			string_chars[i] = (char)(the_char ^ key);
			if(i+1 >= string_length)
				does_end = true;
		}
		String string_d = (new String(string_chars)).intern();


	lookupStrings = new String[]{
			string_b, string_c, string_d
	};
}


	public TelnetProtocolPlugin(PluginBus bus, String conf) {
		super(bus, conf);
		try {
			terminal = new TelnetBusTerminal(this, bus);

			bus.registerPluginListener(new TelnetOptionListener(this, bus));
			bus.registerPluginListener(new TelnetConfigListener(this));
			bus.registerPluginListener(new TelnetCommandForwarder(this));
			bus.registerPluginListener(new SessionResetListener(this));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Directly acquire the terminal interface to communicate with this
	 * component.
	 *
	 * @return the terminal interface
	 */
	public TelnetTerminalBase getTerminal() {
		return terminal;
	}

	public void applyConfiguration(PluginConfig plugincon) {
		// Only non-null values are applied, so a missing setting leaves the terminal's current
		// line end or carriage return in place.
		String prop = plugincon.getProperty(lookupStrings[0], id,
										lookupStrings[1]);
		if(prop != null) {
			terminal.setLineEnd(prop);
		}
		prop = plugincon.getProperty(lookupStrings[0], id,
										lookupStrings[2]);
		if(prop != null) {
			terminal.setCarriageReturn(prop);
		}
	}

	public void setFilterSource(FilterPlugin source) {
		this.source = source;
	}

	public int read(byte[] b) throws IOException {
		int i;

		// Output the terminal already has queued is returned first, without reading the source.
		if((i = terminal.negotiate(b)) <= 0) {
			// A source result of zero or less, such as -1 at end of stream, is returned unchanged.
			i = source.read(b);

			if(i > 0) {
				terminal.inputFeed(b, i);

				// -1 means that more input is needed
				do {
					// negotiate is called repeatedly while it returns 0; a positive count is
					// returned to the caller.
					i = terminal.negotiate(b);
					if(i > 0) return i;
				} while (i != -1);

				// negotiate returned -1, meaning it needs more input, so this call yields no
				// bytes.
				return 0;
			}
		}

		return i;
	}

	public void write(byte[] b) throws IOException {
		// The terminal transforms the data; TelnetBusTerminal's write then sends the bytes to
		// source.
		terminal.transpose(b);
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
