/*
 * Marks unread records in the results table by font weight, for every cell of the row.
 */
package com.alvino.sconsole5;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows the cells of an unread record in bold. */
class ResultCellRenderer extends DefaultTableCellRenderer {
    private final ResultsDocument owner;

    ResultCellRenderer(ResultsDocument owner) {
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        // The view row indexes the model's rows array directly, so this holds only while the table
        // shows rows in model order; flagged picks bold or plain.
        setFont(getFont().deriveFont(owner.tableModel.rows[row].flagged ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
