/*
 * Creates a plain InformixObject from bare catalog facts, passing the arguments on in the
 * superclass's order: type, accessor, name, owner, id.
 */
package com.alvino.datamasking;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.informix.InformixObject;

/** A database object known by type, id, name and owner only (a synonym's base table). */
public class GenericDatabaseObject extends InformixObject {

    public GenericDatabaseObject(int type, int id, String name, String owner, DatabaseAccessor accessor) {
        super(type, accessor, name, owner, id);
    }
}
