/*
 * Passes each action event, unchanged, to the EventHandler2's statusBarActionPerformed method,
 * binding the status bar to that handler.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatusBarActionListener implements ActionListener {
    private final EventHandler2 target;

    StatusBarActionListener(EventHandler2 handler) {
        target = handler;
    }

    public void actionPerformed(ActionEvent e) {
        target.statusBarActionPerformed(e);
    }
}
