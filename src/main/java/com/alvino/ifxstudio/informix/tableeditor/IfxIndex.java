/*
 * Holds one sysindexes row as readIndex builds it: name, owner, key columns as cloned table
 * columns carrying their sort direction, the idxtype and the clustered flag. getCreateSQL reads
 * these to write CREATE [UNIQUE] [CLUSTER] INDEX. It also compares index names with constraint
 * index names so that it skips the indexes a constraint owns.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import java.util.HashMap;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;

/**
 * An index of an Informix table. The type is the catalog's idxtype: U unique, D duplicates.
 */
public class IfxIndex implements TEIndex {

    private final String name;
    private final String owner;
    private final TEColumn[] columns;
    private final DatabaseObject table;
    private final boolean enabled;
    /**
     * Starts as D, so isUnique is false until setType stores U.
     */
    private String type = "D";
    private boolean clustered;
    private int status;
    private final HashMap properties = new HashMap();

    public IfxIndex(String name, String owner, TEColumn[] columns, DatabaseObject table, boolean enabled) {
        this.name = name;
        this.owner = owner;
        // A null column array becomes an empty one, so getColumnList never returns null.
        this.columns = columns != null ? columns : new TEColumn[0];
        this.table = table;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TEColumn[] getColumnList() {
        return columns;
    }

    public boolean isClustered() {
        return clustered;
    }

    public void setClustered(boolean clustered) {
        this.clustered = clustered;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isUnique() {
        return "U".equalsIgnoreCase(type);
    }

    /**
     * Always 90, the one value for which getCreateSQL writes no FILLFACTOR clause, so none is ever
     * written for these indexes.
     */
    public int getFillFactor() {
        return 90;
    }

    public StorageOptions getStorageOptions() {
        return null;
    }

    public DatabaseObject getTable() {
        return table;
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public void setProperty(Object key, Object value) {
        properties.put(key, value);
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
