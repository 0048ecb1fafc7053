/*
 * setText copies the script into a char array with a trailing NUL, so the one-character lookahead
 * never runs past the end. nextToken then scans from position, using state to carry block
 * comments, line comments and quoted strings across characters. It returns 0 at the end, 260 to
 * 262 for identifiers, strings and numbers, a keyword's code, or the character itself for any
 * other non-space character. After each call, tokenText and tokenStart describe the last token.
 */
package com.alvino.unload;

/**
 * Splits script text into tokens: identifiers and keywords, numbers, quoted
 * strings and single characters. Comments and whitespace are skipped.
 */
class Tokenizer {
  static final int TOKEN_EOF = 0;
  static final int TOKEN_IDENTIFIER = 260;
  static final int TOKEN_STRING = 261;
  static final int TOKEN_NUMBER = 262;

  /**
   * Matched case-insensitively by a linear scan. While the array is empty every word comes back as
   * an identifier.
   */
  Keyword[] keywords = new Keyword[0];

  private char[] buffer2;
  private int length;

  public int getTokenStart() {
    return tokenStart;
  }

  public int getPosition() {
    return position;
  }

  public char charAt(int position) {
    return buffer2[position];
  }

  public String substring(int start, int end) {
    String output = String.valueOf(buffer2, start, end);
    return output;
  }

  public void setText(String script) {
    tokenText = "";
    state = 1;
    tokenStart = 0;
    tokenLength = 0;
    position = 0;
    length = script.length();
    // The extra NUL slot makes buffer2[i + 1] valid when i is the last character.
    buffer2 = new char[length + 1];
    script.getChars(0, length, buffer2, 0);
    buffer2[length] = '\000';
  }

  private Keyword findKeyword(String text) {
    int i = 0;
    for (int n = keywords.length; i < n; i++)
      if (text.compareToIgnoreCase(keywords[i].text) == 0)
        return keywords[i];
    return null;
  }

  public int tokenStart;
  private int position;
  private int tokenLength;
  private String tokenText = "";

  public String getTokenText() {
    return tokenText;
  }

  protected static final int STATE_DEFAULT = 1;
  protected static final int STATE_BLOCK_COMMENT = 2;
  protected static final int STATE_LINE_COMMENT = 3;
  protected static final int STATE_SINGLE_QUOTE = 4;
  protected static final int STATE_DOUBLE_QUOTE = 5;
  private int state = 1;
  private boolean atEnd;

  /**
   * @throws SyntaxException if called again after the end of the text was reported
   */
  int nextToken()
      throws SyntaxException {
    // buffer collects the text of the current token and is reused between calls.
    buffer.setLength(0);
    int token = 0;
    int i = position;
    while (i < this.length) {
      char ch = this.buffer2[i];
      char ch2 = this.buffer2[(i + 1)];

      switch (state) {
      case 5:
        this.buffer.append(ch);
        if (ch == '"') {
          // A doubled quote stands for one quote inside the string: only the first is appended and
          // the second is skipped. So "a""b" yields the text "a"b" with its outer quotes.
          if (ch2 == '"') {
            i++;
          } else {
            this.state = 1;
            position = (i + 1);
            this.tokenLength = (position - this.tokenStart);
            this.tokenText = this.buffer.toString();
            return TOKEN_STRING;
          }
        }
        break;
      case 4:
        this.buffer.append(ch);
        if (ch == '\'') {
          if (ch2 == '\'') {
            i++;
          } else {
            this.state = 1;
            position = (i + 1);
            this.tokenLength = (position - this.tokenStart);
            this.tokenText = this.buffer.toString();
            return TOKEN_STRING;
          }
        }
        break;
      case 2:
        if ((ch == '*') && (ch2 == '/')) {
          i++;
          this.state = 1;
        }
        break;
      case 3:
        if (ch == '\n')
          this.state = 1;
        break;
      case 1:
        // This is set on every default-state character, so after whitespace it points at the
        // token's first character; for strings it stays on the opening quote.
        this.tokenStart = i;
        if (((ch == '/') && (ch2 == '*'))) {
          i++;
          this.state = 2;
        } else if (((ch == '-') && (ch2 == '-'))) {
          i++;
          this.state = 3;
        } else if (ch == '\'') {
          this.state = 4;
          this.buffer.append(ch);
        } else if (ch == '"') {
          this.state = 5;
          this.buffer.append(ch);
        } else if (Character.isJavaIdentifierStart(ch)) {
          while ((i < this.length) && (Character.isJavaIdentifierPart(this.buffer2[i])))
            this.buffer.append(this.buffer2[(i++)]);
          this.tokenLength = (i - this.tokenStart);
          this.tokenText = this.buffer.toString();
          // For example, with a keyword "select", the word SELECT returns that keyword's code
          // rather than 260.
          Keyword k = findKeyword(this.tokenText);
          position = i;
          if (k == null)
            return TOKEN_IDENTIFIER;
          return k.code;
        } else if (Character.isDigit(ch)) {
          while ((i < this.length) && (Character.isDigit(this.buffer2[i])))
            this.buffer.append(this.buffer2[(i++)]);
          this.tokenLength = (i - this.tokenStart);
          this.tokenText = this.buffer.toString();
          position = i;
          return TOKEN_NUMBER;
        } else {
          this.tokenText = String.valueOf(ch);
          // Whitespace is skipped. Any other character is returned as its own code, so '(' returns
          // 40.
          if ((ch != ' ') && (ch != '\t') && (ch != '\r') && (ch != '\n') && (ch != '\f')) {
            position = (i + 1);
            return ch;
          }
        }
      }
      i++;
    }
    // An unclosed comment or string also ends here, and the text gathered for an unclosed string
    // is dropped.
    position = this.length;
    // The end is reported once; a further call throws.
    if (this.atEnd)
      throw new SyntaxException();

    this.atEnd = true;
    return token;
  }

  /**
   * Null, empty and unquoted names come back unchanged. Otherwise the first and last characters
   * are dropped and doubled quotes collapse, so 'it''s' becomes it's.
   */
  static String unquote(String name) {
    if (name != null) {
      int tlen = name.length();
      if (tlen == 0)
        return name;
      char q = name.charAt(0);
      if ((q != '\'') && (q != '"')) {
        return name;
      }
      StringBuffer out = new StringBuffer(name.length());
      for (int i = 1; i < name.length() - 1; i++) {
        char ch = name.charAt(i);
        if ((ch == q) && (name.charAt(i + 1) == q))
          i++;

        out.append(ch);
      }
      name = out.toString();
    }

    return name;
  }

  private StringBuffer buffer = new StringBuffer(1024);
}
