/*
 * Two separate orderings of nodes, each with the usual negative, zero or positive result.
 */
package com.alvino.refanalyzer.impl;

/**
 * A node of the analysis that the analyzer sorts by two keys (FirstKeyComparator,
 * SecondKeyComparator).
 */
interface GraphNode {
    int compareFirstKey(GraphNode other);

    int compareSecondKey(GraphNode other);
}
