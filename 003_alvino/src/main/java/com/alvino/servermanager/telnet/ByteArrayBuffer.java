/*
 * A ByteArrayOutputStream that can also copy out a slice of what it has written, as bytes or as
 * text.
 */
package com.alvino.servermanager.telnet;

import java.io.ByteArrayOutputStream;

public class ByteArrayBuffer extends ByteArrayOutputStream {

	public ByteArrayBuffer() {
		super();
	}

	public ByteArrayBuffer(int size) {
		super(size);
	}

	public byte[] subBytes(int offset, int length) {

		// A length of -1 means "to the end of the written data": with count 10 and offset 3 it
		// becomes 7.
		if(length == -1) length = count - offset;
		byte[] result = new byte[length];

		System.arraycopy(buf, offset, result, 0, length);

		return result;
	}

	public String subString(int offset, int length) {
		if(length == -1)
			length = count - offset;

		// Bytes are decoded with the platform default charset.
		return new String(buf, offset, length);

	}
}
