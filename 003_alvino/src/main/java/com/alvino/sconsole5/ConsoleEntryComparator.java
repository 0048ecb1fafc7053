package com.alvino.sconsole5;

import java.util.Comparator;

/**
 *  The ConsoleEntryComparator is a comparator that compares two objects of the class 
 *  ConsoleEntry.
 */
class ConsoleEntryComparator implements Comparator {    
    private final CommandRouter owner;
    int mode = 0;
    
    /**
     * Constructs a ConsoleEntryComparator with a parent CommandRouter.
     * 
     * @param router The parent CommandRouter.
     */
    public ConsoleEntryComparator(CommandRouter router) {
        owner = router;
    }
    
    /**
     * Constructs a ConsoleEntryComparator with a parent CommandRouter and a sort mode.
     * 
     * @param router The parent CommandRouter.
     * @param mode 0 to sort by sortKey, anything else to sort by alternateSortKey.
     */
    public ConsoleEntryComparator(CommandRouter router, int mode) {
        owner = router;
        this.mode = mode;        
    }

    /**
     * Compares two ConsoleEntry objects by the key chosen by the mode, then by
     * descending sequence; other objects are compared by their string form.
     * 
     * @param left The first object.
     * @param right The second object.
     * @return An integer describing the ordering to apply to the objects.
     */
    @SuppressWarnings("unchecked")
    public int compare(Object left, Object right) {
        Object obj = left;
        if (!BuildFlags.flowFlag) {
            if (left == null)
                obj = right;
            if (!BuildFlags.flowFlag) {
                if (obj == null)
                    return 0;
                obj = left;
            }
        }
        if (!BuildFlags.flowFlag) {
            if (obj instanceof ConsoleEntry) {
                obj = right;
                if (!BuildFlags.flowFlag) {
                    if (obj instanceof ConsoleEntry) {
                        ConsoleEntry e1 = (ConsoleEntry)left;
                        ConsoleEntry e2 = (ConsoleEntry)right;
                        if (!BuildFlags.flowFlag) {
                            if (mode == 0) {
                                int result = e1.name.compareTo(e2.name);
                                if (!BuildFlags.flowFlag) {
                                    if (result == 0)
                                        result = compareReversed(e1.id, e2.id);
                                }
                                return result;
                            }
                            else {
                                int result = e1.group.compareTo(e2.group);
                                if (!BuildFlags.flowFlag) {
                                    if (result == 0)
                                        result = compareReversed(e1.id, e2.id);
                                }
                                return result;
                            }
                        }
                    }
                }
            }
            obj = left;
            String str = obj.toString();
            
            int result = str.compareTo(right.toString());
            return result;
        }
        return left instanceof ConsoleEntry ? 1 : 0;
    }
    
    private int compareReversed(Integer i1, Integer i2) {
        return i1.compareTo(i2) * -1;
    }

    /**
     * Returns true for any ConsoleEntryComparator.
     * 
     * @param o The object to compare with this ConsoleEntryComparator.
     * @return True if the object is a ConsoleEntryComparator.
     */
    public boolean equals(Object o) {
        boolean result = o instanceof ConsoleEntryComparator;
        if (!BuildFlags.flowFlag) {
            if (result)
                return true;
            result = false;
        }
        return result;
    }
}
