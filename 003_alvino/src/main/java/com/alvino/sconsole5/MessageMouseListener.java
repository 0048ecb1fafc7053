/*
 * A mouse adapter that reacts only to button release, which it passes to the panel's
 * onMouseClicked.
 */
package com.alvino.sconsole5;

class MessageMouseListener extends java.awt.event.MouseAdapter {
    private final MonitorPanel owner;

    MessageMouseListener(MonitorPanel owner) {
        this.owner = owner;
    }

    public void mouseReleased(java.awt.event.MouseEvent e) {
        owner.onMouseClicked(e);
    }
}
