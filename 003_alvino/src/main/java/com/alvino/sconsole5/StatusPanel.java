/*
 * One-method callback that receives AWT action events for its implementer.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

/** Owner of StatusPanelActionListener. */
interface StatusPanel {

    void handleAction(ActionEvent e);
}
