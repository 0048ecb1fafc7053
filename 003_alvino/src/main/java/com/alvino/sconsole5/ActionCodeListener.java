/*
 * Swing action listener that ignores the event details and asks its ActionTarget to perform the
 * fixed action code 5152.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCodeListener implements ActionListener {
    private final ActionTarget owner;

    ActionCodeListener(ActionTarget target) {
        this.owner = target;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.performAction(5152);
    }
}
