/*
 * Swing action that ignores its event and calls the static ActionHost.invokeAction, passing the
 * host it was built with.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExtensionPaneAction extends AbstractAction {
    private final ActionHost target;

    ExtensionPaneAction(ActionHost host) {
        super();
        target = host;
    }

    public void actionPerformed(ActionEvent e) {
        ActionHost.invokeAction(target);
    }
}
