/*
 * Shows the messages panel's selected record on every selection event, adjusting ones included.
 */
package com.alvino.sconsole5;

class RowSelectionListener implements javax.swing.event.ListSelectionListener {
    private final MonitorPanel owner;

    RowSelectionListener(MonitorPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(javax.swing.event.ListSelectionEvent e) {
        owner.showSelectedRecord();
    }
}
