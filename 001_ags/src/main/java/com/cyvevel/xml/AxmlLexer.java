package com.cyvevel.xml;

import java.io.IOException;
import java.io.Reader;

class AxmlLexer implements AxmlToken {
   protected Reader m_source;
   protected AxmlReader m_feed;
   private int state;
   private int column;
   private int line;
   private int depth;
   private StringBuffer textBuffer; // a chars accumulator
   private char[] charBuffer; // up to 256 characters read from the stream used in matchAhead()
   private StringBuffer rawBuffer; // in case a scanning of a particular token does not work out
   private StringBuffer valueBuffer; // a buffer for quoted string token
   private String tokenText;
   private AxmlSpan location;
   private boolean charConsumed; // true if input char has been added to buffer by consumeChar()
   
   public AxmlLexer(Reader source) {
      m_source = source;
      m_feed = new AxmlReader(source);
      textBuffer = new StringBuffer();
      rawBuffer = new StringBuffer();
      valueBuffer = new StringBuffer();
      column = 1;
      line = 1;
      charBuffer = new char[256]; // for matchAhead()
      location = new AxmlSpan();
      charConsumed = false;
   }
   
   //
   //  Character reading methods.
   //
   
   /**
    * Try reading as many chars as the given string has. Return true if the chars read match the chars in the
    * string; otherwise the chars read are pushed back. Also returns true when nothing could be read.
    * This method is called from <code>scanToken()</code> method to verify if string is embedded in the input.
    */
   private boolean matchAhead(String string) throws IOException {
      int len = string.length();
      try {
         int count = m_feed.read(charBuffer, 0, len);
         boolean fail = true;
         for (int i = 0; fail && i < count; i++) {
            if (charBuffer[i] != string.charAt(i)) {
               fail = false;
               m_feed.unread(charBuffer, 0, count);
            }
         }
         if (fail && count < len && count > 0) {
            fail = false;
            m_feed.unread(charBuffer, 0, count);
         }
         return fail;
      } catch (IOException x) {
         return false;
      }
   }
   
   /**
    * Read a tag name. The first char has to be a letter, underscore, dot, colon or dash; the following chars may
    * also be digits.
    */
   private String readName() throws IOException {
      rawBuffer.setLength(0);
         try {
            boolean fail = true;
            for (int ch; fail && (ch = m_feed.read()) != -1;) {
               rawBuffer.append((char) ch);
               if (rawBuffer.length() > 1) {
                  fail = Character.isLetterOrDigit((char) ch) || ch == '_' || ch == '.' || ch == ':' || ch == '-';
               } else {
                  fail = Character.isLetter((char) ch) || ch == '_' || ch == '.' || ch == ':' || ch == '-';
               }
               if (!fail) {
                  m_feed.unread((char) ch);
                  rawBuffer.setLength(rawBuffer.length() - 1);
               }
            }
         } catch (IOException x) {
            return null;
         }
         if (rawBuffer.length() > 0) return rawBuffer.toString();
      return null;
   }
   
   /**
    * Read identifier allowed in XML. The identifier is determined as: letters, digits and underscore plus
    * dot, colon, dash. Note the method doesn't check if the sequence starts with a digit.
    */
   private String readIdentifier() throws IOException {
      rawBuffer.setLength(0);
         try {
            boolean fail = true;
            for (int ch; fail && (ch = m_feed.read()) != -1;) {
               rawBuffer.append((char) ch);
               fail = Character.isLetterOrDigit((char) ch) || ch == '_' || ch == '.' || ch == ':' || ch == '-';
               if (!fail) {
                  m_feed.unread((char) ch);
                  rawBuffer.setLength(rawBuffer.length() - 1);
               }
            }
         } catch (IOException x) {
            return null;
         }
         if (rawBuffer.length() > 0) return rawBuffer.toString();
      return null;
   }
   
