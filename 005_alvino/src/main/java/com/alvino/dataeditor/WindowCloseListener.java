/*
 * Passes window-closing events to the progress dialog's onWindowClosing; every other window event
 * keeps WindowAdapter's empty default handling.
 */
package com.alvino.dataeditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    private final UpdateProgressDialog dialog;

    WindowCloseListener(UpdateProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.onWindowClosing(e);
    }
}
