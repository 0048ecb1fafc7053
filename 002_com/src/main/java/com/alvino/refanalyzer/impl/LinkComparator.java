/*
 * Orders reference links by the hash code of their source, then of their target, then by their
 * syntax context.
 */
package com.alvino.refanalyzer.impl;

import java.util.Comparator;

class LinkComparator implements Comparator
{
  public int compare(Object arg0, Object arg1)
  {
    // The casts assume both arguments are ReferenceLinkNode instances; any other type fails with a
    // ClassCastException.
    int r = Integer.compare(((ReferenceLinkNode)arg0).source.hashCode(), ((ReferenceLinkNode)arg1).source.hashCode());
    if (r != 0)
      return r;
    r = Integer.compare(((ReferenceLinkNode)arg0).target.hashCode(), ((ReferenceLinkNode)arg1).target.hashCode()); 
    if (r != 0)
      return r;
    // This step is reached only when both endpoints have equal hash codes, so the syntax context
    // breaks the tie.
    r =     ((ReferenceLinkNode)arg0).syntaxContext.compareTo(((ReferenceLinkNode)arg1).syntaxContext);
    return r;
  }
}
