/*
 * Table cell renderer that shows values as localized date-time text: the base renderer first sets
 * colors and default text, then a value whose toString parses with Timestamp.valueOf, in the form
 * yyyy-mm-dd hh:mm:ss with optional fractions, is reformatted with the default-locale DateFormat.
 */
package com.alvino.sconsole5;

import java.awt.Component;
import java.sql.Timestamp;
import java.text.DateFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class TimestampCellRenderer extends BaseCellRenderer implements TableCellRenderer {
    DateFormat dateFormat = DateFormat.getDateTimeInstance();
    private final ConnectionPanel owner;

    TimestampCellRenderer(ConnectionPanel panel) {
        super(panel);
        this.owner = panel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (!BuildFlags.skipChecks) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            try {
                if (value != null) {
                    // Timestamp.valueOf throws IllegalArgumentException for any other text; the
                    // catch below then keeps the base renderer's text.
                    Timestamp timestamp = Timestamp.valueOf(value.toString());
                    this.setText(this.dateFormat.format(timestamp));
                    return this;
                }
            } catch (Exception e) {
                // Values that are not timestamps keep the default text.
                return this;
            }
        }
        // Null values reach this point and are shown blank.
        try {
            this.setText("");
        } catch (Exception e) {
            // ignored
        }
        return this;
    }
}
