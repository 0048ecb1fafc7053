/*
 * Forwards each action event to the dialog's onExpressionSelected, keeping the selection logic in
 * DataEditDialog rather than in the listener.
 */
package com.alvino.dataeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpressionRadioListener implements ActionListener {
    private final DataEditDialog dialog;

    ExpressionRadioListener(DataEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onExpressionSelected(e);
    }
}
