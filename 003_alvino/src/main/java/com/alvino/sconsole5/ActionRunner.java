/*
 * Declares a single callback that takes an ActionEvent.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

/** Owner of EventForwardListener. */
interface ActionRunner {

    void handleAction(ActionEvent e);
}
