/*
 * A database object built from a type, catalog id, name and owner. The values go to the superclass
 * constructor in its own order (type, accessor, name, owner, id), and flags are kept only in this
 * class.
 */
package com.alvino.deploymentmanager;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.informix.InformixObject;

/**
 * A database object of a given type and catalog id, made from catalog rows.
 */
public class DatabaseObjectImpl extends InformixObject {
    private int flags;

    public DatabaseObjectImpl(int type, int id, String name, String owner, DatabaseAccessor accessor) {
        super(type, accessor, name, owner, id);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
