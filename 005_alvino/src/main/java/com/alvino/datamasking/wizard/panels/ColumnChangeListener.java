/*
 * Turns an action event into MaskingValuePanel.refreshTableMetaData, guarded by two checks on the
 * panel.
 */
package com.alvino.datamasking.wizard.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Reloads the columns of the chosen table, when there is one. */
class ColumnChangeListener implements ActionListener {
    private final MaskingValuePanel panel;

    ColumnChangeListener(MaskingValuePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // The isLoading check keeps events fired while the panel is busy loading from starting
        // another refresh.
        if (panel.getSelectedObject() != null && !panel.isLoading()) {
            panel.refreshTableMetaData();
        }
    }
}
