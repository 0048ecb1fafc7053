/*
 * A three-column table model over the node's children that shows the parent model's columns 0 and
 * 2 and adds a column with each row's member count.
 */
package com.alvino.monitor;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.monitor.grid.model.MonitorTable;
import com.alvino.monitor.grid.model.NodeTableModel;

/**
 * A group node's members: the node, its description and the number of its own members.
 */
class GroupTableModel extends NodeTableModel {
  final NodeListDocument owner;

  GroupTableModel(NodeListDocument owner, MonitorNode node, MonitorTable table) {
    super(node, table);
    this.owner = owner;
  }

  public int getColumnCount() {
    return 3;
  }

  public String getColumnName(int column) {
    // Column 0 keeps the parent's header for column 0, column 1 takes the parent's column 2
    // header, and column 2 gets an empty header.
    return column == 2 ? "" : super.getColumnName(column == 0 ? 0 : 2);
  }

  public Object getValueAt(int row, int column) {
    if (column < 2) return super.getValueAt(row, column == 0 ? 0 : 2);
    // A node that allows no children, or whose getChildren returns null, counts as zero members;
    // the children are fetched again on every read of this cell.
    StudioNode[] members = nodes[row].allowsChildren() ? nodes[row].getChildren(true) : null;
    return Integer.valueOf(members == null ? 0 : members.length);
  }
}
