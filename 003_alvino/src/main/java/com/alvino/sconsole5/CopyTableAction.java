/*
 * Runs Swing's standard copy action on the panel's table by sending a new event whose source is
 * the table and whose command is copy.
 */
package com.alvino.sconsole5;

class CopyTableAction extends javax.swing.AbstractAction {
    private final MonitorPanel owner;

    CopyTableAction(MonitorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        javax.swing.TransferHandler.getCopyAction().actionPerformed(new java.awt.event.ActionEvent(owner.table, e.getID(), "copy"));
    }
}
