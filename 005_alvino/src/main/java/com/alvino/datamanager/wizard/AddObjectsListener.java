/*
 * Forwards every action event it receives to selectObjects of its WizardHost; the event itself is
 * not used.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddObjectsListener implements ActionListener {
    private final WizardHost owner;

    AddObjectsListener(WizardHost owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.selectObjects();
    }
}
