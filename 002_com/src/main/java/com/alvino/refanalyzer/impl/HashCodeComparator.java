/*
 * Orders any two objects by their hashCode values, so distinct objects with equal hash codes
 * compare as equal.
 */
package com.alvino.refanalyzer.impl;

import java.util.Comparator;

class HashCodeComparator implements Comparator
{
  private HashCodeComparator()
  {
    
  }

  public int compare(Object arg0, Object arg1)
  {
    return Integer.compare(arg0.hashCode(), arg1.hashCode());
  }
  
  
}
