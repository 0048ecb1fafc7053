/*
 * Two action-event callbacks: one for the main action and one for a secondary action.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of PanelActionForwarder and PanelSecondaryActionForwarder. */
interface MonitorPanel {

    void handleAction(ActionEvent e);

    void handleSecondaryAction(ActionEvent e);
}
