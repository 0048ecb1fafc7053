/*
 * When run, asks for keyboard focus on the dialog's SQL editor component.
 */
package com.alvino.dataeditor;

class EnableControlsTask implements Runnable {
    private final DataEditDialog dialog;

    EnableControlsTask(DataEditDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.sqlEditor.getComponent().requestFocus();
    }
}
