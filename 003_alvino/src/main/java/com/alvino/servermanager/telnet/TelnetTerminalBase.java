/*
 * Keeps a buffer of received bytes not yet handled, plus two option tables: localOn for options
 * this side performs and remoteOn for options the peer performs. Callers feed bytes with inputFeed
 * and then call negotiate, which copies data out and writes command replies through the abstract
 * write. Subclasses supply the transport, terminal type, window size and echo switching. reset
 * drops stale bytes and agreements for a new connection.
 */
package com.alvino.servermanager.telnet;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Telnet protocol handling (RFC 854): received bytes are fed in, negotiate() answers the option
 * commands among them (ECHO, SGA, BINARY, TTYPE, NAWS, EOR; others refused) and gives back the
 * data; transpose() sends data with IAC doubled and line ends translated.
 */
public abstract class TelnetTerminalBase {

	static final byte SGA_OPTION = (byte) 3;
	static final byte TTYPE_OPTION = (byte) 24;
	static final byte EOR_OPTION = (byte) 25;
	static final byte EOR = (byte) 239;

	private byte[] input = new byte[0];
	private int inputPos;
	/**
	 * Indexed by option code 0..255. Replies are sent only when a state changes, so repeated WILL
	 * or DO requests cannot start an endless exchange.
	 */
	private final boolean[] localOn = new boolean[256];
	private final boolean[] remoteOn = new boolean[256];
	private String lineEnd = "\r\n";
	/**
	 * Sent for a bare CR, since RFC 854 requires CR NUL when the CR is not part of CRLF.
	 */
	private String carriageReturn = "\r\0";

	public abstract String getTerminalType();

	public abstract Dimension getWindowSize();

	public abstract void setLocalEcho(boolean echo);

	public abstract void sendEndOfRecord();

	public abstract void write(byte[] b) throws IOException;

	public Dimension getTerminalSize() {
		return getWindowSize();
	}

	public void setLineEnd(String lineEnd) {
		this.lineEnd = lineEnd;
	}

	public void setCarriageReturn(String carriageReturn) {
		this.carriageReturn = carriageReturn;
	}

	/** Forgets the received bytes not yet handled and the options agreed. */
	public synchronized void reset() {
		input = new byte[0];
		inputPos = 0;
		java.util.Arrays.fill(localOn, false);
		java.util.Arrays.fill(remoteOn, false);
	}

	/** Adds received bytes to those still to be handled. */
	public synchronized void inputFeed(byte[] b, int len) {
		// Keeps the unhandled tail and appends len bytes of b. Example: 10 bytes held, 7 of them
		// handled, plus 4 new gives 7 bytes with the position at 0.
		byte[] joined = new byte[input.length - inputPos + len];
		System.arraycopy(input, inputPos, joined, 0, input.length - inputPos);
		System.arraycopy(b, 0, joined, input.length - inputPos, len);
		input = joined;
		inputPos = 0;
	}

	/**
	 * Handles the fed bytes: answers the commands and copies the data into b.
	 *
	 * @return the number of data bytes in b, or -1 when more input is needed
	 */
	public synchronized int negotiate(byte[] b) throws IOException {
		int n = 0;
		// Stops when input runs out or b is full; the rest stays for the next call.
		while (inputPos < input.length && n < b.length) {
			byte c = input[inputPos];
			if (c != TelnetTerminal.IAC) {
				b[n++] = c;
				inputPos++;
				continue;
			}
			// A command split across feeds stays unhandled until a later inputFeed completes it.
			if (inputPos + 1 >= input.length)
				break;
			byte cmd = input[inputPos + 1];
			// IAC IAC is an escaped data byte 255.
			if (cmd == TelnetTerminal.IAC) {
				b[n++] = c;
				inputPos += 2;
			} else if (cmd == TelnetTerminal.WILL || cmd == TelnetTerminal.WONT
					|| cmd == TelnetTerminal.DO || cmd == TelnetTerminal.DONT) {
				if (inputPos + 2 >= input.length)
					break;
				handleOption(cmd, input[inputPos + 2]);
				inputPos += 3;
			} else if (cmd == TelnetTerminal.SB) {
				// Searches from the option byte; an unfinished subnegotiation waits for more
				// input.
				int end = findSubnegotiationEnd(inputPos + 2);
				if (end < 0)
					break;
				handleSubnegotiation(inputPos + 2, end);
				inputPos = end + 2;
			} else {
				// Other two-byte commands are dropped; only EOR triggers sendEndOfRecord.
				if (cmd == EOR)
					sendEndOfRecord();
				inputPos += 2;
			}
		}
		// Returns -1 both when nothing was fed and when every handled byte was a command. Example:
		// IAC DO 24 followed by h sends a WILL 24 reply and returns 1, with h in b[0].
		return n > 0 ? n : -1;
	}

