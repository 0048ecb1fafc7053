/*
 * A single handler method for a secondary action event.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of SecondaryActionForwarder. */
interface SecondaryActionHandler {

    void handleAction(ActionEvent e);
}
