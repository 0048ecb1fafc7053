/*
 * The contract for working with one database through a session. It covers running SQL as text or
 * as parsed statements, switching database or session, committing or rolling back, and listing or
 * looking up the objects the explorer shows. Accessors come from a session's createAccessor, and
 * statements returned by prepare or splitBatch have the type that executeResults and
 * executeImmediate accept.
 */
package com.alvino.ifxstudio.api.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;

/**
 * A connection to one database of a server, through a session. Results given out are open;
 * the caller closes them.
 */
public interface DatabaseAccessor {

    DatabaseSession getSession();

    String getDatabase();

    /** The login user. */
    String getUserName();

    Connection getConnection();

    ResultSet executeResults(String sql) throws SQLException;

    ResultSet executeResults(ParsedStatement statement) throws SQLException;

    void executeImmediate(String sql) throws SQLException;

    void executeImmediate(ParsedStatement statement) throws SQLException;

    /** Prepares the statement; an error means that the SQL is not valid. */
    ParsedStatement prepare(String sql) throws SQLException;

    /** The statements of a script, split at the semicolons outside quotes and comments. */
    ParsedStatement[] splitBatch(String sql);

    void switchDatabase(String database) throws SQLException;

    void switchSession(DatabaseSession session, String database) throws SQLException;

    /** The databases of the server. */
    String[] getDatabases() throws SQLException;

    void commit() throws SQLException;

    void rollback() throws SQLException;

    DatabaseObject[] getTables() throws SQLException;

    /** With true, the system catalog tables too. */
    DatabaseObject[] getTables(boolean system) throws SQLException;

    DatabaseObject[] getViews() throws SQLException;

    DatabaseObject[] getProcedures() throws SQLException;

    DatabaseObject[] getTriggers() throws SQLException;

    DatabaseObject[] getTriggers(DatabaseObject table) throws SQLException;

    /** The table (or view, synonym) of that name; null when there is none. */
    DatabaseObject findTable(String name, String owner, String database) throws IllegalArgumentException;

    /** A handle on an object of that type and name, made without looking it up. */
    DatabaseObject synthesizeObject(int type, String name, String owner, String database) throws IllegalArgumentException;

    int getObjectId(DatabaseObject object);

    /** The columns, indexes and constraints of a table. */
    TETableMetaData getTableMetaData(DatabaseObject table) throws SQLException, FunctionNotSupportedException;

    TETableMetaData[] getTablesMetaData(DatabaseObject[] tables) throws SQLException, FunctionNotSupportedException;

    DatabaseDriver getDriver();

    void addDatabaseListener(DatabaseListener listener);

    void removeDatabaseListener(DatabaseListener listener);

    /**
     * Both this and classifyException decide from the SQLException alone, so callers can ask the
     * accessor what an error means instead of reading error codes themselves.
     */
    boolean canIgnoreException(SQLException exception);

    int classifyException(SQLException exception);
}
