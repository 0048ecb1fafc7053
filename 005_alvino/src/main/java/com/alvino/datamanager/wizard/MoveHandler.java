/*
 * Relays component moves to onMoved and component shows to onShown of its TextDialog; resizes and
 * hides get ComponentAdapter's empty methods.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class MoveHandler extends ComponentAdapter {
    private final TextDialog owner;

    MoveHandler(TextDialog owner) {
        this.owner = owner;
    }

    public void componentMoved(ComponentEvent e) {
        owner.onMoved(e);
    }

    public void componentShown(ComponentEvent e) {
        owner.onShown(e);
    }
}
