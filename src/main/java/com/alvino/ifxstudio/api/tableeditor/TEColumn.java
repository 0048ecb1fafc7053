/*
 * An editable column model that is also a Swing MutableTreeNode, so it can sit in a tree model. It
 * carries name, type, owner, nullability, key and index flags, default value, storage and sort
 * order. isNameChanged, getOriginalColumnName and isDefinitionChanged track changes against the
 * loaded column, and toDatabaseObject turns the column into a DatabaseObject under a parent.
 */
package com.alvino.ifxstudio.api.tableeditor;

import java.sql.SQLException;

import javax.swing.tree.MutableTreeNode;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * A column of a table, or of an index when it is a clone with its own sort order.
 * Status 1 means loaded and unchanged.
 */
public interface TEColumn extends MutableTreeNode {

    String getName();

    void setName(String name);

    String getType();

    void setType(String type);

    String getOwner();

    void setOwner(String owner);

    String getSQLDescription(int style);

    int getStatus();

    void setStatus(int status);

    /**
     * Declares both UnsupportedOperationException and SQLException, so callers must handle a
     * column that cannot be converted as well as a database failure.
     */
    DatabaseObject toDatabaseObject(DatabaseObject parent) throws UnsupportedOperationException, SQLException;

    TEColumn getClone();

    boolean isAscending();

    void setAscending(boolean ascending);

    int getPhysicalPosition();

    void setPhysicalPosition(int position);

    DataType getColumnType();

    void setColumnType(DataType type);

    boolean isAllowNull();

    void setAllowNull(boolean allowNull);

    boolean isReferenced();

    boolean isPrimaryKey();

    void setPrimaryKey(boolean primaryKey);

    boolean isForeignKey();

    void setForeignKey(boolean foreignKey);

    boolean isIndexColumn();

    void setIndexColumn(boolean indexColumn);

    String getDefaultValue();

    void setDefaultValue(String value);

    boolean isDefaultValueFunction();

    void setDefaultValueFunction(boolean function);

    StorageOptions getStorageOptions();

    void setStorageOptions(StorageOptions options);

    DatabaseObject getTable();

    boolean isNameChanged();

    String getOriginalColumnName();

    boolean isDefinitionChanged();
}
