/*
 * Sorts tasks by an integer property of the database object on each task's primary record, so
 * tasks with lower values come first. Null tasks and null objects sort before all others.
 */
package com.alvino.datamanager.wizard;

import com.alvino.datamanager.DataManagerTask;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.util.Comparator;

class OrderComparator implements Comparator
{
  private final WizardFlags owner;

  OrderComparator(WizardFlags owner) {
	  this.owner = owner;
  }
  
  public int compare(Object o1, Object o2)
  {
    // Two nulls count as equal, and a null sorts before any non-null value.
    if ((o1 == null) && (o2 == null)) {
      return 0;
    }
    if (o1 == null) {
      return -1;
    }
    if (o2 == null) {
      return 1;
    }
    DataManagerTask t1 = (DataManagerTask)o1;
    DataManagerTask t2 = (DataManagerTask)o2;
    DatabaseObject obj1 = t1.getPrimaryRecord().getDatabaseObject();
    DatabaseObject obj2 = t2.getPrimaryRecord().getDatabaseObject();
    if ((obj1 == null) && (obj2 == null)) {
      return 0;
    }
    if (obj1 == null) {
      return -1;
    }
    if (obj2 == null) {
      return 1;
    }
    // A missing property is treated as 0; for example, values 3 and 7 give 3 - 7 = -4, so the
    // first task sorts earlier.
    Integer io1 = (Integer)obj1.getProperty( decode(""));
    Integer io2 = (Integer)obj2.getProperty( decode(""));
    int i1;
    int i2;
    if (io1 != null) {
      i1 = io1.intValue();
    }
    else {
      i1 = 0;
    }
    if (io2 != null) {
      i2 = io2.intValue();
    }
    else {
      i2 = 0;
    }
    return i1 - i2;
  }

  /**
   * Two comparators are equal only when they are the same instance.
   */
  public boolean equals(Object obj)
  {
    return this == obj;
  }

  /**
   * XORs each character with one of five key values chosen by its index modulo 5.
   */
  private static String decode(String enc)
    {
    	{
		    char[] ca=enc.toCharArray();
		    int len=ca.length;
		    if (len == 0) return enc;
		    int i=0;
		    boolean isEnd=false;
		    do {
		    	if (isEnd) {
		    		return new String(ca);
		    	}
			    do {
			    	char c=ca[i];
			    	int j=i%5;
			    	char r;
			    	switch (j) {
			    		case 0: r=104;break;
			    		case 1: r=102; break;
			    		case 2: r=77; break;
			    		case 3: r=123; break;
			    		default: r=60;break;
			    	}
			    	ca[i++]=(char)(c ^ r);
			    } while (i<len);
			    isEnd=true; //should iterate only once
		    } while (true);    	
    	}
    }
  
}
