/*
 * One-method callback that receives AWT action events through handleAction.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

/** Owner of ToolbarActionListener. */
interface ToolbarController2 {

    void handleAction(ActionEvent e);
}
