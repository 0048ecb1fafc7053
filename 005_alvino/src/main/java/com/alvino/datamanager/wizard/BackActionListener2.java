/*
 * Passes each action event, unchanged, to onBackAction of the WizardDocument it was built with.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackActionListener2 implements ActionListener {
    private final WizardDocument owner;

    BackActionListener2(WizardDocument owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onBackAction(e);
    }
}