   /**
    * Read a string quoted with double or single quotes and process the escape sequences for newline, tab and
    * carriage return. The raw text read, quotes included, is kept in <code>rawBuffer</code>. If no closing quote
    * is found, the raw text is pushed back and null is returned.
    */
   private String readQuotedString() throws IOException {
      boolean fail;
      boolean escape;
      boolean quote;
      int ch, expect;
      fail = true;
      escape = false;
      quote = false;
      rawBuffer.setLength(0);
      valueBuffer.setLength(0);
      try {
         ch = m_feed.peek();
         if (ch == '"') {
            expect = '"';
            rawBuffer.append((char) ch);
            m_feed.read();
         } else if (ch == '\'') {
            expect = '\'';
            rawBuffer.append((char) ch);
            m_feed.read();
         } else return null;
         for (; fail && (ch = m_feed.read()) != -1; ) {
            rawBuffer.append((char) ch);
            if (escape) {
               switch (ch) {
               case 'n':
                  valueBuffer.append('\n');
                  break;
               case 't':
                  valueBuffer.append('\t');
                  break;
               case 'r':
                  valueBuffer.append('\r');
                  break;
               default:
                  valueBuffer.append((char) ch);
               }
               escape = false;
            } else if (ch == expect) {
               quote = true;
               fail = false;
            } else if (ch == '\\') {
               escape = true;
            } else {
               valueBuffer.append((char) ch);
            }
         }
      } catch (IOException ihn) {
         return null;
      }
      if (quote) return valueBuffer.toString();
      m_feed.unread(rawBuffer.toString());
      return null;
   }

   //
   //  Position tracking
   //

   /**
    * Advance the character position by delta.
    */
   private void advanceColumn(int delta) {
      column += delta;
   }
   
   /**
    * Read the next char and add it to the textBuffer, unless a char was already consumed in this step.
    * Handle line terminator, increment the line count, etc.
    */
   private void consumeChar() throws IOException {
      int ch = 0;
      if (!charConsumed) {
         ch = m_feed.read();  // returns -1 on EOF
         charConsumed = true;
      } else return;
      if (ch == '\r') {
         column++;
         textBuffer.append((char) ch);
         return;
      }
      if (ch == '\n') {
         line++;
         column = 1;
         textBuffer.append((char) ch);
         return;
      }
      column++;
      textBuffer.append((char) ch);
      return;
   }
   
   /**
    * Drop the last character from textBuffer.
    */
   private void dropLastChar() {
      if (textBuffer.length() > 0) textBuffer.setLength(textBuffer.length() - 1);
   }

   //
   //  Interface to parser.
   //

   /**
    * Return the text of the last token scanned.
    */
   public String getTokenText() {
      return tokenText;
   }

   /**
    * Return location of the last token scanned.
    */
   public AxmlSpan yylloc() {
      return location;
   }

   /**
    * Scan the next token and update its location.
    */
   public int yylex() throws IOException {
      int retVal;
      retVal = scanToken();
      location.firstLine = line;
      location.lastLine = line;
      location.firstColumn = column;
      location.lastColumn = column + ((tokenText != null) ? tokenText.length(): 0);
      return retVal;
   }

   private String tokenName(int token) {
      switch (token) {
      case 0:
         return unscramble("");
      case 1:
         return unscramble("");
      case 2:
         return unscramble("");
      case 3:
         return unscramble("");
      case 4:
         return unscramble("");
      case 5:
         return unscramble("");
      case 6:
         return unscramble("");
      case 7:
         return unscramble("");
      }
      return String.valueOf(token);
   }
   
   private interface State {
      int INITIAL = 0,
         COMMENT = 1,
         LT = 2,
         TAG = 3,
         SLASH = 4,
         META = 5,
         CDATA = 6,
         BANG = 7;
   }
   
