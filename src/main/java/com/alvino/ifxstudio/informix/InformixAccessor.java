/*
 * Runs SQL and reads the Informix system catalog for one database, on a session that several
 * accessors may share. Every statement path passes through use, which makes this accessor's
 * database the session's current one before a statement is created or prepared. An accessor that
 * accessorOf creates for another database therefore moves the shared session there. Catalog
 * listings go through list and query, which run parameterized selects through select, first
 * prepare and then executeResults, and turn each row into an object through InformixObjectFactory,
 * keyed by a type number. getStoredText rebuilds creation text from catalog rows read through the
 * object's own accessor.
 */
package com.alvino.ifxstudio.informix;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseDriver;
import com.alvino.ifxstudio.api.db.DatabaseListener;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.DefaultParsedStatement;
import com.alvino.ifxstudio.api.db.FunctionNotSupportedException;
import com.alvino.ifxstudio.api.db.ParsedStatement;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.informix.tableeditor.IfxDataType;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;

/**
 * A database of an Informix session. Before each statement the session is switched to the
 * accessor's database. Objects are listed from the system catalog of that database.
 */
public class InformixAccessor implements DatabaseAccessor {

    /** The first tabid of a table that is not part of the system catalog. */
    static final int FIRST_USER_TABID = 100;

    /**
     * Replaced by switchSession; it must be an InformixSession, because getConnection and
     * getDatabases cast it.
     */
    private DatabaseSession session;
    /**
     * When this is null, use does no switch, and statements run in whatever database the session
     * has current.
     */
    private String database;
    private final List<DatabaseListener> listeners = new ArrayList<DatabaseListener>();

    public InformixAccessor(DatabaseSession session, String database) {
        this.session = session;
        this.database = database;
    }

    public DatabaseSession getSession() {
        return session;
    }

    public String getDatabase() {
        return database;
    }

    public String getUserName() {
        return session.getUserName();
    }

    public Connection getConnection() {
        return ((InformixSession) session).getConnection();
    }

    /** Makes the accessor's database the session's current one. */
    private Connection use() throws SQLException {
        // Compared with the session's current database so that the switch happens only when
        // another accessor on the same session has moved it.
        if (database != null && !database.equals(session.getCurrentDatabase())) {
            session.switchDatabase(database);
        }
        return getConnection();
    }

    public ResultSet executeResults(String sql) throws SQLException {
        Statement statement = use().createStatement();
        // The statement closes itself once the returned result set is closed, so the caller only
        // has to close the result set.
        statement.closeOnCompletion();
        return statement.executeQuery(sql);
    }

    public ResultSet executeResults(ParsedStatement statement) throws SQLException {
        // A processor attached to the parsed statement takes precedence; otherwise the driver's
        // native processor runs it.
        if (statement.getSQLProcessor() != null) {
            return statement.getSQLProcessor().executeResults(this, statement);
        }
        return getDriver().getNativeSQLProcessor().executeResults(this, statement);
    }

    public void executeImmediate(String sql) throws SQLException {
        Statement statement = use().createStatement();
        try {
            statement.execute(sql);
        } finally {
            statement.close();
        }
    }

    public void executeImmediate(ParsedStatement statement) throws SQLException {
        if (statement.getSQLProcessor() != null) {
            statement.getSQLProcessor().executeUpdate(this, statement);
        } else {
            getDriver().getNativeSQLProcessor().executeUpdate(this, statement);
        }
    }

    public ParsedStatement prepare(String sql) throws SQLException {
        DefaultParsedStatement statement = new DefaultParsedStatement(sql);
        // use runs first so that the statement is prepared against this accessor's database.
        statement.setPreparedStatement(use().prepareStatement(sql));
        return statement;
    }

