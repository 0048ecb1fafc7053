/*
 * Forwards the action to the dialog's runTask; after a failed run the task runnable enables the
 * run button again for another try.
 */
package com.alvino.datamasking.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Runs the masking dialog's task. */
class RunListener implements ActionListener {
    private final DataMaskingDialog dialog;

    RunListener(DataMaskingDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.runTask();
    }
}
