/*
 * Wraps Tokenizer's nextToken, getTokenText and substring under other names. getPosition reports
 * tokenStart, where the current token begins.
 */
package com.alvino.unload;

/** The tokenizer as UnloadJob reads statements: the position is where the current token starts. */
class SQLTokenizer extends Tokenizer {
  int advance() throws SyntaxException {
    return this.nextToken();
  }

  String currentToken() {
    return this.getTokenText();
  }

  String slice(int start, int count) {
    return this.substring(start, count);
  }

  public int getPosition() {
    return this.tokenStart;
  }
}
