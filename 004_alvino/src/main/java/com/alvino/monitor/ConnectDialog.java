/*
 * One callback that starts a connection in answer to an action event.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of ConnectActionListener. */
interface ConnectDialog {

    void connect(ActionEvent e);
}
