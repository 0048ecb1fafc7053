/*
 * A two-column view of the node's children that shows only the parent model's columns 0 and 2.
 */
package com.alvino.monitor;

import com.alvino.monitor.grid.model.MonitorTable;
import com.alvino.monitor.grid.model.NodeTableModel;

/**
 * A list node's children: the node and its description.
 */
class ListTableModel extends NodeTableModel {
  final NodeListDocument owner;

  ListTableModel(NodeListDocument owner, MonitorNode node, MonitorTable table) {
    super(node, table);
    this.owner = owner;
  }

  public int getColumnCount() {
    return 2;
  }

  /**
   * Column 1 maps to the parent's column 2 here and in getValueAt, so its header and its values
   * both come from the description column.
   */
  public String getColumnName(int column) {
    return super.getColumnName(column == 0 ? 0 : 2);
  }

  public Object getValueAt(int row, int column) {
    return super.getValueAt(row, column == 0 ? 0 : 2);
  }
}
