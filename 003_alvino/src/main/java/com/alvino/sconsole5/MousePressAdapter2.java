/*
 * Mouse adapter that forwards press and release events to its EventHandler2 owner; clicks, drags
 * and moves are left to MouseAdapter's no-op defaults, so the owner sees only those two.
 */
package com.alvino.sconsole5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MousePressAdapter2 extends MouseAdapter {
    private final EventHandler2 owner;

    MousePressAdapter2(EventHandler2 handler) {
        this.owner = handler;
    }

    public void mousePressed(MouseEvent event) {
        this.owner.onMousePressed(event);
    }

    public void mouseReleased(MouseEvent event) {
        this.owner.onMouseReleased(event);
    }
}
