/*
 * A Swing action that, when fired, tells its MonitorPanel to show the selected record.
 */
package com.alvino.sconsole5;

class ClearAction extends javax.swing.AbstractAction {
    private final MonitorPanel owner;

    ClearAction(MonitorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.showSelectedRecord();
    }
}
