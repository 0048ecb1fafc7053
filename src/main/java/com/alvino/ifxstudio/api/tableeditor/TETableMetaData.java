/*
 * The whole editable model of one table for the table editor. Edits go through the insert, delete
 * and modify methods for columns, indexes, constraints, storage and table options. getCreateSQL
 * and getAlterSQL render statements in a chosen style, saveInDatabase takes a flag for creating
 * the object, and TEMetaDataChangeListener instances are added and removed here.
 */
package com.alvino.ifxstudio.api.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * The definition of a table for the table editor: columns, indexes, constraints and storage.
 */
public interface TETableMetaData {

    TEColumn[] getColumnList();

    TEIndex[] getIndexList();

    TEConstraint[] getConstraintList();

    DatabaseObject getTable();

    StorageOptions getStorageOptions();

    TableOptions getTableOptions();

    /** The statements that create the table; style selects the generation flags. */
    String[] getCreateSQL(int style);

    String[] getAlterSQL(int style);

    Object getProperty(Object key);

    void setProperty(Object key, Object value, boolean force);

    void addColumnToPrimaryKey(TEColumn column);

    void deleteColumnFromPrimaryKey(TEColumn column);

    void insertColumn(TEColumn column, int position);

    void deleteColumn(TEColumn column, boolean recursive);

    /**
     * Takes the new column first and the old one second, the reverse of modifyIndex and the same
     * order as modifyConstraint.
     */
    void modifyColumn(TEColumn newColumn, TEColumn oldColumn, boolean modify);

    void addIndex(TEIndex index);

    void deleteIndex(TEIndex index);

    void modifyIndex(TEIndex oldIndex, TEIndex newIndex);

    void addConstraint(TEConstraint constraint);

    void deleteConstraint(TEConstraint constraint);

    void modifyConstraint(TEConstraint newConstraint, TEConstraint oldConstraint);

    void modifyStorageOptions(StorageOptions options, int target);

    void modifyTableOptions(TableOptions options);

    void addTEMetaDataChangeListener(TEMetaDataChangeListener listener);

    void removeTEMetaDataChangeListener(TEMetaDataChangeListener listener);

    String createUniqueName(String name);

    boolean isEditable();

    void setEditable(boolean editable);

    boolean isModified();

    void saveInDatabase(boolean createObject);

    void updateTableState();
}
