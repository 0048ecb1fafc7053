/*
 * Splits a character stream into markup tokens, returns an int code for each token and leaves the
 * token's text in tokenText. scanToken runs a state machine over the state field. On each pass it
 * peeks at the next character through the pushback reader m_feed, and it consumes characters
 * through advance, which collects them in textBuffer and tracks line and column. The helpers
 * matchPrefix, readName, readWord and readAttributeValue read ahead and push characters back when
 * they don't match. The state persists between calls, so after a text run is returned the next
 * call resumes inside the markup. yylex wraps scanToken and fills the shared location span.
 */
package com.cyvevel.xml;

import java.io.IOException;
import java.io.Reader;

class AxmlLexer
  implements AxmlToken
{
  protected Reader m_source;
  /**
   * Pushback wrapper around the source; all reading goes through it so lookahead can be undone.
   */
  protected AxmlReader m_feed;

  // lexer states
  private static interface State
  {
    final int INITIAL = 0;
    final int COMMENT = 1;
    final int LT = 2;
    final int TAG = 3;
    final int SLASH = 4;
    final int META = 5;
    final int CDATA = 6;
    final int BANG = 7;
  };

  /**
   * Current State value; it starts at INITIAL (0) and carries over from one yylex call to the
   * next.
   */
  private int state;
  /**
   * Characters consumed by advance for the current token; scanToken clears it at the start of each
   * call.
   */
  private StringBuffer textBuffer;
  private String tokenText;
  /**
   * Scratch space for matchPrefix, so a prefix may be at most 256 characters long.
   */
  private char[] charBuffer;
  /**
   * The exact characters the read helpers took, including quotes and backslashes, so they can be
   * pushed back or copied as written.
   */
  private StringBuffer rawBuffer;
  /**
   * Attribute value with escapes already resolved.
   */
  private StringBuffer valueBuffer;
  /**
   * Number of comments still open while in COMMENT state.
   */
  private int depth;
  private int line;
  private AxmlSpan location;
  /**
   * Set once advance has taken a character in the current scan pass, so a second advance in the
   * same pass does nothing.
   */
  private boolean charConsumed;
  private int column;

  public AxmlLexer(Reader r)
  {
  	
    m_source = r;
    m_feed = new AxmlReader(r);
    textBuffer = new StringBuffer();
    rawBuffer = new StringBuffer();
    valueBuffer = new StringBuffer();
    column = 1;
    line = 1;
    charBuffer = new char[256];
    location = new AxmlSpan();
    charConsumed = false;
  }

  /**
   * Reads prefix.length() characters and compares them one by one; on a match they stay consumed,
   * otherwise they go back to the feed. A read failure counts as no match.
   */
  private boolean matchPrefix(String prefix)
    throws IOException
  {
  	
    int len = prefix.length();
    int matched = 0;
    try
    {
      matched = m_feed.read(charBuffer, 0, len);
      for (int i = 0; i < matched; i++)
      {
      	
        // At the first differing character, every character read is pushed back, so a failed test
        // consumes nothing.
        if (charBuffer[i] != prefix.charAt(i))
        {
          m_feed.unread(charBuffer, 0, matched);
          return false;
        }
      }
      // A short read near the end of input cannot match the whole prefix, so those characters are
      // pushed back too.
      if (matched < len && matched > 0)
      {
        m_feed.unread(charBuffer, 0, matched);
        return false;
      }
      return true;
    }
    catch (IOException ioe)
    {
      return false;
    }
  }

  /**
   * Reads a name whose first character is a letter or one of _ . : - and whose later characters
   * may also be digits. The first character that breaks the rule is pushed back. For example, "a1
   * b" yields "a1" with the space pushed back, and "1a" yields null with '1' pushed back. A read
   * failure also gives null.
   */
  private String readName()
    throws IOException
  {
  	
    int ch;
    int count = 0;
    rawBuffer.setLength(0);
    try
    {
      while ((ch = m_feed.read()) != -1)
      {
        rawBuffer.append((char)ch);
        if (!(((count == 0) && (Character.isLetter((char)ch))) || ((ch == '_') || (ch == '.') || (ch == ':') || (ch == '-'))))
        {
          if (!(((count > 0) && (Character.isLetterOrDigit((char)ch))) || ((ch == '_') || (ch == '.') || (ch == ':') || (ch == '-'))))
          {
            m_feed.unread((char)ch);
            rawBuffer.setLength(rawBuffer.length() - 1);
            break;
          }
        }
        count++;
      }
      return (rawBuffer.length() > 0) ? rawBuffer.toString() : null;
    }
    catch (IOException ioe)
    {
    }
    return null;
  }

  /**
   * Like readName, but any letter or digit may come first; for example, "div>" yields "div" and
   * leaves '>' to be read next.
   */
  private String readWord()
    throws IOException
  {
  	
    int ch;
    int count = 0;
    rawBuffer.setLength(0);
    try
    {
      while ((ch = m_feed.read()) != -1)
      {
        rawBuffer.append((char)ch);
        if (!((Character.isLetterOrDigit((char)ch)) || ((ch == '_') || (ch == '.') || (ch == ':') || (ch == '-'))))
        {
          m_feed.unread((char)ch);
          rawBuffer.setLength(rawBuffer.length() - 1);
          break;
        }
        count++;
      }
      return (rawBuffer.length() > 0) ? rawBuffer.toString() : null;
    }
    catch (IOException ioe)
    {
    }
    return null;
  }

  /**
   * Reads a value in double or single quotes that starts at the next character, returning it
   * unescaped while rawBuffer keeps it as written. \n, \r and \t become control characters; any
   * other escaped character is kept literally. For example, "a\"b" in quotes gives a"b. If the
   * next character is not a quote, it returns null without consuming anything, because it only
   * peeked.
   */
  private String readAttributeValue()
    throws IOException
  {
  	
    int ch;
    boolean matched = false;
    boolean escaped = false;
    rawBuffer.setLength(0);
    valueBuffer.setLength(0);
    try
    {
    	
      char terminator;
      if ((ch = m_feed.peek()) == '"')
      {
        rawBuffer.append((char)ch);
        terminator = '"';
        m_feed.read();
      }
      else if (ch == '\'')
      {
        rawBuffer.append((char)ch);
        terminator = '\'';
        m_feed.read();
      }
      else
      {
        return null;
      }
      while ((ch = m_feed.read()) != -1)
      {
        rawBuffer.append((char)ch);
        // The terminator counts only when it is not escaped, so an escaped quote stays inside the
        // value.
        if ( (escaped == false) && (ch == terminator) )
        {
          matched = true;
          break;
        }
        if ( (escaped == false) && (ch == '\\') )
        {
          escaped = true;
          continue;
        }
        if (escaped == false)
        {
          valueBuffer.append((char)ch);
          continue;
        }
        // The escape applies to this one character only.
        escaped = false;
        switch (ch)
        {
          case 'n':
            valueBuffer.append('\n');
            break;
          case 'r':
            valueBuffer.append('\r');
            break;
          case 't':
            valueBuffer.append('\t');
            break;
          default:
            valueBuffer.append((char)ch);
            break;
        }
      }
      if (matched)
      {
        return valueBuffer.toString();
      }
      // no closing quote: push everything back
      m_feed.unread(rawBuffer.toString());
    }
    catch (IOException ioe)
    {
    }
    return null;
  }

  /**
   * Accounts for characters taken by the lookahead helpers, which bypass advance and so do not
   * move the column themselves.
   */
  private void advanceColumn(int n)
  {
  	
    column += n;
  }

  // consumes one character into the text buffer, at most once per scan step
  private void advance()
    throws IOException
  {
  	
    // A newline adds a line and resets the column to 1; any other character, '\r' included, adds
    // one column, so "\r\n" counts as a single line.
    int ch;
    if (charConsumed == true)
    {
      return;
    }
    if ((ch = m_feed.read()) == '\r')
    {
      column++;
      textBuffer.append('\r');
      charConsumed = true;
    }
    else if (ch == '\n')
    {
      line++;
      column = 1;
      textBuffer.append('\n');
    }
    else
    {
      column++;
      textBuffer.append((char)ch);
    }
    charConsumed = true;
  }

  /**
   * Removes the '<' that advance put into textBuffer before the opener after it was recognised, so
   * returned text does not end with it.
   */
  private void dropLastChar()
  {
  	
    if (textBuffer.length() > 0)
    {
      textBuffer.setLength(textBuffer.length() - 1);
    }
  }

  public String getTokenText()
  {
  	
    return tokenText;
  }

  public AxmlSpan yylloc()
  {
  	
    return location;
  }

  /**
   * location is filled after scanning, from the line and column where the scan stopped, not where
   * the token began. For example, column 5 with tokenText "div" gives firstColumn 5 and lastColumn
   * 8.
   */
  public int yylex()
    throws IOException
  {
  	
    int ret = scanToken();
    location.firstLine = line;
    location.lastLine = line;
    location.firstColumn = column;
    location.lastColumn = column + (tokenText != null ? tokenText.length() : 0);
    return ret;
  }

  /**
   * Unknown state values come back as their number in text form.
   */
  private String stateLabel(int state)
  {
  	
    switch (state)
    {
      case State.INITIAL: return decode("");
      case State.COMMENT: return decode("");
      case State.LT: return decode("");
      case State.TAG: return decode("");
      case State.SLASH: return decode("");
      case State.META: return decode("");
      case State.CDATA: return decode("");
      case State.BANG: return decode("");
      default: return String.valueOf(state);
    }
  }

  /**
   * A pass that neither returns nor continues falls through to advance at the bottom, which
   * consumes the peeked character into textBuffer. It returns -1 once the feed has no more
   * characters.
   */
  private int scanToken()
    throws IOException
  {
  	
    int ch;
    String text, value;
    textBuffer.setLength(0);
    tokenText = null;
    while ((ch = m_feed.peek()) != -1)
    {
      // Each pass may consume at most one character through advance.
      charConsumed = false;
      if (state == State.INITIAL)
      {
        // The '<' is consumed first and so sits in textBuffer; every branch below either drops it
        // or clears the buffer.
        if (ch == '<')
        {
          advance();
          if (matchPrefix(""))
          {
            advanceColumn(2);
            state = State.META;
            if (textBuffer.length() > 1) // text read before it is returned first
            {
              dropLastChar();
              tokenText = textBuffer.toString();
              textBuffer.setLength(0);
              // The state has already switched, so the next call resumes inside the section with
              // its opener consumed.
              return 304;
            }
          }
          else if (matchPrefix(decode("")))
          {
            advanceColumn(4);
            state = State.COMMENT;
            depth = 1;
            if (textBuffer.length() > 0)
            {
              dropLastChar();
              tokenText = textBuffer.toString();
              textBuffer.setLength(0);
              return 304;
            }
          }
          else if (matchPrefix(decode("")))
          {
            advanceColumn(9);
            state = State.CDATA;
            if (textBuffer.length() > 1) // text read before it is returned first
            {
              dropLastChar();
              tokenText = textBuffer.toString();
              textBuffer.setLength(0);
              return 304;
            }
            // With no preceding text, the section text starts empty.
            textBuffer.setLength(0);
            continue;
          }
          else if (matchPrefix(""))
          {
            if (textBuffer.length() > 1) // text read before it is returned first; '<' and the opener are read again
            {
              dropLastChar();
              column--;
              m_feed.unread("<" + "");
              tokenText = textBuffer.toString();
              textBuffer.setLength(0);
              return 304;
            }
            advanceColumn(2);
            textBuffer.setLength(0);
            textBuffer.append("");
            state = State.BANG;
            continue;
          }
          else
          {
            // A plain '<': the name or '/' that follows is handled in LT state.
            advanceColumn(1);
            state = State.LT;
            if (textBuffer.length() > 0)
            {
              dropLastChar();
              tokenText = textBuffer.toString();
              textBuffer.setLength(0);
              return 304;
            }
          }
          textBuffer.setLength(0);
          continue;
        }
      }
      else if (state == State.META)
      {
        // The characters collected by advance since the opener become the text of a 311 token.
        if (matchPrefix(decode("")))
        {
          advanceColumn(2);
          state = State.INITIAL;
          tokenText = textBuffer.toString();
          return 311;
        }
      }
      // comments may nest; depth counts the open ones
      else if (state == State.COMMENT)
      {
        // Once depth falls to zero the lexer leaves COMMENT; until then, closers only unwind one
        // level.
        if (matchPrefix(decode("")))
        {
          advanceColumn(4);
          if (--depth == 0)
          {
            state = State.INITIAL;
          }
          // the comment text is dropped; the character after the comment is read in the next pass
          textBuffer.setLength(0);
          continue;
        }
        else if (matchPrefix(decode("")))
        {
          advanceColumn(5);
          depth++;
        }
      }
      else if (state == State.LT)
      {
        if (ch == '!')
        {
          // Only a peeked '!' is checked for the CDATA opener here, so the '!' is part of the
          // prefix being matched.
          if (matchPrefix(decode("")))
          {
            advanceColumn(9);
            state = State.CDATA;
            textBuffer.setLength(0);
            continue;
          }
        }
        if (! (ch == '/'))
        {
          // A valid name starts a tag and returns 306. Otherwise the peeked character alone is
          // returned as a 350 token and scanning goes back to INITIAL. For example, "<3" yields
          // 350 with text "3".
          if ((text = readName()) != null)
          {
            state = State.TAG;
            tokenText = text;
            return 306;
          }
          else
          {
            state = State.INITIAL;
            tokenText = textBuffer.toString() + (char) ch;
            advance();
            textBuffer.setLength(0);
            return 350;
          }
        }
        // closing tag
        m_feed.read();
        if ((text = readWord()) == null)
        {
          // If no word follows, the next character is consumed and LT is scanned again.
          advance();
          continue;
        }
        // The word counts as a closing tag only if the closer follows it; otherwise the word is
        // pushed back.
        if (!matchPrefix(""))
        {
          m_feed.unread(text);
          advance();
          continue;
        }
        // The extra 1 covers the '/'.
        advanceColumn(text.length() + 1);
        state = State.INITIAL;
        tokenText = text;
        return 309;
      }
      else if (state == State.CDATA)
      {
        // The section text is returned with code 304, the same code as ordinary text.
        if (matchPrefix(decode("")))
        {
          advanceColumn(3);
          tokenText = textBuffer.toString();
          state = State.INITIAL;
          return 304;
        }
      }
      else if (state == State.TAG)
      {
        // Position snapshot, so the column can be moved by exactly the number of characters the
        // helpers consumed.
        int position = m_feed.getPosition();
        if (ch == '=')
        {
          advanceColumn(1);
          advance();
          tokenText = "";
          // '=' is returned as its own character code with empty text.
          return ch;
        }
        // attr value
        if ((value = readAttributeValue()) != null)
        {
          // For example, "ab" with its quotes moves the column by 4.
          advanceColumn(m_feed.getPosition() - position);
          tokenText = value;
          return 302;
        }
        if (matchPrefix(decode("")))
        {
          advanceColumn(2);
          state = State.INITIAL;
          tokenText = textBuffer.toString();
          return 308;
        }
        // The '>' is excluded from tokenText, since the text is taken before advance consumes it.
        if (ch == '>')
        {
          advanceColumn(1);
          state = State.INITIAL;
          tokenText = textBuffer.toString();
          textBuffer.setLength(0);
          advance();
          return 307;
        }
        // attr
        if ((text = readWord()) != null)
        {
          advanceColumn(m_feed.getPosition() - position);
          tokenText = text;
          textBuffer.setLength(0);
          return 310;
        }
      }
      else if (state == State.BANG)
      {
        int position = m_feed.getPosition();
        // quoted sections are taken over as written
        if ((value = readAttributeValue()) != null)
        {
          // The raw form keeps quotes and backslashes, and a '>' inside quotes does not end the
          // declaration.
          textBuffer.append(rawBuffer.toString());
          advanceColumn(m_feed.getPosition() - position);
          continue;
        }
        // Returns the collected declaration text without the closing '>'.
        if (ch == '>')
        {
          state = State.INITIAL;
          tokenText = textBuffer.toString();
          textBuffer.setLength(0);
          advance();
          return 311;
        }
      }
      advance();
    }
    return -1;
  }

  /**
   * XORs each character with one of five fixed keys chosen by its position modulo 5, so applying
   * it twice gives back the input.
   */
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
        case 0: key = 108; break;
        case 1: key = 81; break;
        case 2: key = 74; break;
        case 3: key = 15; break;
        default: key = 16; break;
      }
      c[pos] = (char)(c[pos] ^ key);
      pos++;
    } while (pos < len);
    return new String(c);
  }


}
