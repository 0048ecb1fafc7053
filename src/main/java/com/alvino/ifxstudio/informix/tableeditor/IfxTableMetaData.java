/*
 * Reads one table's definition from the Informix catalog and writes it back out as CREATE
 * statements. load resolves the table id, then fills the table options, the columns with their
 * defaults, the indexes and the constraints, in that order. Indexes are resolved against the
 * column array by column number, and constraints against both. Last, load marks the primary and
 * foreign key columns. Every catalog read runs through query and must be closed through close,
 * with one prepared statement per query. The static getCreateSQL works on any TETableMetaData, and
 * the instance form expects load to have run.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataChangeListener;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.tableeditor.TableOptions;

/**
 * The metadata of an Informix table, read from the system catalog (systables, syscolumns,
 * sysdefaults, sysindexes, sysconstraints, sysreferences, syschecks, sysxtdtypes) by load.
 * The metadata is not editable: the editing members change nothing.
 */
public class IfxTableMetaData implements TETableMetaData {

    /**
     * Pairs of a sysdefaults type code and the SQL keyword written for it; the lookup loop steps
     * over this array by two.
     */
    private static final String[] DEFAULT_FUNCTIONS = {"U", "USER", "C", "CURRENT", "N", "NULL", "T", "TODAY",
            "S", "DBSERVERNAME"};

    protected DatabaseObject table;
    /**
     * These lists and options stay null until load fills them.
     */
    protected TableOptions tableOptions;
    protected TEColumn[] columnList;
    protected TEIndex[] indexList;
    protected IfxConstraint[] constraintList;
    protected StorageOptions fragmentation;
    private final HashMap properties = new HashMap();

    public IfxTableMetaData(DatabaseObject table) {
        this.table = table;
    }

    /** Reads the table's options, columns with their defaults, indexes and constraints. */
    public void load(DatabaseAccessor da) throws SQLException {
        // Throws SQLException when no systables row matches the table's name and owner, so nothing
        // else gets read.
        int tabid = tableId(da, table);
        ResultSet rs = query(da, "SELECT * FROM systables WHERE tabid = ?", tabid);
        try {
            if (rs.next()) {
                // A locklevel of R gives ROW; any other value, null included, gives PAGE.
                String lock = trim(rs.getString("locklevel"));
                tableOptions = new IfxTableOptions(rs.getInt("fextsize"), rs.getInt("nextsize"),
                        "R".equalsIgnoreCase(lock) ? "ROW" : "PAGE");
            }
        } finally {
            close(rs);
        }
        // Columns come before indexes because readIndex maps each index part, a column number, to
        // a position in this array.
        columnList = getTableColumns(da, table, true, true);
        Vector indexes = new Vector();
        // Each index is read against columnList, so its key columns are clones of these table
        // columns.
        rs = query(da, "SELECT * FROM sysindexes WHERE tabid = ? ORDER BY idxname", tabid);
        try {
            while (rs.next()) {
                indexes.add(readIndex(rs, columnList, table));
            }
        } finally {
            close(rs);
        }
        indexList = (TEIndex[]) indexes.toArray(new TEIndex[0]);
        Vector ids = new Vector();
        // Only the ids are read here, and this result set is closed before readConstraint opens
        // its own queries for each id.
        rs = query(da, "SELECT constrid FROM sysconstraints WHERE tabid = ? ORDER BY constrid", tabid);
        try {
            while (rs.next()) {
                ids.add(Integer.valueOf(rs.getInt(1)));
            }
        } finally {
            close(rs);
        }
        Vector constraints = new Vector();
        for (int i = 0; i < ids.size(); i++) {
            IfxConstraint c = readConstraint(da, table, ((Integer) ids.get(i)).intValue());
            // readConstraint returns null when the id has no sysconstraints row, and such an id is
            // skipped.
            if (c == null) {
                continue;
            }
            c.setStatus(1);
            constraints.add(c);
            boolean primary = c.getType().equals("P");
            // P and R constraints mark the table columns named in their index, for example
            // setForeignKey(true) on the column named cust_id for a foreign key on cust_id. Names
            // are compared because the index holds clones, not these column objects.
            if ((primary || c.getType().equals("R")) && c.getIndex() != null) {
                TEColumn[] keyColumns = c.getIndex().getColumnList();
                for (int k = 0; k < keyColumns.length; k++) {
                    for (int j = 0; j < columnList.length; j++) {
                        if (columnList[j].getName().equals(keyColumns[k].getName())) {
                            if (primary) {
                                columnList[j].setPrimaryKey(true);
                            } else {
                                columnList[j].setForeignKey(true);
                            }
                        }
                    }
                }
            }
        }
        constraintList = (IfxConstraint[]) constraints.toArray(new IfxConstraint[0]);
        fragmentation = getTableFragmentation(da, table);
    }

