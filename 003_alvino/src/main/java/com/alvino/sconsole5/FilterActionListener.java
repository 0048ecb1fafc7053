/*
 * Passes each action event it receives straight to its MonitorPanel's onFilterChanged handler.
 */
package com.alvino.sconsole5;

class FilterActionListener implements java.awt.event.ActionListener {
    private final MonitorPanel owner;

    FilterActionListener(MonitorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.onFilterChanged(e);
    }
}
