/*
 * A button listener that, when clicked, starts its MonitorPanel's data export by calling
 * exportData.
 */
package com.alvino.sconsole5;

class ExportButtonListener implements java.awt.event.ActionListener {
    private final MonitorPanel owner;

    ExportButtonListener(MonitorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.exportData();
    }
}
