/*
 * A hand-written state machine that splits a character stream into XML tokens: free text,
 * processing instructions and declarations, nested comments (which are dropped), CDATA bodies, tag
 * names with their attributes, and closing tags. Each yylex call runs _yylex, which peeks at the
 * next character from the AxmlReader and dispatches on m_state; a state either recognizes a
 * construct through the LA helpers and returns a token, or lets the bottom of the loop consume the
 * character into yytext. The LA helpers read ahead and push characters back on a mismatch. The
 * state, comment depth and line and column counters carry over between calls, while getTokenText
 * and yylloc describe only the most recent token.
 */
package com.cyvevel.xml;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;

/**
 * A simple XML lexer.
 *
 * Each call to yylex() returns the next token code and makes its text
 * available through getTokenText(); -1 is returned once the input is
 * exhausted.
 */

class AxmlLexer implements AxmlToken {
  private static PrintStream Debug = System.out;

  //==========================================================================
  //  State Constants
  //==========================================================================

  private interface State {
    public final int INITIAL   =  0;
    public final int COMMENT   =  1;
    public final int LT        =  2;
    public final int TAG       =  3;
    public final int SLASH     =  4;
    public final int META      =  5;
    public final int CDATA     =  6;
    public final int BANG      =  7;
  }

  //==========================================================================
  //  Private State Variables
  //==========================================================================

  protected Reader            m_source;
  protected AxmlReader        m_feed;
  /**
   * Not set in the constructor, so it starts at the int default 0, which is State.INITIAL.
   */
  private   int               m_state;

  private   int               yypos;
  private   int               yyline;
  /**
   * Depth of open comments while in COMMENT state.
   */
  private   int               yycomment;
  /**
   * Characters consumed for the token being built; _yylex empties it at the start of every call.
   */
  private   StringBuffer      yytext;

  /**
   * Scratch space for LA; the longest pattern used, "![CDATA[", is 8 characters.
   */
  private   char[]            m_buffer;
  /**
   * Raw characters of the latest look-ahead; after LA_quoted it still holds the surrounding
   * quotes, which the BANG state copies into the token.
   */
  private   StringBuffer      m_laBuffer;
  private   StringBuffer      m_qBuffer;
  private   String            m_token;
  private   AxmlSpan        m_span;
  /**
   * Limits consume to one character per loop pass; _yylex clears it at the top of each pass.
   */
  private   boolean           m_lastCharConsumed;

  //==========================================================================
  //  Constructor
  //==========================================================================

  public AxmlLexer(Reader source)
  {
    super();

    m_source   = source;
    m_feed     = new AxmlReader(source);
    yytext      = new StringBuffer();
    m_laBuffer = new StringBuffer();
    m_qBuffer  = new StringBuffer();
    // Columns and lines are 1-based.
    yypos       = 1;
    yyline      = 1;
    m_buffer   = new char[256];
    m_span     = new AxmlSpan();
    m_lastCharConsumed = false;
  }

  //==========================================================================
  //  Private Methods
  //==========================================================================

  /**
   * LA stands for (K=n) `Look Ahead' style checking for lexical input
   */

  private boolean LA(String pattern) throws IOException
  {
    // Returns true only when all n characters match, and those characters stay consumed; on a
    // mismatch everything read is pushed back, so for LA("?>") on input "?x" both characters are
    // unread.
    int n = pattern.length();
    try {
      int nread = m_feed.read(m_buffer,0,n);
      // A short read from the feed is completed up to n characters or the end of input.
      for (int r; nread > 0 && nread < n && (r = m_feed.read(m_buffer,nread,n-nread)) > 0; ) nread += r;
      for (int i=0; i<nread; ++i) {
        if (m_buffer[i] != pattern.charAt(i)) {
          m_feed.unread(m_buffer,0,nread);
          return false;
        }
      }
      if (nread < n && nread > 0) {
        m_feed.unread(m_buffer,0,nread);
        return false;
      }
      return true;
    }
    catch (IOException iox) {
      return false;
    }
  }

  /**
   * LA_ident stands for (K=n) `Look Ahead' LA for identifiers, which
   * must not start with a digit
   */

