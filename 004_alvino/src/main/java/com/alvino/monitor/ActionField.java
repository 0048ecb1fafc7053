/*
 * A single callback that takes an AWT action event to handle.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of FieldActionForwarder. */
interface ActionField {

    void handleAction(ActionEvent e);
}
