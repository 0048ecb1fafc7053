package com.alvino.datamanager.wizard;

import com.alvino.datamanager.DataManagerTask;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.util.Collections;
import java.util.List;

/**
 * The job listing of a data manager wizard: its tasks, in the order they run (OrderComparator:
 * by the place of each task's object in the reference order). Also the wizards' control flags
 * (always false) and the target objects of the last listing.
 */
public class WizardFlags {
    public static boolean flag;
    public static boolean skipChecks;
    public static final String ROW_NUMBER_KEY = "rowNumber";
    static DatabaseObject[] objects;

    final List<DataManagerTask> tasks;

    WizardFlags(List<DataManagerTask> tasks) {
        this.tasks = tasks;
    }

    /** Sorts the tasks by the reference order of their objects. */
    void order() {
        Collections.sort(tasks, new OrderComparator(this));
    }

    int getCount() {
        return tasks.size();
    }

    DataManagerTask getTask(int index) {
        return tasks.get(index);
    }

    static void setObjects(DatabaseObject[] list) throws java.sql.SQLException {
        objects = list;
    }
}
