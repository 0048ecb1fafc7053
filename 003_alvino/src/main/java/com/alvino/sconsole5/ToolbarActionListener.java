/*
 * Action listener that forwards each event unchanged to ToolbarController2's handleAction, leaving
 * every decision about the event to that controller.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener implements ActionListener {
    private final ToolbarController2 owner;

    ToolbarActionListener(ToolbarController2 controller) {
        this.owner = controller;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.handleAction(event);
    }
}
