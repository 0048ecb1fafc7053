/*
 * Shows a text area filled with the given suffix under a title set to the prefix, with OK and
 * Cancel buttons. Callers read isCancelled, then getSuffix, once the dialog has closed.
 */
package com.alvino.dataeditor;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/** Edits the row condition kept for a table: the prefix is the table's name, the suffix the condition. */
class ValueEditDialog extends SSJEDialog {
    final JTextArea conditionArea = new JTextArea(6, 40);
    private final String prefix;
    /**
     * Starts true, so closing the window any way other than OK counts as cancelling.
     */
    private boolean cancelled = true;

    ValueEditDialog(DatabaseObject object, String prefix, String suffix) {
        super(StudioApplication.getCurrentFrame(), true);
        this.prefix = prefix;
        setTitle(prefix);
        conditionArea.setText(suffix);
        JButton ok = new JButton("");
        ok.addActionListener(new ConfirmListener());
        JButton cancel = new JButton("");
        cancel.addActionListener(new CloseListener());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(conditionArea, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        // Passing null centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    boolean isCancelled() {
        return cancelled;
    }

    String getPrefix() {
        return prefix;
    }

    String getSuffix() {
        // Surrounding blanks are trimmed, so a condition of only spaces comes back empty.
        return conditionArea.getText().trim();
    }

    /** OK keeps the condition and closes the dialog. */
    class ConfirmListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The only place cancelled becomes false.
            cancelled = false;
            dispose();
        }
    }

    /** Cancel closes the dialog and the condition stays as it was. */
    class CloseListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }
}
