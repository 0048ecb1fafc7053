/*
 * A Reader with unlimited pushback and a running position. unread inserts characters at the front
 * of m_buffer, and every read takes from that buffer before the wrapped reader. m_pos counts
 * characters handed out minus characters pushed back, which lets the lexer measure how much a
 * lookahead consumed. mark and reset throw, and skip consumes nothing.
 */
package com.cyvevel.xml;

import java.io.IOException;
import java.io.Reader;

public class AxmlReader extends Reader
{

  protected Reader m_feed;
  /**
   * Pushed-back characters; index 0 is the next one read.
   */
  protected StringBuffer m_buffer;
  protected int m_pos;

  public AxmlReader(Reader reader)
  {
  	
    m_feed = reader;
    m_buffer = new StringBuffer();
    m_pos = 0;
  }

  public void close()
    throws IOException
  {
  	
    m_feed.close();
  }

  public void mark(int max)
    throws IOException
  {
  	
    // Marking is not supported; markSupported reports false to match.
    throw new IOException(decode(""));
  }

  public boolean markSupported()
  {
  	
    return false;
  }

  public int read()
    throws IOException
  {
  	
    int count = m_buffer.length();
    if (count > 0)
    {
      char ch = m_buffer.charAt(0);
      m_buffer.delete(0, 1);
      m_pos++;
      return ch;
    }
    else
    {
      int ch = m_feed.read();
      if (ch != -1)
      {
        m_pos++;
      }
      return ch;
    }
  }

  public int read(char[] buffer)
    throws IOException
  {
  	
    return read(buffer, 0, buffer.length);
  }

  /**
   * Serves buffered characters first, then asks the wrapped reader for the rest. For example, with
   * 2 buffered and max 5 it copies 2 and requests 3 more.
   */
  public int read(char[] buffer, int off, int max)
    throws IOException
  {
  	
    int total = 0;
    int count = m_buffer.length();
    // read buffer
    if (count > 0)
    {
      count = (count < max ? count : max);
      m_buffer.getChars(0, count, buffer, off);
      m_buffer.delete(0, count);
      total += count;
    }
    // read reader
    if (total < max)
    {
      int read = m_feed.read(buffer, off + total, max - total);
      // An end-of-stream -1 after buffered characters is dropped, so the caller gets the buffered
      // count; -1 comes back only when nothing was read at all.
      if (read > 0 || total == 0)
      {
        total += read;
      }
    }
    m_pos += Math.max(total, 0); // the end (-1) moves no position
    return total;
  }

  public boolean ready()
    throws IOException
  {
  	
    return ((m_buffer.length() > 0) || (m_feed.ready()));
  }

  public void reset()
    throws IOException
  {
  	
    throw new IOException(decode(""));
  }

  public long skip(long n)
    throws IOException
  {
  	
    // Reports that no characters were skipped and consumes nothing.
    return 0;
  }

  /**
   * Each unread inserts at the front, so the last character pushed is read first; push a sequence
   * back in one char[] or String call to keep its order.
   */
  public void unread(int b)
  {
  	
    m_buffer.insert(0, (char)b);
    m_pos--;
  }

  public void unread(char b)
  {
  	
    m_buffer.insert(0, b);
    m_pos--;
  }

  public void unread(char[] b)
  {
  	
    m_buffer.insert(0, b, 0, b.length);
    m_pos -= b.length;
  }

  public void unread(char[] b, int off, int len)
  {
  	
    m_buffer.insert(0, b, off, len);
    m_pos -= len;
  }

  public void unread(String b)
  {
  	
    m_buffer.insert(0, b.toCharArray(), 0, b.length());
    m_pos -= b.length();
  }

  /**
   * Returns the next character without consuming it. With an empty buffer it reads one character
   * and pushes it back, so the position does not change.
   */
  public int peek()
    throws IOException
  {
  	
    int ch;
    if (m_buffer.length() > 0)
    {
      return m_buffer.charAt(0);
    }
    else if ((ch = read()) != -1)
    {
      unread((char)ch);
      return (char)ch;
    }
    return -1;
  }

  public int getPosition()
  {
  	
    return m_pos;
  }

  private static String decode(String s)
  {
  	
    char c[] = s.toCharArray();
    int len = c.length;
    int pos = 0;
    do
    {
      int key;
      switch (pos % 5)
      {
        case 0: key = 109; break;
        case 1: key = 42; break;
        case 2: key = 108; break;
        case 3: key = 112; break;
        default: key = 125; break;
      }
      c[pos] = (char)(c[pos] ^ key);
      pos++;
    } while (pos < len);
    return new String(c);
  }


}
