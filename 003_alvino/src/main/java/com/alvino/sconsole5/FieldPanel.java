/*
 * A callback that a focus-loss listener forwards its focus events to.
 */
package com.alvino.sconsole5;

import java.awt.event.FocusEvent;

/** Owner of FocusLossListener. */
interface FieldPanel {

    void handleFocusLost(FocusEvent e);
}
