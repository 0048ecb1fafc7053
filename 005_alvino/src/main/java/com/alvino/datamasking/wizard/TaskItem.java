/*
 * Starts a new task of the given type that takes only the template's database; nothing else of the
 * template is carried over.
 */
package com.alvino.datamasking.wizard;

import com.alvino.datamanager.DataManagerTask;

/** A table of the masking dialog's task list: a task of the given type, in the template's database. */
class TaskItem extends DataManagerTask {
    TaskItem(DataManagerTask template, int type) {
        super(type);
        setDatabase(template.getDatabase());
    }
}
