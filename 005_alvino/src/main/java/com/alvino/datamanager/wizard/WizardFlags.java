/*
 * Wraps a raw list of DataManagerTask rows so it can be counted, read by position and sorted in
 * place with OrderComparator; WizardHost builds one after its last object page and puts it in the
 * wizard context. A separate static path, setObjects, keeps an array of database objects and tags
 * each one with the id its accessor reports.
 */
package com.alvino.datamanager.wizard;

import com.alvino.datamanager.DataManagerTask;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.util.Collections;
import java.util.List;

/**
 * The job listing of a data manager wizard: its tasks, in the order they run (OrderComparator:
 * by the place of each task's object in the reference order). Also the wizards' control flags
 * (always false) and the target objects of the last listing, looked up in their database.
 */
public class WizardFlags {
    public static boolean flag;
    public static boolean skipChecks;
    public static final String ROW_NUMBER_KEY = "rowNumber";
    static DatabaseObject[] objects;

    /**
     * The list is held by reference, not copied: WizardHost passes its own table.rows, so sorting
     * here reorders that same list.
     */
    final List tasks;

    WizardFlags(List tasks) {
        this.tasks = tasks;
    }

    /** Sorts the tasks by the reference order of their objects. */
    void order() {
        // Sorts in place, so the caller's list changes order as well.
        Collections.sort(tasks, new OrderComparator(this));
    }

    int getCount() {
        return tasks.size();
    }

    DataManagerTask getTask(int index) {
        // The list is raw, so an element that is not a DataManagerTask only shows up here, as a
        // ClassCastException.
        return (DataManagerTask) tasks.get(index);
    }

    /** Keeps the target objects; each that its database holds gets its catalog id under ROW_NUMBER_KEY. */
    static void setObjects(DatabaseObject[] list) throws java.sql.SQLException {
        // The array is stored before any lookup, so it stays stored even if getObjectId throws
        // SQLException partway through; only the objects before that one are tagged.
        objects = list;
        for (int i = 0; i < list.length; i++) {
            int id = list[i].getAccessor().getObjectId(list[i]);
            // An object whose accessor reports 0 gets no property; any other id, e.g. 117, is
            // stored boxed as Integer 117.
            if (id != 0) {
                list[i].putProperty(ROW_NUMBER_KEY, Integer.valueOf(id));
            }
        }
    }
}
