/*
 * Reads text directly from a file through RandomAccessFile. Each chunk of bytes is decoded with
 * the charset that TextReader.getCharset resolves, or with new String when none is found.
 * Position, seek and skip all work on the byte file pointer. They match character counts only when
 * each character is one byte, which is the case in which TextReader.create picks this class.
 */
package com.alvino.unload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class FileTextReader
extends TextReader {
    private RandomAccessFile file;
    private String encoding;
    private Charset charset;
    private CharsetDecoder decoder;

    /**
     * A null charset leaves decoder null, and readChars then falls back to new String(bytes).
     */
    FileTextReader(File file, String encoding) throws FileNotFoundException {
        this.encoding = encoding;
        this.charset = TextReader.getCharset(encoding);
        if (this.charset != null) {
            this.decoder = this.charset.newDecoder();
        }
        this.file = new RandomAccessFile(file, "");
    }

    public String getEncoding2() {
        return this.encoding;
    }

    public long getPosition() throws IOException {
        return this.file.getFilePointer();
    }

    /**
     * Reads up to length bytes and returns the number of bytes read, or 0 at end of file. It
     * copies that many decoded characters into buffer at offset. Example: length 4 with 3 bytes
     * left in the file returns 3 and fills buffer[offset] to buffer[offset+2].
     */
    public int readChars(char[] buffer, int offset, int length) throws IOException {
        boolean bl = ExportFlags.controlFlag;
        byte[] bytes = new byte[length];
        int read = this.file.read(bytes);
        if (!bl) {
            if (read < 0) {
                return 0;
            }
            if (read > 0) {
                if (this.decoder != null) {
                    ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, 0, read);
                    // The copy takes exactly read characters, so it depends on each byte decoding
                    // to one character.
                    this.decoder.decode(byteBuffer).get(buffer, offset, read);
                } else {
                    String string = new String(bytes, 0, read);
                    char[] chars = string.toCharArray();
                    System.arraycopy(chars, 0, buffer, offset, read);
                }
            }
        }
        return read;
    }

    public void seek(long position) throws IOException {
        this.file.seek(position);
    }

    public void close() {
        try {
            this.file.close();
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Moves back by count bytes. skip(1) after reading a character steps back onto it, which is
     * how TextReader.nextChar peeks.
     */
    public void skip(int count) throws IOException {
        this.seek(this.getPosition() - (long)count);
    }

    /**
     * Releases the file handle if the caller never called close. close reports errors by printing
     * them rather than throwing.
     */
    public void finalize() {
        this.close();
    }
}