    /** Splits at the semicolons outside quotes and comments, and at the end of the text; empty statements are dropped. */
    public ParsedStatement[] splitBatch(String sql) {
        // quote holds the character that ends the current quoted or comment span: the same quote
        // mark, } for a brace comment, or a newline for a -- comment; 0 means outside, and only
        // then does a semicolon split.
        List<ParsedStatement> statements = new ArrayList<ParsedStatement>();
        int start = 0;
        char quote = 0;
        for (int i = 0; i <= sql.length(); i++) {
            // At the extra position past the end the quote state is ignored, so an unclosed quote
            // or comment still ends the last statement. Example: select 1; select 'a;b' gives
            // select 1 and select 'a;b'.
            char c = i < sql.length() ? sql.charAt(i) : ';';
            if (quote != 0 && i < sql.length()) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '{') {
                quote = '}';
            } else if (c == '-' && sql.startsWith("--", i)) {
                quote = '\n';
            } else if (c == ';') {
                // The text between the previous split and this one is trimmed, so ;; or a trailing
                // ; leaves only whitespace, which adds nothing; start then skips past the
                // semicolon.
                String text = sql.substring(start, Math.min(i, sql.length())).trim();
                if (text.length() > 0) {
                    statements.add(new DefaultParsedStatement(text));
                }
                start = i + 1;
            }
        }
        return statements.toArray(new ParsedStatement[0]);
    }

    /**
     * The session is switched first; the accessor's database name changes only if that succeeds.
     */
    public void switchDatabase(String database) throws SQLException {
        session.switchDatabase(database);
        this.database = database;
    }

    /**
     * The new session is stored before the switch, so the switch runs on it; a failed switch
     * leaves the new session paired with the old database name.
     */
    public void switchSession(DatabaseSession session, String database) throws SQLException {
        this.session = session;
        switchDatabase(database);
    }

    public String[] getDatabases() throws SQLException {
        return ((InformixSession) session).getDatabases();
    }

    /**
     * Commit and rollback act on the session's connection, so they cover work done through every
     * accessor that shares that session.
     */
    public void commit() throws SQLException {
        getConnection().commit();
    }

    public void rollback() throws SQLException {
        getConnection().rollback();
    }

    public DatabaseObject[] getTables() throws SQLException {
        return getTables(false);
    }

    public DatabaseObject[] getTables(boolean system) throws SQLException {
        // Passing true lowers the tabid bound to 0, which also lists the catalog tables below
        // FIRST_USER_TABID.
        return list(1, system ? 0 : FIRST_USER_TABID);
    }

    public DatabaseObject[] getViews() throws SQLException {
        return getObjects(4);
    }

    /** The procedures and functions. */
    public DatabaseObject[] getProcedures() throws SQLException {
        // Procedures come before functions, and each group is sorted by name by its own query.
        DatabaseObject[] procedures = getObjects(2);
        DatabaseObject[] functions = getObjects(3);
        DatabaseObject[] all = new DatabaseObject[procedures.length + functions.length];
        System.arraycopy(procedures, 0, all, 0, procedures.length);
        System.arraycopy(functions, 0, all, procedures.length, functions.length);
        return all;
    }

    public DatabaseObject[] getTriggers() throws SQLException {
        return query(7, "SELECT trigid, trigname, owner FROM systriggers ORDER BY trigname");
    }

    public DatabaseObject[] getTriggers(DatabaseObject table) throws SQLException {
        return query(7, "SELECT trigid, trigname, owner FROM systriggers WHERE tabid = ? ORDER BY trigname",
                Integer.valueOf(table.getID()));
    }

    /** The objects of a type (1 table, 2 procedure, 3 function, 4 view, 12 synonym) in the database. */
    public DatabaseObject[] getObjects(int type) throws SQLException {
        return list(type, FIRST_USER_TABID);
    }

    private DatabaseObject[] list(int type, int firstTabid) throws SQLException {
        switch (type) {
            case 2:
            case 3:
                // isproc t selects procedures (type 2) and f selects functions (type 3); internal
                // f leaves out routines marked internal.
                return query(type, "SELECT procid, procname, owner FROM sysprocedures WHERE isproc = ? AND internal = ?"
                        + " ORDER BY procname", type == 2 ? "t" : "f", "f");
            default:
                // The IN list takes two values so that synonyms (12) match both S and P; every
                // other type repeats one code, V for 4 and T for anything else. Example: type 12
                // binds S, P, 100.
                return query(type, "SELECT tabid, tabname, owner FROM systables WHERE tabtype IN (?, ?) AND tabid >= ?"
                        + " ORDER BY tabname", tabtype(type), type == 12 ? "P" : tabtype(type),
                        Integer.valueOf(firstTabid));
        }
    }

    private static String tabtype(int type) {
        return type == 4 ? "V" : type == 12 ? "S" : "T";
    }

    private DatabaseObject[] query(int type, String sql, Object... values) throws SQLException {
        List<DatabaseObject> objects = new ArrayList<DatabaseObject>();
        ResultSet rs = select(sql, values);
        try {
            while (rs.next()) {
                // Column 1 is the ID, 2 the name and 3 the owner; the blank padding of CHAR
                // catalog columns is trimmed, and the owner is trimmed only when it is not null.
                objects.add(InformixObjectFactory.createObject(type, this, rs.getString(2).trim(),
                        trim(rs.getString(3)), rs.getInt(1), null));
            }
        } finally {
            rs.close();
        }
        return objects.toArray(new DatabaseObject[0]);
    }

    private ResultSet select(String sql, Object... values) throws SQLException {
        return select(this, sql, values);
    }

    /** Runs a catalog query with its values as parameters; closing the result closes the statement. */
    static ResultSet select(DatabaseAccessor accessor, String sql, Object... values) throws SQLException {
        // prepare goes through use, so the query reads the catalog of that accessor's database.
        ParsedStatement parsed = accessor.prepare(sql);
        PreparedStatement statement = parsed.getPreparedStatement();
        statement.closeOnCompletion();
        for (int i = 0; i < values.length; i++) {
            // JDBC parameters are numbered from 1, so values[0] binds the first ?.
            statement.setObject(i + 1, values[i]);
        }
        return accessor.executeResults(parsed);
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /** The object of that type and name (owner may be null), or null when there is none. */
    public DatabaseObject findObject(int type, String name, String owner) throws SQLException {
        int id = getObjectId(type, name, owner);
        // getObjectId returns 0 when no row matched.
        return id == 0 ? null : InformixObjectFactory.createObject(type, this, name, owner, id, null);
    }

    public DatabaseObject findTable(String name, String owner, String database) throws IllegalArgumentException {
        try {
            InformixAccessor accessor = accessorOf(database);
            String sql = "SELECT tabid, tabname, owner, tabtype FROM systables WHERE tabname = ?"
                    + (owner == null ? "" : " AND owner = ?");
            // The query runs through the accessor of the named database, which may switch the
            // shared session to it.
            ResultSet rs = owner == null ? accessor.select(sql, name) : accessor.select(sql, name, owner);
            try {
                if (!rs.next()) {
                    return null;
                }
                String tabtype = rs.getString(4).trim();
                // tabtype V becomes a view (4), S or P a synonym (12), and anything else a table
                // (1).
                int type = "V".equals(tabtype) ? 4 : "S".equals(tabtype) || "P".equals(tabtype) ? 12 : 1;
                return InformixObjectFactory.createObject(type, accessor, rs.getString(2).trim(), trim(rs.getString(3)),
                        rs.getInt(1), null);
            } finally {
                rs.close();
            }
        } catch (SQLException e) {
            // SQL errors leave as IllegalArgumentException carrying the driver's formatted
            // message, with the SQLException as cause.
            throw new IllegalArgumentException(getDriver().formatError(e), e);
        }
    }

    private InformixAccessor accessorOf(String database) {
        // A null or equal database keeps this accessor; any other gets a new accessor on the same
        // session, and its queries switch that session's current database.
        return database == null || database.equals(this.database) ? this : new InformixAccessor(session, database);
    }

    public DatabaseObject synthesizeObject(int type, String name, String owner, String database) throws IllegalArgumentException {
        return InformixObjectFactory.createObject(type, accessorOf(database), name, owner, 0, null);
    }

    public int getObjectId(DatabaseObject object) {
        try {
            return accessorOf(object.getDatabase()).getObjectId(object.getType(), object.getName(),
                    object.getOwner());
        } catch (SQLException e) {
            // A failed lookup gives 0, the same value as no match.
            return 0;
        }
    }

    private int getObjectId(int type, String name, String owner) throws SQLException {
        // Types 2 and 3 look in sysprocedures, 7 in systriggers and all others in systables;
        // without an owner, the first row returned is used, whatever its owner.
        String sql = type == 2 || type == 3 ? "SELECT procid FROM sysprocedures WHERE procname = ?"
                : type == 7 ? "SELECT trigid FROM systriggers WHERE trigname = ?"
                : "SELECT tabid FROM systables WHERE tabname = ?";
        if (owner != null) {
            sql += " AND owner = ?";
        }
        ResultSet rs = owner == null ? select(sql, name) : select(sql, name, owner);
        try {
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            rs.close();
        }
    }

    /** The columns, defaults, indexes and constraints of the table, read from the catalog. */
    public TETableMetaData getTableMetaData(DatabaseObject table) throws SQLException, FunctionNotSupportedException {
        IfxTableMetaData metaData = new IfxTableMetaData(table);
        use(); // the catalog queries run on the shared connection: make this accessor's database current
        metaData.load(this);
        return metaData;
    }

    public TETableMetaData[] getTablesMetaData(DatabaseObject[] tables) throws SQLException, FunctionNotSupportedException {
        TETableMetaData[] metaData = new TETableMetaData[tables.length];
        for (int i = 0; i < tables.length; i++) {
            metaData[i] = getTableMetaData(tables[i]);
        }
        return metaData;
    }

    /** The qualifier text of a DATETIME or INTERVAL of that encoded length, e.g. YEAR TO SECOND. */
    public static String decodeDateTimeModifier(int encodedLength) {
        return IfxDataType.qualifier(encodedLength, false);
    }

    /**
     * The text that creates the object, as the catalog stores it: views from sysviews,
     * routines from sysprocbody, triggers from systrigbody; tables (their columns) are written
     * from syscolumns, synonyms from syssyntable. Null for other objects.
     */
    static String getStoredText(DatabaseObject object) throws SQLException {
        DatabaseAccessor accessor = object.getAccessor();
        Integer id = Integer.valueOf(object.getID());
        ResultSet rs;
        switch (object.getType()) {
            case 1:
                // Rows come in column order; coltype holds the base type in its low byte and the
                // NOT NULL flag in bit 0x100. Example: coltype 258 is 0x102, which gives base type
                // 2 with NOT NULL.
                rs = select(accessor, "SELECT colname, coltype, collength FROM syscolumns WHERE tabid = ?"
                        + " ORDER BY colno", id);
                try {
                    StringBuilder text = new StringBuilder("CREATE TABLE " + object.getOwner() + "." + object.getName()
                            + " (");
                    for (int n = 0; rs.next(); n++) {
                        int coltype = rs.getInt(2);
                        // The first column starts on a new indented line and each later one
                        // follows a comma, so the text reads CREATE TABLE owner.name (, one column
                        // per line, then );.
                        text.append(n > 0 ? ",\n    " : "\n    ").append(rs.getString(1).trim()).append(' ')
                                .append(new IfxDataType(coltype & 0xFF, rs.getInt(3)).getTypeDefinition())
                                .append((coltype & 0x100) != 0 ? " NOT NULL" : "");
                    }
                    return text.append("\n);").toString();
                } finally {
                    rs.close();
                }
            case 4:
                // View text stored over several rows is joined in seqno order.
                return text(select(accessor, "SELECT viewtext FROM sysviews WHERE tabid = ? ORDER BY seqno", id));
            case 2:
            case 3:
                return text(select(accessor, "SELECT data FROM sysprocbody WHERE procid = ? AND datakey = ? ORDER BY seqno", id, "T"));
            case 7:
                // datakey DESC puts all D rows before the A rows, each group in seqno order.
                return text(select(accessor, "SELECT data FROM systrigbody WHERE trigid = ? AND datakey IN (?, ?)"
                        + " ORDER BY datakey DESC, seqno", id, "D", "A"));
            case 12:
                rs = select(accessor, "SELECT s.dbname, s.servername, s.owner, s.tabname, t.owner, t.tabname"
                        + " FROM syssyntable s LEFT JOIN systables t ON t.tabid = s.btabid WHERE s.tabid = ?", id);
                try {
                    if (!rs.next()) {
                        return null;
                    }
                    // When the synonym's own tabname is set, its owner and tabname name the
                    // target; otherwise the joined table's owner and name do. A database name adds
                    // a prefix: db:owner.tab, or db@server:owner.tab when a server is given.
                    String target = rs.getString(4) != null ? trim(rs.getString(3)) + "." + rs.getString(4).trim()
                            : trim(rs.getString(5)) + "." + trim(rs.getString(6));
                    if (rs.getString(1) != null) {
                        target = rs.getString(1).trim() + (rs.getString(2) != null ? "@" + rs.getString(2).trim() : "")
                                + ":" + target;
                    }
                    return "CREATE SYNONYM " + object.getOwner() + "." + object.getName() + " FOR " + target;
                } finally {
                    rs.close();
                }
            default:
                return null;
        }
    }

    private static String text(ResultSet rs) throws SQLException {
        StringBuilder text = new StringBuilder();
        try {
            while (rs.next()) {
                text.append(rs.getString(1));
            }
        } finally {
            rs.close();
        }
        // Rows are joined exactly as stored; only trailing whitespace of the whole text is
        // removed, so line breaks inside it stay.
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(0, end);
    }

    public DatabaseDriver getDriver() {
        return session.getDriver();
    }

    public void addDatabaseListener(DatabaseListener listener) {
        listeners.add(listener);
    }

    public void removeDatabaseListener(DatabaseListener listener) {
        listeners.remove(listener);
    }

    public boolean canIgnoreException(SQLException exception) {
        return false;
    }

    public int classifyException(SQLException exception) {
        // The classification is the exception's vendor error code, unchanged.
        return exception.getErrorCode();
    }
}
