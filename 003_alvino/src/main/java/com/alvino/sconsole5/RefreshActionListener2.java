/*
 * Action listener that, on any event, tells its MonitorPanel to mark the selected entry as read;
 * the event details are not inspected.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2 implements ActionListener {
    private final MonitorPanel target;

    RefreshActionListener2(MonitorPanel panel) {
        this.target = panel;
    }

    public void actionPerformed(ActionEvent event) {
        this.target.markSelectedRead();
    }
}
