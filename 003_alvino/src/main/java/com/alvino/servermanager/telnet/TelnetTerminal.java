package com.alvino.servermanager.telnet;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;

class TelnetTerminal extends TelnetTerminalBase implements TelnetTerminalInterface {

	/*
	 * Telnet commands:
	 */

	// Interpret As Command. Indicates the start of a telnet command
	static final byte IAC = (byte) 255;

	// used for option negotiation
	static final byte WILL = (byte) 251;
	static final byte WONT = (byte) 252;
	static final byte DO = (byte) 253;
	static final byte DONT = (byte) 254;

	// indicated that what follows is subnegotiation of the indicated option
	static final byte SB = (byte) 250;
	// suboption end
	static final byte SE = (byte) 240;

	// Interrupt Process
	static final byte IP = (byte) 244;
	// Abort Output
	static final byte AO = (byte) 245;
	static final byte AYT = (byte) 246;

	/*
	 * Telnet options:
	 */

	static final byte ECHO_OPTION = (byte) 1;
	static final byte NAWS_OPTION = (byte) 31;
	static final byte NEW_ENVIRON_OPTION = (byte) 39;
	static final byte BINARY_OPTION = (byte) 0;


	// subnegotiation values
	static final byte SEND_COMMAND = (byte) 1;
	static final byte SUBOPTION_VALUE_2 = (byte) 2;

	static final byte TTYPE_IS = (byte) 0;
	static final byte TTYPE_SEND = (byte) 1;
	static final byte SUBOPTION_VALUE_3 = (byte) 2;
	static final byte SUBOPTION_VALUE_4 = (byte) 3;

	private Dimension windowSize = new Dimension(254, 40);

	private String terminalType;

	private OutputStream output;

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
				key = (int)(115);
				break;
			case 1:
				key = (int)(35);
				break;
			case 2:
				key = (int)(122);
				break;
			case 3:
				key = (int)(66);
				break;
			default:
				key = 13;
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
					key = (int)(115);
					break;
				case 1:
					key = (int)(35);
					break;
				case 2:
					key = (int)(122);
					break;
				case 3:
					key = (int)(66);
					break;
				default:
					key = 13;
					break;
			}
			string_chars[i] = (char)(the_char ^ key);
			if(i+1 >= string_length)
				does_end = true;
		}
		String string_c = (new String(string_chars)).intern();


	lookupStrings = new String[]{
			string_b, string_c
	};
}


	public String getDefaultLabel() {
		return lookupStrings[0];
	}

	/**
	 * Sets the output stream for any data.
	 *
	 * @param out
	 *                the new output stream
	 */
	public void setOutput(OutputStream out) {
		output = out;
	}


	public String getTerminalType() {
		return terminalType != null ? terminalType : lookupStrings[1];
	}

	public Dimension getWindowSize() {
		return windowSize;
	}

	public void setTerminalType(String type) {
		terminalType = type;
	}

	public void setWindowSize(Dimension dim) {
		windowSize = dim;
		reset();
	}

	/**
	 * @return always true
	 */
	public boolean isOpen() {
		return true;
	}

	/**
	 * Set the local echo flag of the terminal.
	 *
	 * @param echo
	 *                true if local echo should be on
	 */
	public void setLocalEcho(boolean echo) {
		// nothing to do here
	}

	/**
	 * Send the echo option to the remote side.
	 *
	 * @param echo
	 *                true to send DO, false to send DONT
	 */
	public void sendEchoOption(boolean echo) throws IOException {
		byte opt = echo ? TelnetTerminal.DO : TelnetTerminal.DONT;
		writeCommand(TelnetTerminal.IAC, opt, TelnetTerminal.ECHO_OPTION);
	}

	/**
	 * Writes a three byte command to the output stream.
	 *
	 * @param cmd
	 *                the first byte of the command
	 * @param opt
	 *                the second byte of the command
	 * @param option
	 *                the third byte of the command
	 * @throws IOException
	 *                 on any IO error
	 */
	private final void writeCommand(byte cmd, byte opt, byte option) throws IOException {
		byte[] out = new byte[3];

		out[0] = cmd;
		out[1] = opt;
		out[2] = option;

		output.write(out);
	}

	// Methods from TelnetTerminalBase

	public void writeBytes(byte[] b) throws IOException {
		output.write(b);
	}

	public void write(byte[] b) throws IOException {
		output.write(b);
	}

	public void sendEndOfRecord() {
		// do nothing
	}

	public void processInput(byte[] data) throws IOException {
		super.transpose(data);
	}

	/**
	 * Tries to fill given buffer b. The data will be read from the given
	 * pushback stream. Additional control sequences may be sent/received by
	 * the underlying terminal implementation. This will block until there's
	 * something to read in.
	 *
	 * @param in
	 *                the input stream where the bytes are read
	 * @param b
	 *                the buffer where the bytes will be read to
	 * @return amount of bytes written into buffer b
	 * @exception IOException
	 *                    on any I/O error
	 */
	public int readInto(RemainingPushbackStream in, byte[] b) throws IOException {
		int count;

		// maybe there's pending data to return?
		count = negotiate(b);
		while (count <= 0) {
			count = negotiate(b);
			if (count > 0)
				break;

			// nothing to return yet, keep negotiating
			if (count == 0)
				continue;

			// more input is needed: take what is buffered or wait for new data
			int available = in.remainingBytes();
			if (available > 0) {
				count = in.read(b, 0, Math.min(b.length, available));
			} else {
				count = in.read(b);
			}

			// if no bytes were read - connection terminated
			if (count < 0)
				break;

			inputFeed(b, count);
			count = negotiate(b);
		}

		return count;
	}
}
