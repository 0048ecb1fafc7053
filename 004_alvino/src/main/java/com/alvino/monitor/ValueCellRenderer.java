/*
 * A cell renderer that keeps the default look and sets only the horizontal alignment from the
 * value's type.
 */
package com.alvino.monitor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a value cell: numbers to the right, other values to the left.
 */
class ValueCellRenderer extends DefaultTableCellRenderer {
  private final NodeListDocument owner;

  ValueCellRenderer(NodeListDocument owner) {
    this.owner = owner;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
      int row, int column) {
    JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, selected, focus, row, column);
    // The alignment is set on every call because one label is reused for all cells; e.g. an
    // Integer goes right, while a String or null goes left.
    label.setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
    return label;
  }
}
