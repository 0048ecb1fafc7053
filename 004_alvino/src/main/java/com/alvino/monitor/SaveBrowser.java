/*
 * One callback that saves in answer to an action event.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of SaveActionListener. */
interface SaveBrowser {

    void save(ActionEvent e);
}
