/*
 * Forwards a button's action to the masking dialog's chooseFile, so the dialog itself keeps the
 * chosen task file.
 */
package com.alvino.datamasking.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Picks the masking dialog's task file. */
class BrowseListener implements ActionListener {
    private final DataMaskingDialog dialog;

    BrowseListener(DataMaskingDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.chooseFile();
    }
}
