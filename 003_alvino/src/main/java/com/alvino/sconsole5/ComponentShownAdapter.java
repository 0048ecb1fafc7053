/*
 * Listens only for component-shown events and forwards each one to the EventHandler's panelShown
 * method; other component events do nothing.
 */
package com.alvino.sconsole5;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentShownAdapter extends ComponentAdapter {
    private final EventHandler target;

    ComponentShownAdapter(EventHandler handler) {
        target = handler;
    }

    @Override public void componentShown(ComponentEvent e) {
        target.panelShown(e);
    }
}
