/*
 * A single check box reused to paint every cell of the ignore column. Each call resets it from the
 * cell value and the table's selection colours.
 */
package com.alvino.datamanager.wizard;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Whether a task of the listing is left out: a check box. */
class StatusCellRenderer extends JCheckBox implements TableCellRenderer {
    private final WizardFlags listing;

    StatusCellRenderer(WizardFlags listing) {
        this.listing = listing;
        setHorizontalAlignment(CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        setSelected(Boolean.TRUE.equals(value));
        // Drawn disabled when the renderer was built without a listing.
        setEnabled(listing != null);
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
