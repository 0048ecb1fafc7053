package com.alvino.datamanager.wizard;

import com.alvino.datamanager.DataManagerTask;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

/** The task list of a data manager wizard with its status line and navigation buttons. */
class WizardDialog {
    final JLabel statusText = new JLabel();
    final JButton extraButton = new JButton();
    final JButton backButton = new JButton();
    final JButton nextButton = new JButton();
    final List<DataManagerTask> rows = new ArrayList<DataManagerTask>();
    int selectedRow;
    int invalid;

    int getRowCount() {
        return rows.size();
    }

    DataManagerTask getRow(int index) {
        return rows.get(index);
    }

    int getSelectedRow() {
        return selectedRow;
    }

    void refresh() {
        statusText.repaint();
    }

    void markInvalid(int flag) {
        invalid |= flag;
    }

    void setBackEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }
}
