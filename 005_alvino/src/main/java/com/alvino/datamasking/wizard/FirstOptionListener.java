/*
 * Forwards the first option's choice to the dialog, which works out from the whole current
 * selection which controls are enabled.
 */
package com.alvino.datamasking.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The masking dialog's first choice (the tables listed) enables the list. */
class FirstOptionListener implements ActionListener {
    private final DataMaskingDialog dialog;

    FirstOptionListener(DataMaskingDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.updateEnabledState();
    }
}
