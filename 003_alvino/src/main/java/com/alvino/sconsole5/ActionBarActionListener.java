/*
 * Adapts a Swing action event to ActionBar by handing each event, unchanged, to the bar's
 * actionBarActionPerformed.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionBarActionListener implements ActionListener {
    private final ActionBar target;

    ActionBarActionListener(ActionBar bar) {
        target = bar;
    }

    public void actionPerformed(ActionEvent e) {
        target.actionBarActionPerformed(e);
    }
}
