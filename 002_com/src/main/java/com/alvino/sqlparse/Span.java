/*
 * Holds the start and end character offsets and the start and end line numbers of a text region in
 * public mutable fields.
 */
package com.alvino.sqlparse;

public final class Span
{
  public int startOffset;
  public int endOffset;
  public int startLine;
  public int endLine;

  public Span(int startOffset, int endOffset, int startLine, int endLine)
  {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.startLine = startLine;
    this.endLine = endLine;
  }
}