	/** Sends the data, IAC doubled, '\n' as the line end and '\r' as the carriage return. */
	public void transpose(byte[] b) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(b.length + 8);
		for (byte c : b) {
			// IAC in the data is doubled so the peer does not read it as a command.
			if (c == TelnetTerminal.IAC) {
				out.write(c);
				out.write(c);
			} else if (c == '\n') {
				out.write(lineEnd.getBytes());
			} else if (c == '\r') {
				out.write(carriageReturn.getBytes());
			} else {
				out.write(c);
			}
		}
		write(out.toByteArray());
	}

	public void sendTelnetControl(byte cmd) throws IOException {
		write(new byte[] { TelnetTerminal.IAC, cmd });
	}

	private int findSubnegotiationEnd(int from) {
		// The byte after any other IAC is skipped, so an escaped IAC IAC inside the block is not
		// mistaken for the start of IAC SE.
		for (int i = from; i + 1 < input.length; i++) {
			if (input[i] == TelnetTerminal.IAC) {
				if (input[i + 1] == TelnetTerminal.SE)
					return i;
				i++;
			}
		}
		return -1;
	}

	private void handleOption(byte cmd, byte option) throws IOException {
		int o = option & 0xff;
		if (cmd == TelnetTerminal.WILL) {
			// The peer may take over only echo, suppress-go-ahead and binary; any other WILL is
			// refused with DONT.
			boolean accepted = option == TelnetTerminal.ECHO_OPTION || option == SGA_OPTION
					|| option == TelnetTerminal.BINARY_OPTION;
			if (!accepted) {
				reply(TelnetTerminal.DONT, option);
			} else if (!remoteOn[o]) {
				remoteOn[o] = true;
				reply(TelnetTerminal.DO, option);
				// The peer now echoes, so local echo is turned off; WONT ECHO turns it back on.
				if (option == TelnetTerminal.ECHO_OPTION)
					setLocalEcho(false);
			}
		} else if (cmd == TelnetTerminal.WONT) {
			if (remoteOn[o]) {
				remoteOn[o] = false;
				reply(TelnetTerminal.DONT, option);
				if (option == TelnetTerminal.ECHO_OPTION)
					setLocalEcho(true);
			}
		} else if (cmd == TelnetTerminal.DO) {
			// This side offers terminal type, window size, end of record, binary and
			// suppress-go-ahead.
			boolean accepted = option == TTYPE_OPTION || option == TelnetTerminal.NAWS_OPTION
					|| option == EOR_OPTION || option == TelnetTerminal.BINARY_OPTION || option == SGA_OPTION;
			if (!accepted) {
				reply(TelnetTerminal.WONT, option);
				return;
			}
			if (!localOn[o]) {
				localOn[o] = true;
				reply(TelnetTerminal.WILL, option);
			}
			// The window size is sent on every accepted DO NAWS, repeats included.
			if (option == TelnetTerminal.NAWS_OPTION)
				sendWindowSize();
		} else if (localOn[o]) {
			localOn[o] = false;
			reply(TelnetTerminal.WONT, option);
		}
	}

	private void handleSubnegotiation(int from, int end) throws IOException {
		// Only a TTYPE SEND request is answered, with IAC SB TTYPE IS, the type name and IAC SE; a
		// null type sends an empty name.
		if (end - from < 2 || input[from] != TTYPE_OPTION || input[from + 1] != TelnetTerminal.TTYPE_SEND)
			return;
		String type = getTerminalType();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { TelnetTerminal.IAC, TelnetTerminal.SB, TTYPE_OPTION, TelnetTerminal.TTYPE_IS });
		out.write(type == null ? new byte[0] : type.getBytes());
		out.write(new byte[] { TelnetTerminal.IAC, TelnetTerminal.SE });
		write(out.toByteArray());
	}

	private void sendWindowSize() throws IOException {
		Dimension size = getWindowSize();
		if (size == null)
			return;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { TelnetTerminal.IAC, TelnetTerminal.SB, TelnetTerminal.NAWS_OPTION });
		// Width and height are sent as 16-bit big-endian pairs, and any 255 byte is doubled.
		// Example: 80 by 255 gives 0, 80, 0, 255, 255.
		int[] values = { size.width >> 8, size.width, size.height >> 8, size.height };
		for (int v : values) {
			out.write(v & 0xff);
			if ((v & 0xff) == 0xff)
				out.write(0xff);
		}
		out.write(new byte[] { TelnetTerminal.IAC, TelnetTerminal.SE });
		write(out.toByteArray());
	}

	private void reply(byte cmd, byte option) throws IOException {
		write(new byte[] { TelnetTerminal.IAC, cmd, option });
	}
}
