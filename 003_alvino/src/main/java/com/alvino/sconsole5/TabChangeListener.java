/*
 * Forwards every Swing change event it is registered for, unchanged, to onTabChanged of the owning
 * ProcessMonitorPanel.
 */
package com.alvino.sconsole5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
    private final ProcessMonitorPanel owner;

    TabChangeListener(ProcessMonitorPanel owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        owner.onTabChanged(e);
    }
}
