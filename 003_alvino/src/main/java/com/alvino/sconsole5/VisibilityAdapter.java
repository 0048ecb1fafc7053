/*
 * Component listener that relays shown and hidden events to ResultsDocument's onShown and
 * onHidden, which restart and stop its refresh timer; resize and move events are ignored.
 */
package com.alvino.sconsole5;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilityAdapter extends ComponentAdapter {
    private final ResultsDocument owner;

    VisibilityAdapter(ResultsDocument panel) {
        this.owner = panel;
    }

    public void componentShown(ComponentEvent event) {
        this.owner.onShown(event);
    }

    public void componentHidden(ComponentEvent event) {
        this.owner.onHidden(event);
    }
}
