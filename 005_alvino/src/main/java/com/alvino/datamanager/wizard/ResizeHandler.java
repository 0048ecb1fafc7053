/*
 * Relays every resize of the component it listens to, with the event, to onResized of its
 * TextDialog.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeHandler extends ComponentAdapter {
    private final TextDialog owner;

    ResizeHandler(TextDialog owner) {
        this.owner = owner;
    }

    public void componentResized(ComponentEvent e) {
        owner.onResized(e);
    }
}
