/*
 * A DefaultCellEditor over the supplied JComboBox that also keeps a reference to its owning
 * ListingDetailPage; the editing itself is DefaultCellEditor's.
 */
package com.alvino.datamanager.wizard;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/** Edits the target column of a row of the column page with the choices of its combo box. */
class NameCellEditor extends DefaultCellEditor {
    private final ListingDetailPage owner;

    NameCellEditor(ListingDetailPage owner, JComboBox comboBox) {
        super(comboBox);
        this.owner = owner;
    }
}
