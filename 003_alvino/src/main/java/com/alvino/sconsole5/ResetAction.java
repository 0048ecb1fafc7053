/*
 * Clears the messages panel's filter by selecting its allItem in filterBox; nothing else is
 * changed here.
 */
package com.alvino.sconsole5;

class ResetAction extends javax.swing.AbstractAction {
    private final MonitorPanel owner;

    ResetAction(MonitorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.filterBox.setSelectedItem(owner.allItem);
    }
}
