package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.util.Comparator;

class StudioNodeComparator
   implements Comparator
{
   public StudioNodeComparator()
   {
   }

   public int compare(Object o1, Object o2)
   {
      // cache nodes are compared by type and name, studio nodes by caption,
      // anything else by its string form. Two nulls are equal.
      if ((o1 == null) && (o2 == null))
      {
         return 0;
      }
      int i;
      if ((o1 instanceof CacheNode) && (o2 instanceof CacheNode))
      {
         // first major criterium is the node type
         i = Integer.compare(((CacheNode) o1).nodeType, ((CacheNode) o2).nodeType);
         if (i != 0) return i;
         else  return ((CacheNode) o1).getName().compareTo(((CacheNode) o2).getName());
      }
      if ((o1 instanceof StudioNode) && (o2 instanceof StudioNode))
         return ((StudioNode) o1).getCaption().compareTo(((StudioNode) o2).getCaption());
      return o1.toString().compareTo(o2.toString());
   }

   public boolean equals(Object o)
   {
      if (o instanceof StudioNodeComparator) return true;
      else return false;
   }
}
