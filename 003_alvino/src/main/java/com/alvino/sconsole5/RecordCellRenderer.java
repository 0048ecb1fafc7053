/*
 * Marks unread messages in the messages table by font weight, for every cell of the row.
 */
package com.alvino.sconsole5;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows the cells of a message not read yet in bold. */
class RecordCellRenderer extends DefaultTableCellRenderer {
    private final MonitorPanel owner;

    RecordCellRenderer(MonitorPanel owner) {
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        // Column -1 is not a shown column; RecordTableModel answers it with the row's
        // MonitorRecord, whose isNew picks bold or plain.
        setFont(getFont().deriveFont(((MonitorRecord) table.getValueAt(row, -1)).isNew ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
