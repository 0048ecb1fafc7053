/*
 * Runnable that refreshes a monitored node's first view and then its second view, in that order,
 * each time it runs.
 */
package com.alvino.monitor;

import com.alvino.monitor.nodes.MonitoredNode;

class NodeRefreshTask implements Runnable
{
  private final NodeMonitor owner;
  private final MonitoredNode node;
  NodeRefreshTask(NodeMonitor owner,MonitoredNode node)
  {
    this.owner = owner;
    this.node = node;
  }
  
  public void run()
  {
    this.node.getFirstView().refresh();
    this.node.getSecondView().refresh();
  }
}