    /** The columns of a table with their types, nullability and defaults, in column order. */
    public TEColumn[] getTableColumns(DatabaseAccessor da, DatabaseObject obj, boolean withDefaults, boolean withStorage)
            throws SQLException {
        // Defaults are first read into a map keyed by column number, so that each column can look
        // up its own row.
        int tabid = tableId(da, obj);
        HashMap defaults = new HashMap();
        ResultSet rs = query(da, "SELECT * FROM sysdefaults WHERE tabid = ?", tabid);
        try {
            while (rs.next()) {
                defaults.put(Integer.valueOf(rs.getInt("colno")), new String[] {trim(rs.getString("type")),
                        rs.getString("default")});
            }
        } finally {
            close(rs);
        }
        // The syscolumns rows are copied out and the result set closed before any type is built,
        // because an extended type runs its own sysxtdtypes query.
        Vector rows = new Vector();
        rs = query(da, "SELECT * FROM syscolumns WHERE tabid = ? ORDER BY colno", tabid);
        try {
            while (rs.next()) {
                rows.add(new Object[] {trim(rs.getString("colname")), Integer.valueOf(rs.getInt("colno")),
                        Integer.valueOf(rs.getInt("coltype")), Integer.valueOf(rs.getInt("collength")),
                        Integer.valueOf(rs.getInt("extended_id"))});
            }
        } finally {
            close(rs);
        }
        TEColumn[] columns = new TEColumn[rows.size()];
        for (int i = 0; i < columns.length; i++) {
            Object[] row = (Object[]) rows.get(i);
            int colno = ((Integer) row[1]).intValue();
            int coltype = ((Integer) row[2]).intValue();
            int collength = ((Integer) row[3]).intValue();
            int extendedId = ((Integer) row[4]).intValue();
            // An extended_id of zero or below means a built-in type decoded from coltype and
            // collength.
            DataType type = extendedId <= 0 ? createTheBuiltInType(coltype, collength)
                    : createTheExtdType(extendedId, da, collength);
            String value = null;
            boolean function = false;
            String[] def = (String[]) defaults.get(Integer.valueOf(colno));
            if (def != null) {
                // A null default text becomes an empty string, which the function check below can
                // still replace.
                value = def[1] != null ? def[1].trim() : "";
                // When the default's type code is listed in DEFAULT_FUNCTIONS, the keyword
                // replaces the text: type T gives TODAY and marks the default as a function.
                for (int f = 0; f < DEFAULT_FUNCTIONS.length; f += 2) {
                    if (DEFAULT_FUNCTIONS[f].equalsIgnoreCase(def[0])) {
                        value = DEFAULT_FUNCTIONS[f + 1];
                        function = true;
                    }
                }
                // a literal of a number or date type is stored after its internal form
                if (!function && !type.isQuotesExpected() && value.indexOf(' ') > 0) {
                    // Keeps what follows the first space, so a stored text of 'A B' becomes 'B';
                    // quoted types and function defaults keep their whole text.
                    value = value.substring(value.indexOf(' ') + 1).trim();
                }
            }
            // A column is nullable when the 0x100 flag of coltype is clear: coltype 258 (0x102) is
            // an INTEGER that is NOT NULL.
            columns[i] = new IfxColumn((String) row[0], type, colno, obj, (coltype & 0x100) == 0, null, value, function);
            columns[i].setStatus(1);
            // The physical position is the zero-based place in colno order, while colno itself
            // starts at 1.
            columns[i].setPhysicalPosition(i);
        }
        return columns;
    }

