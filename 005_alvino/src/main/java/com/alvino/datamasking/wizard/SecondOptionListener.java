/*
 * Forwards the choice to updateEnabledState, the same call the first option's listener makes, so
 * the dialog decides what is enabled from the whole current selection.
 */
package com.alvino.datamasking.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The masking dialog's second choice (a saved task file) enables the file field. */
class SecondOptionListener implements ActionListener {
    private final DataMaskingDialog dialog;

    SecondOptionListener(DataMaskingDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.updateEnabledState();
    }
}
