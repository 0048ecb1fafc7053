/*
 * A callback that a remove listener forwards its action events to.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

/** Owner of RemoveActionListener. */
interface ItemListPanel {

    void handleRemove(ActionEvent e);
}
