/*
 * An action listener that passes each event to the process monitor panel's onRefreshClicked
 * handler.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KillActionListener implements ActionListener {
    private final ProcessMonitorPanel owner;

    KillActionListener(ProcessMonitorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onRefreshClicked(e);
    }
}
