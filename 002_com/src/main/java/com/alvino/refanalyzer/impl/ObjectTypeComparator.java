/*
 * Orders DatabaseObjects by type, then by ID when types are equal, with nulls before any non-null
 * object.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.util.Comparator;

class ObjectTypeComparator implements Comparator {

    private ObjectTypeComparator() {
    }

    public int compare(Object left, Object right) {
        if (left == null && right == null) {
            return 0;
        } else if (right == null) {
            return 1;
        } else if (left == null) {
            return -1;
        } else {
            int difference;
            // For example, with types 3 and 3 and IDs 10 and 7, the type difference is 0 and the
            // ID difference is 3, so the left object sorts after the right.
            return (difference = ((DatabaseObject)left).getType() - ((DatabaseObject)right).getType()) != 0 ? difference : ((DatabaseObject)left).getID() - ((DatabaseObject)right).getID();
        }
    }

}
