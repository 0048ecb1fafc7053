/*
 * A TelnetIOException raised for connection failures, carrying only a message.
 */
package com.alvino.servermanager.telnet;

public class TelnetConnectionException extends TelnetIOException {

	public TelnetConnectionException(String s) {
		super(s);
	}

}
