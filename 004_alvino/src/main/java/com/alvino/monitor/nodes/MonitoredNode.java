/*
 * Gives the two node list documents that show the node, first and second.
 */
package com.alvino.monitor.nodes;

import com.alvino.monitor.NodeListDocument;

/** A node shown in two views (NodeRefreshTask refreshes both). */
public interface MonitoredNode {

    NodeListDocument getFirstView();

    NodeListDocument getSecondView();
}
