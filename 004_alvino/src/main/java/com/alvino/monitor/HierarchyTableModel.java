/*
 * A table model whose rows are every node below the given node, gathered depth first, instead of
 * only its direct children.
 */
package com.alvino.monitor;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.monitor.grid.model.MonitorTable;
import com.alvino.monitor.grid.model.NodeTableModel;

import java.util.Vector;

/**
 * Every node below a hierarchy node, depth first.
 */
class HierarchyTableModel extends NodeTableModel {
  final NodeListDocument owner;

  HierarchyTableModel(NodeListDocument owner, MonitorNode node, MonitorTable table) {
    super(node, table);
    this.owner = owner;
  }

  /**
   * Runs from the superclass constructor before owner is assigned, so it may rely only on node,
   * which is set first.
   */
  protected StudioNode[] loadNodes() {
    Vector all = new Vector();
    collect(node, all);
    return (StudioNode[]) all.toArray(new StudioNode[all.size()]);
  }

  /**
   * Pre-order: each child is added before its own children; e.g. a root with children A and B,
   * where A has child A1, gives rows A, A1, B, without the root itself.
   */
  private static void collect(StudioNode parent, Vector all) {
    StudioNode[] children = parent.allowsChildren() ? parent.getChildren(true) : null;
    for (int i = 0; children != null && i < children.length; i++) {
      all.add(children[i]);
      collect(children[i], all);
    }
  }
}
