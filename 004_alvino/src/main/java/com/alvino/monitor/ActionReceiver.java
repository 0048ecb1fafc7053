/*
 * One callback method that receives an AWT action event to act on.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of ReceiverActionForwarder. */
interface ActionReceiver {

    void handleAction(ActionEvent e);
}
