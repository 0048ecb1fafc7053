/*
 * Action listener that ignores its event and calls performMainAction on the BuildFlags instance
 * given at construction.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrameActionListener implements ActionListener {
    private final BuildFlags target;

    MainFrameActionListener(BuildFlags flags) {
        target = flags;
    }

    public void actionPerformed(ActionEvent e) {
        target.performMainAction();
    }
}
