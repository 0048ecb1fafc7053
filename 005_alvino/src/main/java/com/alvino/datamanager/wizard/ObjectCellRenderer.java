/*
 * Renders list entries that are database objects by their name through the default list renderer,
 * which keeps its colours and focus border.
 */
package com.alvino.datamanager.wizard;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a database object by its name. */
class ObjectCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
        // Any other value passes through unchanged, so it shows by its toString.
        Object text = value instanceof DatabaseObject ? ((DatabaseObject) value).getName() : value;
        return super.getListCellRendererComponent(list, text, index, selected, focus);
    }
}
