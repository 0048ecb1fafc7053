/*
 * Swing action bound to one ActionItem: firing it, from whatever component holds the action, makes
 * the NodeController run that item, and the event itself is discarded.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NodeCommandAction extends AbstractAction {
    private final ActionItem node;
    private final NodeController owner;

    NodeCommandAction(NodeController controller, ActionItem item) {
        this.owner = controller;
        this.node = item;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.runAction(this.node);
    }
}
