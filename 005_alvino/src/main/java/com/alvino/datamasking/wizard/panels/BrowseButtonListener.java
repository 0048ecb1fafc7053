/*
 * Forwards every action event to the panel's chooseObject, ignoring the event; the panel reference
 * is its only state.
 */
package com.alvino.datamasking.wizard.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseButtonListener implements ActionListener {
    private final MaskingValuePanel panel;

    BrowseButtonListener(MaskingValuePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.chooseObject();
    }
}
