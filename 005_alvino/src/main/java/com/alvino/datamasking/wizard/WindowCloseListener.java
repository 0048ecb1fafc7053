/*
 * Stops the progress timer on the window-closing event, so no further ticks advance a dialog that
 * is being closed.
 */
package com.alvino.datamasking.wizard;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the masking dialog stops its progress timer. */
class WindowCloseListener extends WindowAdapter {
    private final DataMaskingDialog dialog;

    WindowCloseListener(DataMaskingDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.stopTimer();
    }
}
