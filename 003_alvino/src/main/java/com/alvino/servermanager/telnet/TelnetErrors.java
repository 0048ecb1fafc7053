/*
 * Maps a general I/O error onto the telnet exception types. Connect and unknown-host failures
 * become TelnetConnectionException and others TelnetIOException, keeping the message and the
 * original as the cause; an existing TelnetIOException is returned as is.
 */
package com.alvino.servermanager.telnet;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Turns an I/O error of the connection into a telnet error.
 */
class TelnetErrors {

	static TelnetIOException toTelnetIOException(IOException e) {
		if (e instanceof TelnetIOException)
			return (TelnetIOException) e;
		TelnetIOException result = e instanceof ConnectException || e instanceof UnknownHostException
				? new TelnetConnectionException(e.getMessage())
				: new TelnetIOException(e.getMessage());
		result.initCause(e);
		return result;
	}
}
