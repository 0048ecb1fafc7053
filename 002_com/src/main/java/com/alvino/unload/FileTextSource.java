/*
 * Reads characters from a stream in a given encoding and keeps a copy of the characters read, two
 * bytes each, in a growing memory block, so earlier positions can be re-read after seek without
 * decoding again. readChunk first serves characters from that copy starting at position, then asks
 * the reader for the rest and appends what it returns. position counts characters handed out and
 * storedLength counts characters kept. seek moves only within the kept characters, and close or
 * finalize discard the block.
 */
package com.alvino.unload;

import com.alvino.ifxstudio.util.MemoryFactory;
import com.alvino.ifxstudio.util.mblock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class FileTextSource extends TextSource {
	private Reader reader;
	private String encoding;
	private int position;
	private mblock buffer;
	private int storedLength;

	private FileTextSource(InputStream stream, String encoding) throws UnsupportedEncodingException {
		this.reader = new InputStreamReader(stream, encoding);
		this.encoding = encoding;
		// The length of a stream is unknown, so the block starts at 1048576 bytes and is enlarged
		// by appendToBuffer as needed.
		this.buffer = MemoryFactory.createMemoryBlock(1048576);
	}

	public String getEncoding2() {
		return this.encoding;
	}

	FileTextSource(File file, String encoding) throws UnsupportedEncodingException, FileNotFoundException {
		InputStream stream = new FileInputStream(file);
		this.reader = new InputStreamReader(stream, encoding);
		this.encoding = encoding;
		long flength = file.length();
		// Larger files are refused with an Error, which keeps the int cast below within the
		// positive range.
		if (flength >= 1073741823L) {
			throw new Error(decodeString2("") + file.getAbsolutePath() + decodeString2("") + encoding +
					decodeString2(""));
		}
		this.buffer = MemoryFactory.createMemoryBlock((int)flength);
	}

	public long getPosition() {
		return this.position;
	}

	/**
	 * position is an int, so any target below zero or at Integer.MAX_VALUE or above is rejected
	 * before it can overflow.
	 */
	private void checkPosition(long requiredLength) throws IOException {
		if (requiredLength < 0L)
			throw new IOException(decodeString2(""));
		if (requiredLength >= 2147483647L)
			throw new IOException(decodeString2(""));
	}

	private int getStoredLength() {
		return this.storedLength;
	}

	/**
	 * Character index i sits at byte 2i. For example, 3 characters from position 5 come from bytes
	 * 10 to 15, decoded big-endian to match appendToBuffer.
	 */
	private void copyFromBuffer(int position, int length, char[] target, int startOffset) {
		byte[] by = new byte[length * 2];
		this.buffer.bulkGet(position * 2, by, 0, length * 2);
		ByteBuffer byteBuffer = ByteBuffer.wrap(by);
		byteBuffer.asCharBuffer().get(target, startOffset, length);
	}

	public int readChunk(char[] chars, int offset, int length) throws IOException {
		int endPosition1 = length;
		int result = 0;
		int startPos = this.position;
		checkPosition((long) this.position + endPosition1);
		int countRemaining = length;
		// For example, with 10 characters kept, position 7 and length 5, 3 come from the block and
		// 2 are requested from the reader.
		int qLength = Math.min(getStoredLength() - this.position, endPosition1);
		if (qLength > 0) {
			copyFromBuffer(this.position, qLength, chars, offset);
			countRemaining -= qLength;
			this.position += qLength;
			result += qLength;
		}

		int add2read = length - qLength;
		if (countRemaining > 0) {
			// The reader may return fewer characters than asked, or -1 at the end.
			int count = this.reader.read(chars, offset + qLength, add2read);
			if (count > 0) {
				appendToBuffer(chars, offset + qLength, count);
			}
			this.position += Math.max(count, 0);
			result += (count > 0 || result == 0) ? count : 0; // the end (-1) only when nothing was read
			// a byte order mark at the very start is dropped and the next character read in its place
			if ((startPos == 0) && (count > 0) && (chars[offset] == '\uFEFF'))
			{
				System.arraycopy(chars, offset + 1, chars, offset, count - 1);
				// Fills the last slot freed by the shift with one more character; at the end of
				// the stream the result shrinks by one instead.
				if (this.reader.read(chars, offset + count - 1, 1) == -1) {
					result--;
				}
				else {
					appendToBuffer(chars, offset + count - 1, 1);
					this.position += 1;
				}
			}
		}

		return result;
	}

	private void appendToBuffer(char[] chars, int read, int count) {
		// For example, with 4 characters kept and 3 added, bytes 8 to 13 are written and at least
		// 14 bytes of capacity are needed.
		int allBytes = (getStoredLength() + count) * 2;
		if (allBytes > this.buffer.getCapacity()) {
			this.buffer.growTo(allBytes);
		}
		ByteBuffer byteBuffer1 = ByteBuffer.allocateDirect(count * 2);
		byteBuffer1.asCharBuffer().put(chars, read, count);
		byte[] by1 = new byte[count * 2];
		byteBuffer1.get(by1);
		this.buffer.bulkPut(getStoredLength() * 2, by1, 0, count * 2);
		this.storedLength += count;
	}

	public void seek(long pos) throws IOException {
		checkPosition(pos);
		// Only positions already kept can be reached, so seeking to storedLength itself fails.
		if (pos >= getStoredLength())
			throw new IOException(decodeString2(""));
		this.position = (int)pos;
	}

	/**
	 * Each step has its own try, so a failure discarding the block does not stop the reader from
	 * closing.
	 */
	public void close() {
		try {
			this.buffer.discard();
		}
		catch (Throwable t1) {
		}
		try {
			this.reader.close();
		}
		catch (Throwable t1) {
		}
	}

	public void skip(int position) throws IOException {
		// For example, at position 10, skip(1) seeks to 9, which must be below storedLength.
		seek(getPosition() - position);
	}

	public void finalize() {
		try {
			this.buffer.discard();
		}
		catch (Throwable t) {
		}
	}

	public static TextSource openStream(InputStream is, String encoding) throws UnsupportedEncodingException {
		return new FileTextSource(is, encoding);
	}

	// Reverses the XOR masking of the embedded strings.
	private static String decodeString2(String source)
	{
		// Character j is XORed with the mask chosen by j mod 5, so index 7 uses the mask of case
		// 2. Applying the method twice gives back the input.
		char[] data = source.toCharArray();
		final int dataLength = data.length;

		for (int j = 0; j < dataLength; j++)
		{
			int mask;
			switch (j%5)
			{
				case 0: mask = 0x15; break;
				case 1: mask = 0x63; break;
				case 2: mask = 0x60; break;
				case 3: mask = 0x6E; break;
				default: mask = 0x22; break;
			}
			data[j] ^= mask;
		}
		return new String(data);
	}
}
