/*
 * Callbacks for Swing ancestor events: one when added, one when removed.
 */
package com.alvino.monitor;

import javax.swing.event.AncestorEvent;

/** Owner of AncestorForwarder. */
interface AncestorAwareComponent {

    void onAncestorAdded(AncestorEvent e);

    void onAncestorRemoved(AncestorEvent e);
}
