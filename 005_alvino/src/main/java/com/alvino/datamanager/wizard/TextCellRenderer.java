/*
 * Overrides only setValue, so null shows as blank and any other value as its toString.
 */
package com.alvino.datamanager.wizard;

import javax.swing.table.DefaultTableCellRenderer;

/** Shows a cell's value as text; nothing for none. */
class TextCellRenderer extends DefaultTableCellRenderer {
    protected void setValue(Object value) {
        setText(value == null ? "" : value.toString());
    }
}