    /** A built-in type from the catalog's coltype (the NOT NULL flag 0x100 aside) and collength. */
    public DataType createTheBuiltInType(int coltype, int collength) {
        // Masking with 0xFF drops the NOT NULL flag: 258 becomes 2, which is INTEGER.
        return new IfxDataType(coltype & 0xFF, collength);
    }

    /** An extended type (opaque, distinct, row, collection) from sysxtdtypes. */
    public DataType createTheExtdType(int extendedId, DatabaseAccessor da, int collength) throws SQLException {
        ResultSet rs = query(da, "SELECT * FROM sysxtdtypes WHERE extended_id = ?", extendedId);
        try {
            if (!rs.next()) {
                // With no sysxtdtypes row, the type falls back to code 40 with no name, which
                // prints as LVARCHAR(collength).
                return new IfxDataType(40, collength);
            }
            // The sysxtdtypes name is what gets printed, and a mode of D marks the type as
            // distinct.
            return new IfxDataType(rs.getInt("type") & 0xFF, collength, trim(rs.getString("name")),
                    "D".equalsIgnoreCase(trim(rs.getString("mode"))));
        } finally {
            close(rs);
        }
    }

    /** The index of that name on the given table, or null. */
    public TEIndex getIndexByName(DatabaseAccessor da, String name, DatabaseObject obj) throws SQLException {
        // Reuses the loaded columns when the index is on this table; otherwise it reads the other
        // table's columns so that readIndex can resolve the parts.
        TEColumn[] columns = obj.equals(table) && columnList != null ? columnList : getTableColumns(da, obj, false, false);
        ResultSet rs = query(da, "SELECT * FROM sysindexes WHERE idxname = ? AND tabid = ?", name, tableId(da, obj));
        try {
            return rs.next() ? readIndex(rs, columns, obj) : null;
        } finally {
            close(rs);
        }
    }

    private static TEIndex readIndex(ResultSet rs, TEColumn[] tableColumns, DatabaseObject obj) throws SQLException {
        Vector columns = new Vector();
        // Reads part1 to part16, and the first zero part ends the key.
        for (int i = 1; i <= 16; i++) {
            int part = rs.getInt("part" + i);
            if (part == 0) {
                break;
            }
            // A part is a 1-based column number, negative when descending: part -2 gives a clone
            // of tableColumns[1] with ascending false, and the clone keeps the flag off the
            // table's own column.
            TEColumn column = tableColumns[Math.abs(part) - 1].getClone();
            column.setAscending(part > 0);
            columns.add(column);
        }
        String name = rs.getString("idxname");
        // A name with leading blanks keeps exactly one leading space and loses the rest of its
        // padding, so '  ix1  ' becomes ' ix1'.
        name = name.startsWith(" ") ? " " + name.trim() : name.trim();
        IfxIndex index = new IfxIndex(name, trim(rs.getString("owner")), (TEColumn[]) columns.toArray(new TEColumn[0]),
                obj, true);
        index.setType(trim(rs.getString("idxtype")));
        index.setClustered("C".equalsIgnoreCase(trim(rs.getString("clustered"))));
        index.setStatus(1);
        return index;
    }

