/*
 * Holds a text and a list index, which start as empty and -1, tied to one reference context.
 */
package com.alvino.refanalyzer;

class ListEntry
{
  public String text;
  public int index;
  private final ReferenceContext context;
  
  ListEntry(ReferenceContext context)
  {
    this.context = context;
    this.text = "";
    this.index = -1;
  }
}
