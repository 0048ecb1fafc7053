/*
 * Forwards each timer tick to advanceProgress; the task runnable starts this timer, and
 * stopProgress is called when the run ends.
 */
package com.alvino.datamasking.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Each tick of the masking dialog's timer moves its progress bar. */
class TimerTickListener implements ActionListener {
    private final DataMaskingDialog dialog;

    TimerTickListener(DataMaskingDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.advanceProgress();
    }
}
