/*
 * One callback that handles an action event aimed at a document.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of DocumentActionListener. */
interface DocumentDialog {

    void documentAction(ActionEvent e);
}
