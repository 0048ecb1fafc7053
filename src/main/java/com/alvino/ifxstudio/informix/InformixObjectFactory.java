/*
 * Turns a type code and catalog values into an InformixObject. The session's createDatabaseObject
 * goes through it with a null name and id 0.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * Makes the database objects of an accessor; no SQL is run.
 */
public class InformixObjectFactory {

    private InformixObjectFactory() {
    }

    /** An object of the type (id 0: looked up when asked for); extra is not used. */
    public static DatabaseObject createObject(int type, DatabaseAccessor accessor, String name, String owner, int id,
            Object extra) {
        return new InformixObject(type, accessor, name, owner, id);
    }
}
