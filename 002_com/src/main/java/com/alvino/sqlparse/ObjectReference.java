/*
 * A value object that the parser fills through its constructor and setLocation, then marks
 * excluded and gives an alias directly; comparison and the display name work only from its name
 * parts.
 */
package com.alvino.sqlparse;

/**
 * A database object named in an SQL text: its type (1 table, 2 procedure, 11 synonym,
 * 13 function, 14 view), name, owner, database and server, the alias a FROM or JOIN list gives
 * it, and where the name stands in the text (line and column from 1, length, offset from 0).
 */
public class ObjectReference implements Comparable {

    /**
     * Uses the numbers given in the class comment, and setType can change it after parsing.
     */
    int type;
    String name;
    String owner;
    String database;
    String server;
    String alias;
    ObjectReference parent;
    /**
     * Set by SqlParser.resolve after scanning; Node.postProcess skips references that have it set.
     */
    boolean excluded;
    String source;
    int line;
    int column;
    int length;
    int offset;

    public ObjectReference(int type, String name, String owner, String database, String server) {
        this.type = type;
        this.name = name;
        this.owner = owner;
        this.database = database;
        this.server = server;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getDatabase() {
        return database;
    }

    public String getServer() {
        return server;
    }

    public String getAlias() {
        return alias;
    }

    public ObjectReference getParent() {
        return parent;
    }

    public void setParent(ObjectReference parent) {
        this.parent = parent;
    }

    /** True for a temporary table that the same text creates. */
    public boolean isExcluded() {
        return excluded;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLocation(int line, int column, int length, int offset) {
        this.line = line;
        this.column = column;
        this.length = length;
        this.offset = offset;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public int getLength() {
        return length;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Orders by type and name; owner and database count only where both sides name one,
     * so an unqualified name matches the same name qualified.
     */
    public int compareTo(Object other) {
        ObjectReference ref = (ObjectReference) other;
        // Trace: type 1 "orders" against type 1 "joe.orders" ties on type and name, the owner is
        // skipped because one side has none, and the result is 0.
        int n = type - ref.type;
        if (n == 0) n = compare(name, ref.name);
        if (n == 0 && owner != null && ref.owner != null) n = compare(owner, ref.owner);
        if (n == 0 && database != null && ref.database != null) n = compare(database, ref.database);
        return n;
    }

    private static int compare(String a, String b) {
        // Null sorts before any text, two nulls tie, and texts compare without regard to case.
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        return a.compareToIgnoreCase(b);
    }

    /** The name as written in SQL, qualified where it differs from the given server, database and user. */
    public String getDisplayName(String server, String database, String user) {
        // Trace with server s0, database db1 and user joe: owner joe, database db2, server s1 and
        // name t give "db2@s1:t"; with database db1 and no server the same name gives just "t".
        String text = name;
        if (owner != null && !owner.equalsIgnoreCase(user)) text = owner + "." + text;
        String at = this.server != null && !this.server.equalsIgnoreCase(server) ? "@" + this.server : "";
        // A differing server forces the database in front even when the database itself matches,
        // and a server without a database is never shown.
        if (this.database != null && (!this.database.equalsIgnoreCase(database) || at.length() > 0)) {
            text = this.database + at + ":" + text;
        }
        return text;
    }
}
