/*
 * Holds one open JDBC connection per login, with the profile, its login parameters, whether the
 * URL is Informix, and the name of the current database. Accessors are made for a named database
 * or for the current one, and objects are found through such an accessor. switchDatabase is the
 * only place the current database changes. Running DATABASE on the connection directly would leave
 * createAccessor() aimed at the old name.
 */
package com.alvino.ifxstudio.informix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseDriver;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.FunctionNotSupportedException;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.api.db.LoginProfile;

/**
 * A login to a server: one JDBC connection, opened with the profile's URL, user and password.
 * The current database is switched with DATABASE on an Informix connection; on another
 * server (the stand-in) a database is a schema, switched with setSchema.
 */
public class InformixSession extends DatabaseSession {

    /**
     * A URL counts as Informix only when it begins with this exact prefix; the comparison is
     * case-sensitive.
     */
    static final String INFORMIX_URL = "jdbc:informix-sqli:";

    private final InformixDriver driver;
    private final LoginProfile profile;
    private final LoginParameters loginParameters;
    private final Connection connection;
    private final boolean informix;
    private String currentDatabase;

    public InformixSession(InformixDriver driver, LoginProfile profile) throws SQLException {
        this.driver = driver;
        this.profile = profile;
        // Taken once here; getLoginParameters returns this value rather than one read from the
        // profile later.
        this.loginParameters = profile.duplicate();
        String url = profile.getParameterValue(LoginProfile.URL);
        // A failed login throws SQLException out of the constructor, so no session object exists
        // without an open connection.
        this.connection = DriverManager.getConnection(url, profile.getParameterValue(LoginProfile.USER),
                profile.getPassword());
        this.informix = url.startsWith(INFORMIX_URL);
        // An Informix connection reports its database as the JDBC catalog; otherwise the schema
        // plays that role, which matches how switchDatabase changes it.
        this.currentDatabase = informix ? connection.getCatalog() : connection.getSchema();
    }

    public Connection getConnection() {
        return connection;
    }

    /** True on an Informix server, false on another (the stand-in). */
    public boolean isInformix() {
        return informix;
    }

    /** The databases of the server, from sysmaster's sysdatabases. */
    public String[] getDatabases() throws SQLException {
        List<String> names = new ArrayList<String>();
        Statement statement = connection.createStatement();
        try {
            // On Informix the query reads sysmaster:sysdatabases, otherwise
            // sysmaster.sysdatabases, a sysdatabases table in a sysmaster schema.
            ResultSet rs = statement.executeQuery("SELECT name FROM sysmaster" + (informix ? ":" : ".")
                    + "sysdatabases ORDER BY name");
            try {
                while (rs.next()) {
                    // Names are trimmed because CHAR values can carry trailing blanks.
                    names.add(rs.getString(1).trim());
                }
            } finally {
                // The nested finally blocks close the result set and the statement even when
                // reading fails, and the SQLException still propagates.
                rs.close();
            }
        } finally {
            statement.close();
        }
        return names.toArray(new String[0]);
    }

    public String convertDataToString(SQLData data) throws SQLException, FunctionNotSupportedException {
        // Always throws, so callers must handle FunctionNotSupportedException for any SQLData
        // value; the message is the value's SQL type name.
        throw new FunctionNotSupportedException(data.getSQLTypeName());
    }

    public DatabaseAccessor createAccessor(String database) throws SQLException {
        return new InformixAccessor(this, database);
    }

    public DatabaseAccessor createAccessor() {
        // Uses the database current at call time; an accessor made earlier keeps the name it was
        // given.
        return new InformixAccessor(this, currentDatabase);
    }

    /** A new, not yet stored object of that type in that database. */
    public DatabaseObject createDatabaseObject(int type, String database) {
        // The new object gets a fresh accessor for the given database, no name, the session user
        // as owner and id 0, so its id is looked up later.
        return InformixObjectFactory.createObject(type, new InformixAccessor(this, database), null, getUserName(), 0, null);
    }

    public DatabaseObject findDatabaseObject(int type, String name) {
        // Any SQLException during the lookup is swallowed and returned as null, so null means
        // either not found or failed.
        try {
            return ((InformixAccessor) createAccessor()).findObject(type, name, null);
        } catch (SQLException e) {
            return null;
        }
    }

    public void disconnect() throws SQLException {
        connection.close();
    }

    public boolean getAutoCommit() throws SQLException {
        return connection.getAutoCommit();
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        connection.setAutoCommit(autoCommit);
    }

    public int getTransactionIsolation() throws SQLException {
        return connection.getTransactionIsolation();
    }

    public void setTransactionIsolation(int level) throws SQLException {
        connection.setTransactionIsolation(level);
    }

    public String getCurrentDatabase() {
        return currentDatabase;
    }

    public String getDescription() {
        return getUserName() + "@" + getServerName();
    }

    public DatabaseDriver getDriver() {
        return driver;
    }

    public String getServerName() {
        return profile.getServerName();
    }

    public String getServerVersion() {
        try {
            return connection.getMetaData().getDatabaseProductVersion();
        } catch (SQLException e) {
            return "";
        }
    }

    public boolean isAlive() {
        try {
            // Waits at most 5 seconds for the validity check; a timeout or an error counts as not
            // alive.
            return connection.isValid(5);
        } catch (SQLException e) {
            return false;
        }
    }

    public boolean isConnected() {
        try {
            // Only reports whether the connection was closed; isAlive is the check that talks to
            // the server.
            return !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Synchronized so that two switches cannot interleave their statements and their updates of
     * currentDatabase.
     */
    public synchronized void switchDatabase(String database) throws SQLException {
        if (informix) {
            Statement statement = connection.createStatement();
            try {
                // The name is joined into the statement text as given, so it must already be a
                // valid database identifier.
                statement.execute("DATABASE " + database);
            } finally {
                statement.close();
            }
        } else {
            connection.setSchema(database);
        }
        // Set only after the switch succeeded; an exception leaves the old name in place.
        currentDatabase = database;
    }

    public LoginParameters getLoginParameters() {
        return loginParameters;
    }

    public LoginProfile getProfile() {
        return profile;
    }
}
