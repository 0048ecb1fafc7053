/*
 * An abstract hook that clears a selection on a component event, plus a static helper that
 * forwards to it.
 */
package com.alvino.monitor;

import java.awt.event.ComponentEvent;

/** Owner of ClearSelectionRunnable. */
abstract class SelectionDialog {

    abstract void clearSelection(ComponentEvent e);

    static void clearSelection(SelectionDialog dialog, ComponentEvent e) {
        dialog.clearSelection(e);
    }
}
