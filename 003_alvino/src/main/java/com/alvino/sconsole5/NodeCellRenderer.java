package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a node cell as the node's icon and caption. */
class NodeCellRenderer extends DefaultTableCellRenderer {
    private final NodeTablePanel owner;

    NodeCellRenderer(NodeTablePanel owner) {
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
            int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        if (value instanceof StudioNode) {
            label.setText(((StudioNode) value).getCaption());
            label.setIcon(((StudioNode) value).getIcon(0));
        }
        return label;
    }
}
