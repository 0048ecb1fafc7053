/*
 * Shows the output of the process panel's selected run on every selection event, adjusting ones
 * included.
 */
package com.alvino.sconsole5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
    private final ProcessMonitorPanel owner;

    SelectionListener(ProcessMonitorPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        owner.showSelectedOutput();
    }
}
