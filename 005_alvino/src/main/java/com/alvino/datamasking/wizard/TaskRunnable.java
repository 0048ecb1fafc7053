/*
 * Runs the masking dialog's steps in a fixed order while the progress display runs. Settings are
 * validated and applied before the tables are loaded, and metadata is read before finish, so the
 * finish listener finds it in the dialog's table map. The first step that fails stops the steps
 * after it.
 */
package com.alvino.datamasking.wizard;

import com.alvino.ifxstudio.util.NarrowOptionPane;

/**
 * The masking dialog's run: takes the generator settings, orders the tables by their
 * references, reads their metadata and finishes (the dialog's finish listener does the work),
 * while the progress bar moves; an error is shown and the dialog can run again.
 */
class TaskRunnable implements Runnable {
    private final DataMaskingDialog dialog;

    TaskRunnable(DataMaskingDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.getProgressBar().setVisible(true);
        dialog.progressTimer.start();
        try {
            dialog.maskingPage.validateData();
            dialog.maskingPage.performAction();
            dialog.loadNodes();
            dialog.loadTableMetaData();
            dialog.finish();
        } catch (Exception e) {
            NarrowOptionPane.showErrorDialog(dialog, e.getMessage());
            // The buttons are enabled again only after a failure, so the user can correct the
            // settings and run again.
            dialog.getRunButton().setEnabled(true);
            dialog.getPauseButton().setEnabled(true);
        } finally {
            // Runs on success and on failure alike, so the progress display always stops.
            dialog.stopProgress();
        }
    }
}
