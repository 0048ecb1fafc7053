/*
 * Base for character sources read by position. Subclasses supply chunk reads, seek, skip and
 * close, and this class builds single-character and whole-array reads on readChunk. open resolves
 * the charset and picks FileCharReader when the encoder averages exactly one byte per character,
 * or FileTextSource otherwise. Logging goes through SSLogger, using a class loaded by name on
 * first use and cached in loggerClass.
 */
package com.alvino.unload;

import com.alvino.global.SSLogger;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public abstract class TextSource {
	static Class loggerClass;

	public abstract String getEncoding2();

	public int readChar() throws IOException {
		char[] buffer = new char[1];
		int read = readChars(buffer);
		// The end of input and a read of zero characters both give -1.
		if (read <= 0)
			return -1;
		return buffer[0];
	}

	public int readChars(char[] buffer) throws IOException {
		return readChunk(buffer, 0, buffer.length);
	}

	public abstract long getPosition() throws IOException;

	public abstract int readChunk(char[] paramArrayOfChar, int paramInt1, int paramInt2) throws IOException;

	public abstract void seek(long paramLong) throws IOException;

	public abstract void close();

	// Moves the position back by the given number of characters.
	public abstract void skip(int paramInt) throws IOException;

	public static Charset getDefaultCharset() {
		// On macOS a fixed charset named by a masked string is used; elsewhere the platform
		// default is used.
		boolean isMac = ServerStudioUtils.isMacOS();
		SSLogger.getLogger(loggerClass == null ? (loggerClass = loadClass(decodeString("")))
				: loggerClass)
				.debug(decodeString("") + isMac);
		if (isMac) {
			Charset cs = Charset.forName(decodeString(""));
			SSLogger.getLogger(loggerClass == null ? (loggerClass = loadClass(decodeString("")))
					: loggerClass)
					.debug(decodeString("") + cs);
			return cs;
		}

		// a reader created without a charset reports the platform default encoding
		ByteArrayInputStream bis = new ByteArrayInputStream(new byte[1]);
		InputStreamReader isr = new InputStreamReader(bis);
		String charsetName = isr.getEncoding();
		if (charsetName != null)
			return Charset.forName(charsetName);
		return null;
	}

	/**
	 * A null name falls back to getDefaultCharset. A name Charset.forName rejects is swallowed and
	 * gives null. The finally block logs in every case, including on return.
	 */
	public static Charset getCharset(String charsetName) {
		SSLogger.getLogger(loggerClass == null ? (loggerClass = loadClass(decodeString("")))
				: loggerClass)
				.debug(decodeString("") + charsetName);
		try {
			if (charsetName == null)
				return getDefaultCharset();
			try {
				return Charset.forName(charsetName);
			}
			catch (Exception e) {

			}
		}
		finally {

			SSLogger.getLogger(loggerClass == null ? (loggerClass = loadClass(decodeString("")))
					: loggerClass)
					.debug(decodeString("") + charsetName);
		}return null;
	}

	public static TextSource open(File file, String encoding) throws UnsupportedEncodingException, FileNotFoundException {
		float raratio = 1.0F;
		Charset cs = getCharset(encoding);
		if (cs == null) {
			// an unknown encoding is read in the platform default, which may take more than one byte a character
			cs = Charset.defaultCharset();
			encoding = cs.name();
		}
		if (cs != null)
			raratio = cs.newEncoder().averageBytesPerChar();

		// The float is compared exactly. A single-byte charset such as ISO-8859-1 averages 1.0 and
		// gets FileCharReader, while UTF-8 averages 1.1 and gets FileTextSource.
		if (raratio == 1.0F) {
			return new FileCharReader(file, encoding);
		}
		return new FileTextSource(file, encoding);
	}

	// Reads the next character and then steps back over it again.
	public int readCharAndAdvance() throws IOException {
		// When a character was read the position ends where it started. At the end, -1 is returned
		// without moving.
		int ch = readChar();
		if (ch != -1)
			skip(1);
		return ch;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so the logger lookups need
	 * no try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Reverses the XOR masking of the embedded strings.
	private static String decodeString(String source)
	{
		char[] data = source.toCharArray();
		final int dataLength = data.length;

		for (int j = 0; j < dataLength; j++)
		{
			int mask;
			switch (j%5)
			{
				case 0: mask = 0x30; break;
				case 1: mask = 0x2F; break;
				case 2: mask = 0x62; break;
				case 3: mask = 0x16; break;
				default: mask = 0x10; break;
			}
			data[j] ^= mask;
		}
		return new String(data);
	}
}
