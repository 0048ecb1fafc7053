package com.cyvevel.xml;

import java.io.IOException;
import java.io.Reader;

/**
 * Reader with push-back: unread characters go in front of the feed and are always read before
 * anything new from the feed.
 */
public class AxmlReader extends Reader {
    // Instance data...
    protected Reader m_feed;

    protected StringBuffer m_buffer;

    protected int m_pos;

    // Public methods...
    public AxmlReader(Reader feed) {
        m_feed = feed;
        m_buffer = new StringBuffer();
        m_pos = 0;
    }

    public void close() throws IOException {
        m_feed.close();
    }

    public void mark(int readAheadLimit) throws IOException {
        throw new IOException("Mark not supported");
    }

    public boolean markSupported() {
        return false;
    }

    public int read() throws IOException {
        int ch;

        if (m_buffer.length() > 0) {
            ch = m_buffer.charAt(0);
            m_buffer.delete(0, 1);
            return ch;
        }
        return m_feed.read();
    }

    public int read(char[] cbuf) throws IOException {
        return read(cbuf, 0, cbuf.length);
    }

    public int read(char cbuf[], int off, int len) throws IOException {
        int nRead = 0;
        int bl;

        // Hand out pushed-back characters first, at most len of them, then fill the rest from the
        // feed.
        if ((bl = m_buffer.length()) > 0) {
            int blen = (bl < len) ? bl : len;
            m_buffer.getChars(0, blen, cbuf, off);
            m_buffer.delete(0, blen);
            nRead += blen;
        }

        if (nRead < len) {
            int n = m_feed.read(cbuf, off + nRead, len - nRead);
            // End of the feed only ends the stream when nothing came from the buffer
            if (n > 0)
                nRead += n;
            else if (nRead == 0)
                return n;
        }
        // Counts characters handed out here; each unread character lowers it by one.
        m_pos += nRead;
        return nRead;
    }

    public boolean ready() throws IOException {
        // Pushed-back characters make the reader ready even when the feed is not.
        if (m_buffer.length() <= 0) {
            if (!m_feed.ready())
                return false;
        }
        return true;
    }

    public void reset() throws IOException {
        throw new IOException("reset() is not supported");
    }

    public long skip(long n) throws IOException {
        return 0;
    } 
    
    public void unread(int ch) {
        // Inserted at the front, so the last character unread is the next one read.
        m_buffer.insert(0, (char) ch);
        m_pos--;
    }

    public void unread(char ch) {
        m_buffer.insert(0, ch);
        m_pos--;
    }

    public void unread(char[] s) {
        // The array keeps its own order in front, so s[0] is read next.
        m_buffer.insert(0, s, 0, s.length);
        m_pos -= s.length;
    }

    public void unread(char[] s, int offset, int len) {
        m_buffer.insert(0, s, offset, len);
        m_pos -= len;
    }

    public void unread(String s) {
        m_buffer.insert(0, s.toCharArray(), 0, s.length());
        m_pos -= s.length();
    }

    public int peek() throws IOException {
        int ch;

        // Looks ahead without consuming: a character taken from the feed is pushed back, so the
        // next read returns it. At end of stream -1 comes back and nothing is pushed.
        if (m_buffer.length() > 0) {
            return m_buffer.charAt(0);
        }

        ch = read();
        if (ch == (int) -1)
            return -1;

        unread((char) ch);
        return (char) ch;
    }

    public int getPosition() {
        return m_pos;
    }

}
