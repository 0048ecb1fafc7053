/*
 * An index model of a table: name, owner, type, TEColumn entries with their own sort order,
 * clustering, uniqueness, fill factor and storage, with free properties by key and a status that
 * can be set.
 */
package com.alvino.ifxstudio.api.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * An index of a table.
 */
public interface TEIndex {

    String getName();

    String getOwner();

    String getType();

    void setType(String type);

    TEColumn[] getColumnList();

    boolean isClustered();

    void setClustered(boolean clustered);

    boolean isEnabled();

    boolean isUnique();

    /** The fill factor; 90 is the server's default. */
    int getFillFactor();

    StorageOptions getStorageOptions();

    DatabaseObject getTable();

    Object getProperty(Object key);

    void setProperty(Object key, Object value);

    void setStatus(int status);
}