  private String LA_ident() throws IOException
  {
    // Reads while characters fit a name: the first must be a letter or one of _ . : -, later ones
    // may also be digits. The stopping character is pushed back, so "a1 b" returns "a1" and leaves
    // the space, while "1a" returns null with '1' unread.
    int ch;
    int pos;

    pos = 0;
    m_laBuffer.setLength(0);
    try {
      while ((ch=m_feed.read()) != -1) {
        m_laBuffer.append((char) ch);
        if ((pos==0 && (!Character.isLetter((char) ch) && ch!='_' && ch!='.' && ch!=':' && ch!='-'))
        ||  (pos >0 && (!Character.isLetterOrDigit((char) ch) && ch!='_' && ch!='.' && ch!=':' && ch!='-'))) {
          m_feed.unread((char) ch);
          m_laBuffer.setLength(m_laBuffer.length() - 1);
          break;
        }
        ++pos;
      }
      return (m_laBuffer.length() > 0) ? m_laBuffer.toString() : null;
    }
    catch (IOException iox) {
      return null;
    }
  }

  /**
   * LA_xident stands for (K=n) `Look Ahead' LA for names, which may
   * also start with a digit
   */

  private String LA_xident() throws IOException
  {
    // Same as LA_ident except that a digit may start the name, which lets closing tags and
    // unquoted attribute values such as 10 be read.
    int ch;
    int pos;

    pos = 0;
    m_laBuffer.setLength(0);
    try {
      while ((ch=m_feed.read()) != -1) {
        m_laBuffer.append((char) ch);
        if ((!Character.isLetterOrDigit((char) ch) && ch!='_' && ch!='.' && ch!=':' && ch!='-')) {
          m_feed.unread((char) ch);
          m_laBuffer.setLength(m_laBuffer.length() - 1);
          break;
        }
        ++pos;
      }
      return (m_laBuffer.length() > 0) ? m_laBuffer.toString() : null;
    }
    catch (IOException iox) {
      return null;
    }
  }

  /**
   * LA_quoted stands for (K=n) `Look Ahead' LA for quoted strings, whose
   * \n, \r and \t escape sequences are cooked by this lexer
   */

  private String LA_quoted() throws IOException
  {
    // Returns the cooked content without its quotes; a backslash before n, r or t gives the
    // control character, before any other character keeps that character alone, and an escaped
    // quote does not end the string. For 'a\tb' the result is a, tab, b and m_laBuffer holds all 6
    // raw characters. An unterminated string is pushed back whole and null is returned.
    int quote    = 0;
    int ch;
    boolean backslash = false;
    boolean match = false;

    m_laBuffer.setLength(0);
    m_qBuffer.setLength(0);
    try {
      quote = m_feed.peek();
      if (quote != '\"' && quote != '\'') return null;
      m_laBuffer.append((char) quote);
      m_feed.read();
      while ((ch=m_feed.read()) != -1) {
        m_laBuffer.append((char) ch);
        if (!backslash && ch == quote) {
          match = true;
          break;
        }
        else if (!backslash && ch == '\\') {
          backslash = true;
          continue;
        }
        if (backslash) {
          backslash = false;
          switch (ch) {
            case 'n':
            m_qBuffer.append('\n');
            continue;
            case 'r':
            m_qBuffer.append('\r');
            continue;
            case 't':
            m_qBuffer.append('\t');
            continue;
          }
        }
        m_qBuffer.append((char) ch);
      }
      if (match) return m_qBuffer.toString();
      m_feed.unread(m_laBuffer.toString());
      return null;
    }
    catch (IOException iox) {
      return null;
    }
  }

  /**
   * PP stands for position pointer adjustment (by <i>n</i>)
   */

  private void PP(int n)
  {
    // Moves the column counter for characters taken by the look-ahead helpers, which bypass
    // consume.
    yypos += n;
  }

  /**
   * consumes a character and updates appropriate counters.
   */

  private void consume() throws IOException
  {
    int ch;

    // A newline starts a new line at column 1; a carriage return only advances the column.
    if (!m_lastCharConsumed) {
      ch = m_feed.read();
      if (ch == '\r') {
        yypos++;
        yytext.append('\r');
      }
      else if (ch == '\n') {
        yyline++;
        yypos = 1;
        yytext.append('\n');
      }
      else {
        yypos++;
        yytext.append((char) ch);
      }
      m_lastCharConsumed = true;
    }
  }

