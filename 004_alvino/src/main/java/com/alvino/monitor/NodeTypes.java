/*
 * Integer codes for node kinds, and a test that treats only HierarchyNode instances as composite;
 * null and any other node give false.
 */
package com.alvino.monitor;

import com.alvino.monitor.nodes.HierarchyNode;

/**
 * The kinds of monitor nodes a node list document shows.
 */
public class NodeTypes {

    public static final int VALUES = 0x1;
    public static final int LIST = 0x7;
    public static final int GROUP = 0x9;

    public static boolean isComposite(MonitorNode node) {
        return node instanceof HierarchyNode;
    }
}
