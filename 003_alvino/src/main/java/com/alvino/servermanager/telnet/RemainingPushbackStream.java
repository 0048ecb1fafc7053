/*
 * A PushbackInputStream that reports how many pushed-back bytes are still waiting, and returns a
 * copy of them without consuming them.
 */
package com.alvino.servermanager.telnet;

import java.io.InputStream;
import java.io.PushbackInputStream;

class RemainingPushbackStream extends PushbackInputStream {

	public RemainingPushbackStream(InputStream in, int size) {
		super(in, size);
	}

	public int remainingBytes() {
		// pos counts down as bytes are unread: with size 8 and 3 bytes unread, pos is 5, so this
		// returns 3.
		return buf.length - pos;
	}

	public byte[] getRemainingBytes() {
		int count = buf.length - pos;
		byte[] data = new byte[count];
		System.arraycopy(buf, pos, data, 0, count);
		return data;
	}

}
