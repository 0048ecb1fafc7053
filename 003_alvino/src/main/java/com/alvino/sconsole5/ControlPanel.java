/*
 * A callback that a control panel's action listener hands its events to.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

/** Owner of ControlPanelActionListener. */
interface ControlPanel {

    void handleAction(ActionEvent e);
}
