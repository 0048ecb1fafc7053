/*
 * With BuildFlags.active false, orders objects for sorting as follows: a null goes after a
 * non-null value, two MonitorItem objects compare by getOrder ascending, and any other pair falls
 * back to comparing their toString text.
 */
package com.alvino.sconsole5;

import java.util.Comparator;

class MonitorItemComparator implements Comparator {

  public int compare(Object obj1, Object obj2) {
    boolean _build = BuildFlags.active;
    Object _obj = obj1;
    if (!_build) {
      // A null first argument returns 1, so it sorts after the other argument; if both arguments
      // are null the result is still 1.
      if (_obj == null) {
        return 1;
      }
      _obj = obj2;
    }
    if (!_build) {
      if (_obj == null) {
        return -1;
      }
      _obj = obj1;
    }
    int flag = _obj instanceof com.alvino.monitor_prc.MonitorItem ? 1 : 0;
    if (!_build) {
      if (flag != 0) {
        flag = obj2 instanceof com.alvino.monitor_prc.MonitorItem ? 1 : 0;
        if (_build) {
          return flag;
        }

        // Example: orders 3 and 7 return -1, orders 7 and 3 return 1, and equal orders return 0.
        if (flag != 0) {
          com.alvino.monitor_prc.MonitorItem item1 = (com.alvino.monitor_prc.MonitorItem)obj1;
          com.alvino.monitor_prc.MonitorItem item2 = (com.alvino.monitor_prc.MonitorItem)obj2;
          int i1 = item1.getOrder();
          int i2 = item2.getOrder();
          if (!_build) {
            if (i1 > i2) {
              return 1;
            }
            i1 = item1.getOrder();
            if (_build) {
              return i1;
            }
            i2 = item2.getOrder();
          }
          if (i1 < i2) {
            return -1;
          }
          return 0;
        }
      }
      // Reached when either object is not a MonitorItem, for example a MonitorItem compared with a
      // String, so mixed pairs use lexical text order.
      flag = obj1.toString().compareTo(obj2.toString());
    }

    return flag;
  }

  /**
   * Any other MonitorItemComparator counts as equal, because the comparator holds no state.
   */
  public boolean equals(Object obj) {
    boolean flag = obj instanceof MonitorItemComparator;
    if (!BuildFlags.active) {
      if (flag) {
        return true;
      }

      flag = false;
    }
    return flag;
  }
}
