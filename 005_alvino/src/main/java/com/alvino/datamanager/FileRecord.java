/*
 * Wraps one value, usually a database object or a file, as a task end. Every key lookup returns
 * that value, and a table attached later takes precedence over it. When the value is a database
 * object, its column metadata is read through its accessor and turned into a four-column table
 * model. A failed read is shown in a dialog and gives an empty array, so callers never get an
 * exception from it.
 */
package com.alvino.datamanager;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/** One end of a data manager task: the object it reads from or writes to, with flags. */
public class FileRecord {
    /**
     * Set once. Every key lookup returns it, and two records match when these values are equal.
     */
    private final Object value;
    private final Map<String, Boolean> flags = new HashMap<String, Boolean>();

    public FileRecord(Object value) {
        this.value = value;
    }

    private DatabaseObject databaseObject;

    /**
     * The key is never consulted: any key gives the wrapped value.
     */
    public Object getValue(String key) {
        return value;
    }

    public Object getProperty(String key) {
        return getValue(key);
    }

    /** The table of a file record: the table the file is unloaded from or loaded into. */
    public void setDatabaseObject(DatabaseObject object) {
        databaseObject = object;
    }

    /** The record's object, or the table of its file. */
    public DatabaseObject getDatabaseObject() {
        // An attached table wins. Otherwise the wrapped value is returned only when it is itself a
        // DatabaseObject, and null otherwise.
        return databaseObject != null ? databaseObject : getObject();
    }

    /** The columns of the record's table; none when it is no table, or when its metadata cannot be read (the error is shown). */
    public TEColumn[] getColumns() {
        // Reads the wrapped value, not a table set through setDatabaseObject, so a record holding
        // a File with an attached table still gives no columns here.
        DatabaseObject object = getObject();
        try {
            return object == null || object.getAccessor() == null ? new TEColumn[0]
                : object.getAccessor().getTableMetaData(object).getColumnList();
        } catch (Exception e) {
            NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), e.getMessage());
            return new TEColumn[0];
        }
    }

    /** The type of the column as SQL writes it. */
    static String typeOf(TEColumn column) {
        // A column type object, when there is one, gives the full definition; otherwise the plain
        // type string is used.
        return column.getColumnType() != null ? column.getColumnType().getTypeDefinition() : column.getType();
    }

    /** The columns of the record's table: name, type, nulls allowed, in the primary key. */
    public TableModel getTableModel() {
        DefaultTableModel model = new DefaultTableModel(new Object[] {"", "", "", ""}, 0);
        TEColumn[] columns = getColumns();
        for (int i = 0; i < columns.length; i++) {
            model.addRow(new Object[] {columns[i].getName(), typeOf(columns[i]),
                Boolean.valueOf(columns[i].isAllowNull()), Boolean.valueOf(columns[i].isPrimaryKey())});
        }
        return model;
    }

    public DatabaseObject getObject() {
        return value instanceof DatabaseObject ? (DatabaseObject) value : null;
    }

    public boolean isValid() {
        return value != null;
    }

    public boolean matches(FileRecord other) {
        // False when either side is missing; otherwise Object.equals on the two values decides.
        return other != null && value != null && value.equals(other.value);
    }

    public void setFlag(String key, boolean flag) {
        flags.put(key, flag);
    }
}
