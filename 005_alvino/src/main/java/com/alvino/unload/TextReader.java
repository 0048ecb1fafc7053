/*
 * Defines a positioned character reader with two implementations, which create chooses between.
 * FileTextReader reads the file directly for single-byte encodings, and MemoryTextReader caches
 * decoded text otherwise. Subclasses supply readChars, seek, skip and position, and readChar, read
 * and nextChar are built on those. The static helpers resolve an encoding name to a Charset and
 * fall back to a platform default. They log through a logger class that is loaded lazily and
 * cached in loggerClass.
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
import java.nio.charset.CharsetEncoder;

public abstract class TextReader {
    /**
     * Holds the cached result of loadClass. Since loadClass can return null, each helper checks it
     * again before use.
     */
    static Class loggerClass;

    public abstract long getPosition() throws IOException;

    public abstract int readChars(char[] buffer, int offset, int length) throws IOException;

    public abstract void seek(long position) throws IOException;

    public abstract void close();

    public abstract void skip(int count) throws IOException;

    public abstract String getEncoding2();

    /**
     * Returns the character as a value from 0 to 65535, or -1 when readChars supplies none.
     */
    public int readChar() throws IOException {
        char[] buffer = new char[1];
        return this.read(buffer) > 0 ? buffer[0] : -1;
    }

    public int read(char[] buffer) throws IOException {
        return this.readChars(buffer, 0, buffer.length);
    }

    /**
     * On macOS a fixed named charset is returned. Elsewhere the default encoding of an
     * InputStreamReader is used, found by opening one over a one-byte array; null comes back only
     * if that reader reports no encoding.
     */
    public static Charset getDefaultCharset() {
        boolean macOS = ServerStudioUtils.isMacOS();
        if (loggerClass == null) {
            loggerClass = TextReader.loadClass(decode(""));
        }
        SSLogger.getLogger(loggerClass).debug(decode("") + macOS);
        if (macOS) {
            Charset charset = Charset.forName(decode(""));
            if (loggerClass == null) {
                loggerClass = TextReader.loadClass(decode(""));
            }
            SSLogger.getLogger(loggerClass).debug(decode("") + charset);
            return charset;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(new byte[1]);
        InputStreamReader inputStreamReader = new InputStreamReader(byteArrayInputStream);
        String encoding = inputStreamReader.getEncoding();
        return encoding != null ? Charset.forName(encoding) : null;
    }

    /**
     * A null encoding gives the default charset. An unknown or malformed name gives null instead
     * of throwing, because any exception from Charset.forName is caught. The finally block logs on
     * every exit, including the early return for null.
     */
    public static Charset getCharset(String encoding) {
        Charset charset = null;
        if (loggerClass == null) {
            loggerClass = TextReader.loadClass(decode(""));
        }
        SSLogger.getLogger(loggerClass).debug(decode("") + encoding);
        try {
            if (encoding == null) {
                charset = TextReader.getDefaultCharset();
                return charset;
            }
            try {
                charset = Charset.forName(encoding);
            }
            catch (Exception exception) {
                charset = null;
            }
            return charset;
        }
        finally {
            if (loggerClass == null) {
                loggerClass = TextReader.loadClass(decode(""));
            }
            SSLogger.getLogger(loggerClass).debug(decode("") + encoding);
        }
    }

    /**
     * An unknown name is replaced by the platform default's name, so the chosen reader opens the
     * file in that charset. Example: ISO-8859-1 reports an average of 1.0 bytes per character and
     * gets FileTextReader. UTF-8 reports 1.1 and gets MemoryTextReader.
     */
    public static TextReader create(File file, String encoding) throws UnsupportedEncodingException, FileNotFoundException {
        Charset charset = TextReader.getCharset(encoding);
        float averageBytesPerChar = 1.0F;
        if (charset == null) {
            // An unknown encoding is read in the platform default, which may take more than one byte a character.
            charset = Charset.defaultCharset();
            encoding = charset.name();
        }
        if (charset != null) {
            CharsetEncoder charsetEncoder = charset.newEncoder();
            averageBytesPerChar = charsetEncoder.averageBytesPerChar();
        }
        // Single-byte encodings are read straight from the file, others are buffered in memory.
        return averageBytesPerChar == 1.0F ? new FileTextReader(file, encoding) : new MemoryTextReader(file, encoding);
    }

    /**
     * Reads one character and then steps back over it, so the next read returns the same
     * character. At end of input nothing is stepped back.
     */
    public int nextChar() throws IOException {
        int ch = this.readChar();
        if (ch != -1) {
            this.skip(1);
        }
        return ch;
    }

    /**
     * An empty name yields null without a lookup. A class that cannot be found is rethrown as
     * NoClassDefFoundError with the same message.
     */
    static Class loadClass(String className) {
        if (className.length() == 0) return null;
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    // Undoes the XOR encoding of string constants (five-character repeating key).
    private static String decode(String string) {
        // With a non-empty input, index 2 uses key 83 and index 7 uses it again.
        char[] chars = string.toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars);
    }
}
