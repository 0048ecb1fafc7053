package com.cyvevel.xml;

import java.io.IOException;
import java.io.Reader;

/**
 * An XML-specific reader. This class supports unread features for characters, whole strings and arrays of characters.
 * This scanner doesn't support the mark() and reset() functions. It also supports the peek() operation to look ahead
 * and see what the next character in the input stream will be.
 */
public class AxmlReader extends Reader {
    protected Reader m_feed;
    /**
     * Holds unread characters. Index 0 is the next character returned, and the buffer is always
     * drained before m_feed is read.
     */
    protected StringBuffer m_buffer;
    /**
     * The number of characters handed out minus the number unread. Because peek() reads and then
     * unreads, it leaves this value unchanged.
     */
    protected int m_pos;

    /**
     * Creates a new AxmlReader to process input from the supplied Reader.
     * 
     * @param feed - The Reader containing the input string.
     */
    public AxmlReader( Reader feed ) {
        m_feed = feed;
        m_buffer = new StringBuffer();
        m_pos = 0;
    }

    /**
     * Closes the scanner. Depending on the input stream, this method can allow the caller to release system resources.
     * 
     * @see java.io.Reader#close()
     */
    public void close() throws IOException {
        m_feed.close();
    }

    /**
     * This operation is not supported by this scanner. It throws an IOException no matter what the given readAheadLimit
     * value.
     * 
     * @param readAheadLimit - Limit on the number of characters that may be read while still preserving the mark. After
     *            reading this many characters, attempting to reset the stream may fail.
     * @throws IOException - always.
     * 
     * @see java.io.Reader#mark(int)
     */
    public void mark( int readAheadLimit ) throws IOException {
        throw new IOException( "Mark not supported" );
    }

    /**
     * Returns false meaning that this scanner doesn't support the mark(int) and reset() operations.
     * 
     * @return false - Mark nor reset operations are supported.
     */
    public boolean markSupported() {
        return false;
    }

    /**
     * Reads a single character. It checks the buffer first to see if and look-ahead characters are present in it.
     * If the buffer is empty, the character is read from the input stream.
     * 
     * @return The buffered or next character in the input stream.
     * @throws IOException if an I/O error occurs.
     * 
     * @see java.io.Reader#read()
     */
    public int read() throws IOException {
        // Unread characters take precedence. After unread('b') and then unread('a'), the next two
        // reads return 'a' and then 'b'.
        if ( m_buffer.length() > 0 ) {
            char ch = m_buffer.charAt( 0 );
            m_buffer.delete( 0, 1 );
            m_pos++;
            return ch;
        }
        int ch = m_feed.read();
        // End of stream does not advance the position, so repeated reads at the end leave it
        // unchanged.
        if ( ch != -1 ) {
            m_pos++;
        }
        return ch;
    }

    /**
     * Reads characters into an array.
     * 
     * @see java.io.Reader#read(char[])
     */
    public int read( char[] cbuf ) throws IOException {
        return read( cbuf, 0, cbuf.length );
    }

    /**
     * This read implementation checks the buffered characters first (characters already read and then unread).
     * If the supplied length is not enough, it reads the rest of the characters directly from the input stream.
     * 
     * @return The number of characters read or -1 if the end of the stream has been reached.
     * @throws IOException if an I/O error occurs.
     * 
     * @see java.io.Reader#read(char[], int, int)
     */
    public int read( char[] cbuf, int off, int len ) throws IOException {
        int bl;
        int nRead = 0;
        if ( (bl = m_buffer.length()) > 0 ) {
            // Take at most len characters from the buffer. For example, with 3 buffered and len 5,
            // 3 come from the buffer and 2 are requested from m_feed at off + 3.
            int blen = bl < len ? bl : len;
            m_buffer.getChars( 0, blen, cbuf, off );
            m_buffer.delete( 0, blen );
            nRead += blen;
        }
        if ( nRead < len ) {
            int fed = m_feed.read( cbuf, off + nRead, len - nRead );
            // Returns -1 only when neither the buffer nor m_feed supplied anything. If buffered
            // characters were copied, their count is returned, and the end is reported on the next
            // call.
            if ( fed == -1 && nRead == 0 ) {
                return -1;
            }
            // The feed may return 0 or -1, so only a positive count is added.
            if ( fed > 0 ) {
                nRead += fed;
            }
        }
        // Counts buffered and fed characters alike, as read() does.
        m_pos += nRead;
        return nRead;
    }

