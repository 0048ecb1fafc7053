/*
 * Extends Swing's default cell renderer; the constructor accepts a panel but keeps nothing from
 * it.
 */
package com.alvino.sconsole5;

import javax.swing.table.DefaultTableCellRenderer;

/** The table cell renderer TimestampCellRenderer formats on. */
class BaseCellRenderer extends DefaultTableCellRenderer {

    BaseCellRenderer(ConnectionPanel panel) {
    }
}
