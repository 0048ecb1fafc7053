/*
 * Hands each action event to the dialog's onTextSelected, which owns the response; the listener
 * holds only its dialog.
 */
package com.alvino.dataeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefaultRadioListener implements ActionListener {
    private final DataEditDialog dialog;

    DefaultRadioListener(DataEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onTextSelected(e);
    }
}
