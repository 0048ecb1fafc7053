package com.alvino.deploymentmanager;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

/**
 * A database object of a given type and catalog id, made from catalog rows.
 */
public class DatabaseObjectImpl extends BasicDatabaseObject {
    private final int type;
    private final int id;
    private int flags;

    public DatabaseObjectImpl(int type, int id, String name, String owner, DatabaseAccessor accessor) {
        super(accessor, owner, name);
        this.type = type;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public int getID() {
        return id;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
