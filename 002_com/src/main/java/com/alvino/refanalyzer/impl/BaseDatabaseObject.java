/*
 * Extends the basic database object with an optional database name of its own, an integer id and a
 * property map created on demand. getDatabase prefers the stored name and falls back to the
 * superclass; getProperty returns null until the first putProperty creates the map.
 */
package com.alvino.refanalyzer.impl;

import java.util.HashMap;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

/**
 * A database object of the reference analyzer's own: besides accessor, owner and name it keeps
 * its database, its catalog id and its properties (which are saved with it to XML).
 */
class BaseDatabaseObject extends BasicDatabaseObject {

    /** Tested and flipped by the code to no effect. */
    static boolean flowFlag;

    String database;
    int objectId;
    HashMap properties;

    BaseDatabaseObject(DatabaseAccessor accessor, String owner, String name) {
        super(accessor, owner, name);
    }

    public String getDatabase() {
        // A null database field defers to the superclass's value.
        return database != null ? database : super.getDatabase();
    }

    public int getID() {
        return objectId;
    }

    public Object getProperty(Object key) {
        return properties != null ? properties.get(key) : null;
    }

    public void putProperty(Object key, Object value) {
        // The map is created on the first put, so objects without properties carry none.
        if (properties == null) {
            properties = new HashMap();
        }
        properties.put(key, value);
    }
}
