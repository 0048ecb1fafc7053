/*
 * Passes each action event, unchanged, to the ToolbarController's toolbarActionPerformed method,
 * binding toolbar actions to that controller.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener2 implements ActionListener {
    private final ToolbarController target;

    ToolbarActionListener2(ToolbarController controller) {
        target = controller;
    }

    public void actionPerformed(ActionEvent e) {
        target.toolbarActionPerformed(e);
    }
}