   /**
    * Scan the stream and return the next token.
    */
   private int scanToken() throws IOException {
      int ch;
      textBuffer.setLength(0);
      tokenText = null;
      for (ch = m_feed.peek();  ch != -1; ch = m_feed.peek()) {
         // preparation for the new loop
         charConsumed = false;
         switch (state) {
            // outside of any tag: accumulate text until a '<'
         case State.INITIAL:
            if (ch == '<') {
               consumeChar();
               if (matchAhead("")) {
                  advanceColumn(2);
                  state = State.META;
                  if (textBuffer.length() > 1) { // text read before it is returned first
                     dropLastChar(); // drop the '<'
                     tokenText = textBuffer.toString();
                     textBuffer.setLength(0);
                     return 304;
                  }
               } else if (matchAhead(unscramble(""))) {
                  advanceColumn(4);
                  depth = 1;
                  state = State.COMMENT;
                  if (textBuffer.length() > 0) {
                     dropLastChar(); // drop the '<'
                     tokenText = textBuffer.toString();
                     textBuffer.setLength(0);
                     return 304;
                  }
               } else if (matchAhead(unscramble(""))) {
                  advanceColumn(9);
                  state = State.CDATA;
                  if (textBuffer.length() > 1) { // text read before it is returned first
                     dropLastChar(); // drop the '<'
                     tokenText = textBuffer.toString();
                     textBuffer.setLength(0);
                     return 304;
                  }
                  textBuffer.setLength(0);
                  continue;
               } else if (matchAhead("")) {
                  if (textBuffer.length() > 1) { // text read before it is returned first; '<' and the opener are read again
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
               } else {
                  advanceColumn(1);
                  state = State.LT;
                  if (textBuffer.length() > 0) {
                     dropLastChar(); // drop the '<'
                     tokenText = textBuffer.toString();
                     textBuffer.setLength(0);
                     return 304;
                  }
               }
               textBuffer.setLength(0);
               continue;
            }
            // accumulate the token characters
            break;
            // inside a comment, which may be nested
         case State.COMMENT:
            if (matchAhead(unscramble(""))) {
               advanceColumn(4);
               if (--depth == 0) {
                  state = State.INITIAL;
               }
               // the comment text is dropped; the character after the comment is read in the next pass
               textBuffer.setLength(0);
               continue;
            } else if (matchAhead(unscramble(""))) {
               advanceColumn(5);
               depth++;
            }
            break;
            // right after a '<'
         case State.LT: {
            if (ch == '!' && matchAhead(unscramble(""))) {
               advanceColumn(9);
               state = State.CDATA;
               textBuffer.setLength(0);
               continue;
            }
            if (ch != '/') {
               String identifier = null;
               if ((identifier = readName()) != null) {
                  state = State.TAG;
                  tokenText = identifier;
                  return 306;
               }
               state = State.INITIAL;
               tokenText = new StringBuffer().append("").append(textBuffer).append((char) ch).toString();
               consumeChar();
               textBuffer.setLength(0);
               return 350;
            }
            m_feed.read(); // skip the '/'
            String endName = readIdentifier();
            if (endName == null) {
               break;
            }
            if (!matchAhead("")) {
               m_feed.unread(endName);
               break;
            }
            advanceColumn(endName.length() + 1);
            state = State.INITIAL;
            tokenText = endName;
            return 309;
         }
            // inside a tag: attributes, values and the tag end
         case State.TAG: {
            int position = m_feed.getPosition();
            if (ch == '=') {
               advanceColumn(1); // consume '=' in string buffer
               consumeChar();
               tokenText = "";
               return '=';
            }
            String attrValue = null;
            if ((attrValue = readQuotedString()) != null) {
               // advance string column
               advanceColumn(m_feed.getPosition() - position);
               tokenText = attrValue;
               return 302;
            }
            if (matchAhead(unscramble(""))) {
               advanceColumn(2);
               state = State.INITIAL;
               tokenText = textBuffer.toString();
               return 308;
            }
            if (ch == '>') {
               advanceColumn(1); // consume '>' in the string buffer
               state = State.INITIAL;
               tokenText = textBuffer.toString();
               textBuffer.setLength(0);
               consumeChar();
               return 307;
            }
            String identifier = null;
            if ((identifier = readIdentifier()) != null) {
               // advance the string column
               advanceColumn(m_feed.getPosition() - position);
               tokenText = identifier; // store attribute name
               textBuffer.setLength(0);
               return 310;
            }
            break;
         }
            // append anything that was read until the end of the meta tag
         case State.META:
            if (matchAhead(unscramble(""))) {
               advanceColumn(2);
               state = State.INITIAL;
               tokenText = textBuffer.toString();
               return 311;
            }
            break;
            // append anything that was read until the end of the CDATA section
         case State.CDATA:
            if (matchAhead(unscramble(""))) {
               advanceColumn(3);
               tokenText = textBuffer.toString();
               state = State.INITIAL;
               return 304;
            }
            break;
            // append anything that was read, quoted strings as they are, until a '>'
         case State.BANG: {
            int position = m_feed.getPosition();
            if (readQuotedString() != null) {
               textBuffer.append(rawBuffer.toString());
               advanceColumn(m_feed.getPosition() - position);
               continue;
            }
            if (ch == '>') {
               state = State.INITIAL;
               tokenText = textBuffer.toString();
               textBuffer.setLength(0);
               consumeChar();
               return 311;
            }
            break;
         }
         }
         consumeChar();
      }
      return -1;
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
         case 0: shift = 0x18; break;
         case 1: shift = 0x1c; break;
         case 2: shift = 0x22; break;
         case 3: shift = 0x1a; break;
         default: shift = 0x52;
         }
         cr[i] ^= shift;
      }
      return new String(cr);
   }
   
}
