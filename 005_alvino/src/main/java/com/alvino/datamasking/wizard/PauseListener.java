/*
 * Forwards the action to the dialog's closeDialog; after a failed run the task runnable enables
 * this button again.
 */
package com.alvino.datamasking.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The masking dialog's second button (enabled only before a run) closes it. */
class PauseListener implements ActionListener {
    private final DataMaskingDialog dialog;

    PauseListener(DataMaskingDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.closeDialog();
    }
}