  /**
   * Drops the last character of yytext, which _yylex uses to remove a '<' already consumed before
   * it knew a new construct begins.
   */
  private void chop()
  {
    if (yytext.length() > 0)
      yytext.setLength(yytext.length()-1);
  }

  //==========================================================================
  //  Public Methods
  //==========================================================================
  /**
   * gets the current token's text
   */

  public String getTokenText()
  {
    return m_token;
  }

  /**
   * gets this objects token location span
   */

  public AxmlSpan yylloc()
  {
    return m_span;
  }

  public int yylex() throws IOException
  {
    int tok = _yylex();

    // The span is set from the counters after the token was read, with both lines set to the
    // current line. With yypos 5 and token "abc" the columns are 5 to 8.
    m_span.firstLine   = yyline;
    m_span.lastLine    = yyline;
    m_span.firstColumn = yypos;
    m_span.lastColumn  = yypos + (m_token != null ? m_token.length() : 0);

    return tok;
  }

  /**
   * decodes lexer state code
   */

  private String decodeState(int st)
  {
    switch (st) {
      case State.INITIAL:  return "INITIAL";
      case State.COMMENT:  return "COMMENT";
      case State.LT:       return "LT";
      case State.TAG:      return "TAG";
      case State.SLASH:    return "SLASH";
      case State.META:     return "META";
      case State.CDATA:    return "CDATA";
      case State.BANG:     return "BANG";
    }
    return String.valueOf(st);
  }

