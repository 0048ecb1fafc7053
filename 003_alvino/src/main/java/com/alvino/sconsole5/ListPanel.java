/*
 * A callback that a mouse-press listener forwards its pressed events to.
 */
package com.alvino.sconsole5;

import java.awt.event.MouseEvent;

/** Owner of MousePressListener. */
interface ListPanel {

    void handleMousePressed(MouseEvent e);
}
