/*
 * On each tick, sets the dialog's progress bar to indeterminate while no result exists or the
 * result is still searching, and to normal once searching ends.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The timer of the ordering dialog: its status line tells whether the analysis still searches. */
class ProgressUpdater implements ActionListener {
    private final WizardDialog owner;

    ProgressUpdater(WizardDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.progressBar.setIndeterminate(owner.result == null || owner.result.isSearching());
    }
}
