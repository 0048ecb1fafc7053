/*
 * Declares a single callback that takes an action event to handle.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of PrimaryActionForwarder. */
interface PrimaryActionHandler {

    void handleAction(ActionEvent e);
}