    /** The constraint of that id with its index, check text or referenced constraint; null if there is none or it cannot be read. */
    public TEConstraint getConstraintById(DatabaseAccessor da, DatabaseObject obj, int id) {
        try {
            // Any SQLException is printed and turned into null, the same result as a missing
            // constraint.
            return readConstraint(da, obj, id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    private IfxConstraint readConstraint(DatabaseAccessor da, DatabaseObject obj, int id) throws SQLException {
        IfxConstraint constraint;
        String indexName;
        ResultSet rs = query(da, "SELECT * FROM sysconstraints WHERE constrid = ?", id);
        try {
            // With no sysconstraints row the result is null, which load skips.
            if (!rs.next()) {
                return null;
            }
            constraint = new IfxConstraint(trim(rs.getString("constrname")), trim(rs.getString("owner")),
                    trim(rs.getString("constrtype")), obj, id);
            indexName = rs.getString("idxname");
        } finally {
            close(rs);
        }
        // A null or blank idxname means no index; otherwise the index is looked up by that name on
        // the constraint's table once this result set is closed.
        if (indexName != null && indexName.trim().length() > 0) {
            constraint.setIndex(getIndexByName(da, indexName, obj));
        }
        if (constraint.getType().equals("C")) {
            StringBuffer text = new StringBuffer();
            // Only rows of type T are appended, in seqno order, so that the check text is joined
            // from its pieces.
            rs = query(da, "SELECT * FROM syschecks WHERE constrid = ? AND type = ? ORDER BY seqno", id, "T");
            try {
                while (rs.next()) {
                    text.append(rs.getString("checktext"));
                }
            } finally {
                close(rs);
            }
            constraint.setExpression(text.toString());
        } else if (constraint.getType().equals("R")) {
            int primary;
            int ptabid;
            rs = query(da, "SELECT r.*, t.tabname, t.owner FROM sysreferences r, systables t"
                    + " WHERE r.constrid = ? AND t.tabid = r.ptabid", id);
            try {
                // A foreign key without a sysreferences row is returned with no delete rule and no
                // referenced constraint.
                if (!rs.next()) {
                    return constraint;
                }
                constraint.setDeleteRule(trim(rs.getString("delrule")));
                // primary holds the constrid of the referenced constraint, which is read
                // recursively below.
                primary = rs.getInt("primary");
                ptabid = rs.getInt("ptabid");
                // When the parent tabid equals the tabid of this metadata's own table (not obj),
                // that table object is reused; otherwise an object is synthesized from the
                // parent's tabname and owner in the current database.
                DatabaseObject refTable = ptabid == tableId(da, table) ? table
                        : da.synthesizeObject(1, trim(rs.getString("tabname")), trim(rs.getString("owner")), da.getDatabase());
                // The referenced constraint is read on refTable, so its index lists the parent's
                // columns that getCreateSQL writes after REFERENCES.
                constraint.setRefConstraint(readConstraint(da, refTable, primary));
            } finally {
                close(rs);
            }
        }
        return constraint;
    }

    /** The columns of an XPS generalized-key index: none outside XPS. */
    public TEColumn[] getXPSGKIndexCols(String name, DatabaseAccessor da) {
        return new TEColumn[0];
    }

    /** The SELECT of an XPS generalized-key index: none outside XPS. */
    public String getXPSGKIndexSelect(String name, DatabaseAccessor da) {
        return "";
    }

    /** Fills the columns of a DataBlade index whose parts are not table columns: nothing is known of them here. */
    public static void resolveBladeIndex(DatabaseAccessor da, TEColumn[] tableColumns, TEIndex index) {
    }

    /** next() of the result set; false when it fails. */
    public boolean safeNext(DatabaseAccessor da, ResultSet rs) {
        try {
            return rs.next();
        } catch (SQLException e) {
            return false;
        }
    }

    /** The fragmentation of the table: null, the table lies in its database's dbspace. */
    public StorageOptions getTableFragmentation(DatabaseAccessor da, DatabaseObject obj) {
        return null;
    }

    private int tableId(DatabaseAccessor da, DatabaseObject obj) throws SQLException {
        // When there is no owner, only the name is matched, and the first row the server returns
        // is used.
        ResultSet rs = obj.getOwner() != null
                ? query(da, "SELECT tabid FROM systables WHERE tabname = ? AND owner = ?", obj.getName(), obj.getOwner())
                : query(da, "SELECT tabid FROM systables WHERE tabname = ?", obj.getName());
        try {
            if (!rs.next()) {
                throw new SQLException("Table not found: " + obj.getName());
            }
            return rs.getInt(1);
        } finally {
            close(rs);
        }
    }

    /**
     * Binds each parameter by position with setObject. The statement stays open until close is
     * called on the returned result set, which is why every caller closes it in a finally block.
     */
    private static ResultSet query(DatabaseAccessor da, String sql, Object... params) throws SQLException {
        PreparedStatement ps = da.getConnection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps.executeQuery();
    }

    private static void close(ResultSet rs) throws SQLException {
        // Closing the statement also closes its current result set, as JDBC defines.
        rs.getStatement().close();
    }

    private static String trim(String s) {
        // Catalog CHAR values come back blank-padded, and null passes through unchanged.
        return s != null ? s.trim() : null;
    }

    /**
     * The statements that create the table: CREATE TABLE, CREATE INDEX for the indexes that
     * no constraint owns, then ALTER TABLE ... ADD CONSTRAINT. Style flag 1 leaves the owner
     * out of the names.
     */
    public static String[] getCreateSQL(TETableMetaData md, int style) {
        // Style bit 1 drops owners from table, index, reference and constraint names.
        boolean unqualified = (style & 1) != 0;
        DatabaseObject tab = md.getTable();
        String tableName = qualified(tab.getOwner(), tab.getName(), unqualified);
        Vector sql = new Vector();
        StringBuffer sb = new StringBuffer("CREATE TABLE ").append(tableName).append("\n  (\n");
        TEColumn[] columns = md.getColumnList();
        for (int i = 0; i < columns.length; i++) {
            // Each column writes its own definition for the same style, separated by commas, with
            // no comma after the last.
            sb.append("    ").append(columns[i].getSQLDescription(style)).append(i < columns.length - 1 ? ",\n" : "\n");
        }
        sb.append("  )");
        TableOptions options = md.getTableOptions();
        // Null options omit the clause; otherwise it reads, for example, EXTENT SIZE 16 NEXT SIZE
        // 16 LOCK MODE PAGE.
        if (options != null) {
            sb.append(" EXTENT SIZE ").append(options.getExtSize()).append(" NEXT SIZE ").append(options.getNextSize())
                    .append(" LOCK MODE ").append(options.getLockMode());
        }
        sql.add(sb.append(';').toString());
        TEConstraint[] constraints = md.getConstraintList() != null ? md.getConstraintList() : new TEConstraint[0];
        TEIndex[] indexes = md.getIndexList() != null ? md.getIndexList() : new TEIndex[0];
        // An index whose name equals the name of some constraint's index is left to that
        // constraint's ADD CONSTRAINT statement below.
        for (int i = 0; i < indexes.length; i++) {
            boolean owned = false;
            for (int c = 0; c < constraints.length; c++) {
                owned |= constraints[c].getIndex() != null && indexes[i].getName().equals(constraints[c].getIndex().getName());
            }
            if (owned) {
                continue;
            }
            // The index name is trimmed here, which drops the single leading space that readIndex
            // may keep; owner o and index i give "o".i unless the style is unqualified.
            sb = new StringBuffer("CREATE ").append(indexes[i].isUnique() ? "UNIQUE " : "")
                    .append(indexes[i].isClustered() ? "CLUSTER " : "").append("INDEX ")
                    .append(qualified(indexes[i].getOwner(), indexes[i].getName().trim(), unqualified)).append(" ON ")
                    .append(tableName).append(" (").append(columnNames(indexes[i], true)).append(')');
            // A fill factor of 90 writes no clause, and IfxIndex always returns 90.
            if (indexes[i].getFillFactor() != 90) {
                sb.append(" FILLFACTOR ").append(indexes[i].getFillFactor());
            }
            sql.add(sb.append(';').toString());
        }
        // Constraints are written grouped in this order, so that this table's primary and unique
        // keys come before any of its foreign keys that reference them.
        String[] kinds = {"P", "U", "C", "R"};
        for (int k = 0; k < kinds.length; k++) {
            for (int c = 0; c < constraints.length; c++) {
                TEConstraint con = constraints[c];
                if (!kinds[k].equals(con.getType())) {
                    continue;
                }
                sb = new StringBuffer("ALTER TABLE ").append(tableName).append(" ADD CONSTRAINT ");
                if (k == 0 || k == 1) {
                    // The key columns come from the constraint's index and are written without
                    // DESC.
                    sb.append(k == 0 ? "PRIMARY KEY (" : "UNIQUE (").append(columnNames(con.getIndex(), false)).append(')');
                } else if (k == 2) {
                    sb.append("CHECK ").append(con.getExpression().trim());
                } else {
                    TEConstraint ref = con.getRefConstraint();
                    // The REFERENCES column list is taken from the referenced constraint's index,
                    // and its table is qualified in the same way as this one.
                    sb.append("FOREIGN KEY (").append(columnNames(con.getIndex(), false)).append(") REFERENCES ")
                            .append(qualified(ref.getTable().getOwner(), ref.getTable().getName(), unqualified))
                            .append(" (").append(columnNames(ref.getIndex(), false)).append(')');
                    if (con.getDeleteCascade()) {
                        sb.append(" ON DELETE CASCADE");
                    }
                }
                // With style 1 this gives, for example, ALTER TABLE t ADD CONSTRAINT PRIMARY KEY
                // (id) CONSTRAINT pk_t;
                sb.append(" CONSTRAINT ").append(qualified(con.getOwner(), con.getName(), unqualified));
                sql.add(sb.append(';').toString());
            }
        }
        return (String[]) sql.toArray(new String[0]);
    }

    private static String qualified(String owner, String name, boolean unqualified) {
        // Only the owner is quoted; the name is written exactly as given.
        return unqualified || owner == null ? name : "\"" + owner + "\"." + name;
    }

    private static String columnNames(TEIndex index, boolean withOrder) {
        StringBuffer sb = new StringBuffer();
        TEColumn[] columns = index.getColumnList();
        for (int i = 0; i < columns.length; i++) {
            // Joins the names with a comma and a space, for example 'a, b DESC' when withOrder is
            // set and b descends.
            sb.append(i > 0 ? ", " : "").append(columns[i].getName());
            if (withOrder && !columns[i].isAscending()) {
                sb.append(" DESC");
            }
        }
        return sb.toString();
    }

    /**
     * Uses this object's lists, so load must have run first.
     */
    public String[] getCreateSQL(int style) {
        return getCreateSQL(this, style);
    }

    /**
     * No change is ever recorded, so there is never anything to alter.
     */
    public String[] getAlterSQL(int style) {
        return new String[0];
    }

    public TEColumn[] getColumnList() {
        return columnList;
    }

    public TEIndex[] getIndexList() {
        return indexList;
    }

    public TEConstraint[] getConstraintList() {
        return constraintList;
    }

    public DatabaseObject getTable() {
        return table;
    }

    public StorageOptions getStorageOptions() {
        return fragmentation;
    }

    public TableOptions getTableOptions() {
        return tableOptions;
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public void setProperty(Object key, Object value, boolean force) {
        properties.put(key, value);
    }

    public void addColumnToPrimaryKey(TEColumn column) {
    }

    public void deleteColumnFromPrimaryKey(TEColumn column) {
    }

    public void insertColumn(TEColumn column, int position) {
    }

    public void deleteColumn(TEColumn column, boolean recursive) {
    }

    public void modifyColumn(TEColumn newColumn, TEColumn oldColumn, boolean modify) {
    }

    public void addIndex(TEIndex index) {
    }

    public void deleteIndex(TEIndex index) {
    }

    public void modifyIndex(TEIndex oldIndex, TEIndex newIndex) {
    }

    public void addConstraint(TEConstraint constraint) {
    }

    public void deleteConstraint(TEConstraint constraint) {
    }

    public void modifyConstraint(TEConstraint newConstraint, TEConstraint oldConstraint) {
    }

    public void modifyStorageOptions(StorageOptions options, int target) {
    }

    public void modifyTableOptions(TableOptions options) {
    }

    public void addTEMetaDataChangeListener(TEMetaDataChangeListener listener) {
    }

    public void removeTEMetaDataChangeListener(TEMetaDataChangeListener listener) {
    }

    /**
     * Returns the name unchanged, without checking it against existing names.
     */
    public String createUniqueName(String name) {
        return name;
    }

    public boolean isEditable() {
        return false;
    }

    public void setEditable(boolean editable) {
    }

    public boolean isModified() {
        return false;
    }

    public void saveInDatabase(boolean createObject) {
    }

    public void updateTableState() {
    }
}
