/*
 * A button listener that, when the button fires, asks its MonitorPanel to save to file.
 */
package com.alvino.sconsole5;

class ClearButtonListener implements java.awt.event.ActionListener {
    private final MonitorPanel owner;

    ClearButtonListener(MonitorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.saveToFile();
    }
}
