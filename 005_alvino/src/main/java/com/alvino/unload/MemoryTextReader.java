/*
 * Decodes a character stream once through an InputStreamReader and keeps every character read in a
 * memory block, two bytes per char. Positions therefore count characters, and seek or skip can
 * move back over text already read. readChars first serves characters cached between position and
 * size. It then reads the rest from the reader and appends it to the cache. The file constructor
 * sizes the block from the file length, the stream constructor starts it at a fixed size, and
 * appendToMemory grows it when needed.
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
import java.nio.CharBuffer;

public class MemoryTextReader
extends TextReader {
    /**
     * Holds the cached characters as big-endian UTF-16 bytes, with character i at byte offset 2*i.
     */
    private mblock memory;
    private Reader reader;
    private String encoding;
    /**
     * Number of characters cached so far; only indices below it can be served again after a seek.
     */
    private int size;
    /**
     * Index of the next character to return, counted in characters.
     */
    private int position;

    private MemoryTextReader(InputStream inputStream, String encoding) throws UnsupportedEncodingException {
        this.reader = new InputStreamReader(inputStream, encoding);
        this.encoding = encoding;
        // Starts at 0x100000 bytes (1,048,576, room for 524,288 characters) because a stream's
        // length is not known in advance.
        this.memory = MemoryFactory.createMemoryBlock(0x100000);
    }

    MemoryTextReader(File file, String encoding) throws UnsupportedEncodingException, FileNotFoundException {
        FileInputStream fileInputStream = new FileInputStream(file);
        this.reader = new InputStreamReader(fileInputStream, encoding);
        this.encoding = encoding;
        // Files of 0x3FFFFFFF bytes (1,073,741,823) or more are refused with an Error before the
        // block is sized from the length.
        if (file.length() >= 0x3FFFFFFFL) {
            throw new Error(decode("") + file.getAbsolutePath() + decode("") + encoding + decode(""));
        }
        this.memory = MemoryFactory.createMemoryBlock((int)file.length());
    }

    public String getEncoding2() {
        return this.encoding;
    }

    public long getPosition() {
        return this.position;
    }

    /**
     * Rejects negative positions and positions at or above Integer.MAX_VALUE, since position is
     * stored as an int.
     */
    private void checkPosition(long value) throws IOException {
        if (value < 0L) {
            throw new IOException(decode(""));
        }
        if (value >= Integer.MAX_VALUE) {
            throw new IOException(decode(""));
        }
    }

    private int getSize() {
        return this.size;
    }

    /**
     * Copies count cached characters starting at character index start. The byte range is doubled,
     * so start 3 with count 2 reads bytes 6 to 9.
     */
    private void copyFromMemory(int start, int count, char[] buffer, int offset) {
        byte[] bytes = new byte[count * 2];
        this.memory.bulkGet(start * 2, bytes, 0, count * 2);
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        CharBuffer charBuffer = byteBuffer.asCharBuffer();
        charBuffer.get(buffer, offset, count);
    }

    /**
     * Returns the number of characters placed in buffer, or -1 when nothing was cached and the
     * reader is at its end. When ExportFlags.controlFlag is set, it returns the cached count
     * without copying. The range check covers position plus length, so a request that could pass
     * Integer.MAX_VALUE fails even if fewer characters exist. Example: size 10, position 8 and
     * length 5 copy 2 cached characters and ask the reader for 3 more at offset+2.
     */
    public int readChars(char[] buffer, int offset, int length) throws IOException {
        boolean bl = ExportFlags.controlFlag;
        int remaining = length;
        int total = 0;
        int startPosition = this.position;
        this.checkPosition((long)this.position + (long)length);
        // This is how much of the request the cache can serve; it is 0 when position equals size.
        int buffered = Math.min(this.getSize() - this.position, length);
        if (bl) {
            return buffered;
        }
        if (buffered > 0) {
            this.copyFromMemory(this.position, buffered, buffer, offset);
            remaining -= buffered;
            this.position += buffered;
            total += buffered;
        }
        if (remaining > 0) {
            int read = this.reader.read(buffer, offset + buffered, remaining);
            if (read > 0) {
                // Caching only what came fresh from the reader keeps size in step with position,
                // so a later seek back finds these characters.
                this.appendToMemory(buffer, offset + buffered, read);
            }
            // Math.max stops the -1 end marker from moving position backwards.
            this.position += Math.max(read, 0);
            total += (read > 0 || total == 0) ? read : 0; // the end (-1) only when nothing was read
            // A byte order mark at the very start of the stream is dropped from the returned text.
            if (startPosition == 0 && read > 0 && buffer[offset] == '\ufeff') {
                // Shifting left by one overwrites the mark and frees the last slot, which one
                // extra character from the reader then fills.
                System.arraycopy(buffer, offset + 1, buffer, offset, read - 1);
                // At end of stream the result is one character shorter. Otherwise the extra
                // character is cached and counted in position, so total still equals the number of
                // characters returned.
                if (this.reader.read(buffer, offset + read - 1, 1) == -1) {
                    --total;
                } else {
                    this.appendToMemory(buffer, offset + read - 1, 1);
                    ++this.position;
                }
            }
        }
        return total;
    }

    /**
     * Grows the block when the new end, in bytes, exceeds its capacity. It then encodes the
     * characters big-endian through a direct buffer and writes them at byte offset size*2.
     * Example: size 100 with count 50 needs 300 bytes and writes from byte 200.
     */
    private void appendToMemory(char[] buffer, int offset, int count) {
        int required = (this.size + count) * 2;
        if (required > this.memory.getCapacity()) {
            this.memory.growTo(required);
        }
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(count * 2);
        CharBuffer charBuffer = byteBuffer.asCharBuffer();
        charBuffer.put(buffer, offset, count);
        byte[] bytes = new byte[count * 2];
        byteBuffer.get(bytes);
        this.memory.bulkPut(this.size * 2, bytes, 0, count * 2);
        this.size += count;
    }

    /**
     * Only cached positions can be reached: seeking to size or beyond throws. seek can therefore
     * move back, or anywhere inside what readChars has read, but never ahead of it.
     */
    public void seek(long position) throws IOException {
        this.checkPosition(position);
        if (position >= this.size) {
            throw new IOException(decode(""));
        }
        this.position = (int)position;
    }

    /**
     * Each release is attempted on its own and failures are ignored, so a failing discard does not
     * stop the reader from closing.
     */
    public void close() {
        try {
            this.memory.discard();
        }
        catch (Throwable throwable) {
        }
        try {
            this.reader.close();
        }
        catch (Throwable throwable) {
        }
    }

    /**
     * Moves back count characters; TextReader.nextChar uses skip(1) to step back over the
     * character it just read.
     */
    public void skip(int count) throws IOException {
        this.seek(this.getPosition() - (long)count);
    }

    /**
     * Only the memory block is released here; the reader is not closed.
     */
    public void finalize() {
        try {
            this.memory.discard();
        }
        catch (Throwable throwable) {
        }
    }

    public static TextReader create(InputStream inputStream, String encoding) throws UnsupportedEncodingException {
        return new MemoryTextReader(inputStream, encoding);
    }

    // Undoes the XOR encoding of string constants (five-character repeating key).
    private static String decode(String string) {
        // The length check lets an empty input return an empty string without indexing the array.
        // With a non-empty input, index 6 uses key 50.
        char[] chars = string.toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars);
    }
}
