/*
 * Passes the send button's event on to the messages panel's addSampleRecords.
 */
package com.alvino.sconsole5;

class SendButtonListener implements java.awt.event.ActionListener {
    private final MonitorPanel owner;

    SendButtonListener(MonitorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.addSampleRecords(e);
    }
}
