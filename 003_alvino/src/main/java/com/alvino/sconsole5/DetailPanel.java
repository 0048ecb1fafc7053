/*
 * A callback that a detail panel's action listener forwards its events to.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

/** Owner of DetailPanelActionListener. */
interface DetailPanel {

    void handleAction(ActionEvent e);
}
