/*
 * Callbacks for action, mouse press, mouse release and status-bar events, each reached through its
 * own adapter.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/** Owner of EventForwarder, MousePressAdapter2 and StatusBarActionListener. */
interface EventHandler2 {

    void handleAction(ActionEvent e);

    void onMousePressed(MouseEvent e);

    void onMouseReleased(MouseEvent e);

    void statusBarActionPerformed(ActionEvent e);
}
