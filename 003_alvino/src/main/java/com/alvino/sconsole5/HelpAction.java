/*
 * Clicks the panel's help button in code, so its listeners run just as they would on a real click.
 */
package com.alvino.sconsole5;

class HelpAction extends javax.swing.AbstractAction {
    private final MonitorPanel owner;

    HelpAction(MonitorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.helpButton.doClick();
    }
}
