/*
 * Routes each action event to the dialog's onEditValue, so the dialog holds all the handling
 * logic.
 */
package com.alvino.dataeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseListener implements ActionListener {
    private final DataEditDialog dialog;

    BrowseListener(DataEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onEditValue(e);
    }
}
