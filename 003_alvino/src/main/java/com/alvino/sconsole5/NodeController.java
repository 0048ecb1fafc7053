/*
 * Three callbacks through which listeners reach their owner: edit events, action events and
 * ActionItem runs.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

/** Owner of EditActionListener, NodeControllerActionListener and NodeCommandAction. */
interface NodeController {

    void handleEdit(ActionEvent e);

    void handleAction(ActionEvent e);

    void runAction(ActionItem item);
}
