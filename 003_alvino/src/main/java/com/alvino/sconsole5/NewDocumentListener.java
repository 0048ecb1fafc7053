/*
 * Passes each action event, unchanged, to the owning node table panel's openNewDocument.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewDocumentListener implements ActionListener {
    private final NodeTablePanel owner;

    NewDocumentListener(NodeTablePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.openNewDocument(e);
    }
}
