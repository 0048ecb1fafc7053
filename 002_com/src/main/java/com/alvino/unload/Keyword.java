/*
 * Pairs a keyword's text with the token code the tokenizer returns for it.
 */
package com.alvino.unload;

class Keyword
{
  public Keyword(Tokenizer tokenizer, int code, String text)
  {
    this.tokenizer = tokenizer;
    this.code = code;
    this.text = text;
  }

  int code;
  String text;
  private final Tokenizer tokenizer;
}
