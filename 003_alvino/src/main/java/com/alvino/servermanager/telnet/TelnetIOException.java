/*
 * An IOException subtype for telnet errors, carrying only a message.
 */
package com.alvino.servermanager.telnet;

import java.io.IOException;

public class TelnetIOException extends IOException {

	public TelnetIOException(String s) {
		super(s);
	}

}