  private int _yylex() throws IOException
  {
    int    ch;
    int    token;
    int    mark;
    String ident;

    token = 0;
    yytext.setLength(0);
    m_token = null;

    // Text still held in yytext when input runs out is not returned as a token.
    while ((ch=m_feed.peek()) != -1) {
      m_lastCharConsumed = false;
      switch (m_state) {
        case State.INITIAL :
        // Free text builds up through the consume at the loop bottom, and '<' is consumed too, so
        // a yytext longer than 1 means text came before it. For "hi<a" yytext is "hi<", chop
        // leaves "hi" as T_FREE_TEXT, and because m_state is already LT the next call goes on at
        // 'a'.
        if (ch == '<') {
          consume();
          if (LA("?")) {
            PP(2);
            m_state = State.META;
            if (yytext.length() > 1) {
              chop();
              m_token = yytext.toString();
              yytext.setLength(0);
              return T_FREE_TEXT;
            }
          }
          else if (LA("!--")) {
            PP(4);
            m_state = State.COMMENT;
            yycomment = 1;
            if (yytext.length() > 1) {
              chop();
              m_token = yytext.toString();
              yytext.setLength(0);
              return T_FREE_TEXT;
            }
          }
          else if (LA("![CDATA[")) {
            // The CDATA body starts empty; its characters accumulate until "]]>" and come back as
            // one T_FREE_TEXT token.
            PP(9);
            m_state = State.CDATA;
            if (yytext.length() > 1) {
              chop();
              m_token = yytext.toString();
              yytext.setLength(0);
              return T_FREE_TEXT;
            }
            yytext.setLength(0);
            continue;
          }
          else if (LA("!")) {
            // When text precedes, "<!" is pushed back and yypos reduced by one so the next call
            // sees "<!" again with nothing before it; otherwise BANG starts with yytext "!", so
            // the declaration token begins with '!'.
            if (yytext.length() > 1) {
              chop();
              yypos--;
              m_feed.unread("<!");
              m_token = yytext.toString();
              yytext.setLength(0);
              return T_FREE_TEXT;
            }
            PP(2);
            yytext.setLength(0);
            yytext.append("!");
            m_state = State.BANG;
            continue;
          }
          else {
            PP(1);
            m_state = State.LT;
            if (yytext.length() > 1) {
              chop();
              m_token = yytext.toString();
              yytext.setLength(0);
              return T_FREE_TEXT;
            }
          }
          // Nothing preceded the '<', so it is discarded and the loop continues in the new state.
          yytext.setLength(0);
          continue;
        }
        break;
        case State.META :
        // The token is the text between "<?" and "?>".
        if (LA("?>")) {
          PP(2);
          m_state = State.INITIAL;
          m_token = yytext.toString();
          return T_META;
        }
        break;
        case State.BANG :
        // Quoted strings are copied raw with their quotes, so a '>' inside them does not end the
        // declaration: <!DOCTYPE x "a>b"> yields !DOCTYPE x "a>b".
        mark = m_feed.getPosition();
        if ((ident=LA_quoted()) != null) {
          yytext.append(m_laBuffer.toString());
          PP(m_feed.getPosition() - mark);
          continue;
        }
        if (ch == '>') {
          m_state = State.INITIAL;
          m_token = yytext.toString();
          yytext.setLength(0);
          consume();
          return T_META;
        }
        break;
        case State.COMMENT :
        // comments nest; leave the state only when the outermost one closes
        if (LA("-->")) {
          PP(4);
          if (--yycomment == 0)
            m_state = State.INITIAL;
          // The comment text is dropped, and the character after "-->" is left for the next pass.
          yytext.setLength(0);
          continue;
        }
        else if (LA("<!--")) {
          PP(5);
          yycomment++;
        }
        break;
        case State.CDATA :
        // The token is the body without the "<![CDATA[" and "]]>" markers.
        if (LA("]]>")) {
          PP(3);
          m_token = yytext.toString();
          m_state = State.INITIAL;
          return T_FREE_TEXT;
        }
        break;
        case State.LT    :
        if (ch == '!' && LA("![CDATA[")) {
          PP(9);
          m_state = State.CDATA;
          yytext.setLength(0);
          continue;
        }
        else if (ch == '/') {
          // The '/' is read directly and so never enters yytext; if no name follows, the next
          // character is consumed and the lexer stays in LT.
          m_feed.read();
          ident = LA_xident();
          if (ident == null) {
            consume();
            continue;
          }
          m_laBuffer.setLength(0);
          // At end of input peek gives -1, which as a char is not whitespace, so the loop stops.
          while (Character.isWhitespace((char) m_feed.peek()))
            m_laBuffer.append((char) m_feed.read());
          if (!LA(">")) {
            // A name and any whitespace not followed by '>' are pushed back so the characters are
            // scanned again one by one.
            m_feed.unread(ident + m_laBuffer);
            consume();
            continue;
          }
          // For "</a >" the name, the '/' and one space advance the column and the token text is
          // "a".
          PP(ident.length() + 1 + m_laBuffer.length());
          m_state = State.INITIAL;
          m_token = ident;
          return T_CLOSURE;
        }
        else if ((ident=LA_ident()) != null) {
          m_state = State.TAG;
          m_token = ident;
          return T_TAG_START;
        }
        else {
          m_state = State.INITIAL;
          // A '<' followed by something that starts no known construct is returned as a T_LTGT token
          // with that character.
          m_token = "<" + yytext + (char) ch;
          consume();
          yytext.setLength(0);
          return T_LTGT;
        }
        case State.TAG   :
        mark = m_feed.getPosition();
        if (ch == '=') {
          PP(1);
          consume();
          m_token = "=";
          // The token code is the character '=' itself.
          return '=';
        }
        else if ((ident=LA_quoted()) != null) {
          PP(m_feed.getPosition() - mark);
          m_token = ident;
          return T_STRING;
        }
        else if (LA("/>")) {
          PP(2);
          m_state = State.INITIAL;
          m_token = yytext.toString();
          return T_SELF_CLOSE;
        }
        else if (ch == '>') {
          PP(1);
          m_state = State.INITIAL;
          m_token = yytext.toString();
          yytext.setLength(0);
          consume();
          return T_TAG_END;
        }
        else if ((ident=LA_xident()) != null) {
          PP(m_feed.getPosition() - mark);
          m_token = ident;
          yytext.setLength(0);
          return T_WORD;
        }
        // Characters matching none of these, such as whitespace between attributes, fall to
        // consume, so the text of a later T_TAG_END or T_SELF_CLOSE is what was skipped during
        // that same call.
        break;
        default:
        break;
      }
      // Acts only if no branch consumed a character during this pass.
      consume();
    }

    return -1;
  }
}
