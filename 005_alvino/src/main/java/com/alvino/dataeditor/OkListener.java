/*
 * Passes each action event straight to the dialog's onOkClicked, which decides what confirming
 * does.
 */
package com.alvino.dataeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
    private final DataEditDialog dialog;

    OkListener(DataEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOkClicked(e);
    }
}
