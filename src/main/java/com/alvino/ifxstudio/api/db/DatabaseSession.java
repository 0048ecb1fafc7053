/*
 * The base of a login to a server. Drivers fill in the connection work, such as accessors,
 * transactions and switching databases. This class keeps a property map and a list of holder
 * references, each changed under its own lock. The profile name comes from the profile or, for a
 * session made without one, from the PROFILE_NAME property, and ConnectionManager matches sessions
 * by that name.
 */
package com.alvino.ifxstudio.api.db;

import java.sql.SQLData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A login to a database server, with properties and the references of its users.
 */
public abstract class DatabaseSession {

    /** The property that holds the profile name of a session made without a profile. */
    public static final String PROFILE_NAME = "profile.name";

    private final Map<Object, Object> properties = new HashMap<Object, Object>();
    private final List<String> references = new ArrayList<String>();

    public abstract String convertDataToString(SQLData data) throws SQLException, FunctionNotSupportedException;

    public abstract DatabaseAccessor createAccessor(String database) throws SQLException;

    /** An accessor of the current database. */
    public abstract DatabaseAccessor createAccessor();

    public abstract DatabaseObject createDatabaseObject(int type, String name);

    public abstract DatabaseObject findDatabaseObject(int type, String name);

    public abstract void disconnect() throws SQLException;

    public abstract boolean getAutoCommit() throws SQLException;

    public abstract void setAutoCommit(boolean autoCommit) throws SQLException;

    public abstract int getTransactionIsolation() throws SQLException;

    public abstract void setTransactionIsolation(int level) throws SQLException;

    public abstract String getCurrentDatabase();

    public abstract String getDescription();

    public abstract DatabaseDriver getDriver();

    public abstract String getServerName();

    public abstract String getServerVersion();

    public abstract boolean isAlive();

    public abstract boolean isConnected();

    public abstract void switchDatabase(String database) throws SQLException;

    public abstract LoginParameters getLoginParameters();

    /** The profile of the session; null for a session made without one. */
    public abstract LoginProfile getProfile();

    public Object getProperty(Object key) {
        synchronized (properties) {
            return properties.get(key);
        }
    }

    public void setProperty(Object key, Object value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    public boolean getBooleanProperty(String key) {
        Object value = getProperty(key);
        // Only Boolean true or the exact text "true" count; "TRUE", "yes" or a missing key give
        // false.
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : "true".equals(value);
    }

    public String getUserName() {
        LoginParameters parameters = getLoginParameters();
        // The user is read from the login parameters under the "user" key; no login parameters
        // gives null.
        return parameters == null ? null : parameters.getParameterValue(LoginProfile.USER);
    }

    public String getProfileName() {
        // A session with no profile and no PROFILE_NAME property has a null name, which
        // findSession never matches.
        return getProfile() != null ? getProfile().getProfileName() : (String) getProperty(PROFILE_NAME);
    }

    /** Counts a user of the session. */
    public void addReference(String holder) {
        synchronized (references) {
            // The list keeps duplicates, so a holder added twice counts twice.
            references.add(holder);
        }
    }

    public void release(String holder) {
        synchronized (references) {
            // Removes one occurrence only: a holder that was added twice must release twice, and
            // releasing an unknown holder changes nothing.
            references.remove(holder);
        }
    }
}