    /**
     * Determines if there are characters in the buffer or the input stream is ready to be read. Basically, it checks
     * the buffer and the input stream to make sure if this reader is ready to be read.
     * 
     * @return true if there are characters in the buffer or if the input stream is ready to be read.
     * @throws IOException if an I/O error occurs.
     * 
     * @see java.io.Reader#ready()
     */
    public boolean ready() throws IOException {
        // A non-empty buffer makes the reader ready without asking m_feed.
        if ( m_buffer.length() <= 0 && !m_feed.ready() ) {
            return false;
        }
        return true;
    }

    /**
     * This operation is not supported by this reader.
     * 
     * @throws IOException always.
     * 
     * @see java.io.Reader#reset()
     * @see AxmlReader#mark(int)
     */
    public void reset() throws IOException {
        throw new IOException( "reset() is not supported" );
    }

    /**
     * This implementation does nothing and returns 0.
     * 
     * @see java.io.Reader#skip(long)
     */
    public long skip( long n ) throws IOException {
        return 0;
    }

    /**
     * Unreads a character. The character is stored in an internal buffer, so that it will be returned by subsequent calls
     * to the class read() and peek() operations.
     * 
     * @param ch - Character to return to the stream.
     */
    public void unread( int ch ) {
        // Inserting at index 0 makes this character come back before anything unread earlier.
        m_buffer.insert( 0, (char) ch );
        m_pos--;
    }

    /**
     * Unreads a character. The character is stored in an internal buffer, so that it will be returned by subsequent calls
     * to the class read() and peek() operations.
     * 
     * @param ch - Character to return to the stream.
     */
    public void unread( char ch ) {
        m_buffer.insert( 0, ch );
        m_pos--;
    }

    /**
     * Unreads and entire array of characters.
     * 
     * @param s - Array of characters to return to the stream.
     * 
     * @see AxmlReader#unread(char[], int, int)
     */
    public void unread( char[] s ) {
        // The whole array goes in front and keeps its order, so unreading "ab" returns 'a' first.
        m_buffer.insert( 0, s, 0, s.length );
        m_pos -= s.length;
    }

    /**
     * Unreads characters from a character array from an offset to an offset plus len.
     * This method stores the characters in an internal cache buffer to be allowed to read them again.
     * 
     * @param s - Array of characters to return to the stream.
     * @param offset - The index of the first character to read.
     * @param len - The length of the string to read.
     */
    public void unread( char[] s, int offset, int len ) {
        m_buffer.insert( 0, s, offset, len );
        m_pos -= len;
    }

    /**
     * Unreads a whole string.
     * 
     * @param s - String to return to the stream.
     */
    public void unread( String s ) {
        m_buffer.insert( 0, s.toCharArray(), 0, s.length() );
        m_pos -= s.length();
    }

    /**
     * Returns the next character in the input stream without reading it;
     * the result will be the same as if the call to peek() is ignored. It fills the buffer with the retrieved character.
     * 
     * @return The next character in the stream. It returns -1 if the end of the stream is reached.
     * @throws IOException if an I/O error occurs.
     */
    public int peek() throws IOException {
        if ( m_buffer.length() > 0 ) {
            // The character stays in the buffer and the position does not move.
            return m_buffer.charAt( 0 );
        }
        // The read is undone by the unread below, so the position is the same as before the call.
        int ch = read();
        if ( ch == -1 ) {
            return -1;
        }
        unread( (char) ch );
        return (char) ch;
    }

    /**
     * Returns the current position or number of characters read from the input stream. This means that it returns the
     * index of the next character to be read. It returns the value when the stream was constructed plus the number of
     * characters read. The number of unread characters are subtracted.
     * 
     * @return The current position of the character to be read.
     */
    public int getPosition() {
        return m_pos;
    }
}
