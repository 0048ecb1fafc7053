/*
 * A Swing action that, when fired, opens its MonitorPanel's query by calling openQuery.
 */
package com.alvino.sconsole5;

class EditAction extends javax.swing.AbstractAction {
    private final MonitorPanel owner;

    EditAction(MonitorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.openQuery();
    }
}
