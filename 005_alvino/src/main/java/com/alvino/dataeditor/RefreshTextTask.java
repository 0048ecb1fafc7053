/*
 * Each run calls the dialog's updateControls, the same as the other refresh tasks.
 */
package com.alvino.dataeditor;

class RefreshTextTask implements Runnable {
    private final DataEditDialog dialog;

    RefreshTextTask(DataEditDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.updateControls();
    }
}
