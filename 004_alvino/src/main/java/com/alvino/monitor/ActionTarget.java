/*
 * A single handler method that is given an AWT action event.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of JActionForwarder. */
interface ActionTarget {

    void handleAction(ActionEvent e);
}
