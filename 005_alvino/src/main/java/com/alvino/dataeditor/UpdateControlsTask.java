/*
 * A Runnable wrapper whose run calls the dialog's updateControls and nothing more.
 */
package com.alvino.dataeditor;

class UpdateControlsTask implements Runnable {
    private final DataEditDialog dialog;

    UpdateControlsTask(DataEditDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.updateControls();
    }
}
