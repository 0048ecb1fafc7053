package com.alvino.monitor.nodes;

import com.alvino.monitor.MonitorNode;

/**
 * A composite monitor node whose table lists the whole hierarchy below it.
 */
public interface HierarchyNode extends MonitorNode {
}
