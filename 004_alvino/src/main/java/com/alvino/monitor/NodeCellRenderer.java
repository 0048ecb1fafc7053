/*
 * A table cell renderer that draws studio nodes as their caption with their icon, and any other
 * value as the default text with no icon.
 */
package com.alvino.monitor;

import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a node cell as the node's icon and caption.
 */
public class NodeCellRenderer extends DefaultTableCellRenderer {
  private final NodeListDocument owner;

  NodeCellRenderer(NodeListDocument owner) {
    this.owner = owner;
  }

  /** For the other node tables (the console's). */
  protected NodeCellRenderer() {
    // The owner field stays null for tables built through this constructor.
    this.owner = null;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
      int row, int column) {
    // The superclass sets the text, colours and border for selection and focus first; the node
    // branch then replaces only the text and the icon.
    JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, selected, focus, row, column);
    if (value instanceof StudioNode) {
      label.setText(((StudioNode) value).getCaption());
      label.setIcon(((StudioNode) value).getIcon(0));
    } else {
      // The icon must be cleared because one label is reused for every cell; without this a node's
      // icon would remain on later non-node cells.
      label.setIcon(null);
    }
    return label;
  }
}
