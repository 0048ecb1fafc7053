/*
 * A JTA filter plugin that passes traffic between its source filter and an SSH terminal handler.
 * Bytes read from the source go through sshTerminal.filterInput. The result is handed out across
 * as many read calls as the caller's buffer size requires, with the undelivered rest kept in
 * pending. Outgoing bytes are turned into text and sent with sendText. Until setReady marks the
 * filter ready, reads block and writes are dropped. The constructor registers line and window
 * listeners that hold a reference to this filter.
 */
package com.alvino.servermanager.telnet;

import com.alvino.servermanager.ssh.SshTerminal;

import de.mud.jta.FilterPlugin;
import de.mud.jta.Plugin;
import de.mud.jta.PluginBus;

import java.io.IOException;

public class TelnetLineFilter extends Plugin implements FilterPlugin {

	protected FilterPlugin source;

	protected SshTerminal sshTerminal;
	protected String userName;
	protected String hostName;

	private static final int NO_FLAG = 0;
	/**
	 * Changed only through setReady; read polls it and write checks it.
	 */
	private boolean ready = false;

	/**
	 * Filtered input not yet handed to the caller; pendingOffset is the index of the next byte to
	 * return.
	 */
	private byte[] pending;
	private int pendingOffset;

	public TelnetLineFilter(PluginBus bus, String conf, String user, String host) {
		super(bus, conf);

		try {
			userName = user;
			hostName = host;

			sshTerminal = new TelnetSessionHandler(this, bus);

			bus.registerPluginListener(new TelnetLineListener(this));
			bus.registerPluginListener(new TelnetWindowListener(this));
		} catch (Throwable thrown) {
			// Rethrows checked exceptions unchanged even though the constructor does not declare
			// them.
			throw sneakyThrow(thrown);
		}
	}



	public void setFilterSource(FilterPlugin source) {
		this.source = source;
	}

	public int read(byte[] b) throws IOException {
		// wait until the filter is ready
		while(!ready) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		if(pending != null) {
			// An empty array left behind by the return at 276 is cleared here, and 0 is returned.
			if(pending.length == 0) {
				pending = null;
				return 0;
			}

			int count;
			// With 10 bytes pending and a 4-byte buffer: the first fill returns 4 bytes, this
			// branch then returns 4 and then 2, and pending becomes null.
			if(pending.length - pendingOffset <= b.length) {
				count = pending.length - pendingOffset;
			} else {
				count = b.length;
			}

			System.arraycopy(pending, pendingOffset, b, 0, count);

			if(pendingOffset + count >= pending.length) {
				pending = null;
			} else {
				pendingOffset += count;
			}

			return count;
		}

		int read = source.read(b);

		if(read > 0) {
			byte[] data = new byte[read];
			System.arraycopy(b, 0, data, 0, read);
			pending = sshTerminal.filterInput(data);
			// Returns 0 when the filter produced nothing, even though bytes were consumed from the
			// source.
			if(pending == null) return 0;
			if(pending.length <= 0) return 0;

			if(pending.length <= b.length) {
				read = pending.length;
			} else {
				read = b.length;
			}

			System.arraycopy(pending, 0, b, 0, read);

			pendingOffset = read;

			if(read == pending.length) {
				pending = null;
				pendingOffset = 0;
			}
		}

		return read;
	}

	public void write(byte[] b) throws IOException {
		if(ready != false) {
			for(int i = 0; i < b.length; i++) {
				switch(b[i]) {
					case '\n':
						// Each newline is replaced with a carriage return in the caller's own
						// array before sending.
						b[i] = '\r';
						break;
				}
			}

			String str = new String(b);
			sshTerminal.sendText(str);
		}
	}

	static boolean setReady(final TelnetLineFilter telnetLineFilter, boolean arg1) {
		// Returns the value it was given, so the call can be used as an expression.
		telnetLineFilter.ready = arg1;
		return arg1;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
