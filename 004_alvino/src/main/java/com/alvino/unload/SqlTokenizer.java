package com.alvino.unload;

class SqlTokenizer {
  /**
   * Signifies that nextToken has finished parsing the input.
   */
  static final int TOKEN_EOF = 0;

  /**
   * Signifies that nextToken has identified an identifier. After getting this
   * value, use the getToken method to get the identifier.
   */
  static final int TOKEN_IDENTIFIER = 260;

  /**
   * Signifies that nextToken has found a quoted string as the next token. After
   * getting this value, use the getToken method to get the string.
   */
  static final int TOKEN_QUOTED = 261;

  /**
   * Signifies that nextToken has identified a integer. After getting this
   * value, use the getToken method to get the integer digits.
   */
  static final int TOKEN_NUMBER = 262;

  /**
   * The default state. This is the state when ignoring comments and quoted
   * strings.
   */
  protected static final int STATE_DEFAULT = 1;

  /**
   * The state when parsing a block comment. Next token will be the next token
   * found outside of the block comment.
   * @see #STATE_DEFAULT
   * @see #STATE_LINE_COMMENT
   */
  protected static final int STATE_BLOCK_COMMENT = 2;

  /**
   * The state when parsing a line comment. Next token will be the next token
   * found outside of the line comment.
   * @see #STATE_DEFAULT
   * @see #STATE_BLOCK_COMMENT
   */
  protected static final int STATE_LINE_COMMENT = 3;

  /**
   * The state when parsing a single quoted string. Next token will be the
   * entire string. Single quoted strings do not accept escape codes (backslash).
   * @see #STATE_DEFAULT
   * @see #STATE_DOUBLE_QUOTED
   */
  protected static final int STATE_SINGLE_QUOTED = 4;

  /**
   * The state when parsing a double quoted string. Next token will be the
   * entire string.
   * @see #STATE_DEFAULT
   * @see #STATE_SINGLE_QUOTED
   */
  protected static final int STATE_DOUBLE_QUOTED = 5;

  /**
   * A list of keywords identified by the tokenizer. The types of the keywords
   * can correspond to the token identifiers.
   */
  Keyword[] keywords = new Keyword[0];

  // input characters (plus null terminator)
  private char[] input;

  /**
   * The length of the input. This is equal to input.length - 1 (the
   * terminator is not included).
   */
  private int length;

  /**
   * The position at the start of a token.
   */
  public int tokenStart;

  public int getTokenStart() {
    return tokenStart;
  }

  /**
   * The position of the next unparsed token.
   */
  private int position;

  public int getPosition() {
    return position;
  }

  public char charAt(int i) {
    return this.input[i];
  }

  public String substring(int start, int count) {
    return String.valueOf(input, start, count);
  }

  public void setInput(String s) {
    this.token = "";
    this.state = STATE_DEFAULT;
    this.tokenStart = 0;
    this.tokenLength = 0;
    this.position = 0;
    this.length = s.length();
    this.input = new char[this.length + 1];
    s.getChars(0, this.length, this.input, 0);
    this.input[this.length] = 0;
    this.finished = false;
  }

  /**
   * The length of the next or last token.
   */
  private int tokenLength;

  /**
   * Finds a keyword that matches <code>s</code>. If no keyword matches,
   * then the method returns <code>null</code>.
   * @param s the keyword to find, input is case-insensitive
   * @return the keyword that matches or <code>null</code>
   */
  private Keyword findKeyword(String s) {
    for (int i = 0, len = keywords.length; i < len; ++i) {
      if (s.compareToIgnoreCase(keywords[i].name) == 0) {
        return keywords[i];
      }
    }
    return null;
  }

  /**
   * Returns the next or last token.
   * @return the next or last token
   */
  public String getToken() {
    return this.token;
  }

  private String token = "";

  /**
   * The tokenizer state.
   */
  private int state = STATE_DEFAULT;

  /**
   * Set to true when end of input has been reached.
   */
  private boolean finished;

  private StringBuffer tokenBuffer = new StringBuffer(1024);

  int nextToken() throws TokenException {
    tokenBuffer.setLength( 0 );

    for (int i = this.position; i < this.length; ++i) {
      char c = this.input[i];
      char nextChar = this.input[i + 1];

      switch (state) {
        case STATE_DEFAULT:
          tokenStart = i;

          // check possible comment
          if (c == '/' && nextChar == '*') {
            i++;
            state = STATE_BLOCK_COMMENT;
            continue;
          } else if (c == '-' && nextChar == '-') {
            i++;
            state = STATE_LINE_COMMENT;
            continue;
          }
          // check possible quoted string
          else if (c == '\'') {
            state = STATE_SINGLE_QUOTED;
            tokenBuffer.append(c);
            continue;
          } else if (c == '"') {
            state = STATE_DOUBLE_QUOTED;
            tokenBuffer.append(c);
            continue;
          }
          // check possible identifier
          else if (Character.isJavaIdentifierStart(c)) {
            while (i < length) {
              if (Character.isJavaIdentifierPart(input[i])) {
                tokenBuffer.append(input[i++]);
              } else {
                break;
              }
            }
            tokenLength = i - tokenStart;
            this.token = tokenBuffer.toString();
            Keyword keyword = findKeyword(token);
            position = i;
            return ((keyword == null) ? TOKEN_IDENTIFIER : keyword.type);
          }
          // check possible number
          else if (Character.isDigit(c)) {
            while (i < length && Character.isDigit(input[i])) {
              tokenBuffer.append(input[i++]);
            }
            tokenLength = i - tokenStart;
            this.token = tokenBuffer.toString();
            position = i;
            return TOKEN_NUMBER;
          } else {
            this.token = String.valueOf(c);
            if ((c != ' ') && (c != '\t') && (c != '\r') && (c != '\n') &&
                (c != '\f')) {
              // return as is
              position = i + 1;
              return c;
            }
          }
        break;

        case STATE_SINGLE_QUOTED:
          tokenBuffer.append( c );

          if (c == '\'' && nextChar == '\'') {
            i++;
          } else if (c == '\'') {
            this.state = STATE_DEFAULT;
            this.position = i + 1;
            this.tokenLength = position - tokenStart;
            this.token = tokenBuffer.toString();

            return TOKEN_QUOTED;
          }
        break;

        case STATE_DOUBLE_QUOTED:
          tokenBuffer.append( c );

          if (c == '"' && nextChar == '"') {
            i++;
          } else if (c == '"') {
            this.state = STATE_DEFAULT;
            this.position = i + 1;
            this.tokenLength = position - tokenStart;
            this.token = tokenBuffer.toString();

            return TOKEN_QUOTED;
          }
        break;

        case STATE_LINE_COMMENT:
          if (c == '\n') {
            state = STATE_DEFAULT;
          }
        break;

        case STATE_BLOCK_COMMENT:
          if (c == '*' && nextChar == '/') {
            i++;
            state = STATE_DEFAULT;
          }
        break;
      }
    }
    this.position = this.length;
    if (!finished) {
      finished = true;
      return 0;
    } else {
      throw new TokenException();
    }
  }

  static String unquote(String s) {
    if (s != null) {
      int quoteChar;
      int len = s.length();
      if (len == 0) {
        return s;
      } else if ((quoteChar = s.charAt(0)) == '\'' || quoteChar == '"') {
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 1, pastEnd = s.length() - 1; i < pastEnd; i++) {
          char c = s.charAt(i);
          if (c == quoteChar && s.charAt(i + 1) == quoteChar) {
            c = s.charAt(++i);
          }
          buf.append(c);
        }
        s = buf.toString();
      }
    }
    return s;
  }
}
