/*
 * On each resize of the watched component, calls saveDividerLocation of its ListingDetailPage with
 * the event.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
    private final ListingDetailPage owner;

    ResizeListener(ListingDetailPage owner) {
        this.owner = owner;
    }

    public void componentResized(ComponentEvent e) {
        owner.saveDividerLocation(e);
    }
}
