package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2 implements ActionListener {
    private final ReportPanel target;

    RefreshActionListener2(ReportPanel panel) {
        this.target = panel;
    }

    public void actionPerformed(ActionEvent event) {
        this.target.refresh();
    }
}
