/*
 * Declares a single callback that takes an action event to act on.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of DialogActionListener. */
interface PromptDialog {

    void dialogAction(ActionEvent e);
}
