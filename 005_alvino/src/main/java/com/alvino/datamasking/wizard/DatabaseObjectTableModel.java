/*
 * Adapts the generator's table model to take rows only, passing null as its first argument.
 */
package com.alvino.datamasking.wizard;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/** The generator's list of objects (name, owner, type), for picking a lookup source. */
public class DatabaseObjectTableModel extends com.alvino.testdatagen.wizard.DatabaseObjectTableModel {
    public DatabaseObjectTableModel(DatabaseObject[] rows) {
        super(null, rows);
    }
}
