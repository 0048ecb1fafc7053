/*
 * Turns a popup menu click into the panel's action for its whole selection.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.action.StudioActionContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A popup item of a multiple selection: its action is performed on the selected nodes. */
class MultiNodeActionListener implements ActionListener {
    private final NodeTablePanel owner;

    MultiNodeActionListener(NodeTablePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // The event source must be a StudioActionContainer, or the cast throws; its studio action
        // goes to the panel's static handler.
        NodeTablePanel.performSelectedNodesAction(owner, ((StudioActionContainer) e.getSource()).getStudioAction());
    }
}
