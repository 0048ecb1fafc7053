/*
 * Calls the dialog's updateControls each time it runs; it carries no data of its own.
 */
package com.alvino.dataeditor;

class RefreshExpressionTask implements Runnable {
    private final DataEditDialog dialog;

    RefreshExpressionTask(DataEditDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.updateControls();
    }
}
