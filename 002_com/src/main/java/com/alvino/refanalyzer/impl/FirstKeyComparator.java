/*
 * Orders GraphNode objects by their first key through compareFirstKey, with a null sorted before
 * any non-null node and two nulls treated as equal.
 */
package com.alvino.refanalyzer.impl;

import java.util.Comparator;

class FirstKeyComparator implements Comparator {
    private final ReferenceAnalyzer owner;

    FirstKeyComparator(ReferenceAnalyzer owner) {
        this.owner = owner;
    }

    public int compare(Object left, Object right) {
        if (left == null && right == null) {
            return 0;
        } else if (right == null) {
            return 1;
        } else {
            return left == null ? -1 : ((GraphNode)left).compareFirstKey((GraphNode)right);
        }
    }
}
