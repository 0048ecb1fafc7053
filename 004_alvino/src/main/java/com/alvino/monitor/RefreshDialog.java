/*
 * Two callbacks, refresh and reload, each given the triggering action event.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

/** Owner of RefreshActionListener and ReloadActionListener. */
interface RefreshDialog {

    void refresh(ActionEvent e);

    void reload(ActionEvent e);
}
