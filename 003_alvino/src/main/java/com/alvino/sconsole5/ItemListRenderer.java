/*
 * A list renderer that keeps the default look but switches the font to bold for values found in
 * the document's selectedItems collection.
 */
package com.alvino.sconsole5;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows an entry with unread records in bold. */
class ItemListRenderer extends DefaultListCellRenderer {
    private final ResultsDocument owner;

    ItemListRenderer(ResultsDocument owner) {
        this.owner = owner;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
        // The superclass call must come first, because it sets the text, colors and font that the
        // next line then builds on.
        super.getListCellRendererComponent(list, value, index, selected, focus);
        setFont(getFont().deriveFont(owner.selectedItems.contains(value) ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
