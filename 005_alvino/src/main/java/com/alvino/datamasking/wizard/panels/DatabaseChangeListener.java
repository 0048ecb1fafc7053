/*
 * Calls MaskingValuePanel.reset on every action event it receives, ignoring the event; the panel
 * reference is its only state.
 */
package com.alvino.datamasking.wizard.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DatabaseChangeListener implements ActionListener {
    private final MaskingValuePanel panel;

    DatabaseChangeListener(MaskingValuePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.reset();
    }
}
