/*
 * Passes each action event, unchanged, to the EventHandler's scriptActionPerformed method, binding
 * the script panel to that handler.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScriptPanelActionListener implements ActionListener {
    private final EventHandler target;

    ScriptPanelActionListener(EventHandler handler) {
        target = handler;
    }

    public void actionPerformed(ActionEvent e) {
        target.scriptActionPerformed(e);
    }
}
