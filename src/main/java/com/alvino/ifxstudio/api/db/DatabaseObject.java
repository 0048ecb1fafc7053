/*
 * The contract for database objects in the explorer: the type code says what kind of object it is,
 * and the accessor, owner, database and catalog id place it. BasicDatabaseObject treats two
 * objects as the same when their type, name, owner and database match.
 */
package com.alvino.ifxstudio.api.db;

import java.sql.SQLException;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * An object of a database shown in the explorer. Type codes: 1 table, 2 procedure,
 * 3 function, 4 view, 12 synonym, 10 database, 100 + a type for the folder of that type.
 */
public interface DatabaseObject extends StudioNode {

    int getType();

    String getTypeDescription();

    DatabaseAccessor getAccessor();

    String getOwner();

    /** The database of the object; may be null. */
    String getDatabase();

    /** The catalog id (tabid, procid). */
    int getID();

    /** kind 1: the text that creates the object (stored text of views and routines). */
    String getSyntax(int kind, int context) throws SQLException;

    boolean getBooleanProperty(String key);

    String getStringProperty(String key);
}
