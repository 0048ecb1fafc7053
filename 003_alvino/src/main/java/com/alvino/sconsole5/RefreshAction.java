/*
 * Swing action that makes the owning messages panel show its selected record again.
 */
package com.alvino.sconsole5;

class RefreshAction extends javax.swing.AbstractAction {
    private final MonitorPanel owner;

    RefreshAction(MonitorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.showSelectedRecord();
    }
}
