/*
 * Action listener that passes each received event, unchanged, to CommandRouter.handleAction; the
 * router alone decides what the event means.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener {
    private final CommandRouter target;

    PanelActionListener(CommandRouter router) {
        this.target = router;
    }

    public void actionPerformed(ActionEvent event) {
        this.target.handleAction(event);
    }
}
