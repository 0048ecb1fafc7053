/*
 * Hands each action event to the dialog's onCancelClicked; the listener holds nothing but the
 * dialog it was built for.
 */
package com.alvino.dataeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    private final DataEditDialog dialog;

    CancelListener(DataEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancelClicked(e);
    }
}
