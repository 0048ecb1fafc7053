package com.alvino.datamanager;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import com.alvino.ifxstudio.api.tableeditor.TEColumn;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/** One end of a data manager task: the object it reads from or writes to, with flags. */
public class FileRecord {
    private final Object value;
    private final Map<String, Boolean> flags = new HashMap<String, Boolean>();

    public FileRecord(Object value) {
        this.value = value;
    }

    private final Map<String, Object> values = new HashMap<String, Object>();

    /** The value kept under the key, else the record's own value. */
    public Object getValue(String key) {
        return values.containsKey(key) ? values.get(key) : value;
    }

    public void setValue(String key, Object v) {
        values.put(key, v);
    }

    public Object getProperty(String key) {
        return getValue(key);
    }

    public DatabaseObject getDatabaseObject() {
        return getObject();
    }

    /** The columns of the record's table; none when it is no table. */
    public TEColumn[] getColumns() {
        DatabaseObject object = getObject();
        try {
            return object == null || object.getAccessor() == null ? new TEColumn[0]
                : object.getAccessor().getTableMetaData(object).getColumnList();
        } catch (Exception e) {
            return new TEColumn[0];
        }
    }

    /** The columns of the record's table: name, type, nulls allowed, in the primary key. */
    public TableModel getTableModel() {
        DefaultTableModel model = new DefaultTableModel(new Object[] {"", "", "", ""}, 0);
        TEColumn[] columns = getColumns();
        for (int i = 0; i < columns.length; i++) {
            model.addRow(new Object[] {columns[i].getName(), columns[i].getType(),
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
        return other != null && value != null && value.equals(other.value);
    }

    public void setFlag(String key, boolean flag) {
        flags.put(key, flag);
    }
}
