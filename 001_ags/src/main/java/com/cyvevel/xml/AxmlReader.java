package com.cyvevel.xml;

import java.io.IOException;
import java.io.Reader;

/**
 * A Reader wrapper that allows pushing characters back (unreading) and peeking. The characters unread are kept
 * in a buffer and read again before the wrapped feed. Marking and resetting are not supported.
 */
public class AxmlReader extends Reader {
   protected Reader m_feed;
   protected StringBuffer m_buffer;
   protected int m_pos; // corrected while unreading chars. Chars unread are backed up.
   /**
    * Construct a new AxmlReader.
    */
   public AxmlReader(Reader feed) {
      m_feed = feed;
      m_buffer = new StringBuffer();
      m_pos = 0;
   }
   
   /**
    * Close the feed stream and release any system resources associated with the stream.
    */
   public void close() throws IOException {
      m_feed.close();
   }
   
   /**
    * Check if marking is supported.
    */
   public boolean markSupported() {
      return false;
   }
   
   /**
    * Marking is not supported; always throws.
    */
   public void mark(int readlimit) throws IOException {
      throw new IOException(unscramble(""));
   }
   
   /**
    * Skip no characters.
    */
   public long skip(long n) throws IOException {
      return 0;
   }
   
   /**
    * Read a single character. If the buffer contains character(s) read before, read from the buffer, else from the m_feed.
    */
   public int read() throws IOException {
      if (m_buffer.length() > 0) {
         char ch = m_buffer.charAt(0);
         m_buffer.delete(0, 1);
         m_pos++;
         return ch;
      } else {
         int ch = m_feed.read();
         if (ch != -1) {
            m_pos++;
         }
         return ch;
      }
   }
   
   /**
    * Read up to len characters.
    */
   public int read(char[] cbuf, int off, int len) throws IOException {
      int size = 0;
      int length;
      if ((length = m_buffer.length()) > 0) {
         int copy = (length < len) ? length: len;
         m_buffer.getChars(0, copy, cbuf, off);
         m_buffer.delete(0, copy);
         size += copy;
      }
      if (size < len) {
         int fed = m_feed.read(cbuf, off + size, len - size);
         if (fed > 0 || size == 0) { // the end (-1) is returned only when nothing was copied
            size += fed;
         }
      }
      m_pos += Math.max(size, 0);
      return size;
   }
   
   /**
    * Check if the stream is ready for feeding.
    */
   public boolean ready() throws IOException {
      return m_buffer.length() > 0 || m_feed.ready();
   }
   
   /**
    * Resetting is not supported; always throws.
    */
   public void reset() throws IOException {
      throw new IOException(unscramble(""));
   }
   
   /**
    * Read up to cbuf.length characters, where cbuf is preallocated local char buffer. No bounds checking is performed,
    * so pass an initialized array.
    */
   public int read(char[] cbuf) throws IOException {
      return read(cbuf, 0, cbuf.length);
   }
   
   /**
    * Unread a character. Unreading is performed by inserting the char into the buffer, not into the feed.
    */
   public void unread(int c) {
      m_buffer.insert(0, (char) c);
      m_pos--;
   }
   
   /**
    * Unread a character. Unreading is performed by inserting the char into the buffer, not into the feed.
    */
   public void unread(char c) {
      m_buffer.insert(0, c);
      m_pos--;
   }
   
   /**
    * Unread a character array.
    */
   public void unread(char[] cbuf) {
      m_buffer.insert(0, cbuf, 0, cbuf.length);
      m_pos -= cbuf.length;
   }
   
   /**
    * Unread a character array.
    */
   public void unread(char[] cbuf, int off, int len) {
      m_buffer.insert(0, cbuf, off, len);
      m_pos -= len;
   }
   
   /**
    * Unread a string.
    */
   public void unread(String val) {
      m_buffer.insert(0, val.toCharArray(), 0, val.length());
      m_pos -= val.length();
   }
   
   /**
    * Peek a character, i.e. read a character and put it back (unread it).
    */
   public int peek() throws IOException {
      if (m_buffer.length() > 0) {
         int ch = m_buffer.charAt(0);
         return ch;
      } else {
         int c = read();
         if (c == -1) return -1;
         unread((char) c);
         return (char) c;
      }
   }
   
   /**
    * Return the position (number of characters read).
    */
   public int getPosition() {
      return m_pos;
   }
   
   /**
    * Decode a scrambled string by XOR-ing each char with a key chosen by its position.
    */
   private static String unscramble(String text) {
      int shift;
      char[] cr;
      int l;
      l = (cr = text.toCharArray()).length;
      for (int i = 0; i < l; i++) {
         switch (i % 5) {
         case 0: shift = 0x7a; break;
         case 1: shift = 0x3b; break;
         case 2: shift = 0x63; break;
         case 3: shift = 0x6f; break;
         default: shift = 0x31;
         }
         cr[i] ^= shift;
      }
      return new String(cr);
   }
   
}
