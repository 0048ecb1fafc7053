/*
 * Each action event calls the dialog's validateSql, passing the event and false as its second
 * argument.
 */
package com.alvino.dataeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpListener implements ActionListener {
    private final DataEditDialog dialog;

    HelpListener(DataEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.validateSql(e, false);
    }
}
