/*
 * A callback that a command action listener hands its action events to.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

/** Owner of CommandActionListener. */
interface CommandHandler {

    void commandActionPerformed(ActionEvent e);
}
