/*
 * Runs a node popup item's studio action on the owning panel's single selected node.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.action.StudioActionContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A node popup item: its action is performed on the selected node. */
class NodeActionListener implements ActionListener {
    private final NodeTablePanel owner;

    NodeActionListener(NodeTablePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // A source that is not a StudioActionContainer makes the cast throw.
        NodeTablePanel.performNodeAction(owner, ((StudioActionContainer) e.getSource()).getStudioAction());
    }
}
