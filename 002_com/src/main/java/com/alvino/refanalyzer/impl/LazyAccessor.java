/*
 * Wraps a DatabaseAccessor that is created only when first needed. The connection details
 * (profile, user, server and database names) come either from a live accessor passed to the
 * constructor or from an XML node read by loadXML. Forwarding methods call openAccessor first.
 * That method returns the delegate once it is set; otherwise it finds a login profile through
 * ProfileManager, connects through ConnectionManager and keeps the accessor it creates. Methods
 * that cannot throw SQLException swallow a connection failure and return null, zero or false.
 * Until a delegate exists, getSession returns the LazySession built by loadXML, and createXML
 * writes the details back out.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseDriver;
import com.alvino.ifxstudio.api.db.DatabaseListener;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.FunctionNotSupportedException;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ParsedStatement;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.informix.InformixAccessor;
import com.alvino.refanalyzer.FeatureFlags;
import com.cyvevel.xml.AxmlNode;
import com.cyvevel.xml.Exemelable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LazyAccessor extends InformixAccessor implements DatabaseAccessor, Exemelable {
    /**
     * Identification fields, filled by the delegate constructor or by loadXML, that openAccessor
     * uses to find a profile and createXML writes out.
     */
    String profileName;
    String userName;
    String serverName;
    String database;
    /**
     * Assigned only by the delegate constructor; loadXML keeps its profile in the LazySession
     * instead.
     */
    LoginProfile profile;
    /**
     * Null until openAccessor connects or the delegate constructor supplies one; once set,
     * openAccessor hands it back without reconnecting.
     */
    DatabaseAccessor delegate;
    /**
     * Built by loadXML and returned by getSession only while delegate is null.
     */
    LazySession session;
    public static final String EMPTY = "";

    /**
     * Leaves every field null, so loadXML must run before openAccessor can find a profile or
     * getSession can return a session.
     */
    public LazyAccessor() {
        super(null, null);
    }

    /**
     * The delegate is already set, so openAccessor returns it at once and this instance never
     * connects on its own.
     */
    public LazyAccessor(DatabaseAccessor delegate) {
        super(null, null);
        this.delegate = delegate;
        this.profileName = delegate.getSession().getProfile().getProfileName();
        this.userName = delegate.getSession().getLoginParameters().getParameterValue(xorString(""));
        this.serverName = delegate.getSession().getServerName();
        this.database = delegate.getDatabase();
        this.profile = delegate.getSession().getProfile();
    }

    public void addDatabaseListener(DatabaseListener listener) {
        // A connection failure is swallowed here; if no delegate results, the listener is simply
        // not registered.
        try {
            this.openAccessor();
        } catch (SQLException ignored) {
        }

        if (this.delegate != null) {
            this.delegate.addDatabaseListener(listener);
        }

    }

    public boolean canIgnoreException(SQLException exception) {
        try {
            this.openAccessor();
        } catch (SQLException ignored) {
        }

        // Reports false when no delegate could be obtained.
        return this.delegate != null ? this.delegate.canIgnoreException(exception) : false;
    }

    public int classifyException(SQLException exception) {
        try {
            this.openAccessor();
        } catch (SQLException ignored) {
        }

        // Reports 0 when no delegate could be obtained.
        return this.delegate != null ? this.delegate.classifyException(exception) : 0;
    }

    public void commit() throws SQLException {
        // Unlike the swallowing methods, a failure to find a profile or connect propagates to the
        // caller here.
        this.openAccessor();
        // openAccessor can return without throwing yet leave delegate null when the session's
        // createAccessor yields null, so the check is still needed.
        if (this.delegate != null) {
            this.delegate.commit();
        }

    }

    public void executeImmediate(ParsedStatement statement) throws SQLException {
        this.openAccessor();
        if (this.delegate != null) {
            this.delegate.executeImmediate(statement);
        }

    }

    public void executeImmediate(String sql) throws SQLException {
        this.openAccessor();
        if (this.delegate != null) {
            this.delegate.executeImmediate(sql);
        }

    }

    public ResultSet executeResults(ParsedStatement statement) throws SQLException {
        this.openAccessor();
        // Yields null, rather than a ResultSet, when no delegate was obtained.
        return this.delegate != null ? this.delegate.executeResults(statement) : null;
    }

    public ResultSet executeResults(String sql) throws SQLException {
        this.openAccessor();
        return this.delegate != null ? this.delegate.executeResults(sql) : null;
    }

    public DatabaseObject findTable(String database, String owner, String tableName) throws IllegalArgumentException {
        try {
            this.openAccessor();
        } catch (SQLException ignored) {
        }

        return this.delegate != null ? this.delegate.findTable(database, owner, tableName) : null;
    }

    public Connection getConnection() {
        try {
            this.openAccessor();
        } catch (SQLException ignored) {
        }

        return this.delegate != null ? this.delegate.getConnection() : null;
    }

    public String getDatabase() {
        // Returns the stored name without connecting, so it reflects the constructor or loadXML
        // value even after switchDatabase.
        return this.database;
    }

    public String[] getDatabases() throws SQLException {
        this.openAccessor();

        return this.delegate != null ? this.delegate.getDatabases() : null;
    }

    public DatabaseDriver getDriver() {
        try {
            this.openAccessor();
        } catch (SQLException ignored) {
        }

        return this.delegate != null ? this.delegate.getDriver() : null;
    }

    public int getObjectId(DatabaseObject object) {
        try {
            this.openAccessor();
        } catch (SQLException ignored) {
        }

        return this.delegate != null ? this.delegate.getObjectId(object) : 0;
    }

    public DatabaseObject[] getProcedures() throws SQLException {
        this.openAccessor();
        return this.delegate != null ? this.delegate.getProcedures() : null;
    }

    public DatabaseSession getSession() {
        // Does not connect; before connection this is the LazySession from loadXML, or null if
        // loadXML never ran.
        return this.delegate != null ? this.delegate.getSession() : this.session;
    }

    public TETableMetaData getTableMetaData(DatabaseObject object) throws SQLException, FunctionNotSupportedException {
        this.openAccessor();
        return this.delegate != null ? this.delegate.getTableMetaData(object) : null;
    }

    public TETableMetaData[] getTablesMetaData(DatabaseObject[] objects) throws SQLException, FunctionNotSupportedException {
        this.openAccessor();
        return this.delegate != null ? this.delegate.getTablesMetaData(objects) : null;
    }

    public DatabaseObject[] getTables(boolean flag) throws SQLException {
        this.openAccessor();
        return this.delegate != null ? this.delegate.getTables(flag) : null;
    }

    public DatabaseObject[] getTables() throws SQLException {
        this.openAccessor();
        return this.delegate != null ? this.delegate.getTables() : null;
    }

    public DatabaseObject[] getTriggers(DatabaseObject object) throws SQLException {
        this.openAccessor();
        return this.delegate != null ? this.delegate.getTriggers(object) : null;
    }

    public DatabaseObject[] getTriggers() throws SQLException {
        this.openAccessor();
        return this.delegate != null ? this.delegate.getTriggers() : null;
    }

    public String getUserName() {
        try {
            this.openAccessor();
        } catch (SQLException ignored) {
        }

        // Without a delegate, the name is taken from the LazySession's login parameters instead of
        // from the server.
        return this.delegate != null ? this.delegate.getUserName() : this.session.loginParameters.getParameterValue(xorString(""));
    }

    public DatabaseObject[] getViews() throws SQLException {
        this.openAccessor();
        return this.delegate != null ? this.delegate.getViews() : null;
    }

    public ParsedStatement prepare(String sql) throws SQLException {
        this.openAccessor();
        return this.delegate != null ? this.delegate.prepare(sql) : null;
    }

    public void removeDatabaseListener(DatabaseListener listener) {
        try {
            this.openAccessor();
        } catch (SQLException ignored) {
        }

        if (this.delegate != null) {
            this.delegate.removeDatabaseListener(listener);
        }

    }

    public void rollback() throws SQLException {
        this.openAccessor();
        if (this.delegate != null) {
            this.delegate.rollback();
        }

    }

    public ParsedStatement[] splitBatch(String sql) {
        try {
            this.openAccessor();
        } catch (SQLException ignored) {
        }

        return this.delegate != null ? this.delegate.splitBatch(sql) : null;
    }

    public void switchDatabase(String database) throws SQLException {
        // The stored database field is not updated here, so getDatabase and
        // LazySession.getCurrentDatabase keep the old name.
        this.openAccessor();
        if (this.delegate != null) {
            this.delegate.switchDatabase(database);
        }

    }

    public void switchSession(DatabaseSession session, String database) throws SQLException {
        this.openAccessor();
        if (this.delegate != null) {
            this.delegate.switchSession(session, database);
        }

    }

    public DatabaseObject synthesizeObject(int type, String database, String owner, String name) throws IllegalArgumentException {
        try {
            this.openAccessor();
        } catch (SQLException ignored) {
        }

        return this.delegate != null ? this.delegate.synthesizeObject(type, database, owner, name) : null;
    }

    // Looks up the stored profile by name, else the first profile matching user and server.
    private LoginProfile findProfile(String profileName, String userName, String serverName) {
        // When the shared flowFlag is set, the result of the name lookup is returned as it is and
        // the scan is skipped.
        boolean flag = BaseDatabaseObject.flowFlag;
        // The lookup uses the stored profileName field, not the parameter of the same name.
        LoginProfile profile = ProfileManager.getProfile(this.profileName);
        if (!flag) {
            if (profile != null) {
                return profile;
            }

            LoginProfile[] allProfiles = ProfileManager.getAllProfiles();

            // The first profile whose two login parameters equal userName and serverName wins;
            // userName must be non-null, or equals throws.
            for(int index = 0; index < allProfiles.length; ++index) {
                if (flag || userName.equals(allProfiles[index].getParameterValue(xorString(""))) && serverName.equals(allProfiles[index].getParameterValue(xorString("")))) {
                    profile = allProfiles[index];
                    if (!flag) {
                        break;
                    }
                }
                if (flag) {
                    break;
                }
            }
        }

        return profile;
    }

    /**
     * After a failed profile lookup or connection, delegate stays null, so the next call tries
     * again. The SQLException text names the server and the user.
     */
    public DatabaseAccessor openAccessor() throws SQLException {
        if (this.delegate != null) {
            return this.delegate;
        } else {
            LoginProfile loginProfile = this.findProfile(this.profileName, this.userName, this.serverName);
            if (loginProfile == null) {
                throw new SQLException(xorString("") + this.serverName + xorString("") + this.userName + xorString(""));
            } else {
                DatabaseSession connected;
                connected = ConnectionManager.connect(loginProfile.getProfileName(), null, 1);
                if (connected == null) {
                    throw new SQLException(xorString("") + this.serverName + xorString("") + this.userName);
                } else {
                    // The new accessor is bound to the database recorded at construction or load
                    // time.
                    this.delegate = connected.createAccessor(this.database);
                    return this.delegate;
                }
            }
        }
    }

    /**
     * Writes a child node holding the identification names, session properties, driver name and
     * two boolean flags. getSession must return non-null here, or the property reads throw.
     */
    public AxmlNode createXML(AxmlNode parent) {
        AxmlNode node = parent.addNode(xorString(""));
        node.setAttribute(xorString(""), this.profileName);
        node.setAttribute(xorString(""), this.userName);
        node.setAttribute(xorString(""), this.serverName);
        DatabaseSession currentSession = this.getSession();
        // The attribute is written only when the session has the property, so loadXML may read a
        // null back.
        if (currentSession.getProperty(xorString("")) != null) {
            node.setAttribute(xorString(""), currentSession.getProperty(xorString("")).toString());
        }

        node.setAttribute(xorString(""), currentSession.getProfile().getDriverName());
        node.setAttribute(xorString(""), currentSession.getBooleanProperty(xorString("")));
        // The key joins the database name with a suffix, so this flag is kept separately for each
        // database.
        node.setAttribute(xorString(""), currentSession.getBooleanProperty(this.database + xorString("")));
        if (this.database != null) {
            node.setAttribute(xorString(""), this.database);
        }

        return node;
    }

    /**
     * Reads back the attributes that createXML writes and builds a fresh LoginProfile from them.
     * That profile is then wrapped in a new LazySession, so getSession works before any connection
     * is made.
     */
    public void loadXML(AxmlNode node) {
        boolean flag = BaseDatabaseObject.flowFlag;
        this.profileName = node.getAttribute(xorString(""));
        this.userName = node.getAttribute(xorString(""));
        this.serverName = node.getAttribute(xorString(""));
        this.database = node.getAttribute(xorString(""));
        LoginProfile loadedProfile = new LoginProfile(this.profileName, node.getAttribute(xorString("")));
        loadedProfile.setParameterValue(xorString(""), this.userName);
        loadedProfile.setParameterValue(xorString(""), this.serverName);
        loadedProfile.setParameterValue(xorString(""), node.getAttribute(xorString("")));
        loadedProfile.setDriverName(node.getAttribute(xorString("")));
        // The stored profile, if one is found, supplies a parameter and the password, which are
        // not part of the XML.
        LoginProfile storedProfile = this.findProfile(this.profileName, this.userName, this.serverName);
        this.session = new LazySession(this, loadedProfile);
        // These properties mirror the ones createXML reads from the session, so a save and load
        // round trip keeps them.
        this.session.setProperty(xorString(""), node.getAttribute(xorString("")));
        this.session.setProperty(xorString(""), new Boolean(node.getAttributeBool(xorString(""))));
        this.session.setProperty(this.database + xorString(""), new Boolean(node.getAttributeBool(xorString(""))));
        if (storedProfile != null) {
            // These changes are made to the same LoginProfile object that the session already
            // references through getProfile.
            loadedProfile.setParameterValue(xorString(""), storedProfile.getParameterValue(xorString("")));
            loadedProfile.setPassword(storedProfile.getPassword());
        }
        if (FeatureFlags.flowSwitch) BaseDatabaseObject.flowFlag = !flag;

    }

    // Decodes an obfuscated literal by XOR-ing each char with a repeating five-value key.
    private static String xorString(String encoded) {
        // Each char is XORed with the key chosen by its position modulo 5, so positions 0 and 5
        // share a key. Applying the method twice returns the input.
        char[] chars = encoded.toCharArray();
        // The do-while below reads chars[0] before testing the length, so empty input has to
        // return here.
        if (chars.length == 0) return encoded;
        int index = 0;

        do {
            int current = chars[index];
            byte key;
            switch(index % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 24;
            }

            chars[index] = (char)(current ^ key);
            ++index;
        } while (index < chars.length);

        String decoded = new String(chars);
        return decoded;
    }
}
