package com.alvino.sconsole5;

class RefreshButtonListener implements java.awt.event.ActionListener {
    private final MonitorPanel owner;

    RefreshButtonListener(MonitorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.onOpenCommand(e);
    }
}
