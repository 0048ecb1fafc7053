/*
 * Running it calls the dialog's updateControls; it holds nothing but the dialog.
 */
package com.alvino.dataeditor;

class RefreshValueTask implements Runnable {
    private final DataEditDialog dialog;

    RefreshValueTask(DataEditDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.updateControls();
    }
}
