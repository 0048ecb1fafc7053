/*
 * Routes table mouse events to one of two owners. Built with a MonitorPanel, both presses and
 * releases go to its onTableMouse. Built with a NodeTablePanel, presses are ignored and only
 * releases are passed on, to its mouseReleased.
 */
package com.alvino.sconsole5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseListener extends MouseAdapter {
    private final NodeTablePanel owner;
    private MonitorPanel panel;

    TableMouseListener(NodeTablePanel owner) {
        this.owner = owner;
    }

    TableMouseListener(MonitorPanel panel) {
        this((NodeTablePanel) null);
        this.panel = panel;
    }

    public void mousePressed(MouseEvent e) {
        if (panel != null)
            panel.onTableMouse(e);
    }

    public void mouseReleased(MouseEvent e) {
        if (panel != null)
            panel.onTableMouse(e);
        else
            owner.mouseReleased(e);
    }
}
