/*
 * Forwards a press of the cancel button to the HintEntryDialog it was built with and closes that
 * dialog.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    private final HintEntryDialog owner;

    CancelButtonListener(HintEntryDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.close();
    }
}
