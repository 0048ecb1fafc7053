/*
 * Stands in for a DatabaseSession before the LazyAccessor that owns it has connected. It holds the
 * profile and login parameters loaded from XML and answers the server name and current database
 * from the accessor's fields. Calls that need a real session go through ensureSession, which
 * triggers the accessor's openAccessor and caches that session. Status calls instead report null,
 * false, zero or empty while nothing is cached, without connecting.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseDriver;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.FunctionNotSupportedException;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.api.db.LoginProfile;

import java.sql.Connection;
import java.sql.SQLData;
import java.sql.SQLException;

public class LazySession extends DatabaseSession {
    /**
     * Null until ensureSession succeeds; the status methods test it rather than connecting.
     */
    DatabaseSession session;
    Connection connection;
    LoginParameters loginParameters;
    LoginProfile profile;
    LazyAccessor accessor;

    public LazySession(LazyAccessor accessor, LoginProfile profile) {
        this.accessor = accessor;
        this.profile = profile;
        // The object returned by duplicate backs getLoginParameters, which
        // LazyAccessor.getUserName reads.
        this.loginParameters = profile.duplicate();
    }

    public void setProperty(Object key, Object value) {
        // Null keys are dropped instead of being passed to the superclass.
        if (key != null) {
            super.setProperty(key, value);
        }
    }

    /**
     * A connection failure propagates and leaves session null, so a later call retries.
     */
    private void ensureSession() throws SQLException {
        if (this.session == null) {
            this.session = this.accessor.openAccessor().getSession();
        }
    }

    public LoginParameters getLoginParameters() {
        return this.loginParameters;
    }

    public LoginProfile getProfile() {
        return this.profile;
    }

    public String convertDataToString(SQLData data) throws SQLException, FunctionNotSupportedException {
        this.ensureSession();
        return this.session.convertDataToString(data);
    }

    public DatabaseAccessor createAccessor(String database) throws SQLException {
        // While unconnected, the lazy accessor itself is returned and the database argument is
        // ignored.
        return this.accessor.delegate == null ? this.accessor : this.accessor.delegate.getSession().createAccessor(database);
    }

    public DatabaseAccessor createAccessor() {
        return this.accessor.delegate == null ? this.accessor : this.accessor.delegate.getSession().createAccessor();
    }

    public DatabaseObject createDatabaseObject(int type, String name) {
        // Returns null when the connection cannot be made.
        try {
            this.ensureSession();
        } catch (SQLException e) {
            return null;
        }

        return this.session.createDatabaseObject(type, name);
    }

    public void disconnect() throws SQLException {
        this.ensureSession();
        this.session.disconnect();
    }

    public DatabaseObject findDatabaseObject(int type, String name) {
        // Does not connect, so it reports null until another call has cached a session.
        return this.session != null ? this.session.findDatabaseObject(type, name) : null;
    }

    public boolean getAutoCommit() throws SQLException {
        return this.session != null ? this.session.getAutoCommit() : false;
    }

    public String getCurrentDatabase() {
        // Reads the accessor's stored name, which switchDatabase does not change.
        return this.accessor.database;
    }

    public String getDescription() {
        return xorString("");
    }

    public DatabaseDriver getDriver() {
        try {
            this.ensureSession();
        } catch (SQLException e) {
            return null;
        }

        return this.session.getDriver();
    }

    public String getServerName() {
        return this.accessor.serverName;
    }

    public String getServerVersion() {
        return this.session != null ? this.session.getServerVersion() : "";
    }

    public int getTransactionIsolation() throws SQLException {
        return this.session != null ? this.session.getTransactionIsolation() : 0;
    }

    public boolean isAlive() {
        return this.session != null ? this.session.isAlive() : false;
    }

    public boolean isConnected() {
        return this.session != null ? this.session.isConnected() : false;
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        if (this.session != null) {
            this.session.setAutoCommit(autoCommit);
        }

    }

    public void setTransactionIsolation(int level) throws SQLException {
        if (this.session != null) {
            this.session.setTransactionIsolation(level);
        }

    }

    public void switchDatabase(String database) throws SQLException {
        // Before a session is cached this does nothing, and the accessor's stored database stays
        // as it was.
        if (this.session != null) {
            this.session.switchDatabase(database);
        }

    }

    // Decodes an obfuscated literal by XOR-ing each char with a repeating five-value key.
    private static String xorString(String encoded) {
        // Same scheme as LazyAccessor's helper but with a different key sequence, so the two
        // helpers are not interchangeable.
        char[] chars = encoded.toCharArray();
        if (chars.length == 0) return encoded;
        int index = 0;

        do {
            int current = chars[index];
            byte key;
            switch(index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 12;
            }

            chars[index] = (char)(current ^ key);
            ++index;
        } while (index < chars.length);

        String decoded = new String(chars);
        return decoded;
    }
}
