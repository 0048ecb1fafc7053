/*
 * Shows a vector of data manager tasks as a table of their source objects. initialize must run
 * before getContentPane or setTasksEnabled; until it does, the first returns null and the second
 * throws. The table is built from the vector once, so later changes to the vector do not reach the
 * table.
 */
package com.alvino.datamasking.wizard;

import com.alvino.datamanager.DataManagerTask;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The masking dialog's task list: the table of each task (name, owner, type). */
class TaskPage {
    private final Vector tasks;
    private JTable table;
    private JScrollPane contentPane;

    TaskPage(Vector tasks) {
        this.tasks = tasks;
    }

    void initialize() {
        DatabaseObject[] objects = new DatabaseObject[tasks.size()];
        for (int i = 0; i < objects.length; i++) {
            // Each element must be a DataManagerTask with a source; anything else fails on the
            // cast or the call.
            objects[i] = ((DataManagerTask) tasks.elementAt(i)).getSource().getDatabaseObject();
        }
        table = new JTable(new DatabaseObjectTableModel(objects));
        contentPane = new JScrollPane(table);
    }

    JComponent getContentPane() {
        return contentPane;
    }

    void setTasksEnabled(boolean enabled) {
        table.setEnabled(enabled);
    }

    Vector getTasks() {
        return tasks;
    }
}
