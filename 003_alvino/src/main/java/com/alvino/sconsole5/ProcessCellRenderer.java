/*
 * Draws a task run in the process table as its text plus an icon picked from its pause flag and
 * status; any other value keeps the default rendering.
 */
package com.alvino.sconsole5;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a run as its state's icon and its text. */
class ProcessCellRenderer extends DefaultTableCellRenderer {
    private final ProcessMonitorPanel owner;

    ProcessCellRenderer(ProcessMonitorPanel owner) {
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
            int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        if (value instanceof IndexNode) {
            IndexNode run = (IndexNode) value;
            label.setText(run.getText());
            // A paused run wins over its status; otherwise status 2 is running, below 2 is pending
            // and above 2 is idle. Example: status 3, not paused, shows FolderNode.idleIcon.
            label.setIcon(run.isPaused() ? ProcessMonitorPanel.getPausedIcon()
                    : run.getStatus() == 2 ? ProcessMonitorPanel.getRunningIcon()
                    : run.getStatus() < 2 ? FolderNode.pendingIcon : FolderNode.idleIcon);
        }
        return label;
    }
}
