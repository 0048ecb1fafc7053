/*
 * Action listener that ignores its event and calls refresh on the BuildFlags instance given at
 * construction.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrameRefreshListener implements ActionListener {
    private final BuildFlags target;

    MainFrameRefreshListener(BuildFlags flags) {
        target = flags;
    }

    public void actionPerformed(ActionEvent e) {
        target.refresh();
    }
}
