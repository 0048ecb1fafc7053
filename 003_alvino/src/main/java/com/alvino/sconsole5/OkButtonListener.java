/*
 * Closes the owning hint entry dialog whenever its OK button fires, whatever the event holds.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {

    private final HintEntryDialog owner;

    OkButtonListener(HintEntryDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.close();
    }
}
