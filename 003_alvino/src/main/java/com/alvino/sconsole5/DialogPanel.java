/*
 * A callback that the dialog's action listener hands its action events to.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

/** Owner of DialogActionListener. */
interface DialogPanel {

    void handleDialogAction(ActionEvent e);
}
