/*
 * A read-only table model over a monitor node's children, loaded once during construction through
 * the overridable loadNodes. Each row is one child, and the four columns give the node itself, its
 * type code, its specification and its "value" property.
 */
package com.alvino.monitor.grid.model;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.monitor.MonitorNode;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The children of a monitor node: the node, its name, its description and its value
 * (the node's "value" property).
 */
public class NodeTableModel extends AbstractTableModel {

  public static final String VALUE = "value";
  protected final MonitorNode node;
  protected final JTable table;
  protected StudioNode[] nodes;

  public NodeTableModel(MonitorNode node, JTable table) {
    this.node = node;
    this.table = table;
    // node is assigned before this call because loadNodes, and any override of it, reads node
    // while the constructor is still running.
    nodes = loadNodes();
  }

  protected StudioNode[] loadNodes() {
    StudioNode[] children = node.getChildren(true);
    // A null child array becomes an empty one, so getRowCount gives zero rather than failing.
    return children == null ? new StudioNode[0] : children;
  }

  public StudioNode[] getNodes() {
    return nodes;
  }

  public int getRowCount() {
    return nodes.length;
  }

  public int getColumnCount() {
    return 4;
  }

  public String getColumnName(int column) {
    // Every header is empty; a column outside 0 to 3 throws ArrayIndexOutOfBoundsException.
    return new String[] {"", "", "", ""}[column];
  }

  public Object getValueAt(int row, int column) {
    StudioNode n = nodes[row];
    switch (column) {
      case 0:
        return n;
      case 1:
        // A child that is not a MonitorNode gives null in the type column.
        return n instanceof MonitorNode ? Integer.valueOf(((MonitorNode) n).getNodeType()) : null;
      case 2:
        return n.getSpecification();
      // Every column above 2 reads the value property.
      default:
        return n.getProperty(VALUE);
    }
  }
}
