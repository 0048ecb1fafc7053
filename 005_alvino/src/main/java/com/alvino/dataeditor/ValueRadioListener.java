/*
 * Hands each action event to the dialog's onValueSelected; all selection handling lives in
 * DataEditDialog, not in this listener.
 */
package com.alvino.dataeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValueRadioListener implements ActionListener {
    private final DataEditDialog dialog;

    ValueRadioListener(DataEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onValueSelected(e);
    }
}
