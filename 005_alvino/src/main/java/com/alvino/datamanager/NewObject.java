/*
 * A BasicDatabaseObject built with null base arguments whose accessor and database come from its
 * own setters instead. Both read null until setAccessor and setDatabase are called.
 */
package com.alvino.datamanager;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

/** A target object that does not exist yet: it is created by a script. */
public class NewObject extends BasicDatabaseObject {
    DatabaseAccessor newAccessor;
    String newDatabase;

    public NewObject() {
        super(null, null, null);
    }

    public void setAccessor(DatabaseAccessor accessor) {
        newAccessor = accessor;
    }

    public DatabaseAccessor getAccessor() {
        return newAccessor;
    }

    public void setDatabase(String database) {
        newDatabase = database;
    }

    public String getDatabase() {
        return newDatabase;
    }
}
