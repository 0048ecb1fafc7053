/*
 * Meant to be run repeatedly; each run rereads the dialog's status object.
 */
package com.alvino.dataeditor;

/** Shows the elapsed time of the update; closes the dialog when the update is finished. */
class ProgressRefreshTask implements Runnable {
    private final UpdateProgressDialog dialog;
    /**
     * Timing starts when the task is built, not at its first run.
     */
    private final long started = System.currentTimeMillis();

    ProgressRefreshTask(UpdateProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        // Whole seconds by integer division: 2500 ms shows "2".
        dialog.statusLabel.setText((System.currentTimeMillis() - started) / 1000 + "");
        if (UpdateProgressDialog.getStatus(dialog).isFinished()) {
            dialog.dispose();
        }
    }
}
