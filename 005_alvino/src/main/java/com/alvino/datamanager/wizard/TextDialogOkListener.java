/*
 * Calls onClose of its TextDialog with each action event it receives.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextDialogOkListener implements ActionListener {
    private final TextDialog owner;

    TextDialogOkListener(TextDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onClose(e);
    }
}
