/*
 * When fired, calls copy on its MonitorPanel's message area, which copies whatever text is
 * selected there.
 */
package com.alvino.sconsole5;

class CopyAction extends javax.swing.AbstractAction {
    private final MonitorPanel owner;

    CopyAction(MonitorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.messageArea.copy();
    }
}
