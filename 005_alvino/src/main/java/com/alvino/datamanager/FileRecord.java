package com.alvino.datamanager;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.util.HashMap;
import java.util.Map;

/** One end of a data manager task: the object it reads from or writes to, with flags. */
public class FileRecord {
    private final Object value;
    private final Map<String, Boolean> flags = new HashMap<String, Boolean>();

    public FileRecord(Object value) {
        this.value = value;
    }

    public Object getValue(String key) {
        return value;
    }

    public DatabaseObject getObject() {
        return value instanceof DatabaseObject ? (DatabaseObject) value : null;
    }

    public DatabaseObject getDatabaseObject() {
        return getObject();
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
