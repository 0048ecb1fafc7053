/*
 * One-method callback that receives AWT action events for value controls.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

/** Owner of ValueActionListener. */
interface ValuePanel {

    void handleValueAction(ActionEvent e);
}
