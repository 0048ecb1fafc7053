/*
 * Requests focus for the dialog's SQL editor component whenever the task runs.
 */
package com.alvino.dataeditor;

class FocusSqlEditorTask implements Runnable {
    private final DataEditDialog dialog;

    FocusSqlEditorTask(DataEditDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.sqlEditor.getComponent().requestFocus();
    }
}
