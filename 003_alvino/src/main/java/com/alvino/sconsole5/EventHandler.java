/*
 * Callbacks that one panel implements so its shown, action, refresh and script adapters can each
 * forward events to a separate method.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;

/** Owner of the panel adapters ComponentShownAdapter, EventHandlerActionListener, EventHandlerListener, RefreshActionListener and ScriptPanelActionListener. */
interface EventHandler {

    void panelShown(ComponentEvent e);

    void handleAction(ActionEvent e);

    void processAction(ActionEvent e);

    void handleRefresh(ActionEvent e);

    void scriptActionPerformed(ActionEvent e);
}
