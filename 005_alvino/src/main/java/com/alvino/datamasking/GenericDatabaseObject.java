package com.alvino.datamasking;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

/** A database object known by type, id, name and owner only (a synonym's base table). */
public class GenericDatabaseObject extends BasicDatabaseObject {
    private final int type;
    private final int id;

    public GenericDatabaseObject(int type, int id, String name, String owner, DatabaseAccessor accessor) {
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
}
